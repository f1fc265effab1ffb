/*
 * SSLSocketFactory that wraps another factory: cipher suite queries pass straight through, while
 * every createSocket overload asks the delegate for a socket and returns it wrapped in a
 * Tls12Socket. With no argument, the delegate is the default factory used by HttpsURLConnection.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class TlsSocketFactory extends SSLSocketFactory {

    public final SSLSocketFactory delegate;

    public TlsSocketFactory() {
        // The default factory is read once here, so a later change to the default does not reach
        // this instance.
        this(HttpsURLConnection.getDefaultSSLSocketFactory());
    }

    public TlsSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    // Wraps every socket created by the delegate.
    public final SSLSocket wrapSocket(SSLSocket socket) {
        // A fresh wrapper is made for each socket and is given this factory as well as the
        // delegate's socket.
        return new Tls12Socket(this, socket);

    }

    /*
     * The following createSocket overloads delegate and call wrapSocket().
     */

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        // The cast assumes the delegate returns an SSLSocket; any other socket type throws
        // ClassCastException before wrapping.
        return wrapSocket((SSLSocket) delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        return wrapSocket((SSLSocket) delegate.createSocket(address, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localAddress,
                               int localPort) throws IOException {
        return wrapSocket((SSLSocket) delegate.createSocket(host, port, localAddress, localPort));
    }

    @Override
    public Socket createSocket(InetAddress address, int port,
                               InetAddress localAddress, int localPort) throws IOException {
        return wrapSocket((SSLSocket) delegate.createSocket(address, port, localAddress, localPort));
    }

    @Override
    public Socket createSocket(Socket s, String host, int port,
                               boolean autoClose) throws IOException {
        // Layers TLS over the already open socket s; autoClose decides whether closing the TLS
        // socket also closes s.
        return wrapSocket((SSLSocket) delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket that the caller must connect.
        return wrapSocket((SSLSocket) delegate.createSocket());
    }

}
