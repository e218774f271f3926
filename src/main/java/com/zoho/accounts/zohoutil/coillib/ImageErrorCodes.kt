/*
 * Enumerates image fetch and selection failures, each with an editable message and an attached
 * throwable.
 */
package com.zoho.accounts.zohoutil.coillib

/**
 * All possible error codes to fetch image
 *
 */
enum class ImageErrorCodes(var description: String?) {
    PHOTO_FETCH_FAILED("Photo fetch failed"), PERMISSION_FAILED_FOR_CAMERA("Permission needed to access camera"), PERMISSION_FAILED_FOR_STORAGE("Permission needed to access gallery"), PHOTO_URL_FAILED(
        "Required image url is null"
    ),
    PHOTO_UNSELECTED("Photo not selected");

    /**
     * Enum constants are singletons, so any trace assigned here is shared by all users.
     */
    var trace: Throwable = Exception("No Exception")

    fun getName(): String = name

}
