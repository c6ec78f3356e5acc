package it.taldenor.livesicilia;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

import j4.g_2;
import j4.h_2;

import j5.a_2;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

public class Livesicilia extends Application {

    /**
     * This is static so other code can read it without the Application instance. getAnalytics
     * returns the same object.
     */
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
            a_2.a(this.getApplicationContext());
            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLSv1.2");
            // Null arguments select the default key managers, trust managers and random source.
            // Any failure is printed and startup continues.
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (h_2 | g_2 | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
    }
}
