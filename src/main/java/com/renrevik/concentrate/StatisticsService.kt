/*
 * Posts a protobuf download request for a package and market through the shared Ktor client,
 * returning the decoded reply on HTTP 200 and throwing otherwise.
 */
package com.renrevik.concentrate

import com.renrevik.concentrate.constants.Market
import com.renrevik.concentrate.protocol.BadReply
import com.renrevik.concentrate.protocol.statistics.DownloadReply
import com.renrevik.concentrate.protocol.statistics.DownloadRequest
import com.renrevik.concentrate.service.ktorClient
import com.renrevik.concentrate.service.toServiceException

import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

object StatisticsService {
    suspend fun download(packageName: String, market: Market): DownloadReply {
        val response = ktorClient.post {
            url("https://api.stats-host.example/statistics/download")
            contentType(ContentType.Application.ProtoBuf)
            // The request object is encoded according to the content type set above.
            setBody(DownloadRequest(packageName, market))
        }
        // Non-OK replies carry an error payload that is turned into a service exception
        if (response.status != HttpStatusCode.OK) {
            // Any status other than exactly 200, including other 2xx codes such as 204, ends here.
            throw response.body<BadReply>().toServiceException()
        }
        // The body type is inferred from the declared return type.
        return response.body()
    }
}
