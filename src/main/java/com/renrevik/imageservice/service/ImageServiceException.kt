/*
 * Throwable whose message serviceMessage passes through unchanged as the error text.
 */
package com.renrevik.imageservice.service

class ImageServiceException(message: String) : Throwable(message)
