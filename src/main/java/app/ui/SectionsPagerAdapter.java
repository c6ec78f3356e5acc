package app.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import it.taldenor.livesicilia.R;

/**
 * Provide the relevant fragment for a particular position in the ViewPager.
 */
public class SectionsPagerAdapter extends FragmentStateAdapter {

    /**
     * These arrays are static, so each new adapter overwrites them for every instance. All three
     * must have the same length and order, since the page count comes from labels and the page
     * data from urls and tags.
     */
    private static String[] labels;
    private static String[] tags;
    private static String[] urls;
    final Context context;

    public SectionsPagerAdapter(FragmentManager fm, androidx.lifecycle.Lifecycle lifecycle, Context context) {
        super(fm, lifecycle);
        this.context = context;
        labels = context.getResources().getStringArray(R.array.sezioni_generali_labels);
        tags = context.getResources().getStringArray(R.array.sezioni_generali_tags);
        urls = context.getResources().getStringArray(R.array.sezioni_generali_urls);
    }

    // The number of pages to show, equal to the number of sections
    @Override
    public int getItemCount() {
        return labels.length;
    }

    @Override
    public Fragment createFragment(int position) {
        Fragment fragment = new ArticlesFragment();
        // New fragment to show this section
        Bundle args = new Bundle();
        // ArticlesFragment reads the URL and TAG keys in onViewCreated.
        args.putString("URL", urls[position]);
        args.putString("TAG", tags[position]);
        fragment.setArguments(args);
        return fragment;
    }
}
