/*
 * Checks the image setup. GlideUtils.with hands out GlideRequests whose bitmap load of a server
 * image arrives at 64x48. The Glide registry resolves a GlideUrl to exactly one loader,
 * OkHttpUrlLoader.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.taldenor.livesicilia.Host;

/** Glide hands out the app's GlideRequests and loads through the module's OkHttp client. */
@RunWith(RobolectricTestRunner.class)
public class GlideSetupTest {
  @Test
  public void imagesLoadThroughOkHttp() throws Exception {
    Host.device();
    Context context = RuntimeEnvironment.getApplication();
    String url = "https://news.example/images/x.png";
    GlideRequests requests = GlideUtils.with(context);
    // The blocking submit().get() runs on its own thread, since on the main thread it would wait
    // on a looper that nothing advances; idleUntil drives that looper meanwhile.
    Future<Bitmap> load = Executors.newSingleThreadExecutor()
        .submit(() -> requests.asBitmap().load(url).submit().get());
    Host.idleUntil(load::isDone);
    assertEquals("64x48", load.get().getWidth() + "x" + load.get().getHeight());

    List<Class<?>> loaders = new ArrayList<>();
    for (ModelLoader<GlideUrl, ?> loader : Glide.get(context).getRegistry().getModelLoaders(new GlideUrl(url))) {
      loaders.add(loader.getClass());
    }
    // A list of one class means the OkHttp loader replaces, rather than joins, any other GlideUrl
    // loader.
    assertEquals(List.of(OkHttpUrlLoader.class), loaders);
  }
}
