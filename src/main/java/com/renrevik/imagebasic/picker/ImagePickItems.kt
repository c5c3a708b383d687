/*
 * Sealed row type: either a text heading or an image given by Uri.
 */
package com.renrevik.imagebasic.picker

import android.net.Uri

sealed class ImagePickItems {
    data class Head(val text:String):ImagePickItems()
    data class Image(val uri: Uri):ImagePickItems()
}
