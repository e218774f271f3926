/*
 * Bundles an image URL with an optional placeholder, error drawable and target view for one image
 * load; each constructor fills only the fields it receives.
 */
package com.zoho.accounts.zohoutil.coillib

import android.graphics.drawable.Drawable
import android.widget.ImageView

/**
 * An internal class to hold the information needed to load images using
 * this library wrapper
 */
internal class ImageData(val imageUrl: String) {
    /**
     * Stays null unless a secondary constructor supplies it, and the two fields below start null
     * the same way.
     */
    private var placeHolderImage: Drawable? = null
    private var errorImage: Drawable? = null
    private var imageView: ImageView? = null

    constructor(imageUrl: String, placeHolderImage: Drawable?) : this(imageUrl) {
        this.placeHolderImage = placeHolderImage
    }

    constructor(imageUrl: String, placeHolderImage: Drawable?, errorImage: Drawable?) : this(imageUrl) {
        this.placeHolderImage = placeHolderImage
        this.errorImage = errorImage
    }

    /**
     * Sets the same placeholder as the two-argument form and also records the target view; the
     * view comes before the drawables here.
     */
    constructor(imageUrl: String, imageView: ImageView?, placeHolderImage: Drawable?) : this(imageUrl) {
        this.imageView = imageView
        this.placeHolderImage = placeHolderImage
    }

    constructor(imageUrl: String, imageView: ImageView?, placeHolderImage: Drawable?, errorImage: Drawable?) : this(imageUrl) {
        this.imageView = imageView
        this.placeHolderImage = placeHolderImage
        this.errorImage = errorImage
    }
}
