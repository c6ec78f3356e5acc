/*
 * RecyclerView adapter for a list of articles with one ad inserted: the constructor copies the
 * articles into its own list and puts a null before the sixth, getItemViewType maps null to type
 * 1, and onCreateViewHolder builds an ad view for that type and an inflated article row otherwise.
 * Binding animates each row by scroll direction and, for articles, sets the data and a click
 * handler that opens a video or an article screen depending on contentType.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import databinding.ArticoloRowBinding;

import it.taldenor.livesicilia.ArticoloActivity;
import it.taldenor.livesicilia.R;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Position bound most recently; -1 so the first bind counts as moving down.
     */
    private int lastPosition = -1;
    private final Context context;
    /**
     * Own list, so inserting the ad entry leaves the caller's list unchanged.
     */
    private final List<Article> items = new ArrayList<>();
    private final String contentType;
    private final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

    public NewsAdapter2(Context context, List<Article> items, String contentType) {
        this.context = context;
        this.contentType = contentType;

        // For 10 articles the list gets 11 entries with null at position 5; with 5 or fewer no ad
        // entry is added.
        for (int i = 0; i < items.size(); i++) {
            // A null entry marks the ad slot before the sixth item
            if(i == 5) {
                this.items.add(null);
            }

            this.items.add(items.get(i));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the ad slot, type 0 an article.
        return items.get(position) == null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // Each ad holder created starts its own ad request right away, accepting either of two
            // sizes.
            AdManagerAdView adView = new AdManagerAdView(parent.getContext());
            adView.setAdSizes(new AdSize(300, 250), new AdSize(200, 200));
            adView.setAdUnitId("/000000000/ad_unit_placeholder");

            AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
            adView.loadAd(adRequest);
            return new AdViewHolder(adView);
        }

        ArticoloRowBinding binding = ArticoloRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new NewsViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's current position rather than the position argument.
        int adapterPosition = holder.getBindingAdapterPosition();

        // Moving to a higher position than the last bind, as when scrolling down, rows slide up
        // from the bottom; otherwise they come down from the top.
        Animation animation = AnimationUtils.loadAnimation(context, (adapterPosition > lastPosition)
                ? R.anim.up_from_bottom
                : R.anim.down_from_top
        );

        holder.itemView.startAnimation(animation);
        lastPosition = adapterPosition;

        // Ad rows get only the animation; their view already loaded its ad when created.
        if (holder.getItemViewType() == 0) {
            final NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
            newsViewHolder.bind(items.get(adapterPosition), adapterPosition);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops a running entry animation so a recycled view does not carry it into its next bind.
        holder.itemView.clearAnimation();
    }

    private static class AdViewHolder extends RecyclerView.ViewHolder {
        AdViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder {
        private final ArticoloRowBinding binding;

        public NewsViewHolder(ArticoloRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private void openItem(int position, View view) {
            // For video content the URL is opened by any app that handles video, with no article
            // screen.
            if (contentType.contentEquals("VIDEO")) {
                Uri vidUri = Uri.parse(items.get(position).getVideoUrl());
                Intent vidIntent = new Intent(Intent.ACTION_VIEW, vidUri);
                vidIntent.setDataAndType(vidUri, "video/*");
                context.startActivity(vidIntent);
            } else {
                Bundle b = new Bundle();
                Article item = items.get(position);
                b.putString("img", item.getImage());
                b.putString("title", item.getTitle());
                b.putString("description", item.getDescription());
                b.putString("link", item.getLink());
                b.putString("text", item.getText());
                b.putString("data", item.getDate());
                b.putString("author", item.getAuthor());
                b.putString("guid", item.getGuid());
                b.putString("TAG", contentType);

                Intent intent = new Intent(context, ArticoloActivity.class);
                intent.putExtras(b);
                context.startActivity(intent);
            }
        }

        public void bind(Article item, final int position) {
            binding.setItem(item);
            binding.executePendingBindings();

            // The click reads the position captured at this bind.
            binding.getRoot().setOnClickListener(v -> openItem(position, v));
        }
    }
}
