/*
 * Bodies for the account calls. Register and login send the package, device id, mobile and
 * password, and get back the account with its VIP flag. Delete sends the package and the
 * credentials, and its reply has no fields. VipReply carries only the VIP flag.
 */
package com.renrevik.concentrate.protocol.user

import kotlinx.serialization.Serializable

@Serializable
data class RegisterRequest(
    val packageName: String,
    val uniquely: String,
    val mobile: String,
    val password: String,
)

@Serializable
data class RegisterReply(
    val mobile: String,
    val uniquely: String,
    val isVip: Boolean,
)

@Serializable
data class LoginRequest(
    val packageName: String,
    val uniquely: String,
    val mobile: String,
    val password: String,
)

@Serializable
data class LoginReply(
    val mobile: String,
    val uniquely: String,
    val isVip: Boolean,
)

@Serializable
data class DeleteAccountRequest(
    val packageName: String,
    val mobile: String,
    val password: String,
)

@Serializable
class DeleteAccountReply

@Serializable
data class VipReply(
    val isVip: Boolean,
)
