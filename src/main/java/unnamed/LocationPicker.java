/*
 * Lets the user choose a default location, either "Auto Detect" or "User Specified", and stores
 * the choice in the "Settings" SharedPreferences. showDefaultLocationPopup shows the two radio
 * buttons. Choosing manual opens showMapDialog, where a map tap, a typed search or voice input
 * sets the point. GeocodeTask and ReverseGeocodeTask convert between text and coordinates in the
 * background. They share static fields (map, search field, progress bar, latitude, longitude,
 * currentAddress) with the dialogs. showDefaultLocationPopup must run before showMapDialog,
 * because the map dialog's listeners use radioBtnManually.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welvador.aftm.R;
import com.welvador.aftm.activity.HomeActivity;
import com.welvador.aftm.activity.SettingActivity;

import java.util.List;
import java.util.Locale;

public class LocationPicker {

    public static final String logTag = "LocationPicker";
    /**
     * Request code for the speech recognizer. The activity's onActivityResult receives the
     * recognized text tagged with this value.
     */
    public final int speechRequestCode = 100;
    /**
     * Static and overwritten by every constructor. It must be an Activity, as the constructor
     * casts it.
     */
    public static Context appContext;
    public Location currentLocation;
    /**
     * Boxed so they can stay null until a location is known. saveDefaultLocation then stores null
     * for them.
     */
    public static Double latitude, longitude;
    /**
     * Written by both geocode tasks and shown as the marker snippet.
     */
    public static String currentAddress;
    /**
     * Holds "Auto Detect" or "User Specified", the two values the code compares against.
     */
    public String defaultLocation;
    public static EditText searchField;
    public static GoogleMap googleMap;
    public RadioButton radioBtnAutoDetect, radioBtnManually;
    public SharedPreferences preferences;
    /**
     * defaultLocationPopup is the chooser with the radio buttons; poPuPMap is the full-screen map
     * popup.
     */
    public static PopupWindow defaultLocationPopup, poPuPMap;
    public LayoutInflater inflater;
    public Activity activity;
    public InputMethodManager inputMan;
    public boolean showingDialog;
    public static ProgressBar progressBar;

    /**
     * The static accessors below let the nested task classes and anonymous listeners reach picker
     * state through an explicit instance or the static fields.
     */
    public static String getLogTag() {
        return logTag;
    }

    public static RadioButton getRadioBtnAutoDetect(LocationPicker picker) {
        return picker.radioBtnAutoDetect;
    }

    public static SharedPreferences getPreferences(LocationPicker picker) {
        return picker.preferences;
    }

    public static void clearFragment(LocationPicker picker) {
        picker.removeFragment();
    }

    public static Activity getActivity(LocationPicker picker) {
        return picker.activity;
    }

    public static ProgressBar getProgressBar() {
        return progressBar;
    }

    public static void persistLocation(LocationPicker picker) {
        picker.saveDefaultLocation();
    }

    public static RadioButton getRadioBtnManually(LocationPicker picker) {
        return picker.radioBtnManually;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static InputMethodManager getInputMan(LocationPicker picker) {
        return picker.inputMan;
    }

    public static GoogleMap getGoogleMap() {
        return googleMap;
    }

    public static void launchVoiceInput(LocationPicker picker) {
        picker.startVoiceInput();
    }

    /**
     * Returns the value it stores, so a caller can set the flag and test it in one expression.
     */
    public static boolean setShowingDialog(LocationPicker picker, boolean showing) {
        picker.showingDialog = showing;
        return showing;
    }

    /**
     * The context must be an Activity. The saved choice is read with "Auto Detect" as the fallback
     * before initLocation runs.
     */
    public LocationPicker(Context context) {
        appContext = context;
        activity = (Activity) appContext;
        preferences = activity.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        defaultLocation = preferences.getString("keyDefaultLocation", "Auto Detect");
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inputMan = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        initLocation();
    }

    /**
     * HomeActivity.lastLocation is fetched from LocationTracker only when it is still null, then
     * reused. currentLocation may remain null if the tracker has none.
     */
    public final void initLocation() {
        if (HomeActivity.lastLocation == null) {
            HomeActivity.lastLocation = LocationTracker.getInstance(appContext).getLocation();
        }
        currentLocation = HomeActivity.lastLocation;
    }

    /**
     * Inflating layout_google_map adds a fragment found by the tag "one". Removing it before each
     * inflate and on dismissal keeps a single such fragment in the manager.
     */
    public final void removeFragment() {
        if (activity.getFragmentManager().findFragmentByTag("one") != null) {
            Log.d(logTag, "removeFragment()");
            FragmentTransaction tx = activity.getFragmentManager().beginTransaction();
            tx.remove(activity.getFragmentManager().findFragmentByTag("one"));
            tx.commit();
        }
    }

    /**
     * Inflates the map layout, requests the map and shows it full screen. If no map is available
     * it warns, dismisses the popup and re-enables the manual radio button. Otherwise it centers
     * on the saved or last-known point and wires search, voice, close and Done.
     */
    public void showMapDialog(final TextView tvDefaultLocation) {
        removeFragment();
        LinearLayout mapFragment = null;
        try {
            mapFragment = (LinearLayout) inflater.inflate(R.layout.layout_google_map, null);
            ((MapFragment) activity.getFragmentManager().findFragmentByTag("one")).getMapAsync(map -> googleMap = map);
            showPlayServicesWarning(activity);
            poPuPMap = new PopupWindow(mapFragment, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
            poPuPMap.setBackgroundDrawable(new BitmapDrawable(null, ""));
            poPuPMap.showAtLocation(mapFragment, Gravity.CENTER, 20, 40);
            poPuPMap.setOutsideTouchable(false);
            poPuPMap.setContentView(mapFragment);
        } catch (Exception e) {
            Log.d(logTag, "openMapDialog():" + e.getMessage());
        }

        final ImageButton closeButton = (ImageButton) mapFragment.findViewById(R.id.btn_close_map);
        final ImageButton btnDone = (ImageButton) mapFragment.findViewById(R.id.btn_done);
        searchField = (EditText) mapFragment.findViewById(R.id.et_search_location);
        final ImageView imgSpeaker = (ImageView) mapFragment.findViewById(R.id.img_speaker);
        progressBar = (ProgressBar) mapFragment.findViewById(R.id.progress_location);
        // The manual radio button was disabled before this dialog opened, so it is re-enabled on
        // every exit path.
        if (googleMap == null) {
            showPlayServicesWarning(activity);
            if (poPuPMap != null && poPuPMap.isShowing()) {
                poPuPMap.dismiss();
            }
            radioBtnManually.setEnabled(true);
            return;
        }

        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        String defaultFrom = preferences.getString("keyDefaultLocation", "Auto Detect");
        Log.d(logTag, "location from:" + defaultFrom);
        Location newLoc = new Location("Coverage");
        // For a user-specified default, the saved coordinate strings are parsed. A missing key
        // leaves that axis at the Location default of 0.0.
        if (defaultFrom.equalsIgnoreCase("User Specified")) {
            String lat = preferences.getString("default latitute", null);
            String lon = preferences.getString("default longitute", null);
            if (lat != null) {
                newLoc.setLatitude(Double.parseDouble(lat));
            }
            if (lon != null) {
                newLoc.setLongitude(Double.parseDouble(lon));
            }
            latitude = newLoc.getLatitude();
            longitude = newLoc.getLongitude();
        } else {
            newLoc = HomeActivity.lastLocation;
            if (newLoc != null) {
                latitude = newLoc.getLatitude();
                longitude = newLoc.getLongitude();
            }
            if (currentAddress != null) {
                currentAddress = HomeActivity.lastAddress;
            }
        }

        Log.d(logTag, "lat:" + newLoc.getLatitude() + "and lng:" + newLoc.getLongitude());
        // Centers the camera at zoom 14 on whichever point was chosen above.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(newLoc.getLatitude(), newLoc.getLongitude()), 14.0F);
        // Clears old markers so that only the marker added after reverse geocoding remains.
        googleMap.clear();
        googleMap.animateCamera(cameraUpdate);

        // Looks up an address for the static latitude and longitude. A marker appears when a
        // non-empty address comes back.
        new ReverseGeocodeTask()
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        setInfoWindowAdapter();
        setMapListeners();

        searchField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        searchField
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        defaultLocationPopup.setFocusable(true);
                        Log.d(logTag, "searchLocation");
                        // Only the keyboard's search action triggers a lookup. The keyboard is
                        // hidden first. Other actions return false so default handling continues.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            inputMan.hideSoftInputFromWindow(
                                    searchField.getWindowToken(), 0);
                            searchLocation();
                            return true;
                        }
                        return false;
                    }
                });

        ((LinearLayout) imgSpeaker.getParent()).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clears markers before voice input; the recognized text comes back through the
                // activity.
                googleMap.clear();
                startVoiceInput();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The radio state is restored from the saved preference rather than from
                // defaultLocation, so an unsaved selection is not reflected.
                showingDialog = false;
                if (poPuPMap != null) {
                    if (poPuPMap.isShowing()) {
                        poPuPMap.dismiss();
                    }
                }

                radioBtnManually.setEnabled(true);
                if ("User Specified".equalsIgnoreCase(getPreferences(
                        LocationPicker.this).getString(
                        "keyDefaultLocation",
                        "Auto Detect"))) {
                    getRadioBtnManually(LocationPicker.this).setChecked(true);
                } else {
                    getRadioBtnAutoDetect(LocationPicker.this).setChecked(true);
                }
            }
        });
        // Runs on every dismissal, including those caused by Close and Done. It removes the map
        // fragment and re-enables the manual option.
        poPuPMap.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                clearFragment(LocationPicker.this);
                showingDialog = false;
                radioBtnManually.setEnabled(true);
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (poPuPMap != null) {
                    if (poPuPMap.isShowing()) {
                        poPuPMap.dismiss();
                    }
                }

                if (defaultLocationPopup != null && defaultLocationPopup.isShowing()) {
                    defaultLocationPopup.dismiss();
                }

                // Saves "User Specified" with whatever static latitude, longitude and
                // currentAddress the last tap or search left.
                defaultLocation = "User Specified";
                tvDefaultLocation.setText(defaultLocation);
                persistLocation(LocationPicker.this);
                radioBtnManually.setChecked(true);
                radioBtnManually.setEnabled(true);
                searchField.setText("");
            }
        });
    }

    /**
     * Emptiness is tested on trimmed text, but the untrimmed text is sent to GeocodeTask.
     */
    public void searchLocation() {
        if ((searchField != null) && !searchField.getText().toString().trim().isEmpty()) {
            new GeocodeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, searchField.getText().toString());
        }
    }

    public final void setInfoWindowAdapter() {
        // Returning null from getInfoWindow keeps the default window frame. getInfoContents fills
        // it with the marker's snippet, which is the address.
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            public View getInfoWindow(Marker marker) {
                return null;
            }

            @SuppressLint("InflateParams")
            public View getInfoContents(Marker marker) {
                View v = getActivity(LocationPicker.this).getLayoutInflater()
                        .inflate(R.layout.custom_map_info_layout, null);
                TextView tv = (TextView) v.findViewById(R.id.tv_map_address);
                tv.setText(marker.getSnippet());
                return v;
            }
        });
    }

    public void setMapListeners() {
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // The offset depends on screen density: 10/80 px for high, 10/110 for xhigh,
                // 10/150 for xxhigh and 40/200 otherwise.
                int xOffset = 0;
                int yOffset = 0;
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity(LocationPicker.this).getWindowManager().getDefaultDisplay()
                        .getMetrics(metrics);
                int density = metrics.densityDpi;
                switch (density) {
                    case DisplayMetrics.DENSITY_HIGH:
                        xOffset = 10;
                        yOffset = 80;
                        break;
                    case DisplayMetrics.DENSITY_XHIGH:
                        xOffset = 10;
                        yOffset = 110;
                        break;
                    case DisplayMetrics.DENSITY_XXHIGH:
                        xOffset = 10;
                        yOffset = 150;
                        break;
                    default:
                        xOffset = 40;
                        yOffset = 200;
                }

                getGoogleMap().clear();
                Projection proj = getGoogleMap().getProjection();
                Point p = proj.toScreenLocation(latLng);
                // The camera centers on a point right of and above the tap. For example, a tap at
                // (300,500) on an xhigh screen centers at (310,390), so the tapped spot sits 110
                // px below center.
                Point p2 = new Point(p.x + xOffset, p.y - yOffset);
                LatLng ll = proj.fromScreenLocation(p2);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(ll);
                getGoogleMap().animateCamera(cameraUpdate);
                // The stored coordinates are the tapped point, not the shifted camera center.
                latitude = latLng.latitude;
                longitude = latLng.longitude;

                new ReverseGeocodeTask().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        // The snippet is refreshed with the latest address before the window is shown. Returning
        // true consumes the click, replacing the map's default marker-click handling.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.setSnippet(currentAddress);
                marker.showInfoWindow();
                return true;
            }
        });
    }

    /**
     * Builds the full-screen chooser. SettingActivity.popupClosing stays true while it is open and
     * is cleared by the close icon or by saveDefaultLocation.
     */
    public void showDefaultLocationPopup(final TextView tvDefaultLocation) {
        boolean showTopPadding = HomeActivity.showTopPadding;
        LayoutInflater layoutInflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.layout_alert_default_location, null);
        LinearLayout containerView = (LinearLayout) view
                .findViewById(R.id.layout_default_location);
        if (showTopPadding) {
            containerView.setPadding(0, 20, 0, 0);
        }
        // Created with WRAP_CONTENT, then resized to MATCH_PARENT before it is shown.
        defaultLocationPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        SettingActivity.popupClosing = true;

        ImageView closeBtn = (ImageView) view.findViewById(R.id.cancel);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.popupClosing = false;
                defaultLocationPopup.dismiss();
            }
        });
        defaultLocationPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        defaultLocationPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        defaultLocationPopup.setOutsideTouchable(false);
        defaultLocationPopup.setContentView(view);
        defaultLocationPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);

        RadioGroup radioGroup = (RadioGroup) view
                .findViewById(R.id.radio_group_default_location);
        radioBtnAutoDetect = (RadioButton) view.findViewById(R.id.radio_btn_auto_detect);
        radioBtnManually = (RadioButton) view.findViewById(R.id.radio_btn_manually);
        int position = getDefaultLocationIndex();
        Log.d(logTag, "position: " + position);
        ((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
        // Auto Detect is saved immediately; saveDefaultLocation then copies the last-known
        // coordinates.
        radioBtnAutoDetect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(getLogTag(), "radioBtnAutoDetect Click: ");
                getRadioBtnAutoDetect(LocationPicker.this).setChecked(true);
                if (defaultLocationPopup != null && defaultLocationPopup.isShowing()) {
                    defaultLocationPopup.dismiss();
                }
                defaultLocation = "Auto Detect";
                tvDefaultLocation.setText(defaultLocation);
                persistLocation(LocationPicker.this);
            }
        });

        // Manual selection needs a last-known location to center the map. The button is disabled
        // until the map popup closes to prevent opening it twice. The chooser is dismissed in both
        // cases.
        radioBtnManually.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(getLogTag(), "radioBtnManually Click: ");
                if (HomeActivity.lastLocation != null) {
                    radioBtnManually.setEnabled(false);
                    showMapDialog(tvDefaultLocation);
                } else {
                    Toast.makeText(getAppContext(),
                            "Location not found", Toast.LENGTH_LONG).show();
                }
                defaultLocationPopup.dismiss();
            }
        });
    }

    /**
     * Comparison ignores case, so "user specified" gives 1. Any other value gives 0.
     */
    public final int getDefaultLocationIndex() {
        if (defaultLocation.equalsIgnoreCase("Auto Detect")) {
            return 0;
        } else if (defaultLocation.equalsIgnoreCase("User Specified")) {
            return 1;
        }
        return 0;
    }

    public void showPlayServicesWarning(Activity activity) {
        if (googleMap == null) {
            Toast.makeText(activity, "Please update Google Play Services.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * For "User Specified" it stores the address and coordinates. Otherwise it copies
     * HomeActivity's last location and address. Coordinates become Double.toString text, for
     * example 12.5 becomes "12.5", which showMapDialog parses back. putString with null removes
     * the key. commit writes synchronously.
     */
    public final void saveDefaultLocation() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("keyDefaultLocation", defaultLocation);

        Log.d(logTag, "defult location:" + defaultLocation);
        if (defaultLocation.equalsIgnoreCase("User Specified")) {
            if (currentAddress != null && !currentAddress.isEmpty()) {
                editor.putString("default address", currentAddress);
            } else {
                editor.putString("default address", null);
            }
            if (latitude != null) {
                editor.putString("default latitute", latitude.toString());
            } else {
                editor.putString("default latitute", null);
            }
            if (longitude != null) {
                editor.putString("default longitute", longitude.toString());
            } else {
                editor.putString("default longitute", null);
            }
        } else {

            if (HomeActivity.lastLocation != null) {
                Double lat = HomeActivity.lastLocation.getLatitude();
                Double lng = HomeActivity.lastLocation.getLongitude();
                editor.putString("default latitute", lat.toString());
                editor.putString("default longitute", lng.toString());
            }
            editor.putString("default address", HomeActivity.lastAddress);
        }
        editor.commit();
        SettingActivity.popupClosing = false;
        Log.d(logTag, "current address:" + currentAddress + "and lat:" + latitude + "and lng:" + longitude);
    }


    /**
     * Launches a free-form recognizer in the default locale. When no recognizer activity exists,
     * it shows a toast instead.
     */
    public final void startVoiceInput() {

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        try {
            activity.startActivityForResult(intent, speechRequestCode);
        } catch (ActivityNotFoundException e) {
            Toast t = Toast
                    .makeText(
                            activity,
                            "speech_not_supported",
                            Toast.LENGTH_SHORT);
            t.show();
        }
    }

    /**
     * Static, so it works only through the static picker state. doInBackground geocodes the query
     * off the main thread and sets currentAddress to it. onPostExecute runs on the main thread and
     * uses the first match. AsyncTask makes the addresses list written in the background visible
     * there.
     */
    public static class GeocodeTask extends AsyncTask<String, String, String> {
        public List<Address> addresses;

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // getProgressBar is set by showMapDialog, so the map popup must have been shown before
            // this task runs.
            getProgressBar().setVisibility(View.GONE);
            if (addresses != null && addresses.size() > 0) {
                CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(new LatLng(
                        addresses.get(0).getLatitude(), addresses.get(0).getLongitude()), 13.0F);
                getGoogleMap().animateCamera(camera);
                getGoogleMap().clear();
                getGoogleMap().addMarker(
                        new MarkerOptions()
                                .position(
                                        new LatLng(addresses.get(0).getLatitude(),
                                                addresses.get(0).getLongitude()))
                                .snippet(currentAddress)
                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.fb_pin_map)));
                LocationPicker.latitude = addresses.get(0).getLatitude();
                LocationPicker.longitude = addresses.get(0).getLongitude();
                // A non-empty search field overrides the address with the typed text.
                if (!LocationPicker.searchField.getText().toString().isEmpty()) {
                    currentAddress = LocationPicker.searchField.getText().toString();
                }
                Log.d(getLogTag(), "address lat:" + addresses.get(0).getLatitude() + " and long:" + addresses.get(0).getLongitude() + "and current address:" + currentAddress);
            } else {
                // No match clears the address, so saveDefaultLocation would store a null address.
                currentAddress = "";
                Toast.makeText(getAppContext(), "Location not found", Toast.LENGTH_SHORT)
                        .show();
            }

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            getProgressBar().setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... locationName) {
            Log.d(getLogTag(), "type address" + locationName[0]);
            addresses = NetworkTestHelper.geocodeAddress(locationName[0], getAppContext());
            currentAddress = locationName[0];
            return null;
        }
    }

    /**
     * Reverse-geocodes the static latitude and longitude. doInBackground always returns null, so
     * onPostExecute relies only on currentAddress.
     */
    public class ReverseGeocodeTask extends AsyncTask<String, String, String> {
        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            // A marker is added only for a non-empty address and an existing map. latitude and
            // longitude are unboxed when the LatLng is built.
            if (currentAddress != null && !currentAddress.isEmpty()) {
                if (getGoogleMap() != null) {
                    getGoogleMap()
                            .addMarker(
                                    new MarkerOptions()
                                            .position(new LatLng(latitude, longitude))
                                            .snippet(currentAddress)
                                            .icon(BitmapDescriptorFactory
                                                    .fromResource(R.mipmap.fb_pin_map))).showInfoWindow();
                }
            }
        }

        @Override
        public String doInBackground(String... locationName) {
            String lat = null;
            currentAddress = NetworkTestHelper.getAddressFromLocation(getAppContext(), latitude, longitude);
            Log.d(getLogTag(), "current address:" + currentAddress);
            return lat;
        }
    }
}
