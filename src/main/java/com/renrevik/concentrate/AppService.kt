/*
 * Fetches an app's configuration by posting a protobuf-encoded AppControlRequest through the
 * shared ktorClient and decoding the reply. A non-200 status is read as a BadReply, turned into an
 * exception by toServiceException and thrown.
 */
package com.renrevik.concentrate

import com.renrevik.concentrate.constants.Market
import com.renrevik.concentrate.protocol.BadReply
import com.renrevik.concentrate.protocol.app.AppControlReply
import com.renrevik.concentrate.protocol.app.AppControlRequest
import com.renrevik.concentrate.service.ktorClient
import com.renrevik.concentrate.service.toServiceException

import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

object AppService {
    /**
     * 获取应用的相关配置
     */
    suspend fun appControl(packageName: String, market: Market, version: Int): AppControlReply {
        val request = AppControlRequest(packageName, market, version)
        val response = ktorClient.post {
            url("https://api.service.example/app/control")
            contentType(ContentType.Application.ProtoBuf)
            setBody(request)
        }
        // Only exactly 200 counts as success, so other 2xx codes such as 204 also throw here.
        if (response.status != HttpStatusCode.OK) {
            throw response.body<BadReply>().toServiceException()
        }
        return response.body<AppControlReply>()
    }
}
