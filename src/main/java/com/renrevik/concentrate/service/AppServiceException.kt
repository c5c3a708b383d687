/*
 * Turns BadReply replies into AppServiceException, and any Throwable into message text.
 */
package com.renrevik.concentrate.service

import com.renrevik.concentrate.protocol.BadReply

class AppServiceException(message: String) : Throwable(message)


/**
 * Errors other than AppServiceException all get one fixed fallback text, and a null message
 * becomes empty.
 */
fun Throwable.serviceMessage(): String =
    if (this is AppServiceException) this.message ?: "" else "服务器出现问题，请稍后再试"

fun BadReply.toServiceException(): AppServiceException {
    return AppServiceException(message)
}
