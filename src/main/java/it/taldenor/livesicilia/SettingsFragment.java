/*
 * Settings screen with three spinners for notifications, ringtone and night mode, each stored as
 * the selected label text in the "ImpostazioneApp" preferences under "notifiche", "suoneria" and
 * "notte", the same keys MyFirebaseMessagingService reads when a message arrives. onAttach caches
 * the activity, then onViewCreated sets the toolbar, logs a screen view, loads the saved strings,
 * preselects each spinner and attaches a listener that writes the spinner's current choice back on
 * every selection.
 */
package it.taldenor.livesicilia;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Objects;

public class SettingsFragment extends Fragment {

    private Toolbar toolbar;
    private AppCompatActivity activity;

    /**
     * Assigned in onViewCreated before any spinner listener is attached; the save methods rely on
     * that.
     */
    SharedPreferences preferences;

    /**
     * Needs toolbar and activity set first, so it runs only after the toolbar is found in
     * onViewCreated; the drawer layout makes the toolbar's navigation button open the drawer at
     * the graph's start destination.
     */
    private void setupToolbarNavigation() {
        toolbar.setTitle("Impostazioni");
        activity.setSupportActionBar(toolbar);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavController navController = Navigation.findNavController(activity, R.id.nav_host_fragment);
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(navController.getGraph())
                .setOpenableLayout(drawer)
                .build();
        NavigationUI.setupWithNavController(toolbar, navController, appBarConfiguration);
    }

    /**
     * Looks up the spinner among the activity's views, maps its selected position into the
     * notifiche array and stores that label; apply updates the in-memory preferences at once and
     * writes to disk later.
     */
    public void saveNotificationSetting() {
        Spinner spinner = requireActivity().findViewById(R.id.notifiche_spinner);
        String notifica;
        notifica = getResources().getStringArray(R.array.notifiche)[spinner.getSelectedItemPosition()];
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("notifiche", notifica);
        editor.apply();
    }

    public void saveNightSetting() {
        Spinner spinner = requireActivity().findViewById(R.id.notte_spinner);
        String notte;
        notte = getResources().getStringArray(R.array.notte)[spinner.getSelectedItemPosition()];
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("notte", notte);
        editor.apply();
    }

    /**
     * Maps the position into suonerie, whose stored labels MyFirebaseMessagingService compares
     * with "Suono Livesicilia" and "Suono standard" to choose the sound.
     */
    public void saveRingtoneSetting() {
        Spinner spinner = requireActivity().findViewById(R.id.suoneria_spinner);
        String suoneria;
        suoneria = getResources().getStringArray(R.array.suonerie)[spinner.getSelectedItemPosition()];
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("suoneria", suoneria);
        editor.apply();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar = view.findViewById(R.id.tab_toolbar);

        setupToolbarNavigation();

        // Logs a screen_view with name and class both "Impostazioni" through the app's shared
        // analytics instance.
        Livesicilia livesicilia = (Livesicilia) requireActivity().getApplication();
        FirebaseAnalytics firebaseAnalytics = livesicilia.getAnalytics();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Impostazioni");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "Impostazioni");
        firebaseAnalytics.logEvent(
                FirebaseAnalytics.Event.SCREEN_VIEW, bundle);



        // impostazioni condivise
        preferences = requireActivity().getSharedPreferences("ImpostazioneApp", Context.MODE_PRIVATE);
        // An empty string means the key was never written; the fallbacks below are used only to
        // choose the shown item and are not written here.
        String notifica = preferences.getString("notifiche","");
        String suoneria = preferences.getString("suoneria", "");
        String notte = preferences.getString("notte", "");

        // notifiche
        ArrayAdapter<CharSequence> notifiche = ArrayAdapter.createFromResource(requireActivity(),
                R.array.notifiche, android.R.layout.simple_spinner_item);
        notifiche.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Notifications default to the first entry, while ringtone and night mode below default to
        // the second (index 1).
        if (notifica.isEmpty())
                notifica = Objects.requireNonNull(notifiche.getItem(0)).toString();

        // suonerie
        ArrayAdapter<CharSequence> suonerie = ArrayAdapter.createFromResource(requireActivity(),
                R.array.suonerie, android.R.layout.simple_spinner_item);
        suonerie.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        if (suoneria.isEmpty())
            suoneria = Objects.requireNonNull(suonerie.getItem(1)).toString();

        // notte
        ArrayAdapter<CharSequence> note = ArrayAdapter.createFromResource(requireActivity(),
                R.array.notte, android.R.layout.simple_spinner_item);
        note.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        if (notte.isEmpty())
            notte = Objects.requireNonNull(note.getItem(1)).toString();


        Spinner spinNotifiche = view.findViewById(R.id.notifiche_spinner);
        Spinner spinSuonerie = view.findViewById(R.id.suoneria_spinner);
        Spinner spinNote = view.findViewById(R.id.notte_spinner);

        spinNotifiche.setAdapter(notifiche);
        // Values are matched by text: getPosition finds the stored label in the array, so renaming
        // an entry in notifiche, suonerie or notte leaves older saved strings with no match, and
        // the messaging service compares the same text.
        spinNotifiche.setSelection(notifiche.getPosition(notifica));
        spinNotifiche.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                saveNotificationSetting();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        spinSuonerie.setAdapter(suonerie);
        spinSuonerie.setSelection(suonerie.getPosition(suoneria));
        spinSuonerie.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                saveRingtoneSetting();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        spinNote.setAdapter(note);
        spinNote.setSelection(note.getPosition(notte));
        spinNote.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                saveNightSetting();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached for setupToolbarNavigation; the host must be an AppCompatActivity for this cast
        // to hold.
        activity = (AppCompatActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
       return inflater.inflate(R.layout.fragment_settings, container, false);
    }
}
