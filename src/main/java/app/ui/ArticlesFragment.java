/*
 * Shows one feed section as a grid of article cards. It loads the URL passed in the fragment
 * arguments and hands the parsed articles to an adapter. onViewCreated finds the views, reads the
 * URL and TAG arguments, wires pull-to-refresh to reload, and starts the first load. Each load
 * resets the grid and shows the spinner, then sends a request whose callback runs off the main
 * thread. Every view change from that callback is posted with runOnUiThread and skipped once the
 * fragment has no activity.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import it.taldenor.livesicilia.R;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import okhttp3.CacheControl;

public class ArticlesFragment extends Fragment {

    private SwipeRefreshLayout swipeRefresh;

    private RecyclerView recyclerView;

    /**
     * Captured in onAttach and used to build the adapter; the network callbacks look up the
     * activity again instead.
     */
    private Activity activity;
    private TextView emptyView;
    private String url;
    private String tag;

    /**
     * Must run after onViewCreated has set swipeRefresh and emptyView, since it uses both
     * directly.
     */
    private void loadArticles(String url, View view) {
        // The grid is rebuilt on every load and reload, so a changed screen width gives a new
        // column count.
        setupRecyclerView(view);
        swipeRefresh.setRefreshing(true);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        // noCache makes OkHttp refuse an unvalidated cached response, so each load checks with the
        // server.
        okhttp3.Request okHttpRequest = new okhttp3.Request.Builder()
                .cacheControl(new CacheControl.Builder().noCache().build())
                .url(url)
                .build();

        // The call runs asynchronously and is recorded by Firebase performance monitoring; its
        // callbacks arrive on a background thread.
        FirebasePerfOkHttpClient
                .enqueue(new okhttp3.OkHttpClient().newCall(okHttpRequest), new okhttp3.Callback() {
                    private void showEmptyView() {
                        swipeRefresh.setRefreshing(false);
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    // Same steps as showEmptyView, but an exception thrown by the views is logged
                    // instead of propagated.
                    private void showEmptyViewSafely() {
                        try {
                            swipeRefresh.setRefreshing(false);
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            Log.d("NewsApp", e.toString());
                        }
                    }

                    private void showArticles(List<Article> articles) {
                        swipeRefresh.setRefreshing(false);
                        if (articles.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            // specify an adapter
                            final RecyclerView.Adapter adapter = new NewsAdapter2(activity, articles, tag);
                            recyclerView.setAdapter(adapter);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(final okhttp3.Call call, final IOException e) {
                        // The fragment may have been detached while the request ran; with no
                        // activity, nothing is shown.
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(this::showEmptyView);
                        }
                    }

                    @Override
                    public void onResponse(final okhttp3.Call call, final okhttp3.Response response) {
                        Activity activity = getActivity();
                        if (!response.isSuccessful()) {
                            // The unsuccessful response is closed here because its body is never
                            // read.
                            response.close();
                            if (activity != null) {
                                activity.runOnUiThread(this::showEmptyViewSafely);
                            }
                        } else {
                            try {
                                // The body is read fully into a string before the response is
                                // closed. Exceptions here are logged and show the empty view.
                                final okhttp3.ResponseBody responseToString = response.body();
                                Objects.requireNonNull(responseToString);
                                // Parsing runs on the callback thread, so the UI thread only
                                // receives the finished list.
                                List<Article> articles = ArticleParser.parseArticles(responseToString.string());
                                response.close();
                                if (activity != null) {
                                    activity.runOnUiThread(() -> showArticles(articles));
                                }
                            } catch (Exception e) {
                                Log.e("NewsApp", String.valueOf(e));
                                if (activity != null) {
                                    activity.runOnUiThread(this::showEmptyViewSafely);
                                }
                            }
                        }
                    }
                });

    }

    /**
     * Bound to pull-to-refresh; it reuses the URL saved from the arguments.
     */
    private void reload(View view) {
        loadArticles(this.url, view);
    }

    private void setupRecyclerView(View view) {

        recyclerView = view.findViewById(R.id.articoli_recycleview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The window's display metrics give the width in pixels, which is converted to dp with the
        // resource density.
        final Display display = requireActivity().getWindowManager().getDefaultDisplay();
        final DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // one grid column per 300dp, or per 400dp on wide screens
        final float density = getResources().getDisplayMetrics().density;
        final float dpWidth = outMetrics.widthPixels / density;
        // Example: 360dp gives round(1.2) = 1 column and 700dp gives round(2.33) = 2. At 1280dp
        // the 400dp width applies, giving round(3.2) = 3.
        int columns = Math.round(dpWidth / (dpWidth >= 800 ? 400 : 300));
        // Widths under 150dp round to 0 columns, which GridLayoutManager does not accept, so at
        // least one column is used.
        if (columns == 0) {
            columns = 1;
        }
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), columns);

        recyclerView.setLayoutManager(mLayoutManager);

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_articoli, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefresh = view.findViewById(R.id.my_swipe_refresh_layout);
        emptyView = view.findViewById(R.id.EmptyView);
        // Stays hidden until a load fails or returns no articles.
        emptyView.setVisibility(View.GONE);

        Bundle arguments = this.getArguments();

        // The arguments Bundle must hold URL and TAG before the view is created; without a Bundle
        // this line throws NullPointerException.
        this.url = arguments.getString("URL");
        this.tag = arguments.getString("TAG");

        // pull-to-refresh
        swipeRefresh.setOnRefreshListener(() -> ArticlesFragment.this.reload(view));

        loadArticles(this.url, view);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

}
