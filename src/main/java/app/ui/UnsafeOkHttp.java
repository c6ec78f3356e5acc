package app.ui;

import android.annotation.SuppressLint;

import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import t9.l_2;

/**
 * The lint check on custom trust managers is suppressed for this class.
 */
@SuppressLint("CustomX509TrustManager")
public class UnsafeOkHttp {
    public static t9.a0_2 createUnsafeClient() {
        try {
            // Use the platform's default trust manager to validate certificate chains
            final TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            trustManagerFactory.init((java.security.KeyStore) null);
            X509TrustManager trustManager = null;
            // The first X509TrustManager is used; if there is none, setup fails.
            for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                    break;
                }
            }
            if (trustManager == null) {
                throw new IllegalStateException("No X509TrustManager available");
            }

            // Install the trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            // No key managers are passed, so no client certificate is offered.
            sslContext.init(null, new TrustManager[] { trustManager }, new java.security.SecureRandom());

            // Create an ssl socket factory with the trust manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            t9.a0_2.a_2 builder = new t9.a0_2.a_2();
            // The socket factory and the trust manager behind it are passed together.
            builder.N(sslSocketFactory, trustManager);

            List<l_2> protocols = Collections.singletonList(new l_2.a_2(l_2.i).a());

            builder.b(protocols);

            return builder.a();
        } catch (Exception e) {
            // Any setup failure reaches the caller as an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
