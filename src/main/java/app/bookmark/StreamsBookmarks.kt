/*
 * Sends bookmark and note data to a server as HTTP POST requests, through two static methods in
 * the companion. postForm encodes key/value pairs as a form body and reports the outcome through
 * an ApiCallback. addBookmark builds a JSON body, records an analytics event and picks a request
 * type before posting. Each call builds its own OkHttp client with an auth interceptor, a
 * Tls12SocketFactory and the platform default trust manager, wraps it in Retrofit with the scalars
 * converter, and runs SyncStateChecker.check before queueing. Exceptions during setup are caught
 * and printed or logged, not rethrown.
 */
package app.bookmark

import android.net.Uri
import android.util.Pair
import com.android.volley.VolleyError
import com.zoho.zennonix.analytics.CreationEvents
import com.zoho.mail.streams.StreamsApplication
import app.feed3.SyncStateChecker
import app.files.Logger2
import app.files.SSOManager
import api.ApiService
import api.UploadTask
import app.response.StreamsApi2
import app.response.ApiCallback
import app.response.StreamsException
import app.response.StreamsRequests
import tls.Tls12SocketFactory
import app.ui.AnalyticsTracker
import streams.preference.StreamsPrefs
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.security.KeyStore
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class StreamsBookmarks {

    companion object {

        /**
         * Passing a null KeyStore to init makes the factory use the system's default trusted
         * certificates. OkHttp's sslSocketFactory overload takes this trust manager alongside the
         * socket factory. first throws NoSuchElementException if the factory offers no
         * X509TrustManager.
         */
        private fun defaultTrustManager(): X509TrustManager {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            factory.init(null as KeyStore?)
            return factory.trustManagers.first { it is X509TrustManager } as X509TrustManager
        }

        @JvmStatic
        fun postForm(
            list: ArrayList<Pair<String, String>>,
            streamsCallBack: ApiCallback<String>
        ) {
            try {
                val postData = StringBuilder()
                // Values are passed through Uri.encode and keys are appended as given. For
                // example, [("a","x y"), ("b","1")] gives "a=x%20y&b=1".
                for (p in list) {
                    // The separator goes only before the second and later pairs, so an empty list
                    // gives an empty body.
                    if (postData.isNotEmpty()) postData.append("&")
                    postData.append(p.first).append("=")
                    p.second?.let { postData.append(Uri.encode(it)) }
                }
                Logger2.logDebug("accesslevel", postData.toString())

                // Connect, write and read each get a five-minute timeout.
                val okHttpClient = OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.MINUTES)
                    .writeTimeout(5, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES)
                    .addInterceptor(UploadTask.UploadAuthInterceptor())
                    .sslSocketFactory(
                        Tls12SocketFactory(),
                        defaultTrustManager()
                    )
                    .build()

                val retrofit = Retrofit.Builder()
                    .baseUrl("https://mail.zoho.com")
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .client(okHttpClient)
                    .build()

                val urlUpload =
                    StreamsRequests.transformUrl("https://mail.zoho.com/zm/NotesAPI.do")
                val service = retrofit.create(ApiService::class.java)

                val body = postData.toString()
                    .toRequestBody("application/x-www-form-urlencoded;charset=utf-8;".toMediaTypeOrNull())

                // Runs before the request is queued, using the application context.
                SyncStateChecker.check(StreamsApplication.getAppContext())

                // enqueue returns at once and the result arrives on the callback. A 404 never
                // reaches streamsCallBack; a transport failure calls onError, another unsuccessful
                // status calls onFailure, and successful status codes call onSuccess.
                service.uploadBody(urlUpload, body)
                    .enqueue(object : Callback<String> {
                        override fun onFailure(call: Call<String>, t: Throwable) {
                            Logger2.logDebug("ContextMenu", "call complete")
                            streamsCallBack.onError(VolleyError(t))
                        }

                        override fun onResponse(call: Call<String>, response: Response<String>) {
                            if (response.code() == 404) {
                                Logger2.logDebug("ContextMenu", " Call Complete")
                            } else if (!response.isSuccessful) {
                                streamsCallBack.onFailure(StreamsException(response.code().toString(), response.message(), ""))
                            } else {
                                streamsCallBack.onSuccess(response.body().toString())
                                Logger2.logDebug("ContextMenu", "call message completed$response")
                            }
                        }
                    })

            } catch (e: Exception) {
                // The outer catch swallows the failure, so the caller learns of nothing that fails
                // before enqueue.
                try { e.printStackTrace() } catch (e2: Exception) { e2.printStackTrace() }
            }
        }

        /**
         * Fire-and-forget: no callback is taken, and the caller gets no success or failure. The
         * JSON body carries link, title and summary, plus collectionId when one is given.
         */
        @JvmStatic
        fun addBookmark(
            weburl: String,
            title: String,
            description: String,
            collectionId: String,
            groupId: String
        ) {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("link", weburl)
                jsonObject.put("title", title)
                jsonObject.put("summary", description)

                val currentUser = SSOManager.currentUser
                // String.equals with a null argument returns false, so with no signed-in user
                // every bookmark counts as a group bookmark.
                val hasEvent  = if (groupId.equals(currentUser?.zuid, ignoreCase = true))
                    "MYSTREAM_BOOKMARK_ADDED" else "GROUP_BOOKMARK_ADDED"
                val streamNavState = StreamsPrefs.getInstance().streamsNavState

                // MODULE is the saved navigation state, upper-cased with the default locale, or
                // "bookmark" when that state is null or empty. ISFROMGROUP is always "TRUE".
                val streamsProperties = hashMapOf(
                    "MODULE"     to (if (streamNavState.isNullOrEmpty()) "bookmark"
                    else streamNavState.uppercase(Locale.getDefault())),
                    "ENTITY"     to "BOOKMARK",
                    "ISFROMGROUP" to "TRUE",
                    "HASEVENTS"  to "$hasEvent"
                )
                AnalyticsTracker
                    .trackEventWithProperties(CreationEvents.bookmark, streamsProperties)

                try {
                    // This client uses one-minute timeouts, shorter than the five minutes in
                    // postForm.
                    val okHttpClient = OkHttpClient.Builder()
                        .connectTimeout(1, TimeUnit.MINUTES)
                        .writeTimeout(1, TimeUnit.MINUTES)
                        .readTimeout(1, TimeUnit.MINUTES)
                        .addInterceptor(UploadTask.UploadAuthInterceptor())
                        .sslSocketFactory(
                            Tls12SocketFactory(),
                            defaultTrustManager()
                        )
                        .build()

                    val retrofit = Retrofit.Builder()
                        .baseUrl("https://mail.zoho.com")
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .client(okHttpClient)
                        .build()

                    val service = retrofit.create(ApiService::class.java)

                    // The request type is 500 for the user's own stream and 501 for any other
                    // group. A non-empty collectionId overrides either with 502. For example,
                    // another group with collectionId "c1" gives 502 and adds collectionId to the
                    // body.
                    var requestType = 500
                    if (!groupId.equals(SSOManager.currentUser?.zuid, ignoreCase = true))
                        requestType = 501
                    if (collectionId.isNotEmpty()) {
                        jsonObject.put("collectionId", collectionId)
                        requestType = 502
                    }

                    // StreamsApi2 turns the request type and groupId into the upload URL.
                    val urlUpload = StreamsApi2.getInstance().sendRequest(requestType, groupId)

                    val body = jsonObject.toString()
                        .toRequestBody("application/json".toMediaTypeOrNull())

                    SyncStateChecker.check(StreamsApplication.getAppContext())

                    service.uploadBody(urlUpload, body)
                        .enqueue(object : Callback<String> {
                            // Both callbacks ignore the outcome, so errors from the server are not
                            // reported anywhere.
                            override fun onFailure(call: Call<String>, t: Throwable) {}
                            override fun onResponse(call: Call<String>, response: Response<String>) {
                                response.code()
                            }
                        })
                } catch (e: Exception) {
                    // Catching here keeps network setup failures from reaching the outer catch.
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                // This catch covers the JSON and analytics steps and logs only the exception
                // message.
                Logger2.logDebug("bookmark", e.message.toString())
            }
        }
    }
}
