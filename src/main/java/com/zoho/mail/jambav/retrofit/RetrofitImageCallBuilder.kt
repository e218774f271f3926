/*
 * Uploads one attachment file as a multipart POST through Retrofit and reports the outcome to a
 * RetrofitImageUploadCallback. startUploadAttachments must run first. It stores the attachment and
 * callback in lateinit fields, builds a new OkHttp client with OAuthInterceptor, and enqueues the
 * call with this object as the Retrofit Callback. onResponse decodes a JSON array whose first
 * integer picks success or error, and onFailure forwards transport errors. Both read the stored
 * fields, so one instance serves one upload at a time.
 */
package com.zoho.mail.jambav.retrofit

import android.content.Context
import com.zoho.mail.jambav.model.ZAttachment
import android.widget.Toast
import com.zoho.mail.streams.Debug
import com.zoho.mail.streams.StreamsApplication
import com.zoho.mail.streams.api.ZStreamsAPI
import com.zoho.mail.streams.db.model.UploadAttachment
import app.feed3.SyncStateChecker
import com.zoho.mail.streams.preference.ZStreamsPref
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONArray
import org.json.JSONException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

class RetrofitImageCallBuilder : Callback<String>
{
    private lateinit var mAttach: ZAttachment //attachment to be uploaded.
    lateinit var callback: RetrofitImageUploadCallback
    private var tag: String = ""
    fun getTagId(): String {
        return tag
    }

    fun setTagId(tagId: String) {
        tag = tagId
    }


    fun startUploadAttachments(mEntityType: Int, attach: ZAttachment, callback: RetrofitImageUploadCallback)
    {
        mAttach = attach
        this.callback = callback
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BASIC
        val okClientBuilder = OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .addInterceptor(OAuthInterceptor())
        val client = okClientBuilder.build()
        // The host is "mail." followed by the dclBody preference, and the endpoint path comes from
        // attachUrl below.
        val retrofit = Retrofit.Builder()
                .baseUrl("https://mail." + ZStreamsPref.getInstance().dclBody)
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(client)
                .build()
        // add the file as a part of the multipart request
        val requestFile = File(attach.path).asRequestBody("multipart/form-data".toMediaTypeOrNull())
        // The form field is named "attach", and the file name sent is the last path segment of
        // attach.path.
        val body = MultipartBody.Part.createFormData("attach", File(attach.path).name, requestFile)
        val service = retrofit.create(RetrofitCallEndpoints::class.java)

        val attachUrl = ZStreamsAPI.getInstance().getAttachUploadUrl(mEntityType, "uploadAttachmentTemp")

        Debug.print("attachUrl ::::: ==> ${attachUrl}")

        try {

            val call = service.uploadAttachments(attachUrl, body)
            // enqueue runs the request off the calling thread. On Android, Retrofit delivers
            // onResponse and onFailure on the main thread, where the Toast can be shown.
            call.enqueue(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResponse(call: Call<String>?, response: Response<String>?) {
        Debug.print("response body ==> ${response?.body()}")
        Debug.print("response call ==> ${response?.code().toString()}")
        // Only HTTP 200 gets parsed. Any other code shows a toast and is reported to the callback
        // as ERROR.
        if (response != null && response.code() == 200) {
            try {
                // A body such as [1, {"sN":…,"fP":…,"size":…}] is expected. A non-array body or a
                // non-numeric first element throws JSONException and ends in the catch below.
                val envelope = JSONArray(response.body())

                val uploadAttachment = UploadAttachment()

                // first element is the upload status, second its payload
                when (envelope.getInt(0)) {
                    // For status 0 the payload must be a string, and an empty UploadAttachment is
                    // reported as ERROR.
                    0 -> {
                        envelope.getString(1)
                        callback.updatePositionCallback(mAttach.path, uploadAttachment, ZAttachment.Progress.ERROR)
                    }
                    // For status 1 the fields are copied into uploadAttachment, but the callback
                    // receives the raw body and path instead.
                    1 -> {
                        val obj = envelope.getJSONObject(1)
                        uploadAttachment.setsN(obj.getString("sN"))
                        uploadAttachment.setfP(obj.getString("fP"))
                        uploadAttachment.setSize(obj.getString("size"))


                        Debug.print("mAttach Path ==> ${mAttach.path}")
                        callback.parseAttachmentCallback(response.body()!!, mAttach.path)
                    }
                    // For status 2 the payload must be an object, and the result is reported as
                    // ERROR. Any other status ends without calling the callback.
                    2 -> {
                        envelope.getJSONObject(1)
                        callback.updatePositionCallback(mAttach.path, uploadAttachment, ZAttachment.Progress.ERROR)

                    }
                }

            } catch (e: JSONException) {
                // A malformed body is logged and reported to the callback as ERROR.
                e.printStackTrace()
                callback.updatePositionCallback(mAttach.path, UploadAttachment(), ZAttachment.Progress.ERROR)
            }

        }
        else
        {
            // The literal 0 is Toast.LENGTH_SHORT. A null response also takes this branch.
            Toast.makeText(StreamsApplication.getAppContext(), "Unable to upload attachment.", 0).show()
            callback.updatePositionCallback(mAttach.path, UploadAttachment(), ZAttachment.Progress.ERROR)
        }
    }

    override fun onFailure(call: Call<String>?, t: Throwable?) {
        Debug.print("Failure ==> ${t}")
        // Timeouts and I/O errors arrive here instead of onResponse, and the throwable is passed
        // on unchanged.
        callback.onFailure(t, mAttach.path)
    }



    /**
     * Adds User-Agent and the OAuth token header to each upload request. The token is read from
     * preferences per request, so a changed token applies to the next call.
     */
    class OAuthInterceptor : Interceptor
    {

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response
        {
            val request = chain.request()
            val builder = request.newBuilder()
            builder.header("User-Agent", SyncStateChecker.getUserAgent(StreamsApplication.getInstance() as Context?))
            builder.header("Authorization", "Zoho-oauthtoken " + ZStreamsPref.getInstance().getOAuthToken())
            val newRequest = builder.build()
            return chain.proceed(newRequest)
        }

    }
}
