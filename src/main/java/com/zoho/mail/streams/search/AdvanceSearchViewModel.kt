/*
 * Runs a stream search request through Retrofit and RxJava and turns the reply text into list
 * posts for a callback. getAdvancedSearchApi delivers each response on the main thread and hands
 * the body string to SearchJsonParse. Request failures go to the callback's onException.
 * SearchJsonParse first looks for an error payload in an object-shaped reply. It then tries to
 * read the same text as a JSON array and passes the result to the shared JSON parser.
 * Subscriptions are kept in a CompositeDisposable that is cleared with the view model.
 */
package com.zoho.mail.streams.search

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import com.zoho.mail.jambav.retrofit.Apiclient
import com.zoho.mail.jambav.retrofit.RetrofitCallEndpoints
import com.zoho.mail.streams.api.ApiException
import com.zoho.mail.streams.api.JsonParser
import com.zoho.mail.streams.api.RetrofitCallBack
import com.zoho.mail.streams.api.jmodel.FeedsResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response

internal class AdvanceSearchViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Collects every subscription made by getAdvancedSearchApi so that onCleared can drop them all
     * at once, and no callback fires after the view model is gone.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Results reach the caller only through response: parsed posts arrive by way of the JSON
     * parser, and failures arrive by way of onException.
     */
    fun getAdvancedSearchApi(response: RetrofitCallBack<FeedsResponse<Any>>) {

        val disposableObservable = Apiclient.instance.getClient()
            .create(RetrofitCallEndpoints::class.java)
            .getAdvancedSearchApi("https://mail.example/zm/StreamAPI.do?mode=searchStreams&actionType=viewSelfData&streamsView=true&groupId=41557931&range=20&entityType=-1&start=0&grid=true&SearchStr=test").toObservable().subscribeOn(
                Schedulers.io()
            ).observeOn(AndroidSchedulers.mainThread())

        compositeDisposable.add(
            disposableObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<Response<ResponseBody>>() {

                    override fun onNext(t: Response<ResponseBody>) {
                        // A response without a body is not parsed.
                        val body = t.body() ?: return
                        // OkHttp's string() reads the whole body and closes it, so it can be read
                        // only once per response.
                        SearchJsonParse(body.string(), response)
                    }

                    // A failed request is logged and passed to the callback's onException.
                    override fun onError(e: Throwable) {
                        Log.v("onError", e.localizedMessage ?: e.toString())
                        response.onException(ApiException(null, e.localizedMessage ?: e.toString(), null))
                    }

                    override fun onComplete() {
                        Log.v("onComplete", "onComplete")
                    }
                })
        )
    }

    override fun onCleared() {
        // clear() disposes the held subscriptions but, unlike dispose(), leaves the container
        // usable.
        compositeDisposable.clear()
        super.onCleared()
    }

    /**
     * An object reply can take both paths. For example,
     * {"response":{"error":{"message":"m","code":"c"}}} first calls onException with m and c. Its
     * JSONArray parse then fails, so parseListPosts still runs with an empty array.
     */
    fun SearchJsonParse(response: String, retrofitCallBack: RetrofitCallBack<FeedsResponse<Any>>) {
        var jsonArray = JSONArray()
        try {
            // Only text that starts with "{" is checked for an error object. Array text goes
            // straight to the JSONArray parse below.
            if (response.startsWith("{")) {
                try {
                    val responseObject = JSONObject(response)
                    // An error object is read only when both "response" and its "error" are
                    // present, and goes to the callback's onException; otherwise the
                    // JSONException is printed and parsing continues.
                    if (responseObject.has("response")) {

                        // error
                        try {
                            val inside = responseObject.getJSONObject("response")
                                .getJSONObject("error")
                            retrofitCallBack.onException(ApiException(
                                null, inside.getString("message"),
                                inside.getString("code")
                            ))
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // Text that is not a JSON array leaves jsonArray as the empty array created above.
            jsonArray = JSONArray(response)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Runs on every path, including when both the error check and the array parse failed.
        JsonParser.getInstance().parseListPosts(jsonArray, null, retrofitCallBack)
    }
}
