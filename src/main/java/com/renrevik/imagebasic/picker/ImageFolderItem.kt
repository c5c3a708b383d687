/*
 * Pairs a folder name with a Uri in one value type.
 */
package com.renrevik.imagebasic.picker

import android.net.Uri

data class ImageFolderItem(val folder:String,val uri: Uri)
