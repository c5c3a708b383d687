package com.renrevik.concentrate.service

import com.renrevik.concentrate.protocol.BadReply

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.Url
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.protobuf.protobuf

/**
 * Request paths are appended directly to this base URL.
 */
const val SERVICE_URL = "https://api.service.example"

/**
 * The setting (a system property) that sends every request of ktorClient, whatever host the code
 * names, to one base URL such as http://127.0.0.1:8080. Unset, the code's own URLs stand.
 */
const val SERVICE_URL_PROPERTY = "aimage.service.url"

/**
 * Reads SERVICE_URL_PROPERTY at each request and puts its scheme, host and port in the URL.
 */
val ServiceUrlSetting = createClientPlugin("ServiceUrlSetting") {
    onRequest { request, _ ->
        val base = Url(System.getProperty(SERVICE_URL_PROPERTY) ?: return@onRequest)
        request.url.protocol = base.protocol
        request.url.host = base.host
        request.url.port = base.port
    }
}

/**
 * Built once on first use, then shared by every request.
 */
val ktorClient by lazy {
    HttpClient(CIO) {
        install(ContentNegotiation) {
            protobuf()
        }
        install(ServiceUrlSetting)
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
