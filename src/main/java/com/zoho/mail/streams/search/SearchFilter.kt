/*
 * Defines the entries that the search list shows: a base type shared by header rows, search-holder
 * rows and filter rows, where the subclasses carry ids, parent ids and lookup keys. The base type
 * implements Parcelable, but writeToParcel writes nothing and the creator builds a plain base
 * instance. As a result, no subclass or field data survives a trip through a Parcel.
 */
package com.zoho.mail.streams.search

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

open class SearchFilter() : Parcelable {

    constructor(parcel: Parcel) : this() {
    }

    data class SearchHeader(
        val headerName: String,
        val id: Int,
    ) : SearchFilter()

    data class searchHolderHelper(
        val parentid: Int,
        val SearchString: String,
        val id: Int,
        val isOnetimeShow: Boolean,
        val searchKey: String,
    ) : SearchFilter() {
        /**
         * These body properties sit outside the data-class constructor, so equals, hashCode and
         * copy ignore them, and a copy starts again with these defaults.
         */
        var enabled: Boolean = true
        var title: String = ""
        var hint: String = ""
        var description: String = ""
    }

    data class FilterClass(
        val id: Int,
        val filterName: String,
        val parentId: Int,
        val isSingletimeShow: Boolean,
        val filterSearchKey: String,
    ) : SearchFilter() {
        /**
         * Must be assigned before the first read; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var listmap: Map<String, String>
        var enabled: Boolean = true
        var displayText: String = ""
        var subtitle: String = ""
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

    }

    @SuppressLint("ParcelCreator")
    class SearchFilterCreator : Parcelable.Creator<SearchFilter> {
        override fun createFromParcel(parcel: Parcel): SearchFilter {
            // Nothing is read from the parcel, so the result is always a base SearchFilter.
            return SearchFilter(parcel)
        }

        override fun newArray(size: Int): Array<SearchFilter?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchFilter> = SearchFilterCreator()
    }
}
