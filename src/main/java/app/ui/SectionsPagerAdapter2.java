/*
 * ViewPager2 adapter with one page per entry of three parallel string-array resources; each page
 * is a new ArticlesFragment given that entry's URL and tag as arguments.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import it.taldenor.livesicilia.R;

/**
 * A [FragmentStateAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter2 extends FragmentStateAdapter {
    final Context context;
    /**
     * Static, so each new adapter overwrites these arrays for every instance; labels, tags and
     * URLs must have matching lengths and order.
     */
    private static String[] sectionLabels;
    private static String[] sectionTags;
    private static String[] sectionUrls;

    public SectionsPagerAdapter2(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, Context ctx) {
        super(fragmentManager, lifecycle);
        this.context = ctx;

        sectionLabels = context.getResources().getStringArray(R.array.sezioni_locali_labels);
        sectionTags = context.getResources().getStringArray(R.array.sezioni_locali_tags);
        sectionUrls = context.getResources().getStringArray(R.array.sezioni_locali_urls);
    }

    @Override
    public int getItemCount() {
        // The page count comes from the labels alone, so tags and URLs need at least as many
        // entries.
        return sectionLabels.length;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Bundle bundle = new Bundle();
        Fragment f = new ArticlesFragment();

        bundle.putString("URL", sectionUrls[position]);
        bundle.putString("TAG", sectionTags[position]);
        f.setArguments(bundle);

        return f;
    }
}
