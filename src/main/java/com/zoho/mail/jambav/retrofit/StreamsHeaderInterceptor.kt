/*
 * OkHttp interceptor that rebuilds each outgoing request with the app's User-Agent header and
 * passes it down the chain. Unlike OAuthInterceptor, it adds no Authorization header.
 */
package com.zoho.mail.jambav.retrofit

import android.content.Context
import com.zoho.mail.streams.StreamsApplication
import app.feed3.SyncStateChecker
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class StreamsHeaderInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val builder = request.newBuilder()
        // header() replaces any existing User-Agent value instead of adding a second one.
        builder.header("User-Agent", SyncStateChecker.getUserAgent(StreamsApplication.getInstance() as Context?))
        val newRequest: Request = builder.build()
        return chain.proceed(newRequest)
    }
}
