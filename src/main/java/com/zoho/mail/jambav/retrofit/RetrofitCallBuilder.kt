/*
 * Holds one OkHttp client and one Retrofit, both created the first time the object is used, and
 * exposes three helpers that send a request to a URL the caller supplies. Each helper returns an
 * Observable of the String result. The client trusts the platform's default X509 trust manager
 * through Tls12SocketFactory and waits up to five minutes on connect, write and read. Every
 * request passes through the logging interceptor, then OAuthInterceptor, then
 * StreamsHeaderInterceptor, in that order. ScalarsConverterFactory converts the responses, so
 * bodies arrive as plain strings.
 */
package com.zoho.mail.jambav.retrofit

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import tls.Tls12SocketFactory
import com.zoho.mail.streams.StreamsApplication
import app.feed3.SyncStateChecker
import com.zoho.mail.streams.preference.ZStreamsPref
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.security.KeyStore
import java.util.concurrent.TimeUnit
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * build retrofit api and attach apiheader,socket and logginginterceptor to retrofitbuilder
 * make retrofit calls here
 */
object RetrofitCallBuilder {

    /**
     * No level is set, so the interceptor keeps its default level and logs nothing.
     */
    private var  loggingInterceptor = HttpLoggingInterceptor()
    private var headerInterceptor = StreamsHeaderInterceptor()

    private lateinit var retrofitBuilder: Retrofit
    private lateinit var okHttpClient: OkHttpClient
    init {
       val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
       trustManagerFactory.init(null as? KeyStore)
       val trustManagers = trustManagerFactory.trustManagers
       // Throwing here fails the object's initialization, so every later access to
       // RetrofitCallBuilder also fails.
       if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
           throw IllegalStateException("Unexpected default trust managers:" + trustManagers.contentToString())
       }
       val trustManager = trustManagers[0] as X509TrustManager
       okHttpClient = OkHttpClient.Builder()
           .connectTimeout(5, TimeUnit.MINUTES)
           .writeTimeout(5,TimeUnit.MINUTES)
           .readTimeout(5,TimeUnit.MINUTES)
           .addInterceptor(loggingInterceptor)
           .addInterceptor(OAuthInterceptor())
           .addInterceptor(headerInterceptor)
           .sslSocketFactory(Tls12SocketFactory(), trustManager)
           .build()
       retrofitBuilder =  Retrofit.Builder()
        .baseUrl("https://mail.${ZStreamsPref.getInstance().dclBody}")
        .addConverterFactory(ScalarsConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .client(okHttpClient)
        .build()

    }

    class OAuthInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            val request = chain.request()
            val builder = request.newBuilder()
            val userAgent = SyncStateChecker.getUserAgent(StreamsApplication.getInstance())
            builder.header("User-Agent", userAgent)
            // The token is read from preferences on every request, so a newly stored token applies
            // from the next call onward.
            builder.header("Authorization", "Zoho-oauthtoken ${ZStreamsPref.getInstance().oAuthToken}")
            return chain.proceed(builder.build())
        }
    }

    fun getResponse(url:String): Observable<Response<String>> {
        // Each call builds a fresh service proxy. subscribeOn(io) runs the request on the IO
        // scheduler once the Observable is subscribed.
        return retrofitBuilder.create(RetrofitCallEndpoints::class.java)
         .getRetrofitResponseObject(url).subscribeOn(Schedulers.io())
    }

    fun getResponseAsString(url:String):Observable<String>{
        return retrofitBuilder.create(RetrofitCallEndpoints::class.java)
            .getRetrofitResponseString(url).subscribeOn(Schedulers.io())
    }

    fun getResponseByGet(url:String): Observable<Response<String>> {
        return retrofitBuilder.create(RetrofitCallEndpoints::class.java)
            .getRetrofitResponseObjectByGet(url).subscribeOn(Schedulers.io())
    }

}
