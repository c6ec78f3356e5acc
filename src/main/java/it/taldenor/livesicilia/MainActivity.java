package it.taldenor.livesicilia;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.IOException;

import o8.l_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import p0.i_2;
import p0.o_2;
import p0.x_2;

import t9.a0_2;
import t9.c0_2;
import t9.e0_2;
import t9.e_2;
import t9.f_2;

public class MainActivity extends AppCompatActivity
    implements NavigationView.OnNavigationItemSelectedListener {
    
    private DrawerLayout drawerLayout;
    
    LocationRequest locationRequest;
    protected Location location;

    private String locationJson;
    private String weatherJson;

    /**
     * Static, so the last weather values outlive this activity instance.
     */
    public static String currentTemperature;
    public static String minTemperature;
    public static String maxTemperature;
    public static String weatherIcon;
    public static String weatherApiKey;
    public static String locationName;
    /**
     * Stays false until a weather update has been shown; being static, it outlives a recreated
     * activity in the same process.
     */
    public static Boolean weatherReady = false;
    private FirebaseRemoteConfig remoteConfig;
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView view = findViewById(R.id.navigation_view);
        view.setNavigationItemSelectedListener(this);
        
        NavHostFragment navHostFragment = (NavHostFragment) P().i0(R.id.nav_host_fragment);
        i_2 navController = navHostFragment.L1();
        navController.d0(R.navigation.nav_graph);

        // On recreation only the menu check and saved location are restored; the API key read,
        // location request and remote config fetch run only on a fresh start.
        if (savedInstanceState != null) {

            view.getMenu().getItem(savedInstanceState.getInt("selected_index")).setChecked(true);
            if (savedInstanceState.keySet().contains("location-key")) {
                // location-key is read only when present in the saved bundle.
                location = savedInstanceState.getParcelable("location-key");
            }
        } else {

            // get API KEY
            try {
                ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = app.metaData;
                // The key is read from the application's manifest meta-data under weather_key.
                weatherApiKey = bundle.getString("weather_key");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            locationRequest = LocationRequest.E();
            locationRequest.J(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            // Location and remote config are set up only when Play services report SUCCESS.
            if ( checkPlayServices() ) {
                // Check for location permission
                if ( ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ) {
                    requestLocationUpdates();
                } else {
                    requestLocationPermission();
                }
    
                // Obtain the remote config instance.
                remoteConfig = FirebaseRemoteConfig.m();
                l_2 configSettings = new l_2.b_2()
                    .e(3600).c();
                remoteConfig.v(configSettings);
                remoteConfig.w(R.xml.remote_config_defaults);
                fetchRemoteConfig();
            }
        }
    }
        
    
    // --------------------------------------------------------------------------
    /**
     * Check for location permission
     */
    public void requestLocationPermission(){

        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                AlertDialog alertDialog = new AlertDialog
                    .Builder(this)
                    .g("Aiutaci a determinare la tua posizione. L'app ti fornirà la situazione meteorelogica attuale in base alla tua posizione senza inviare dati e solamente mentre usi l'app.")
                    .d(false)
                    .j("SI", this::onLocationPermissionAccepted)
                    .h("NO", this::onLocationPermissionDenied)
                    .a();

                alertDialog.setTitle("Vuoi usare la Geolocalizzazione?");
                alertDialog.show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        0);
            }
        } else {
            Toast.makeText(this, "Previsioni Meteo abilitate.", Toast.LENGTH_SHORT ).show();
        }
        // Reached on every path, including before the user answers the dialog or the system
        // prompt.
        requestLocationUpdates();
    }
    

    /**
     * Actions done when permission is accepted.
     *
     * @param dialog
     * @param which
     */
    private void onLocationPermissionAccepted(DialogInterface dialog, int which) {
        
        // Uses the same request code 0, so the answer arrives in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(MainActivity.this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                0);
        Toast.makeText(this, "Previsioni Meteo abilitate.", Toast.LENGTH_SHORT ).show();
        requestLocationUpdates();
    }

    /**
     * Actions done when permission is denied.
     *
     * @param dialog
     * @param which
     */
    private void onLocationPermissionDenied(DialogInterface dialog, int which) {
        Toast.makeText(this, "Previsioni Meteo disabilitate.", Toast.LENGTH_SHORT ).show();
    }


    /**
     * Request location updates.
     */
    @SuppressLint("MissingPermission")
    private void requestLocationUpdates(){
        
        Log.d("METEO", "getLocation()");
        
        g5.b_2 fusedLocationClient;
        fusedLocationClient = g5.f_2.a(this);

        // Time used to wait position
        long startTime = System.currentTimeMillis();

        g5.d_2 locationCallback =
            new g5.d_2() {
                @Override
                public void b(LocationResult locationResult) {

                    // Give up on positions that arrive more than 30 seconds (30000ms) after the request
                    if (System.currentTimeMillis() > startTime + 30000){
                        Log.d("METEO", "UNABLE TO RETRIVE POSITION");
                        fusedLocationClient.t( this );
                        return;
                    }

                    Location location = locationResult.E();
                    String latitude = String.valueOf(locationResult.E().getLatitude());
                    String longitude = String.valueOf(locationResult.E().getLongitude());
                    requestLocationKey(latitude, longitude);
                    fusedLocationClient.t( this );
                }
            };
            
        // Updates are delivered on the main looper, so the callback runs on the main thread.
        fusedLocationClient.u(
            LocationRequest.E()
                .J(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .G(2000)
                .H(2000),
                locationCallback,
                Looper.getMainLooper()
        );
    }


    /**
     * Loads the current weather conditions for the given location key.
     */
    private void requestCurrentWeather(String key, String name){

        // weatherApiKey is static and set only on a fresh start in onCreate; the URL uses whatever
        // value it holds.
        String urlString = "https://api.accuweather.com/currentconditions/v1/" + key + ".json?apikey=" + weatherApiKey + "&language=it&details=true";

        a0_2 client = new a0_2();
        c0_2 request = new c0_2.a_2()
                .n(urlString)
                .b();
        e_2 call = client.b(request);
        
        FirebasePerfOkHttpClient.enqueue(call, new f_2() {
            @Override
            public void c(e_2 call, IOException e) {
                Log.i("NEWSAPP", "Getting current location meteo FAILED");
            }


            /**
             * @throws IOException
             */
            @Override
            public void d(e_2 call, e0_2 response) throws IOException{

                if( !response.Z() ){
                    // A non-success response stops here, so no weather is parsed or shown.
                    throw new IOException("Unexpected code " + response);
                }

                // The body is read into a string once and kept in weatherJson.
                weatherJson = response.a().A();

                String weatherIcon;
                String tempNow;
                String tempMin;
                String tempMax;
                
                try {
                    JSONArray weatherArray = new JSONArray(weatherJson);
                    JSONObject currentObject = weatherArray.optJSONObject(0);
                    weatherIcon = currentObject.getString("WeatherIcon");
                    
                    // Temperature Obejct
                    JSONObject temperatureObject = currentObject.getJSONObject("Temperature").getJSONObject("Metric");
                    // Minimum temperature object
                    JSONObject temperatureSummaryMinimumObject =
                            currentObject
                                .getJSONObject("TemperatureSummary")
                                .getJSONObject("Past12HourRange")
                                .getJSONObject("Minimum")
                                .getJSONObject("Metric");
                    // Maximum temperature object
                    JSONObject temperatureSummaryMaximumObject =
                            currentObject
                                .getJSONObject("TemperatureSummary")
                                .getJSONObject("Past12HourRange")
                                .getJSONObject("Maximum")
                                .getJSONObject("Metric");
                    
                    tempNow = temperatureObject.getString("Value");
                    tempMin = temperatureSummaryMinimumObject.getString("Value");
                    tempMax = temperatureSummaryMaximumObject.getString("Value");

                    // The network callback does not run on the main thread, and views may only be
                    // changed there.
                    MainActivity.this.runOnUiThread(() -> updateWeatherUi(tempNow, tempMin, tempMax, name, weatherIcon));
                } catch(JSONException e){
                    Log.e("NEWSAPP", e.getMessage());
                    e.printStackTrace();
                }
            }

        // Shows the weather in the header and keeps it for later use
        private void updateWeatherUi(String tempNow, String tempMin, String tempMax, String name, String weatherIcon) {
                try{
                    TextView meteoTemp;
                    TextView meteoLocation;
                    TextView meteoTempMax;
                    TextView meteoTempMin;
                    ImageView meteoIcon;


                    
                    findViewById(R.id.weather_layout).setVisibility(View.VISIBLE);
                    meteoTemp = findViewById(R.id.meteo_temp);
                    meteoLocation = findViewById(R.id.meteo_location);
                    meteoTempMin = findViewById(R.id.temp_min);
                    meteoTempMax = findViewById(R.id.temp_max);
                    meteoIcon = findViewById(R.id.weather_header_conditions);

                    meteoTemp.setText(tempNow  + "°");
                    meteoTempMin.setText(tempMin + "°");
                    meteoTempMax.setText(tempMax + "°");
                    meteoLocation.setText(name);

                    // Builds the drawable name from the icon code, e.g. icon 7 gives
                    // big_weather_icon_7; getIdentifier returns 0 when no such drawable exists.
                    int resourceId = getResources().getIdentifier(
                        // Package name + resource
                        "it.taldenor.livesicilia:drawable/big_weather_icon_" + weatherIcon,
                        // Without type or name
                        null,
                        null
                    );
                    meteoIcon.setImageResource(resourceId);

                    // Stored in static fields only after every view update above succeeded; any
                    // exception leaves them unchanged.
                    currentTemperature = tempNow ;
                    locationName = name;
                    minTemperature = tempMin;
                    maxTemperature = tempMax;
                    MainActivity.weatherIcon = weatherIcon;
                    // Set last, after the other static fields, so code seeing true on the main
                    // thread also finds the values filled in.
                    weatherReady = true;
                } catch(Exception e){
                    Log.e("NEWSAPP", e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Looks up the location key for the given coordinates.
     */
    private void requestLocationKey(String latitude, String longitude) {

        Log.i("NEWSAPP", "Retriving location data from Accuweather");

        String urlLocationString =
        "https://api.accuweather.com/locations/v1/cities/geoposition/search.json?q="
        +
        latitude
        +
        ","
        +
        longitude
        +
        "&apikey="
        +
        weatherApiKey
        +
        "&language=it&details=false";

        a0_2 client = new a0_2();
        c0_2 request = new c0_2.a_2()
        .n(urlLocationString)
        .b();
        e_2 call = client.b(request);

        FirebasePerfOkHttpClient.enqueue(call, new f_2() {

        @Override
        public void c(e_2 call, IOException e) {
            Log.i("NEWSAPP", "Getting location data FAILED");
        }


        /**
         * @throws IOException
         */
        @Override
        public void d(e_2 call, e0_2 response) throws IOException{
    
            if( !response.Z() ){
                // A non-success response ends the chain before the weather request.
                throw new IOException("Unexpected code " + response);
            }
    
            locationJson = response.a().A();
    
            String key;
            String name;
    
            try {
                // Both fields come from the top-level object of the geoposition response.
                key = new JSONObject( locationJson ).getString("Key");
                name = new JSONObject( locationJson ).getString("LocalizedName");
        
                // The weather request depends on this key, so it starts only after the location
                // lookup has succeeded and parsed.
                requestCurrentWeather(key, name);
            } catch(JSONException e){
                e.printStackTrace();
            }
        }
        });
    }


	/**
	 * Any result other than SUCCESS returns false; request code 9000 identifies the error dialog
	 * when one is shown, otherwise the activity finishes.
	 */
	private boolean checkPlayServices() {
        
        int resultCode;
        j4.e_2 googleApi = j4.e_2.o();
        resultCode = googleApi.g(this);
        
        if (resultCode != ConnectionResult.SUCCESS) {
            if ( googleApi.j(resultCode) ) {
                Dialog errorDialog =
                googleApi
                .l(this, resultCode, 9000);
                errorDialog.show();
            } else {
                Log.i("NEWSAPP", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }


    private void fetchRemoteConfig(){
        remoteConfig.i().b(
            this,
            MainActivity::onRemoteConfigFetched
        );
    }

    
    /**
     * @param task
     */
    private static void onRemoteConfigFetched(n5.i_2 task) {
        // Static, so it keeps no reference to the activity; it only logs the outcome.
        if (task.p()) {
            Log.d("NEWSAPP", "Config params updated: " + ((Boolean) task.l()).booleanValue());
        } else {
            Log.e("NEWSAPP", "Error retriving remote config.");
        }
    }


    /**
     * 
     * @param dialog
     * @param which
     */
    private void onSettingsDialogConfirmed(DialogInterface dialog, int which) {
        openAppSettings();
    }


    /**
     *	Navigation drawer item selection
 	*/
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        
        item.setChecked(true);
        drawerLayout.i();
        
        NavHostFragment navHostFragment = (NavHostFragment) P().i0(R.id.nav_host_fragment);
        i_2 navController = navHostFragment.L1();
        o_2 graph = navController.F().b(R.navigation.nav_graph);
        
        // Ids not listed below leave the graph unchanged before it is set.
        int id = item.getItemId();
        if(id == R.id.item_tematiche){
            graph.W(R.id.tematicheFragment);
        }
        else if(id == R.id.item_locali){
            graph.W(R.id.localiFragment);
        }
        else if(id == R.id.item_impostazioni){
            graph.W(R.id.settingFragment);
        }
        
        navController.f0(graph);
        return true;
    }
    
    
    
    @Override
    public boolean h0() {
        i_2 navController = x_2.b(this, R.id.nav_host_fragment);
        return s0.d_2.c(navController, drawerLayout);
    }

    
    @Override
    public void onBackPressed() {
        if( drawerLayout.D(Gravity.START) ){
            drawerLayout.e(Gravity.START);
        } else if( P().q0() > 0 ){
            P().c1();
        } else {
            super.onBackPressed();
        }
    }
    
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions,
            int[] grantResults) {
        // Check which request we're responding to
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 0 is the request code used by both permission requests in this class.
        if (requestCode == 0) {
            // Check if the only required permission has been granted
            if (grantResults.length > 0) {

                // Only the first entry matters, since each request asks for one permission.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocationUpdates();
                }
            } else if ( ! ActivityCompat.shouldShowRequestPermissionRationale(
        		this, Manifest.permission.ACCESS_FINE_LOCATION) ) {

                // Shown when no rationale should be shown and no grant result came back.
                AlertDialog alertDialog =
                    new AlertDialog
                        .Builder(MainActivity.this)
                        .g("Non hai abilitato le previsioni meteo. ")
                        .j("Vai in Impostazioni", this::onSettingsDialogConfirmed)
                        .h("Non andare in Impostazioni", null)
                        .d(false)
                        .a();

                    alertDialog.setTitle("Dai il permesso manualmente.");
                    alertDialog.show();
                } else {
                    Toast.makeText(this, "Permesso disabilitato per la prima volta.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    
    
    public void openAppSettings(){
    Intent intent = new Intent();
    Uri packageName = Uri.fromParts("package",
        getPackageName(), null);
        // Opens the system settings page for this package, where the permission can be granted by
        // hand.
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(packageName);
        startActivity(intent);
    } 
    
    
    @Override
    protected void onResume() {
        super.onResume();        
        // Rechecks on every resume, so a dialog or finish can follow a return to the app.
        checkPlayServices();
    }
}
