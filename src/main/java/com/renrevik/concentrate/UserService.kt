/*
 * Sends account requests (registration, login, account deletion and a VIP query) to a remote HTTP
 * API as protobuf POST bodies and decodes the typed reply. Each method builds its request message,
 * posts it through the shared ktorClient and then checks the status. Only 200 OK yields the
 * decoded reply. Any other status is decoded as a BadReply and thrown as the exception that
 * toServiceException produces.
 */
package com.renrevik.concentrate

import com.renrevik.concentrate.protocol.BadReply
import com.renrevik.concentrate.protocol.user.DeleteAccountReply
import com.renrevik.concentrate.protocol.user.DeleteAccountRequest
import com.renrevik.concentrate.protocol.user.LoginReply
import com.renrevik.concentrate.protocol.user.LoginRequest
import com.renrevik.concentrate.protocol.user.RegisterReply
import com.renrevik.concentrate.protocol.user.RegisterRequest
import com.renrevik.concentrate.protocol.user.VipReply
import com.renrevik.concentrate.protocol.user.VipRequest
import com.renrevik.concentrate.service.ktorClient
import com.renrevik.concentrate.service.toServiceException

import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

object UserService {

    suspend fun register(packageName: String, uniquely: String, mobile: String, password: String): RegisterReply {
        ktorClient.post("https://api.service.example/user/register") {
            contentType(ContentType.Application.ProtoBuf)
            setBody(RegisterRequest(packageName, uniquely, mobile, password))
        }.apply {
            // Only exactly 200 counts as success, so a 201 or 204 would fall to the error branch
            // and be parsed as a BadReply.
            return if (status == HttpStatusCode.OK) {
                call.body<RegisterReply>()
            } else {
                // If the error body does not decode as a BadReply, the decoding failure propagates
                // instead of the service exception.
                throw call.body<BadReply>().toServiceException()
            }
        }
    }

    suspend fun login(packageName: String, uniquely: String, mobile: String, password: String): LoginReply {
        ktorClient.post("https://api.service.example/user/login") {
            contentType(ContentType.Application.ProtoBuf)
            setBody(LoginRequest(packageName, uniquely, mobile, password))
        }.apply {
            return if (status == HttpStatusCode.OK) {
                call.body<LoginReply>()
            } else {
                throw call.body<BadReply>().toServiceException()
            }
        }
    }

    /**
     * Unlike register and login, this request carries no uniquely value, only package name, mobile
     * and password.
     */
    suspend fun deleteAccount(packageName: String, mobile: String, password: String): DeleteAccountReply {
        ktorClient.post("https://api.service.example/user/delete_account") {
            contentType(ContentType.Application.ProtoBuf)
            setBody(DeleteAccountRequest(packageName, mobile, password))
        }.apply {
            return if (status == HttpStatusCode.OK) {
                call.body<DeleteAccountReply>()
            } else {
                throw call.body<BadReply>().toServiceException()
            }
        }
    }

    suspend fun vip(packageName: String, uniquely: String): VipReply {
        ktorClient.post("https://api.service.example/user/vip") {
            contentType(ContentType.Application.ProtoBuf)
            setBody(VipRequest(packageName, uniquely))
        }.apply {
            return if (status == HttpStatusCode.OK) {
                call.body<VipReply>()
            } else {
                throw call.body<BadReply>().toServiceException()
            }
        }
    }
}
