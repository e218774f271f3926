/*
 * Builds one OkHttp client and one Retrofit instance on first use of the object. Each fetch method
 * creates an ApiService proxy from them and runs its request on the RxJava io scheduler. Every
 * request goes through the logging, authorization and user-agent interceptors, in that order. If
 * the platform does not report exactly one X509 trust manager, initialization throws.
 */
package api

import app.feed3.SyncStateChecker
import com.zoho.mail.streams.StreamsApplication
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import streams.preference.IamTokenHelper
import tls.Tls12SocketFactory
import java.security.KeyStore
import java.util.Arrays
import java.util.concurrent.TimeUnit
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object ApiClient {
    private val loggingInterceptor = HttpLoggingInterceptor()
    private val userAgentInterceptor = UserAgentInterceptor()
    private val client: OkHttpClient
    private val retrofit: Retrofit

    init {
        // Uses the platform's default X509 trust manager.
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory use the system's default trusted certificates.
        trustManagerFactory.init(null as KeyStore?)
        val trustManagers = trustManagerFactory.trustManagers
        // sslSocketFactory needs an explicit X509TrustManager, so finding none, or more than one,
        // ends in IllegalStateException.
        val trustManager = (trustManagers.singleOrNull() as? X509TrustManager) ?: throw IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers))
        client = OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(AuthInterceptor())
                .addInterceptor(userAgentInterceptor)
                .sslSocketFactory(Tls12SocketFactory(), trustManager)
                .build()
        // An absolute URL passed through @Url replaces this base URL, and a relative one is
        // resolved against it.
        retrofit = Retrofit.Builder()
                .baseUrl("https://mail.example")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build()
    }

    class AuthInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            // The token is read on every request, so a token renewed in IamTokenHelper is picked
            // up without rebuilding the client.
            val request = chain.request().newBuilder()
                    .header("User-Agent", SyncStateChecker.getUserAgent(StreamsApplication.getInstance()))
                    .header("Authorization", "Zoho-oauthtoken " + IamTokenHelper.getIamToken()).build()
            return chain.proceed(request)
        }
    }

    /**
     * Emits the full Response for any HTTP status, so the caller can inspect the code and the
     * headers.
     */
    fun fetchResponse(url: String): Observable<retrofit2.Response<String>> {
        val apiResp = retrofit.create(ApiService::class.java)
        return apiResp.postResponse(url).subscribeOn(Schedulers.io())
    }

    /**
     * Emits only the body. With the RxJava2 adapter, a non-2xx status arrives as an HttpException
     * error instead.
     */
    fun fetchText(url: String): Observable<String> {
        val apiResp = retrofit.create(ApiService::class.java)

        return apiResp.postText(url).subscribeOn(Schedulers.io())
    }

    /**
     * Same as fetchResponse, but sends a GET.
     */
    fun fetchResponseSimple(url: String): Observable<retrofit2.Response<String>> {
        val apiResp = retrofit.create(ApiService::class.java)
        return apiResp.getRaw(url).subscribeOn(Schedulers.io())
    }
}
