/*
 * Receives OSS upload progress for a PutObjectRequest, logs the current and total byte counts, and
 * shows the member screen's loading dialog.
 */
package com.pellavio.module.activity

import android.util.Log
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest

class ImageUploadProgressCallback<T>(val activity: MemberDetailActivity) : OSSProgressCallback<PutObjectRequest> {

    override fun onProgress(request: PutObjectRequest?, currentSize: Long, totalSize: Long) {
        Log.d("PutObject", "currentSize: $currentSize totalSize: $totalSize")
        val progress = (currentSize / totalSize)
        // Posted through runOnUiThread because upload callbacks can arrive off the main thread;
        // the dialog call repeats on every progress report.
        activity.runOnUiThread { activity.showLoadingDialog() }
    }
}
