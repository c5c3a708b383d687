package com.renrevik.concentrate.constants

/**
 * The app store a build is published to (BuildConfig.MARKET); the services count and configure
 * each store apart.
 */
enum class Market {
    HUAWEI,
    XIAOMI,
    OPPO,
    VIVO,
    TENCENT,
}
