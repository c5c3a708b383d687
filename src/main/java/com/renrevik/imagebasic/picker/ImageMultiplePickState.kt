/*
 * Holds Compose-observable state for choosing several images: the loaded images, the indices
 * picked so far, and a hint text. initImagePickList fills imageItemList off the main thread.
 * onImageClick then toggles values in imagePickedList, and sets pickHints when maxCount blocks an
 * addition.
 */
package com.renrevik.imagebasic.picker

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImageMultiplePickState(private val context: Context, private val minCount:Int , private val maxCount:Int) {
    val imageItemList = mutableStateListOf<ImageItem>()
    /**
     * Holds the index values given to onImageClick, in pick order.
     */
    val imagePickedList = mutableStateListOf<Int>()
    var pickHints by mutableStateOf("")

    suspend fun initImagePickList(){
        withContext(Dispatchers.IO){
            // Each call appends rather than replaces, so a second call lists the entries again.
            val list =  context.getAllImage()
            imageItemList.addAll(list)
        }
    }

    /**
     * Toggles index. Clicking a picked index removes it. Adding beyond maxCount leaves the list
     * unchanged and only sets pickHints.
     */
    fun onImageClick(index:Int){
        if(imagePickedList.contains(index)){
            imagePickedList.remove(index)
        }else{
            if(imagePickedList.size>=maxCount){
                pickHints = "超过最大可选择数"
            }else {
                imagePickedList.add(index)
            }
        }
    }
}
