/*
 * Drives AuthProtocol.sendWithAuth against a StandInServer and checks that the user's email goes
 * into an upload only when the tracking state allows it. It also checks the Authorization header
 * and the log output of the shared Apiclient's OkHttp client. The protocol, UserManager and
 * DeviceTrackingState all read one SharedPreferences file, so a tracking state set in a test is
 * what the next send reads. start must run before send, because it starts the server, publishes
 * its URL and sets the signed-in user.
 */
package app.network

import android.content.Context
import org.robolectric.RuntimeEnvironment
import app.device.DeviceManager
import app.device.DeviceTrackingState
import app.user.UserManager
import com.zoho.mail.jambav.retrofit.Apiclient
import com.zoho.mail.streams.StreamsApplication
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AuthProtocolTest {
    private lateinit var server: StandInServer
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * This one preferences file backs the tracking state, the user manager and the DeviceManager
     * alike.
     */
    private val prefs = context.getSharedPreferences("zennonix_core_test", Context.MODE_PRIVATE)
    private val tracking = DeviceTrackingState(prefs)
    private val users = UserManager(prefs)
    private val protocol = AuthProtocol(context, ZennonixApiClient(context), DeviceManager(context, prefs), users, tracking)

    @Before fun start() {
        // Port 0 lets the server take any free port, and the base URL it reports is then published
        // through the standin.url property.
        server = StandInServer.start(0)
        System.setProperty("standin.url", server.baseUrl())
        users.setUser("ada@standin.test")
    }

    @After fun stop() = server.stop()

    private fun send(): Pair<AnrResponse, String?> = runBlocking {
        // This starts as "unset", not null, so a null after the call shows the block ran and was
        // handed no email.
        var sentUser: String? = "unset"
        val response = protocol.sendWithAuth(1, users.userIdCounter.get()) { client, token, device, user ->
            sentUser = user?.email
            client.sendRequest(AuthRequestFactory.buildRequest("/api/v1/crashes", "Bearer $token",
                mapOf("X-Device" to device.deviceId, "X-User" to user?.email), "{\"crash\":1}"))
        }
        response to sentUser
    }

    @Test fun uploadReachesTheServerWithTheUserOnlyWhenConsentAllowsIt() {
        tracking.setTrackingState(1)
        val (response, user) = send()
        assertTrue(response.isSuccessful)
        assertEquals("ada@standin.test", user)
        assertTrue(server.uploads().single().contains("/api/v1/crashes"))

        tracking.setTrackingState(4) // usage and crashes, without personal data
        // With state 4 the block is given no email, while crash tracking stays on.
        assertNull(send().second)
        assertTrue(tracking.isCrashTrackingEnabled())
        // A state of -1 turns both usage and crash tracking off.
        tracking.setTrackingState(-1)
        assertTrue(!tracking.isTrackingEnabled() && !tracking.isCrashTrackingEnabled())
    }

    /** A request through the jproxy client as its last interceptor sees it, answered without a network. */
    private fun jproxyRequest(): Request {
        var sent: Request? = null
        // The interceptor is appended after the client's own application interceptors. It records
        // the request and answers 200 with "{}" itself, so no call goes out.
        val client = (Apiclient.instance.getClient().callFactory() as OkHttpClient).newBuilder().addInterceptor { chain ->
            sent = chain.request()
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK").body("{}".toResponseBody()).build()
        }.build()
        // close releases the response body; the server URL only gives the request a host and a
        // path.
        client.newCall(Request.Builder().url(server.baseUrl() + "/zm/StreamAPI.do").build()).execute().close()
        return sent!!
    }

    @Test @Config(application = StreamsApplication::class)
    fun jproxyClientSendsTheUsersTokenFromItsFirstRequest() {
        assertEquals("Zoho-oauthtoken standin-token", jproxyRequest().header("Authorization"))
    }

    /** The jproxy client writes no request headers to the log, so the user's token stays out of it. */
    @Test @Config(application = StreamsApplication::class)
    fun jproxyClientWritesNoTokenToTheLog() {
        val logged = mutableListOf<String>()
        val handler = object : java.util.logging.Handler() {
            override fun publish(record: java.util.logging.LogRecord) { logged.add(record.message) }
            override fun flush() {}
            override fun close() {}
        }
        // OkHttp writes its log through java.util.logging under the OkHttpClient class name, so a
        // handler on that logger receives those messages.
        java.util.logging.Logger.getLogger(OkHttpClient::class.java.name).addHandler(handler)
        try {
            jproxyRequest()
        } finally {
            // The handler is removed in finally, so a failing request leaves no handler on the
            // shared logger.
            java.util.logging.Logger.getLogger(OkHttpClient::class.java.name).removeHandler(handler)
        }
        assertTrue(logged.none { it.contains("standin-token") })
    }
}
