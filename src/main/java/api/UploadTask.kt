/*
 * Uploads one local file as a multipart POST and turns the server's JSON reply into UploadCallback
 * calls keyed by the file's path. upload stores the attachment and callback, builds its own client
 * and resolves the endpoint through StreamsApi2. It then enqueues the call with this object as the
 * Retrofit Callback, so results return through onResponse or onFailure. upload must run first,
 * because both callback methods read the lateinit fields it sets.
 */
package api

import android.widget.Toast
import app.feed.Attachment
import app.files.Logger2
import app.files.SSOManager
import app.feed3.SyncStateChecker
import app.response.StreamsApi2
import app.ui.ToastHelper
import model.Attachment as LocalAttachment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import com.zoho.mail.streams.R
import com.zoho.mail.streams.StreamsApplication
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import streams.preference.IamTokenHelper
import java.io.File
import java.util.concurrent.TimeUnit

class UploadTask : Callback<String> {

    /**
     * Set by upload and read on every result path. mAttach.path!! throws if the attachment has no
     * path.
     */
    private lateinit var mAttach: LocalAttachment
    lateinit var callback: UploadCallback
    var tag = ""

    /**
     * Called for transport failures such as timeouts; the throwable goes to onError as it is.
     */
    override fun onFailure(call: Call<String>, t: Throwable) {
        callback.onError(t, mAttach.path!!)
    }

    override fun onResponse(call: Call<String>, response: retrofit2.Response<String>?) {
        // Only a 200 body is parsed. A 401 logs out and shows the session-expired toast, and any
        // other code shows a generic toast. In both cases the callback's onError is invoked.
        if (response != null && response.code() == 200) {
            try {
                val jsonArray = JSONArray(response.body())
                val attachment = Attachment()
                // The first element holds the upload status.
                val status = jsonArray.getInt(0)
                // Example: [1,{...}] reaches onSaved. [0,"text"] or [2,{...}] reaches onSuccess
                // with UploadState.ERROR and the empty Attachment created above. Any other status,
                // such as 3, triggers no callback.
                when (status) {
                    1 -> {
                        val attachment1 = Attachment()
                        // A missing element or key throws JSONException, so onError runs instead
                        // of onSaved.
                        val jsonObj: JSONObject = jsonArray.getJSONObject(1)
                        attachment1.name = jsonObj.getString("sN")
                        attachment1.url = jsonObj.getString("fP")
                        attachment1.mimeType = jsonObj.getString("size")
                        // The first argument is the raw response body, and the second is the local
                        // path.
                        callback.onSaved(response.body()!!, mAttach.path!!)

                    }

                    2, 0 -> {
                        // Status 0 expects a string at index 1 and status 2 an object. The wrong
                        // type throws JSONException before onSuccess runs.
                        val j = if (status == 0) jsonArray.getString(1) else jsonArray.getJSONObject(1)
                        callback.onSuccess(mAttach.path!!,
                                attachment,
                                LocalAttachment.UploadState.ERROR)
                    }

                    else -> {

                    }
                }

            } catch (jse: JSONException) {
                // Malformed JSON is logged and reported through onError.
                Logger2.logDebug("retrofit exception","status of exception"+jse,null)
                callback.onError(jse, mAttach.path!!)

            }
        }


        else if (response != null && response.code() == 401) {

            Logger2.logDebug("New call oh call","New pattern"+response,null)
            // The session is ended through SSOManager before the toast. onError then receives, for
            // example, "Upload failed with code 401".
            SSOManager.checkAndLogout(StreamsApplication.getAppContext())
            ToastHelper.makeToastFromText(StreamsApplication.getAppContext(),
                    StreamsApplication.getAppContext().resources.getString(R.string.zstreams_session_expired),
                    Toast.LENGTH_SHORT).show()
            callback.onError(Exception("Upload failed with code " + response.code()), mAttach.path!!)
        }
        else{
            ToastHelper.makeToastFromText(StreamsApplication.getAppContext(),
                "Unable to upload attachment.",
                Toast.LENGTH_SHORT).show()
            // With a null response, the message reads "Upload failed with code null".
            callback.onError(Exception("Upload failed with code " + response?.code()), mAttach.path!!)
        }
    }

    /**
     * Sets the same two headers as ApiClient.AuthInterceptor and reads the token again on each
     * request.
     */
    internal class UploadAuthInterceptor() : Interceptor{
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request().newBuilder()
                    .header("User-Agent", SyncStateChecker.getUserAgent(StreamsApplication.getInstance()))
                    .header("Authorization", "Zoho-oauthtoken " + IamTokenHelper.getIamToken()).build()
            return chain.proceed(request)
        }
    }

    //task to background
    fun upload(i: Int, attach: LocalAttachment, callback: UploadCallback) {
        // Both fields are assigned first, because the catch block below and the later Retrofit
        // callbacks read them.
        this.mAttach = attach
        this.callback = callback

        // A new client and a new Retrofit instance are built on every upload, each with
        // five-minute timeouts.
        val okHttpClient = OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .addInterceptor(UploadAuthInterceptor())
                .build()

        var logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BASIC

        val retrofit = Retrofit.Builder()
                .baseUrl("https://mail.example")
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(okHttpClient)
                .build()


        val requestBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), File(attach.path))

        // The file goes in form field "attach" under its last path segment; for example,
        // /sdcard/Download/a.pdf is sent as a.pdf.
        val filePart = MultipartBody.Part.createFormData("attach", File(attach.path).name, requestBody)

        val uploadApi = retrofit.create(ApiService::class.java)


        // i selects the endpoint. A null result makes x!! throw, which is caught below, logged
        // and reported through onError.
        val x = StreamsApi2.getInstance().callAttachmentMethod(i,"uploadAttachmentTemp")
       try {
           // enqueue returns at once. On Android, Retrofit delivers onResponse and onFailure on
           // the main thread by default, where the toasts are shown.
           val call = uploadApi.uploadAttachment(x!!, filePart)
           // This task is handed over as the Callback.
           call.enqueue(this)
       }
       catch (e :java.lang.Exception){
           Logger2.logDebug("upload attach status","status of attach"+e,null)
           callback.onError(e, mAttach.path!!)

       }
    }

}
