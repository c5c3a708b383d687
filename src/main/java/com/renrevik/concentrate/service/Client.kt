package com.renrevik.concentrate.service

import com.renrevik.concentrate.protocol.BadReply

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.protobuf.protobuf

/**
 * Request paths are appended directly to this base URL.
 */
const val SERVICE_URL = "https://api.service.example"

/**
 * Built once on first use, then shared by every request.
 */
val ktorClient by lazy {
    HttpClient(CIO) {
        install(ContentNegotiation) {
            protobuf()
        }
    }
}

@Throws(AppServiceException::class)
suspend inline fun <reified T, reified R> HttpClient.postCatchError(
    url: String,
    body: T,
): R = post(SERVICE_URL + url) {
    contentType(ContentType.Application.ProtoBuf)
    setBody(body)
}
    .run {
        // Any status but 200, even another 2xx, is decoded as BadReply and thrown.
        if (this.status == HttpStatusCode.OK) {
            body<R>()
        } else {
            throw body<BadReply>().toServiceException()
        }
    }
