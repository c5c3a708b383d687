/*
 * Small Context helpers for toasts and package version info, plus a phone number pattern.
 */
package com.evrimex.aimage.tools

import android.content.Context
import android.os.Build
import android.widget.Toast

/**
 * Matches exactly 11 digits whose first digit is 1 and whose second digit is 3 to 9.
 */
val phoneRegex = Regex("^1[3-9]\\d{9}$")

fun Context.toast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

val Context.versionName: String
    get() = packageManager.getPackageInfo(packageName, 0).versionName ?: ""

val Context.versionCode: Int
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // toInt keeps only the low 32 bits of the long version code.
        packageManager.getPackageInfo(packageName, 0).longVersionCode.toInt()
    } else {
        @Suppress("DEPRECATION") packageManager.getPackageInfo(packageName, 0).versionCode
    }
