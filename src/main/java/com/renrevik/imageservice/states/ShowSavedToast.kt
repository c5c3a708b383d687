/*
 * Shows a short Toast saying the photo was saved to the album.
 */
package com.renrevik.imageservice.states

import android.widget.Toast

/** 展示保存成功的提示。 */
internal fun LamaCleanerState.showSavedToast() {
    Toast.makeText(context, "照片已保存至相册...", Toast.LENGTH_SHORT).show()
}
