/*
 * Retrofit endpoints that take their whole URL through @Url. ApiClient uses the Observable
 * methods, and UploadTask calls uploadAttachment through an enqueued Call.
 */
package api

import io.reactivex.Observable
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url
import okhttp3.MultipartBody
import okhttp3.RequestBody

interface ApiService {


    @GET
    fun getRaw(@Url url: String): Observable<Response<String>>

    @Multipart
    @POST
    fun uploadAttachment(@Url url: String, @Part file: MultipartBody.Part): Call<String>

    @POST
    fun postText(@Url url: String): Observable<String>

    @POST
    fun postResponse(@Url url: String): Observable<Response<String>>

    @POST
    fun uploadBody( @Url url: String, @Body requestBody: RequestBody):Call<String>


}
