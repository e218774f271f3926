package app.ids

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/**
 * An app update the server offers: its texts and how it may be answered (updateType "1": update,
 * remind later or ignore; "2": update or remind later; "3": update only).
 */
class UpdateData(
    val id: String,
    val title: String,
    val message: String,
    val updateButtonText: String,
    val remindLaterText: String,
    val ignoreText: String,
    val updateType: String,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(message)
        parcel.writeString(updateButtonText)
        parcel.writeString(remindLaterText)
        parcel.writeString(ignoreText)
        parcel.writeString(updateType)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UpdateData> {
            override fun createFromParcel(parcel: Parcel) = UpdateData(parcel.readString()!!, parcel.readString()!!,
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<UpdateData>(size)
        }

        /** Reads the update the server's module settings describe. */
        fun fromJson(json: JSONObject) = UpdateData(
            json.optString("updateid"),
            json.optString("title"),
            json.optString("description"),
            json.optString("updatebutton", "Update"),
            json.optString("remindlaterbutton", "Later"),
            json.optString("ignorebutton", "Ignore"),
            json.optString("option", "1"),
        )
    }
}
