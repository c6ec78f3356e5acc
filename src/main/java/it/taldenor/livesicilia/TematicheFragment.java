/*
 * onAttach caches the host activity, then onViewCreated builds the screen in a fixed order: resize
 * the app bar on tall landscape screens, wire the toolbar to navigation, give the pager its
 * adapter, attach the tab mediator, start the slider and ad loads, and finally log the current
 * section. The section labels live in a static array filled just before the screen view is logged,
 * and currentSectionLabel indexes it by the pager's current page.
 */
package it.taldenor.livesicilia;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.ui.SectionsPagerAdapter;
import app.ui.SlidePageTransformer;
import app.ui.SliderImageLoader;

/**
 * Tabbed sections screen: a ViewPager2 whose tab titles come from sezioni_generali_labels, plus a
 * banner ad, the slider images and a screen-view event.
 */
public class TematicheFragment extends Fragment {

    private Toolbar toolbar;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private AppCompatActivity activity;

    /**
     * Static, so shared by every instance; filled in onViewCreated and must be assigned before
     * currentSectionLabel runs.
     */
    private static String[] sectionLabels;

    /**
     * Returns the label for the page shown; the pager's page count must not exceed the array's
     * length.
     */
    private String currentSectionLabel() {
        int position = viewPager.getCurrentItem();
        return sectionLabels[position];
    }

    private static void bindTabTitle(String[] labels, TabLayout.Tab tab, int position) {
        tab.setText(labels[position]);
    }

    private void trackScreenView() {
        String screenName = currentSectionLabel();
        Livesicilia livesicilia = (Livesicilia) requireActivity().getApplication();
        FirebaseAnalytics firebaseAnalytics = livesicilia.getAnalytics();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenName);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    private void loadAdView(View view) {
        AdView mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Skips the slider request when the activity is finishing, so no load starts for a screen that
     * is closing.
     */
    private void loadSliderImages() {
        if (!activity.isFinishing()) {
            String sliderUrl = "https://backend.example/api/" +
                    "images_tematiche.php";
            SliderImageLoader sliderImageLoader = new SliderImageLoader();
            sliderImageLoader.loadSlider(activity, sliderUrl);
        }
    }

    /**
     * Must run after setupViewPager: TabLayoutMediator.attach needs the pager to have an adapter
     * already. Each tab's text is the label at the same position.
     */
    private void setupTabs() {
        String[] labels = activity.getResources().
                getStringArray(R.array.sezioni_generali_labels);
        TabLayoutMediator tabLayoutMediator =
                new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
                    bindTabTitle(labels, tab, position);
                });
        tabLayoutMediator.attach();
    }

    private void setupToolbarNavigation() {
        toolbar.setTitle("");
        activity.setSupportActionBar(toolbar);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavController navController = Navigation.findNavController(activity, R.id.nav_host_fragment);
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(navController.getGraph())
                .setOpenableLayout(drawer)
                .build();
        NavigationUI.setupWithNavController(toolbar, navController, appBarConfiguration);
    }

    private void setupViewPager() {
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(),
                getLifecycle(), activity);
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        viewPager.setCurrentItem(0);
        viewPager.setPageTransformer(new SlidePageTransformer());
        // With saving off the pager keeps no page across recreation, so it starts on page 0 and
        // the screen view logged at creation names the first section.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(sectionsPagerAdapter);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Display display = requireActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = getResources().getDisplayMetrics().density;
        float dpHeight = outMetrics.heightPixels / density;

        int orientation = this.getResources().getConfiguration().orientation;

        // su schermi alti in orizzontale l'app bar occupa metà altezza
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // The height is in dp so the threshold does not depend on density. Example: 1800
            // pixels at density 2 is 900dp, which passes, and the app bar is set to 900 pixels,
            // half the screen; 1400 pixels at density 2 is 700dp and keeps its layout height.
            if (dpHeight >= 800.0f){
                AppBarLayout appBar = view.findViewById(R.id.tab_appbar_layout);
                CoordinatorLayout.LayoutParams params =
                        (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
                params.height = this.getResources().getDisplayMetrics().heightPixels / 2;
            }
        }

        toolbar = view.findViewById(R.id.tab_toolbar);

        setupToolbarNavigation();

        viewPager = view.findViewById(R.id.tab_view_pager);

        setupViewPager();

        tabLayout = view.findViewById(R.id.tab_layout);

        setupTabs();

        loadSliderImages();

        loadAdView(view);

        // Assigned before trackScreenView, which reads it through currentSectionLabel; swapping
        // these two lines would read the array before it is set on the first creation.
        sectionLabels = getResources().getStringArray(R.array.sezioni_generali_labels);
        trackScreenView();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (AppCompatActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the options menu callbacks of the toolbar set as action
        // bar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.toolbar_collapsable, container, false);
    }
}
