/*
 * Turns errors into message text: ImageServiceException keeps its message (null becomes empty),
 * others get one fixed text, and BadReply becomes ImageServiceException.
 */
package com.renrevik.imageservice.service

import com.renrevik.imageservice.protocol.BadReply

fun Throwable.serviceMessage() =
    if (this is ImageServiceException) message?:"" else "服务器出现问题，请稍后再试"

fun BadReply.toServiceException() = ImageServiceException(message)
