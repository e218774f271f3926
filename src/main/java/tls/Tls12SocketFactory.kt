/*
 * Wraps the platform's default TLS socket factory so that every socket it creates has only TLSv1.2
 * enabled. Each createSocket overload passes its arguments to the delegate and then hands the
 * result to enableTls, which leaves sockets that are not SSLSockets unchanged. Cipher suite
 * queries go straight to the delegate. The companion builds an X509TrustManager that forwards
 * client and server certificate checks to the platform's default trust manager.
 */
package tls

import java.net.Socket
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class Tls12SocketFactory @Throws(KeyManagementException::class, NoSuchAlgorithmException::class) constructor() : SSLSocketFactory() {
    /**
     * Passing null key managers, trust managers and random source makes the context use the
     * platform defaults for each. This is where the constructor can throw NoSuchAlgorithmException
     * or KeyManagementException.
     */
    private val delegate: SSLSocketFactory = SSLContext.getInstance("TLS").apply {
        init(null, null, null)
    }.socketFactory

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites
    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket =
        enableTls(delegate.createSocket(s, host, port, autoClose))

    override fun createSocket(): Socket = enableTls(delegate.createSocket())

    override fun createSocket(host: String, port: Int): Socket =
        enableTls(delegate.createSocket(host, port))

    override fun createSocket(host: String, port: Int, localHost: java.net.InetAddress, localPort: Int): Socket =
        enableTls(delegate.createSocket(host, port, localHost, localPort))

    override fun createSocket(host: java.net.InetAddress, port: Int): Socket =
        enableTls(delegate.createSocket(host, port))

    override fun createSocket(address: java.net.InetAddress, port: Int, localAddress: java.net.InetAddress, localPort: Int): Socket =
        enableTls(delegate.createSocket(address, port, localAddress, localPort))

    private fun enableTls(socket: Socket): Socket {
        if (socket is SSLSocket) {
            // This replaces the whole enabled list rather than adding to it, so handshakes on
            // these sockets can only negotiate TLSv1.2.
            socket.enabledProtocols = arrayOf("TLSv1.2")
        }
        return socket
    }

    companion object {

        /**
         * Returns a trust manager that validates certificates with the platform's default trust store.
         */
        fun createTrustAllManager(): X509TrustManager {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory load the platform's default trust store.
            factory.init(null as KeyStore?)
            // first throws NoSuchElementException if the factory returns no X509TrustManager.
            val platformManager = factory.trustManagers.first { it is X509TrustManager } as X509TrustManager
            return object : X509TrustManager {
                override fun checkClientTrusted(chain: Array<out X509Certificate>, authType: String) {
                    platformManager.checkClientTrusted(chain, authType)
                }
                override fun checkServerTrusted(chain: Array<out X509Certificate>, authType: String) {
                    platformManager.checkServerTrusted(chain, authType)
                }
                /**
                 * This reports no accepted issuers; only the two check methods forward to the
                 * platform manager.
                 */
                override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
            }
        }
    }

}
