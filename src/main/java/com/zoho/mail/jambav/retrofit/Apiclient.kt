/*
 * Builds a Retrofit client for the shared Apiclient instance. getClient assembles an OkHttp client
 * that uses the platform's default X509 trust manager with Tls12SocketFactory, adds a User-Agent
 * and an OAuth token to every request, logs at BASIC level and times out after one minute. It then
 * wraps that client in a Retrofit that uses Gson and RxJava2. The Retrofit is cached in a field,
 * so only the client from the first call is ever used; later calls still build a client but return
 * the cached Retrofit.
 */
package com.zoho.mail.jambav.retrofit

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.UserData
import tls.Tls12SocketFactory
import com.zoho.mail.streams.StreamsApplication
import app.feed3.SyncStateChecker
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit rest adapter builder
 */
class Apiclient {
    /**
     * Lenient Gson accepts JSON that strict parsing would reject, such as unquoted names. It is
     * handed to the converter factory below.
     */
    internal var gson = GsonBuilder()
            .setLenient()
            .create()
    private var retrofit: Retrofit? = null
    companion object{
        val instance=Holder.instance
    }
    /**
     * Holder is a nested object, so Apiclient() is created lazily, the first time instance is
     * read, and only once.
     */
    private object Holder{
        val instance=Apiclient()
    }
    fun getClient(): Retrofit {
        val interceptor = HttpLoggingInterceptor()
        interceptor.level = HttpLoggingInterceptor.Level.BASIC

        var httpClient: OkHttpClient.Builder
        try {
            val trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)
            val trustManagers = trustManagerFactory.trustManagers
            // Trust managers built from a null KeyStore come from the platform's default store.
            // Anything other than exactly one X509TrustManager throws IllegalStateException, which
            // none of the catch blocks below handles.
            if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
                throw IllegalStateException("Unexpected default trust managers:"
                        + trustManagers.contentToString())
            }
            val trustManager = trustManagers[0] as X509TrustManager
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, arrayOf<TrustManager>(trustManager), null)
            httpClient = OkHttpClient.Builder()
                    .sslSocketFactory(Tls12SocketFactory(), trustManager)
        } catch (e: NoSuchAlgorithmException) {
            // Each of these three checked setup exceptions falls back to a builder with OkHttp's
            // default socket factory.
            httpClient = OkHttpClient.Builder()
        } catch (e: KeyStoreException) {
            httpClient = OkHttpClient.Builder()
        } catch (e: KeyManagementException) {
            httpClient = OkHttpClient.Builder()
        }

        val iamoAuth2SDK = IAMOAuth2SDK.getInstance(StreamsApplication.getInstance())
        // The user is read once here and captured by the interceptor, which reuses it for every
        // token fetch. The cast throws if there is no current user.
        val loginUserData = iamoAuth2SDK.currentUser as UserData
        // The token is fetched on the request's own thread, so the interceptor is in place before build().
        httpClient.addInterceptor { chain ->
            val token = IAMOAuth2SDK.getInstance(StreamsApplication.getInstance()).getToken(loginUserData) as IAMToken
            val request = chain.request()
            val builder = request.newBuilder()
            val userAgent = SyncStateChecker.getUserAgent(StreamsApplication.getInstance())
            builder.header("User-Agent", userAgent)
            builder.header("Authorization", "Zoho-oauthtoken $token")
            chain.proceed(builder.build())
        }

        httpClient.connectTimeout(1, TimeUnit.MINUTES)
            .writeTimeout(1, TimeUnit.MINUTES)
            .readTimeout(1, TimeUnit.MINUTES)

        // BASIC level logs only the request and response lines, with no headers or bodies.
        val client = httpClient.addInterceptor(interceptor).build()

        if (retrofit == null) {
            retrofit = Retrofit.Builder()
                    .baseUrl("https://jproxy.mailapp.example/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
        }
        return retrofit!!
    }
}
