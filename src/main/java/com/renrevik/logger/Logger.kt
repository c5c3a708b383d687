/*
 * Logging contract, one method per severity, each taking a lazy message producer.
 */
package com.renrevik.logger

interface Logger {
    fun debug(any: () -> Any)
    fun info(any: () -> Any)
    fun warn(any: () -> Any)
    fun error(any: () -> Any)
}
