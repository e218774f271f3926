/*
 * Lets the user pick a profile photo with the camera or the gallery, sends it through a crop
 * screen, and loads remote images with Coil, reporting results through one callback interface. The
 * capture path runs in order: takePhoto or chooseFromGallery starts an activity, and the host
 * forwards permission and activity results to handleRequestPermissionResult and
 * handleActivityResult. Those start the crop activity under a follow-up request code, and the
 * cropped bitmap is then read back from ImageUtilConfig. The imageUri field carries the camera
 * output or picked Uri between these calls, so the same instance must receive the results. The
 * getImage overloads add optional size, crossfade, headers, transformations or a custom cache key
 * to a base Coil request, then enqueue it through load.
 */
package com.zoho.accounts.zohoutil.coillib

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import coil.Coil
import coil.ImageLoader
import coil.memory.MemoryCache
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.target.Target
import coil.transform.Transformation
import com.zoho.accounts.zohoaccounts.ProfileCropActivity
import com.zoho.accounts.zohoutil.ImageUtilConfig
import java.io.ByteArrayOutputStream
import java.util.HashMap

/**
 * Keeps per-instance state only in imageUri; everything else is either passed in on each call or
 * read from ImageUtilConfig.instance.
 */
internal class ImageLoadingLibrary {

    /**
     * Callers implement this to receive outcomes of both the capture flow and the getImage
     * requests. Failures arrive as an ImageErrorCodes constant whose trace has just been set to
     * the cause or to a new Exception named after the constant.
     */
    internal interface PhotoFetchCallback {
        fun photoFetchInitiated(placeHolder: Drawable)
        fun photoFetchComplete(image: Bitmap)
        fun photoFetchFailed(code: ImageErrorCodes)
    }

    /**
     * Set by takePhotoFromCamera to the MediaStore output row, or by a gallery result to the
     * picked Uri. It is read back when the 8001 camera result arrives, so it must survive from the
     * launch to that result.
     */
    private var imageUri: Uri? = null

    /**
     * Returns the Uri from the most recent capture or pick, or null if neither has run on this
     * instance.
     */
    fun getImageUri(): Uri? {
        return imageUri
    }

    /**
     * Inserts a new MediaStore image row on every call, giving the camera app a content Uri to
     * write into. The resolver returns null if the insert fails, and performCrop later reports
     * that null as PHOTO_URL_FAILED.
     */
    private fun getImageUri(context: Context): Uri? {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, "sso-profile-picture.jpg")
        values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera")
        return context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values)
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it starts the system
     * request and returns false; the answer arrives later in the activity's permission callback,
     * which should pass the same requestCode to handleRequestPermissionResult.
     */
    fun checkPermission(activity: Activity, requestCode: Int, permission: String): Boolean {
        var isPermissionGranted = true
        val checkSelfPermission = ContextCompat.checkSelfPermission(activity, permission)
        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
            isPermissionGranted = false
        }
        return isPermissionGranted
    }

    // Request codes: 8001 camera capture, 8003 gallery pick
    fun handleRequestPermissionResult(activity: Activity, requestCode: Int, grantResults: IntArray,photoFetchCallback: PhotoFetchCallback) {
        // getOrNull(0) makes an empty grantResults array, as on a cancelled dialog, count as
        // denied. For example, code 8001 with an empty array falls to the next branch and reports
        // PERMISSION_FAILED_FOR_CAMERA.
        if (requestCode == 8001 && grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED) {
            takePhotoFromCamera(activity, photoFetchCallback)
        } else if (requestCode == 8001 && grantResults.getOrNull(0) != PackageManager.PERMISSION_GRANTED) {
            val code = ImageErrorCodes.PERMISSION_FAILED_FOR_CAMERA
            code.trace = Exception(code.name)
            photoFetchCallback.photoFetchFailed(code)
        } else if (requestCode == 8003 && grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED) {
            choosePhotoFromGallery(activity, photoFetchCallback)
        } else {
            // Reached for 8003 when denied and also for any other request code, so an unrelated
            // code passed here is reported as a storage permission failure.
            val code = ImageErrorCodes.PERMISSION_FAILED_FOR_STORAGE
            code.trace = Exception(code.name)
            photoFetchCallback.photoFetchFailed(code)
        }
    }

    // Request codes: 8001 camera capture, 8002 camera crop, 8003 gallery pick, 8004 gallery crop
    fun handleActivityResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?, photoFetchCallback: PhotoFetchCallback) {
        // Branch order matters: the first two branches start a crop under a new code (8001 to
        // 8002, 8003 to 8004), and only those follow-up codes read the cropped image. Any non-OK
        // result, such as 8002 with RESULT_CANCELED, reaches else and reports PHOTO_UNSELECTED.
        when {
            (requestCode == 8001 && resultCode == Activity.RESULT_OK) -> {
                // Uses the Uri stored when the camera was launched, because the capture intent
                // wrote to EXTRA_OUTPUT and the result intent is not read here.
                performCrop(context, imageUri, 8002,photoFetchCallback)
            }
            (requestCode == 8003 && resultCode == Activity.RESULT_OK) -> {
                // The gallery picker returns the chosen Uri in the result intent. It replaces
                // imageUri before cropping, and a missing Uri becomes null and is reported by
                // performCrop.
                imageUri = data?.data
                performCrop(context, imageUri, 8004,photoFetchCallback)
            }
            ((requestCode == 8002 || requestCode == 8004) && resultCode == Activity.RESULT_OK) -> {
                getCroppedImage(photoFetchCallback)
            }
            else -> {
                val code = ImageErrorCodes.PHOTO_UNSELECTED
                code.trace = Exception(code.name)
                photoFetchCallback.photoFetchFailed(code)
            }
        }
    }

    /**
     * Stores the output Uri before launching so that handleActivityResult can find it when 8001
     * returns. An exception thrown while inserting or starting the activity, for example when no
     * camera app is present, is reported as PHOTO_FETCH_FAILED with that exception as the trace.
     */
    private fun takePhotoFromCamera(activity: Activity, photoFetchCallback: PhotoFetchCallback) {
        try {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            imageUri = getImageUri(activity)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            activity.startActivityForResult(intent, 8001)
        } catch (e: Exception) {
            val code = ImageErrorCodes.PHOTO_FETCH_FAILED
            code.trace = e
            photoFetchCallback.photoFetchFailed(code)
        }
    }

    /**
     * Starts the picker directly under request code 8003; this path runs no permission check
     * before launching.
     */
    private fun choosePhotoFromGallery(activity: Activity,photoFetchCallback: PhotoFetchCallback) {
        try {
            val pickPhoto = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            activity.startActivityForResult(pickPhoto, 8003)
        } catch (e: Exception) {
            val code = ImageErrorCodes.PHOTO_FETCH_FAILED
            code.trace = e
            photoFetchCallback.photoFetchFailed(code)
        }
    }

    /**
     * Passes the Uri as a string extra named imageUrl to ProfileCropActivity and waits for the
     * result under the given code. The context must be an Activity, because the cast is what
     * allows startActivityForResult.
     */
    private fun performCrop(context: Context, filePath: Uri?, requestCode: Int,photoFetchCallback: PhotoFetchCallback) {
        filePath?.let {
            val intent = Intent(context, ProfileCropActivity::class.java)
            intent.putExtra("imageUrl", filePath.toString())
            (context as Activity).startActivityForResult(intent, requestCode)
        } ?: run {
            val code = ImageErrorCodes.PHOTO_URL_FAILED
            code.trace = Exception(code.name)
            photoFetchCallback.photoFetchFailed(code)
        }
    }

    /**
     * Reads the bitmap that the crop screen left in ImageUtilConfig.instance.image. If it is null
     * after a successful result, the caller gets PHOTO_FETCH_FAILED.
     */
    private fun getCroppedImage(photoFetchCallback: PhotoFetchCallback) {
        ImageUtilConfig.instance.image?.let {
            photoFetchCallback.photoFetchComplete(it)
        } ?: run {
            val code = ImageErrorCodes.PHOTO_FETCH_FAILED
            code.trace = Exception(code.name)
            photoFetchCallback.photoFetchFailed(code)
        }
    }

    /**
     * Builds the base request and then fixes the decode size; for example, width 100 and height
     * 100 ask Coil for a 100 by 100 target.
     */
    private fun getImageRequestBuilder(context: Context, img: ImageData, width: Int, height: Int,
                                       photoFetchCallback: PhotoFetchCallback): ImageRequest.Builder = getImageRequestBuilder(context, img, photoFetchCallback).apply { this.size(width, height) }

    /**
     * Builds the base request and then sets the crossfade duration in milliseconds on this
     * request.
     */
    private fun getImageRequestBuilder(context: Context, img: ImageData, duration: Int,
                                       photoFetchCallback: PhotoFetchCallback): ImageRequest.Builder = getImageRequestBuilder(context, img, photoFetchCallback).apply { this.crossfade(duration) }

    /**
     * Base request shared by all URL-keyed overloads: cache policies come from ImageUtilConfig,
     * and both cache keys equal imageUrl, so clearCache(context, url) with the same string finds
     * these entries. Errors reach the callback through the listener, and successes through the
     * custom Target.
     */
    private fun getImageRequestBuilder(context: Context, img: ImageData,
                                       photoFetchCallback: PhotoFetchCallback): ImageRequest.Builder  =
        ImageRequest.Builder(context)
            .data(img.imageUrl)
            .memoryCachePolicy(ImageUtilConfig.instance.memoryCachePolicy)
            .diskCachePolicy(ImageUtilConfig.instance.diskCachePolicy)
            .networkCachePolicy(ImageUtilConfig.instance.networkCachePolicy)
            .memoryCacheKey(img.imageUrl)
            .diskCacheKey(img.imageUrl)
            .listener(
                object : ImageRequest.Listener {
                    override fun onError(request: ImageRequest, result: ErrorResult)
                    {
                        super.onError(request, result)
                        val code = ImageErrorCodes.PHOTO_FETCH_FAILED
                        code.trace = result.throwable
                        photoFetchCallback.photoFetchFailed(code)
                    }
                }
            ).target(
                object : Target {
                    override fun onSuccess(drawable: Drawable) {
                        // The cast assumes Coil decoded to a BitmapDrawable; any other drawable
                        // type throws here instead of reaching the callback.
                        photoFetchCallback.photoFetchComplete((drawable as BitmapDrawable).bitmap)
                    }
                    override fun onStart(drawable: Drawable?){
                    }
                    override fun onError(drawable: Drawable?) {
                        // This is a placeholder, ensures no image is shown for an error
                    }
                }
            )

    /**
     * Same as the base builder except that both cache keys are cacheName. Two different URLs
     * loaded under one cacheName therefore share a cache entry, and clearing it needs cacheName
     * rather than the URL.
     */
    private fun getImageRequestBuilder(context: Context, img: ImageData,
                                       photoFetchCallback: PhotoFetchCallback,cacheName: String): ImageRequest.Builder  =
        ImageRequest.Builder(context)
            .data(img.imageUrl)
            .memoryCachePolicy(ImageUtilConfig.instance.memoryCachePolicy)
            .diskCachePolicy(ImageUtilConfig.instance.diskCachePolicy)
            .networkCachePolicy(ImageUtilConfig.instance.networkCachePolicy)
            .memoryCacheKey(cacheName)
            .diskCacheKey(cacheName)
            .listener(
                object : ImageRequest.Listener {
                    override fun onError(request: ImageRequest, result: ErrorResult)
                    {
                        super.onError(request, result)
                        val code = ImageErrorCodes.PHOTO_FETCH_FAILED
                        code.trace = result.throwable
                        photoFetchCallback.photoFetchFailed(code)
                    }
                }
            ).target(
                object : Target {
                    override fun onSuccess(drawable: Drawable) {
                        photoFetchCallback.photoFetchComplete((drawable as BitmapDrawable).bitmap)
                    }
                    override fun onStart(drawable: Drawable?){
                    }
                    override fun onError(drawable: Drawable?) {
                        // This is a placeholder, ensures no image is shown for an error
                    }
                }
            )

    /**
     * Order is base request, then headers, then size, so each header is already present when the
     * size is applied.
     */
    private fun getImageRequestBuilder(context: Context, img: ImageData,
                                       header: HashMap<String, String>, width: Int, height: Int,
                                       photoFetchCallback: PhotoFetchCallback): ImageRequest.Builder = getImageRequestBuilder(context, img, header, photoFetchCallback).apply { this.size(width, height) }

    private fun getImageRequestBuilder(context: Context, img: ImageData,
                                       header: HashMap<String, String>, duration: Int,
                                       photoFetchCallback: PhotoFetchCallback): ImageRequest.Builder = getImageRequestBuilder(context, img, header, photoFetchCallback).apply { this.crossfade(duration) }

    /**
     * Adds the headers to a base request keyed by the URL.
     */
    private fun getImageRequestBuilder(context: Context, img: ImageData,
                                       header: HashMap<String, String>,
                                       photoFetchCallback: PhotoFetchCallback): ImageRequest.Builder = getImageRequestBuilder(header, getImageRequestBuilder(context, img, photoFetchCallback))

    /**
     * Adds the headers to a base request keyed by cacheName.
     */
    private fun getImageRequestBuilder(context: Context, img: ImageData,
                                       header: HashMap<String, String>,
                                       photoFetchCallback: PhotoFetchCallback,cacheName: String): ImageRequest.Builder = getImageRequestBuilder(header, getImageRequestBuilder(context, img, photoFetchCallback,cacheName))


    /**
     * Applies a single transformation on top of the headered, URL-keyed request.
     */
    private fun getImageRequestBuilder(context: Context, img: ImageData,
                                       header: HashMap<String, String>, trans: Transformation,
                                       photoFetchCallback: PhotoFetchCallback): ImageRequest.Builder {
        val imageRequestBuilder: ImageRequest.Builder =
            getImageRequestBuilder(context, img, header, photoFetchCallback)

        imageRequestBuilder.transformations(trans)

        return imageRequestBuilder
    }

    /**
     * Applies a single transformation on top of the headered request keyed by cacheName.
     */
    private fun getImageRequestBuilder(context: Context, img: ImageData,
                                       header: HashMap<String, String>, trans: Transformation,
                                       photoFetchCallback: PhotoFetchCallback,cacheName: String): ImageRequest.Builder {
        val imageRequestBuilder: ImageRequest.Builder =
            getImageRequestBuilder(context, img, header, photoFetchCallback,cacheName)

        imageRequestBuilder.transformations(trans)

        return imageRequestBuilder
    }

    /**
     * Passes both transformations in one call, so Coil applies trans first and then trans1 to its
     * output.
     */
    private fun getImageRequestBuilder(context: Context, img: ImageData,
                                       header: HashMap<String, String>, trans: Transformation,
                                       trans1: Transformation, photoFetchCallback: PhotoFetchCallback): ImageRequest.Builder {
        val imageRequestBuilder: ImageRequest.Builder =
            getImageRequestBuilder(context, img, header, photoFetchCallback)

        imageRequestBuilder.transformations(
            trans, trans1
        )

        return imageRequestBuilder
    }

    /**
     * Applies a single transformation to a request without extra headers.
     */
    private fun getImageRequestBuilder(context: Context, img: ImageData,
                                       trans: Transformation,
                                       photoFetchCallback: PhotoFetchCallback): ImageRequest.Builder {
        val imageRequestBuilder: ImageRequest.Builder =
            getImageRequestBuilder(context, img, photoFetchCallback)

        imageRequestBuilder.transformations(trans)

        return imageRequestBuilder
    }

    /**
     * Applies two transformations in order, trans then trans1, to a request without extra headers.
     */
    private fun getImageRequestBuilder(context: Context, img: ImageData,
                                       trans: Transformation,
                                       trans1: Transformation, photoFetchCallback: PhotoFetchCallback): ImageRequest.Builder {
        val imageRequestBuilder: ImageRequest.Builder =
            getImageRequestBuilder(context, img, photoFetchCallback)

        imageRequestBuilder.transformations(
            trans, trans1
        )

        return imageRequestBuilder
    }

    /**
     * Mutates the given builder and returns it. For example, a map with two entries adds two
     * headers, and an empty map leaves the builder unchanged.
     */
    private fun getImageRequestBuilder(
        header: HashMap<String, String>,
        imageRequestBuilder: ImageRequest.Builder): ImageRequest.Builder {
        header.forEach{(key, value) -> imageRequestBuilder.addHeader(key, value) }

        return imageRequestBuilder
    }

    private fun load(
        mContext: Context,
        builder: ImageRequest.Builder
    )
    {
        // Each call builds a fresh ImageLoader with crossfade off and installs it as Coil's
        // singleton. The clearCache methods, which use Coil.imageLoader, therefore act on
        // whichever loader was installed last.
        val imageLoader = ImageLoader.Builder(mContext).crossfade(false).build()
        Coil.setImageLoader(imageLoader)

        // Enqueue is asynchronous: getImage returns at once, and the callback fires later from the
        // listener or target.
        imageLoader.enqueue(builder.build())
    }

    /** Request Image */

    fun takePhoto(activity: Activity, photoFetchCallback: PhotoFetchCallback) {
        // Code 8001 ties the permission answer to the camera branch in
        // handleRequestPermissionResult. When permission is already granted, the camera starts
        // right away; otherwise it starts only after the grant is forwarded there.
        if (checkPermission(
                activity,
                8001,
                Manifest.permission.CAMERA
            )
        ) {
            takePhotoFromCamera(activity,photoFetchCallback)
        }
    }

    fun chooseFromGallery(activity: Activity, photoFetchCallback: PhotoFetchCallback) {
        // Goes straight to the picker; no permission request is made on this path.
        choosePhotoFromGallery(activity,photoFetchCallback)
    }


    /**
     * Every getImage overload only chooses a builder overload and passes the result to load, so
     * the options differ only in what the builder adds.
     */
    fun getImage(context: Context, img: ImageData, width: Int, height: Int, photoFetchCallback: PhotoFetchCallback) {
        load(context, getImageRequestBuilder(context, img, width, height,photoFetchCallback))
    }

    fun getImage(context: Context, img: ImageData, duration: Int, photoFetchCallback: PhotoFetchCallback) {
        load(context, getImageRequestBuilder(context, img, duration,photoFetchCallback))
    }

    fun getImage(context: Context, img: ImageData, photoFetchCallback: PhotoFetchCallback) {
        load(context, getImageRequestBuilder(context, img,photoFetchCallback))
    }

    fun getImage(context: Context, img: ImageData, header: HashMap<String, String>, width: Int, height: Int, photoFetchCallback: PhotoFetchCallback) {
        load(context, getImageRequestBuilder(context, img, header, width, height,photoFetchCallback))
    }

    fun getImage(context: Context, img: ImageData, header: HashMap<String, String>,
                          duration: Int, photoFetchCallback: PhotoFetchCallback) {
        load(context, getImageRequestBuilder(context, img, header, duration,photoFetchCallback))
    }

    fun getImage(context: Context, img: ImageData,
                          header: HashMap<String, String>,
                          photoFetchCallback: PhotoFetchCallback) {
        load(context, getImageRequestBuilder(context, img, header,photoFetchCallback))
    }

    fun getImage(context: Context, img: ImageData, header: HashMap<String, String>, trans: Transformation, photoFetchCallback: PhotoFetchCallback) {
        load(context, getImageRequestBuilder(context, img, header, trans,photoFetchCallback))
    }

    /**
     * The only public overload that uses cacheName. Entries it creates are keyed by cacheName
     * rather than the URL.
     */
    fun getImage(context: Context, img: ImageData, header: HashMap<String, String>,
                          trans: Transformation, photoFetchCallback: PhotoFetchCallback,cacheName: String) {
        load(context, getImageRequestBuilder(context, img, header, trans,photoFetchCallback,cacheName))
    }

    fun getImage(context: Context, img: ImageData, header: HashMap<String, String>, trans: Transformation,
                          trans1: Transformation, photoFetchCallback: PhotoFetchCallback) {
        load(context, getImageRequestBuilder(context, img, header, trans, trans1,photoFetchCallback))
    }

    fun getImage(context: Context, img: ImageData, trans: Transformation,
                          photoFetchCallback: PhotoFetchCallback) {
        load(context, getImageRequestBuilder(context, img, trans,photoFetchCallback))
    }

    fun getImage(context: Context, img: ImageData, trans: Transformation,
                          trans1: Transformation, photoFetchCallback: PhotoFetchCallback) {
        load(context, getImageRequestBuilder(context, img, trans, trans1,photoFetchCallback))
    }

    /** Utils */

    fun getFilePathForGalleryImage(data: Uri?,activity: Activity): String? {
        // Queries the MediaStore DATA column for the given Uri and returns the value in the first
        // row.
        var path: String? = null
        val filePath = arrayOf(MediaStore.Images.Media.DATA)
        // managedQuery ties the cursor's lifecycle to the activity. The non-null assertion on the
        // next line throws if the query returns no cursor.
        val cursor = activity.managedQuery(data, filePath, null, null, null)
        val columnIndex = cursor!!.getColumnIndexOrThrow(filePath[0])
        cursor.moveToFirst()
        path = cursor.getString(columnIndex)
        return path
    }

    /**
     * Compresses to JPEG at quality 50 and returns the bytes Base64-encoded with default flags,
     * which wrap lines in the output. A null bitmap writes nothing, so only the encoding of an
     * empty stream is returned.
     */
    fun getByteArray(mBitmap: Bitmap?): ByteArray {
        val stream = ByteArrayOutputStream()
        mBitmap?.compress(
                Bitmap.CompressFormat.JPEG,
                50,
                stream
        )
        return Base64.encode(stream.toByteArray(), 0)
    }

    fun clearCache(context: Context) {
        // Empties both the memory and disk caches of Coil's current singleton loader; a loader
        // without a given cache is skipped by the safe calls.
        val imageLoader = Coil.imageLoader(context)
        imageLoader.memoryCache?.clear()
        imageLoader.diskCache?.clear()
    }

    fun clearCache(context: Context, url: String) {
        val imageLoader = Coil.imageLoader(context)
        // Removes one entry by key from each cache. The string must match the key used when
        // loading, which is imageUrl or the cacheName passed to getImage.
        imageLoader.diskCache?.remove(url)
        imageLoader.memoryCache?.remove(MemoryCache.Key(url))
    }
}
