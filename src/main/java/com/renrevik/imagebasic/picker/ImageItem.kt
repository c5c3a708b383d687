/*
 * Value type for one image: id, position, Uri, name, folder and date.
 */
package com.renrevik.imagebasic.picker

import android.net.Uri

data class ImageItem(val id:Long,val index:Int,val uri: Uri,val displayName:String,val folder:String,val addDate:String)
