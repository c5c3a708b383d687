/*
 * Loads the device's images once the state is remembered in composition and exposes them as lists
 * for a picker grid. onRemembered fills imageItemList in the background. imagePickList,
 * imageFolderList and imageFolderImageDateList are derivedStateOf views that recompute when that
 * list or imagePickerType changes. onForgotten and onAbandoned cancel the loading scope, so a load
 * still in its delay stops before adding images.
 */
package com.renrevik.imagebasic.picker

import android.content.Context
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImagePickState internal constructor(
    private val context: Context
) : RememberObserver {

    /**
     * Setting this to Folder(name) makes imageFolderImageDateList rebuild for that folder, while
     * All gives an empty folder list.
     */
    var imagePickerType: ImagePickerType by mutableStateOf(ImagePickerType.All())

    /**
     * Non-null only from onRemembered until onForgotten or onAbandoned, and it stops a second load
     * from starting.
     */
    private var rememberScope: CoroutineScope? = null

    /***所有图片**/
    private val imageItemList = mutableStateListOf<ImageItem>()

    /**图片列表**/
    val imagePickList: List<ImagePickItems> by derivedStateOf {
        if (imageItemList.isEmpty()) {
            emptyList()
        } else {
            arrayListOf<ImagePickItems>().apply {
                add(ImagePickItems.Head("最近"))
                var currAddDate: String? = null
                imageItemList.forEachIndexed { index, imageItem ->
                    if (!currAddDate.isNullOrBlank() && imageItem.addDate != currAddDate) {
                        // A date header is added only when the date changes at index 11 or later.
                        // For example, a change at index 5 adds no header, so the first eleven
                        // images always stay under the fixed first header.
                        if (index > 10)//插入日期头
                            add(ImagePickItems.Head(imageItem.addDate))
                    }
                    add(ImagePickItems.Image(imageItem.uri))
                    currAddDate = imageItem.addDate
                }
            }
        }
    }

    /**图片文件夹**/
    val imageFolderList: List<ImageFolderItem> by derivedStateOf {
        // groupBy keeps first-seen order, so each folder's cover is the first image listed for it.
        imageItemList.groupBy { it.folder }.map { p ->
            ImageFolderItem(p.key, p.value.first().uri)
        }
    }

    /**文件夹图片列表**/
    val imageFolderImageDateList: List<ImagePickItems> by derivedStateOf {
        when (val find = imagePickerType) {
            is ImagePickerType.Folder -> {
                arrayListOf<ImagePickItems>().apply {
                    add(ImagePickItems.Head("最近"))
                    var currAddDate: String? = null

                    // If no image matches the folder, only the fixed header is left (size 1), and
                    // takeUnless turns that into an empty list.
                    val list = arrayListOf<ImageItem>()
                    imageItemList.forEach { imageItem ->
                        if (imageItem.folder == find.name) {
                            list.add(imageItem)
                        }
                    }
                    list.forEachIndexed { index, imageItem ->
                        if (!currAddDate.isNullOrBlank() && imageItem.addDate != currAddDate) {
                            if (index > 10)//插入日期头
                                add(ImagePickItems.Head(imageItem.addDate))
                        }
                        add(ImagePickItems.Image(imageItem.uri))
                        currAddDate = imageItem.addDate
                    }
                }.takeUnless { it.size == 1 } ?: emptyList()
            }
            else -> emptyList()
        }
    }

    /**
     * 当进入作用域时被调用。
     */
    override fun onRemembered() {
        if (rememberScope != null) return
        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        rememberScope?.launch {
            val images = withContext(Dispatchers.IO) {
                context.getAllImage()
            }
            // The 400 ms wait comes before the images are published, so cancelling during it drops
            // the loaded result.
            delay(400)
            imageItemList.addAll(images)
        }
    }

    /**
     * 当对象未能成功进入组合而被放弃时调用。
     */
    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    /**
     * 当作用域退出组合时被调用
     */
    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }
}
