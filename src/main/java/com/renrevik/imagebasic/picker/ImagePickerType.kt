/*
 * Chooses what the picker shows: all images, or one named folder.
 */
package com.renrevik.imagebasic.picker

sealed class ImagePickerType {
    /**全部图片**/
    data class All(val page: Int = 0) : ImagePickerType()

    /**指定文件夹图片**/
    data class Folder(val name: String) : ImagePickerType()
}
