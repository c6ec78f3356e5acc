/*
 * Glide app module that routes GlideUrl fetches through OkHttp: registerComponents replaces the
 * default GlideUrl-to-InputStream loader with OkHttpUrlLoader backed by a plain OkHttpClient, and
 * applyOptions keeps Glide's default settings. Glide loads such as those in HtmlImageGetter then
 * download with this client.
 */
package it.taldenor.livesicilia;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

import okhttp3.OkHttpClient;

@GlideModule
public class UnsafeOkHttpGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Dico a Glide di scaricare gli URL con un client OkHttp
        OkHttpClient okHttpClient = new OkHttpClient();
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(okHttpClient));
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);
    }

}
