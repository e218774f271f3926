/*
 * Image request callbacks for start, error and success, each with an optional drawable.
 */
package app.image

import android.graphics.drawable.Drawable

interface ImageRequestListener {
    fun onError(drawable: Drawable?)
    fun onStart(drawable: Drawable?)
    fun onSuccess(drawable: Drawable?)
}
