/*
 * Feeds a RecyclerView with comment rows and, when the remote config flag AdNativeCommenti is on,
 * interleaves native ad slots. getItemCount, getItemViewType and onBindViewHolder each read the
 * flag again and must agree on one layout, in which non-ad positions map back to comment indices.
 * An ad holder loads a new native ad on each bind, into a small or medium template chosen by a
 * second flag. A comment holder binds a CommentItem through data binding. Every bind also plays an
 * enter animation, whose direction depends on the last bound position.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;

import databinding.CommentoRowBinding;

import com.google.android.gms.ads.AdLoader;

import it.taldenor.livesicilia.R;

import java.util.List;

/**
 * When "AdNativeCommenti" is on, positions 0, 5, 10 and so on are native ad slots (view type 1),
 * and the rest are comments.
 */
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<CommentItem> items;
    private final Context context;
    /**
     * Position of the previous bind, or -1 before the first bind; compared with the next position
     * to pick the animation direction.
     */
    private int lastPosition = -1;
    /**
     * The flags are read from this instance on each call and are not cached in the adapter.
     */
    private final com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();

    // Provide a suitable constructor (depends on the kind of dataset)
    public NewsAdapter(Activity activity, List<CommentItem> myDataset) {
        // The list is kept by reference, not copied; changes to it appear only after the adapter
        // is notified.
        this.items = myDataset;
        this.context = activity;
    }

    private static void bindNativeAd(TemplateView view, com.google.android.gms.ads.nativead.NativeAd nativeAd) {
        view.setStyles(new com.google.android.ads.nativetemplates.NativeTemplateStyle.Builder().build());
        view.setNativeAd(nativeAd);
    }

    @Override
    public int getItemCount() {
        int size = 0;
        if (items != null) {
            size = items.size();
            // one ad slot before every four comments
            if (remoteConfig.getBoolean("AdNativeCommenti")) size = size + (size + 3) / 4;
        } // the number of items in this recycler view
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        int layout;
        if (remoteConfig.getBoolean("AdNativeCommenti") && position % 5 == 0) {
            layout = 1;
        } else {
            layout = 0;
        }
        return layout;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // The holder's own adapter position drives both the animation and the item index.
        final int fixedPosition = holder.getBindingAdapterPosition();
        final Animation animation;
        // Scrolling down binds rising positions, which slide up from the bottom; scrolling back
        // binds lower positions, which use the downward animation.
        if (fixedPosition > lastPosition) {
            animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
        } else {
            animation = AnimationUtils.loadAnimation(context, R.anim.down_from_top);
        }

        holder.itemView.startAnimation(animation);
        lastPosition = fixedPosition;

        if (holder.getItemViewType() == 1) {
            TemplateView template = ((AdViewHolder) holder).itemView.findViewById(R.id.my_template);

            com.google.android.gms.ads.MobileAds.initialize(context);
            // MobileAds is initialised and a new AdLoader is built on every ad bind, so each
            // rebound slot requests a fresh ad. That ad is drawn into the template captured at
            // bind time.
            new AdLoader.Builder(context, "/0000000/native-ad-unit")
                    .forNativeAd(nativeAd -> NewsAdapter.bindNativeAd(template, nativeAd))
                    .build()
                    .loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());

        } else {
            ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;

            // skip the ad slots that come before this position
            int pos;
            // One ad comes before each full group of five positions, plus the ad at 0. So position
            // 1 maps to 0, 4 to 3, 6 to 6 - 1 - 1 = 4, and 9 to 7.
            if (remoteConfig.getBoolean("AdNativeCommenti")) pos = fixedPosition - fixedPosition / 5 - 1;
            else pos = fixedPosition;

            articleViewHolder.bind(items.get(pos));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 1) {
            final View view;
            // A second remote config flag picks the medium or the small native template layout.
            if (remoteConfig.getBoolean("AdNativeCommentiMedium")) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adnative_medium_template_view, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adnative_small_template_view, parent, false);
            }
            viewHolder = new AdViewHolder(view);
        } else {
            final CommentoRowBinding binding = CommentoRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            viewHolder = new ArticleViewHolder(binding);
        }
        return viewHolder;
    }

    public static class ArticleViewHolder extends RecyclerView.ViewHolder {
        private final CommentoRowBinding binding;

        ArticleViewHolder(final CommentoRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * executePendingBindings applies the item to the views at once rather than on the next
         * frame, so the row is drawn with its new content.
         */
        public void bind(final CommentItem item) {
            binding.setItem(item);
            binding.executePendingBindings();
        }
    }

    private static class AdViewHolder extends RecyclerView.ViewHolder {
        View view;

        AdViewHolder(final View adView) {
            super(adView);
            this.view = adView;
        }
    }

}
