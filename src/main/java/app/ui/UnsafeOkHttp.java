/*
 * Builds an OkHttpClient that checks TLS connections with the platform's default X509 trust
 * manager and allows only the MODERN_TLS connection spec. The trust manager comes from a
 * TrustManagerFactory initialised with the default key store. It is installed into a new
 * SSLContext and passed, together with that context's socket factory, to the client builder.
 */
package app.ui;

import android.annotation.SuppressLint;

import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;

@SuppressLint("CustomX509TrustManager")
public class UnsafeOkHttp {
    public static okhttp3.OkHttpClient createUnsafeClient() {
        try {
            // Use the platform's default trust manager to validate certificate chains
            final TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            trustManagerFactory.init((java.security.KeyStore) null);
            X509TrustManager trustManager = null;
            for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                    break;
                }
            }
            // The builder needs an X509 trust manager alongside the socket factory, so creation
            // stops here without one.
            if (trustManager == null) {
                throw new IllegalStateException("No X509TrustManager available");
            }

            // Install the trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[] { trustManager }, new java.security.SecureRandom());

            // Create an ssl socket factory with the trust manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
            builder.sslSocketFactory(sslSocketFactory, trustManager);

            // Because this is the only spec, the client does not allow cleartext http connections.
            List<ConnectionSpec> protocols = Collections.singletonList(new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).build());

            builder.connectionSpecs(protocols);

            return builder.build();
        } catch (Exception e) {
            // Any setup failure is rethrown unchecked, so the caller gets no client at all rather
            // than a partly configured one.
            throw new RuntimeException(e);
        }
    }
}
