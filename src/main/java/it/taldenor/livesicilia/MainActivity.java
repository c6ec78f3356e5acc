/*
 * Hosts a navigation drawer and a navigation host whose start screen changes with the drawer
 * choice, and loads local weather into a weather area of the layout. On a fresh start it reads the
 * weather API key from manifest metadata, checks Play services, then either starts location
 * updates or asks for coarse location, and fetches remote config. A location fix flows through
 * requestLocationKey and requestCurrentWeather, two chained HTTP calls. Their result ends in
 * updateWeatherUi on the main thread. That method fills the views and the public static weather
 * fields, and sets weatherReady last. The checked drawer item index is saved and replayed when the
 * activity is recreated.
 */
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

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.Navigation;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

public class MainActivity extends AppCompatActivity
    implements NavigationView.OnNavigationItemSelectedListener {
    
    private DrawerLayout drawerLayout;
    
    LocationRequest locationRequest;
    protected Location location;

    /**
     * Raw JSON bodies of the last location and weather responses. Both are written from OkHttp
     * background threads.
     */
    private String locationJson;
    private String weatherJson;

    /**
     * Static copies of the last weather shown, shared with other screens. They stay unset until
     * weatherReady turns true.
     */
    public static String currentTemperature;
    public static String minTemperature;
    public static String maxTemperature;
    public static String weatherIcon;
    /**
     * Read from manifest metadata only on a fresh start. Being static, it keeps its value across
     * activity recreation within the same process.
     */
    public static String weatherApiKey;
    public static String locationName;
    public static Boolean weatherReady = false;
    private FirebaseRemoteConfig remoteConfig;
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView view = findViewById(R.id.navigation_view);
        view.setNavigationItemSelectedListener(this);
        
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        NavController navController = navHostFragment.getNavController();
        // onNavigationItemSelected later replaces this graph with a freshly inflated one whose
        // start screen matches the drawer choice.
        navController.setGraph(R.xml.nav_graph);

        // On recreation only the chosen screen and saved location are restored; the API key read,
        // location request and remote config fetch run only on a fresh start.
        if (savedInstanceState != null) {

            // getInt returns 0 when the key is missing, for example when no item was checked at
            // save time, so the first drawer item is chosen in that case.
            onNavigationItemSelected(view.getMenu().getItem(savedInstanceState.getInt("selected_index")));
            if (savedInstanceState.keySet().contains("location-key")) {
                location = savedInstanceState.getParcelable("location-key");
            }
        } else {

            // get API KEY
            try {
                ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = app.metaData;
                weatherApiKey = bundle.getString("weather_key");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            // Location and remote config are skipped when Play services is unavailable. By then
            // checkPlayServices has already shown a dialog or finished the activity.
            if ( checkPlayServices() ) {
                // Check for location permission
                if ( ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ) {
                    requestLocationUpdates();
                } else {
                    requestLocationPermission();
                }
    
                // Obtain the remote config instance.
                remoteConfig = FirebaseRemoteConfig.getInstance();
                FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600).build();
                remoteConfig.setConfigSettingsAsync(configSettings);
                // The XML defaults apply until a fetch activates remote values.
                remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
                fetchRemoteConfig();
            }
        }
    }
        
    
    // --------------------------------------------------------------------------
    /**
     * Check for location permission
     */
    public void requestLocationPermission(){

        // Asks only when the permission is not granted; otherwise it just confirms with a toast.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // True after an earlier denial, so an explanation dialog runs first. Its buttons lead
            // to the system request or to a toast.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                AlertDialog alertDialog = new AlertDialog
                    .Builder(this)
                    .setMessage("Aiutaci a determinare la tua posizione. L'app ti fornirà la situazione meteorelogica attuale in base alla tua posizione senza inviare dati e solamente mentre usi l'app.")
                    .setCancelable(false)
                    .setPositiveButton("SI", this::onLocationPermissionAccepted)
                    .setNegativeButton("NO", this::onLocationPermissionDenied)
                    .create();

                alertDialog.setTitle("Vuoi usare la Geolocalizzazione?");
                alertDialog.show();
            } else {
                // Request code 0 is the one that onRequestPermissionsResult checks.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        0);
            }
        } else {
            Toast.makeText(this, "Previsioni Meteo abilitate.", Toast.LENGTH_SHORT ).show();
        }
    }
    

    /**
     * Actions done when permission is accepted.
     *
     * @param dialog
     * @param which
     */
    private void onLocationPermissionAccepted(DialogInterface dialog, int which) {
        
        // Uses request code 0 so the result reaches the handling branch in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(MainActivity.this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                0);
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
        
        com.google.android.gms.location.FusedLocationProviderClient fusedLocationClient;
        // Requests balanced-power updates every 2 seconds on the main looper, and stops them after
        // the first result, whether or not that result is used.
        fusedLocationClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(this);

        // Time used to wait position
        long startTime = System.currentTimeMillis();

        com.google.android.gms.location.LocationCallback locationCallback =
            new com.google.android.gms.location.LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {

                    // Give up on positions that arrive more than 30 seconds (30000ms) after the request
                    if (System.currentTimeMillis() > startTime + 30000){
                        Log.d("METEO", "UNABLE TO RETRIVE POSITION");
                        // The time window is only checked when a result arrives. For example, with
                        // the request at 1000 ms, a result at 32000 ms is past 31000 ms, so it is
                        // dropped after the callback is removed.
                        fusedLocationClient.removeLocationUpdates( this );
                        return;
                    }

                    // Only the most recent location in the batch is used, as text.
                    String latitude = String.valueOf(locationResult.getLastLocation().getLatitude());
                    String longitude = String.valueOf(locationResult.getLastLocation().getLongitude());
                    requestLocationKey(latitude, longitude);
                    // Removing the callback after the first fix limits each request to one key
                    // lookup and one weather lookup.
                    fusedLocationClient.removeLocationUpdates( this );
                }
            };
            
        // Results are delivered on the main looper, so the callback runs on the UI thread, while
        // the HTTP calls it starts run on OkHttp threads.
        fusedLocationClient.requestLocationUpdates(
            LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setFastestInterval(2000)
                .setInterval(2000),
                locationCallback,
                Looper.getMainLooper()
        );
    }


    /**
     * Loads the current weather conditions for the given location key.
     */
    private void requestCurrentWeather(String key, String name){

        // Built from the location key returned by requestLocationKey and the static API key read
        // in onCreate.
        String urlString = "https://api.accuweather.com/currentconditions/v1/" + key + ".json?apikey=" + weatherApiKey + "&language=it&details=true";

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(urlString)
                .build();
        Call call = client.newCall(request);
        
        // Runs the call asynchronously, like Call.enqueue, while recording network timing for
        // Firebase Performance Monitoring.
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("NEWSAPP", "Getting current location meteo FAILED");
            }


            /**
             * @throws IOException
             */
            @Override
            public void onResponse(Call call, Response response) throws IOException{

                // A response with an error status is closed and rethrown as an IOException, so no
                // UI update happens for it.
                if( !response.isSuccessful() ){
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }

                // string() reads the whole body and closes it, so the body can be consumed only
                // once.
                weatherJson = response.body().string();

                String weatherIcon;
                String tempNow;
                String tempMin;
                String tempMax;
                
                try {
                    JSONArray weatherArray = new JSONArray(weatherJson);
                    // The response is a JSON array, and only its first element is read.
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
                    
                    // Values are read as strings, for example a number 21.5 becomes "21.5", and
                    // are later shown followed by a degree sign.
                    tempNow = temperatureObject.getString("Value");
                    tempMin = temperatureSummaryMinimumObject.getString("Value");
                    tempMax = temperatureSummaryMaximumObject.getString("Value");

                    // The callback runs on an OkHttp thread, so the view updates are posted to the
                    // UI thread.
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


                    
                    // The weather area becomes visible only once data has arrived.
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

                    // Builds a drawable name from the icon code, for example icon "7" looks up
                    // big_weather_icon_7 in this package. getIdentifier returns 0 when no such
                    // drawable exists.
                    int resourceId = getResources().getIdentifier(
                        // Package name + resource
                        "it.taldenor.livesicilia:drawable/big_weather_icon_" + weatherIcon,
                        // Without type or name
                        null,
                        null
                    );
                    meteoIcon.setImageResource(resourceId);

                    // The static copies are written only after the views are set. weatherReady
                    // comes last, so a reader that sees true finds the other fields filled.
                    currentTemperature = tempNow ;
                    locationName = name;
                    minTemperature = tempMin;
                    maxTemperature = tempMax;
                    MainActivity.weatherIcon = weatherIcon;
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

        // The coordinates come from String.valueOf and are joined with a comma into the query.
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

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
        .url(urlLocationString)
        .build();
        Call call = client.newCall(request);

        // The second step starts only on success, when a parsed Key and LocalizedName are handed
        // to requestCurrentWeather.
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {

        @Override
        public void onFailure(Call call, IOException e) {
            Log.i("NEWSAPP", "Getting location data FAILED");
        }


        /**
         * @throws IOException
         */
        @Override
        public void onResponse(Call call, Response response) throws IOException{
    
            if( !response.isSuccessful() ){
                response.close();
                throw new IOException("Unexpected code " + response);
            }
    
            locationJson = response.body().string();
    
            String key;
            String name;
    
            try {
                // The body is a single JSON object, parsed once for each field.
                key = new JSONObject( locationJson ).getString("Key");
                name = new JSONObject( locationJson ).getString("LocalizedName");
        
                // Starts the weather call from this OkHttp thread. A JSON error stops the chain
                // with no UI change.
                requestCurrentWeather(key, name);
            } catch(JSONException e){
                e.printStackTrace();
            }
        }
        });
    }


	/**
	 * Returns true only when Play services is usable. Otherwise it shows the resolution dialog
	 * with request code 9000 if the error is user-resolvable, or finishes the activity if not, and
	 * returns false.
	 */
	private boolean checkPlayServices() {
        
        int resultCode;
        com.google.android.gms.common.GoogleApiAvailability googleApi = com.google.android.gms.common.GoogleApiAvailability.getInstance();
        resultCode = googleApi.isGooglePlayServicesAvailable(this);
        
        if (resultCode != ConnectionResult.SUCCESS) {
            if ( googleApi.isUserResolvableError(resultCode) ) {
                Dialog errorDialog =
                googleApi
                .getErrorDialog(this, resultCode, 9000);
                errorDialog.show();
            } else {
                Log.i("NEWSAPP", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }


    /**
     * The listener is scoped to this activity, so it is removed if the activity stops. The fetch
     * honours the one-hour interval set in onCreate.
     */
    private void fetchRemoteConfig(){
        remoteConfig.fetchAndActivate().addOnCompleteListener(
            this,
            MainActivity::onRemoteConfigFetched
        );
    }

    
    /**
     * @param task
     */
    private static void onRemoteConfigFetched(com.google.android.gms.tasks.Task<Boolean> task) {
        // getResult() is true when newly fetched values were activated, and false when the active
        // config was already current.
        if (task.isSuccessful()) {
            Log.d("NEWSAPP", "Config params updated: " + task.getResult());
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
        
        // The checked state is what onSaveInstanceState looks for when it saves the selection.
        item.setChecked(true);
        drawerLayout.closeDrawers();
        
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        NavController navController = navHostFragment.getNavController();
        // A fresh graph is inflated each time, so only its start destination changes. Item ids
        // other than the three below keep the start destination from the XML.
        NavGraph graph = navController.getNavInflater().inflate(R.xml.nav_graph);
        
        int id = item.getItemId();
        if(id == R.id.item_tematiche){
            graph.setStartDestination(R.id.tematicheFragment);
        }
        else if(id == R.id.item_locali){
            graph.setStartDestination(R.id.localiFragment);
        }
        else if(id == R.id.item_impostazioni){
            graph.setStartDestination(R.id.settingFragment);
        }
        
        // Replacing the graph navigates to its start destination, so the chosen screen shows as
        // the new root.
        navController.setGraph(graph);
        return true;
    }
    
    
    
    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // Opens the drawer when on the top-level destination, and otherwise navigates up.
        return androidx.navigation.ui.NavigationUI.navigateUp(navController, drawerLayout);
    }

    
    @Override
    public void onBackPressed() {
        // Back is handled in order: an open drawer closes first, then the fragment back stack
        // pops, then default handling runs.
        if( drawerLayout.isDrawerOpen(Gravity.START) ){
            drawerLayout.closeDrawer(Gravity.START);
        } else if( getSupportFragmentManager().getBackStackEntryCount() > 0 ){
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }
    
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        android.view.Menu menu = ((NavigationView) findViewById(R.id.navigation_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Stores the index of the checked item. If several are checked the last one wins; if
            // none is, the key is absent.
            if (menu.getItem(i).isChecked()) outState.putInt("selected_index", i);
        }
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

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Starting updates right after the grant also starts the key and weather
                    // chain.
                    requestLocationUpdates();
                    Toast.makeText(this, "Previsioni Meteo abilitate.", Toast.LENGTH_SHORT ).show();
            } else if ( ! ActivityCompat.shouldShowRequestPermissionRationale(
        		this, Manifest.permission.ACCESS_COARSE_LOCATION) ) {

                // Shown when the permission was denied and no rationale should be shown.
                AlertDialog alertDialog =
                    new AlertDialog
                        .Builder(MainActivity.this)
                        .setMessage("Non hai abilitato le previsioni meteo. ")
                        .setPositiveButton("Vai in Impostazioni", this::onSettingsDialogConfirmed)
                        .setNegativeButton("Non andare in Impostazioni", null)
                        .setCancelable(false)
                        .create();

                    alertDialog.setTitle("Dai il permesso manualmente.");
                    alertDialog.show();
                } else {
                    // The rationale is still allowed after this denial, so the explanation dialog
                    // will appear on the next request.
                    Toast.makeText(this, "Permesso disabilitato per la prima volta.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    
    
    public void openAppSettings(){
    Intent intent = new Intent();
    Uri packageName = Uri.fromParts("package",
        getPackageName(), null);
        // Opens the system details screen for this package, where the user can grant the
        // permission by hand.
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(packageName);
        startActivity(intent);
    } 
    
    
    @Override
    protected void onResume() {
        super.onResume();        
        // Rechecks on every resume, so the resolution dialog can reappear, or the activity can
        // finish, whenever Play services is unusable.
        checkPlayServices();
    }
}
