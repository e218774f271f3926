/*
 * Replaces each request's User-Agent header with the value SyncStateChecker builds, computing it
 * anew for every request.
 */
package api

import app.feed3.SyncStateChecker
import com.zoho.mail.streams.StreamsApplication
import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()


        val request = original.newBuilder()
                .header("User-Agent", SyncStateChecker.getUserAgent(StreamsApplication.getInstance()))
                .build()

        return chain.proceed(request)
    }


}
