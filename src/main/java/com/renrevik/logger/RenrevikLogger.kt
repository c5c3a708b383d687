/*
 * Forwards each message to Android's Log under a fixed tag; each call runs the producer and logs
 * its toString.
 */
package com.renrevik.logger

import android.util.Log

class RenrevikLogger(
    private val tag: String
) : Logger {

    override fun debug(any: () -> Any) {
        Log.d(tag, any().toString())
    }

    override fun info(any: () -> Any) {
        Log.i(tag, any().toString())
    }

    override fun warn(any: () -> Any) {
        Log.w(tag, any().toString())
    }

    override fun error(any: () -> Any) {
        Log.e(tag, any().toString())
    }

    companion object {
        /**
         * The tag is the JVM class name of the given lambda, which is never invoked.
         */
        fun logger(func: () -> Unit): Logger = RenrevikLogger(func::class.java.name)
    }
}
