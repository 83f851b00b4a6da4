/*
 * Reports support from the static flag vx0.b regardless of the socket, and g returns a new vx0 on
 * each call.
 */
package unnamed;

import javax.net.ssl.SSLSocket;

public final class SslSocketAdapterFactory implements jo2 {

    @Override
    public final boolean a(SSLSocket sslSocket) {
        boolean supported = vx0.b;
        return supported;
    }

    @Override
    public final th9 g(SSLSocket sslSocket) {
        return new vx0();
    }
}
