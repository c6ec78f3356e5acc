/*
 * Fetches a list of slideshow image URLs over HTTP and hands them to an activity's KenBurnsView.
 * loadSlider keeps the activity in a weak reference and enqueues the request. The callback splits
 * the response body on '|' and checks that the activity is still alive, not finishing, and has
 * that view. If so, it posts the URL array to the view on the UI thread. A failed request or an
 * unsuccessful response changes nothing.
 */
package app.ui;

import android.app.Activity;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import it.taldenor.livesicilia.KenBurnsView;
import it.taldenor.livesicilia.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.StringTokenizer;

import okhttp3.Call;

public class SliderImageLoader {
    /**
     * Weak so that a pending request does not keep a finished activity in memory; each loadSlider
     * call replaces it.
     */
    private WeakReference<Activity> activityRef;

    public void loadSlider(Activity activity, String url) {

        activityRef = new WeakReference<>(activity);

        okhttp3.Request request = new okhttp3.Request.Builder().url(url).build();
        FirebasePerfOkHttpClient
                .enqueue(new okhttp3.OkHttpClient().newCall(request), new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, okhttp3.Response response) throws IOException {

                        if (response.isSuccessful()) {

                            final String responseToString = Objects.requireNonNull(response.body()).string();

                            // the response lists the image URLs separated by '|'
                            String[] images;
                            // StringTokenizer skips empty tokens, so "a||b|" gives two URLs, a and
                            // b, and a body made only of separators gives none.
                            StringTokenizer st = new StringTokenizer(responseToString, "|");
                            int count = st.countTokens();
                            if (count > 0) {
                                images = new String[count];
                                // After sizing the array, count is reused as the write index.
                                count = 0;
                                while (st.hasMoreElements()) {
                                    images[count] = st.nextToken();
                                    count++;
                                }
                                if (images.length > 0) {
                                    try {
                                        Activity activity = activityRef.get();
                                        if (activity != null && !activity.isFinishing()) {

                                            // The view is looked up on the callback thread; only
                                            // setUrls is posted to the UI thread.
                                            final KenBurnsView kenBurnsView = activity.findViewById(R.id.ken_burns_view);
                                            if (kenBurnsView != null) {
                                                activity.runOnUiThread(() -> {
                                                    kenBurnsView.setUrls(images);
                                                });
                                            }
                                        }
                                    } catch (Exception e) {
                                        Log.i("Error Loading: ", e.toString());
                                    }


                                }
                            }
                        }
                        // One close here covers both the successful and the unsuccessful path.
                        response.close();

                    }
                });
    }

}
