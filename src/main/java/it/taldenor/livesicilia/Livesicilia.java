/*
 * An Application that creates the FirebaseAnalytics instance once at startup and keeps it in a
 * static field that getAnalytics returns. It then updates the security provider and builds a
 * TLSv1.2 SSLContext.
 */
package it.taldenor.livesicilia;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import com.google.android.gms.security.ProviderInstaller;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

public class Livesicilia extends Application {

    public static FirebaseAnalytics analytics;

    public FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        /*
         * inizializza Firebase
         */
        analytics = FirebaseAnalytics.getInstance(this);

        /*
         * aggiorna il provider di sicurezza e inizializza un contesto TLS 1.2
         */
        try {
            // If the provider update throws, the SSLContext steps after it are skipped; each of
            // the four caught exceptions is printed and startup goes on.
            ProviderInstaller.installIfNeeded(this.getApplicationContext());
            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
    }
}
