/*
 * Loads the image named by the "imageUrl" extra into a PhotoCropView, where the user adjusts the
 * crop. Send stores the bitmap and the crop coordinates in the ImageUtilConfig singleton and
 * finishes with RESULT_OK. Cancel or a failed load finishes with RESULT_CANCELED. The incoming
 * intent is returned unchanged as the result data, so the caller has to read the crop from the
 * singleton.
 */
package com.zoho.accounts.zohoaccounts

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.zoho.accounts.zohoutil.ImageUtilConfig
import com.zoho.accounts.zohoutil.coillib.ImageData
import com.zoho.accounts.zohoutil.coillib.ImageErrorCodes
import com.zoho.accounts.zohoutil.coillib.ImageLoadingLibrary

class ProfileCropActivity : AppCompatActivity() {

    private val imageLoadingLibrary = ImageLoadingLibrary()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_crop)
        val sendImageView = findViewById<ImageView>(R.id.send_image)
        val cancelImageView = findViewById<ImageView>(R.id.cancel_image)
        val photoCropView = findViewById<PhotoCropView>(R.id.crop_profile_ui)

        // The activity requires this extra. A missing value throws here.
        val imageUrl = intent.getStringExtra("imageUrl")!!
        val imageData = ImageData(imageUrl)
        imageLoadingLibrary.getImage(this, imageData, object : ImageLoadingLibrary.PhotoFetchCallback{
            // The placeholder drawable is not shown.
            override fun photoFetchInitiated(drawable: Drawable) {

            }

            override fun photoFetchComplete(bitmap: Bitmap) {
                // The crop view shows the image only once the fetch completes.
                photoCropView.bitmap = bitmap
            }

            // Returns to the caller as cancelled instead of showing an empty crop screen.
            override fun photoFetchFailed(error: ImageErrorCodes) {
                setResult(Activity.RESULT_CANCELED, intent)
                finish()
            }

        })

        sendImageView.setOnClickListener {
            // The singleton must be filled before setResult, because the caller reads it when it
            // handles RESULT_OK.
            ImageUtilConfig.getInstance().image = photoCropView.bitmap
            ImageUtilConfig.getInstance().imageCoordinates = photoCropView.imageCoordinates
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        cancelImageView.setOnClickListener {
            setResult(Activity.RESULT_CANCELED, intent)
            finish()
        }
    }
}
