package com.zoho.zennonix.feedback.ui

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.zoho.mail.streams.R

/**
 * Shows a screenshot or image attachment before it goes with a feedback report. Done hands the
 * image on: back to the feedback screen that asked for it (same attachment position), or, when
 * opened from a shake, to a new feedback screen with the image as its first attachment.
 */
class ZennonixImageAnnotationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val imageUri = intent.data
        if (imageUri == null) {
            finish()
            return
        }
        val image = ImageView(this).apply {
            contentDescription = intent.getStringExtra(ZennonixFeedbackActivity.FILE_NAME)
            runCatching { contentResolver.openInputStream(imageUri)?.use { setImageBitmap(BitmapFactory.decodeStream(it)) } }
        }
        val done = Button(this).apply {
            setText(R.string.zennonix_annotation_done)
            setOnClickListener { onDone() }
        }
        setContentView(FrameLayout(this).apply {
            addView(image, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            addView(done, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
        })
    }

    private fun onDone() {
        val imageUri = intent.data!!
        val size = runCatching {
            contentResolver.openFileDescriptor(imageUri, "r")?.use { it.statSize } ?: -1L
        }.getOrDefault(-1L)
        val result = Intent().apply {
            putExtras(intent)
            data = imageUri
            putExtra(ZennonixFeedbackActivity.FILE_SIZE, size)
        }
        if (callingActivity != null) {
            setResult(RESULT_OK, result)
        } else {
            startActivity(result.setClass(this, ZennonixFeedbackActivity::class.java))
        }
        finish()
    }
}
