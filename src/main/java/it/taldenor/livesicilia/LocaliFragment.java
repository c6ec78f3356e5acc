/*
 * Shows a set of sections as swipeable pages under a collapsing toolbar, together with tabs, an
 * image slider, a banner ad and an analytics screen-view event. onViewCreated drives all of it: on
 * large landscape screens it may first enlarge the app bar, then it sets up the toolbar, the
 * pager, the tabs bound to the pager, the slider images and the ad, and finally it logs the
 * section currently shown. The setup helpers share the activity reference cached in onAttach. The
 * static label array must be filled before the screen view is logged.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import app.ui.SectionsPagerAdapter2;
import app.ui.SlidePageTransformer;
import app.ui.SliderImageLoader;

import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

public class LocaliFragment extends Fragment {

    /**
     * Host activity cached in onAttach. The setup helpers use it for resources, the action bar and
     * the slider loader, so they must only run after attach.
     */
    private AppCompatActivity activity;
    private Toolbar toolbar;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    /**
     * Static, so every instance shares it. It is filled in onViewCreated from the same string
     * array the tabs use, and it is indexed by the pager position.
     */
    private static String[] sectionLabels;
    
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (AppCompatActivity) this.getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the options menu of the action bar that setupToolbar
        // installs.
        setHasOptionsMenu(true);
    }

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.toolbar_collapsable, container, false);
    }

    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        Display display = requireActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);
        
        float density  = getResources().getDisplayMetrics().density;
        // Converts the screen height to dp. For example, 1600 px at density 2.0 gives 800 dp,
        // which just meets the tablet threshold below.
        float dpHeight = outMetrics.heightPixels / density;
        
        
        // Change layout on Tablet landscape
        if(
            this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
            && dpHeight >= 800
        ){
            AppBarLayout appBarLayout = view.findViewById(R.id.tab_appbar_layout);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            // Gives the app bar half the screen height in pixels, for example 800 px on a screen
            // 1600 px tall.
            params.height = getResources().getDisplayMetrics().heightPixels / 2;
        }
        
        
        toolbar = view.findViewById(R.id.tab_toolbar);
        setupToolbar();
        viewPager = view.findViewById(R.id.tab_view_pager);
        // The pager must have its adapter before setupTabs runs, because the tab mediator reads
        // the adapter when it attaches.
        setupViewPager();
        tabLayout = view.findViewById(R.id.tab_layout);
        setupTabs();
        loadLocaliImages();
        
        loadAd(view);

        // Must be set before logScreenView, which indexes this array by the pager's current item.
        sectionLabels = getResources().getStringArray(R.array.sezioni_locali_labels);
        logScreenView();
    }
    
    
    /**
     * Sends a screen-view event named after the section now shown. Right after setup this is
     * position 0, set in setupViewPager.
     */
    private void logScreenView(){
        String sectionLabel = this.getCurrentSectionLabel();

        // Uses the analytics instance held by the application object, and puts the same label in
        // both the screen name and the screen class.
        FirebaseAnalytics firebaseAnalytics =
                ((Livesicilia) requireActivity().getApplication()).getAnalytics();

        Bundle bundle = new Bundle();
        bundle.putString( FirebaseAnalytics.Param.SCREEN_NAME, sectionLabel );
        bundle.putString( FirebaseAnalytics.Param.SCREEN_CLASS, sectionLabel );
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }


    private String getCurrentSectionLabel(){
        int selected = viewPager.getCurrentItem();
        // Throws if the pager position is past the end of the label array, so the array needs one
        // entry for each adapter page.
        return sectionLabels[selected];
    }


    private void loadAd(View view){
        AdView adView = view.findViewById(R.id.adView);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }


    /**
     * Called by the tab mediator for each position. Titles and pages share the same indexing.
     */
    private static void setTabTitle(String[] titles, TabLayout.Tab tab, int position){
        tab.setText(titles[position]);
    }


    private void loadLocaliImages(){
        // Skips loading when the host activity is already finishing.
        if( !activity.isFinishing() ){
            SliderImageLoader imageLoader = new SliderImageLoader();
            String sliderUrl = "https://sviluppo.example/back_end_newsapp/images_locali.php";
            imageLoader.loadSlider(activity, sliderUrl);
        }
    }


    private void setupTabs(){
        String[] sections = activity.getResources().getStringArray(R.array.sezioni_locali_labels);
        TabLayoutMediator mediator =
            new TabLayoutMediator (tabLayout, viewPager, (tab, position) -> setTabTitle(sections, tab, position));
        // attach() links tab selection and page swipes in both directions and builds one tab per
        // adapter item.
        mediator.attach();
    }


    private void setupToolbar(){
        toolbar.setTitle("");
        // The toolbar must be the support action bar before it is linked to the NavController, so
        // the navigation UI can drive its title and navigation icon.
        activity.setSupportActionBar(toolbar);
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
        NavController navController = Navigation.findNavController(activity, R.id.nav_host_fragment);
        // The graph's start destination is treated as top level, so on that screen the toolbar
        // shows the icon that opens the activity's drawer layout instead of an up arrow.
        AppBarConfiguration appBarConfiguration =
            new AppBarConfiguration .Builder(navController.getGraph())
                .setOpenableLayout(drawerLayout)
                .build();
        NavigationUI.setupWithNavController(toolbar, navController, appBarConfiguration);
    }


    private void setupViewPager(){
        // Passing the child fragment manager and this fragment's lifecycle ties the page fragments
        // to this fragment rather than to the activity.
        SectionsPagerAdapter2 sectionsPagerAdapter = new SectionsPagerAdapter2(this.getChildFragmentManager(), this.getLifecycle(), activity);
        viewPager.setAdapter(sectionsPagerAdapter);
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        viewPager.setCurrentItem(0);
        viewPager.setPageTransformer(new SlidePageTransformer());
        // Turns off state saving for the pager, so its page is not restored on recreation and
        // starts again at item 0.
        viewPager.setSaveEnabled(false);
    }
}
