/*
 * Declares the calls that Retrofit implements. Each one takes its target in @Url, which is
 * resolved against the base URL. Observable and Single methods start the request on subscription,
 * while Call methods need the caller to execute or enqueue them. Results wrapped in Response
 * expose the status and headers as well as the body.
 */
package com.zoho.mail.jambav.retrofit

import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

interface RetrofitCallEndpoints {

    @POST
    fun getRetrofitResponseObject(@Url url:String): Observable<Response<String>>

    @POST
    fun getRetrofitResponseString(@Url url:String):Observable<String>

    @POST
    fun getAdvancedSearchApi(@Url url:String):Single<Response<ResponseBody>>

    @Multipart
    @POST
    fun uploadAttachments(@Url url: String, @Part file: MultipartBody.Part): Call<String>

    @POST
    fun postBookmark(@Url url:String, @Body requestBody: RequestBody):Call<String>

    @GET
    fun getRetrofitResponseObjectByGet(@Url url:String): Observable<Response<String>>
}
