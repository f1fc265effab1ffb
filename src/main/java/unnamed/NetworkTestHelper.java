package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.NetworkOnMainThreadException;
import android.provider.Settings;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.welvador.aftm.MyApplication;
import com.welvador.aftm.R;
import com.welvador.aftm.activity.HomeActivity;
import com.welvador.aftm.bean.APKDetail;
import com.welvador.aftm.bean.DeviceRegistration;
import com.welvador.aftm.bean.LoginResponseHolder;
import com.welvador.aftm.bean.NearestServerHolder;
import com.welvador.aftm.bean.NeighbourCellHolder;
import com.welvador.aftm.bean.TestHistory;
import com.welvador.aftm.driveutils.NetworkSwitcher;
import com.welvador.aftm.holders.GeoBondUserDetails;
import com.welvador.aftm.holders.IspHolder;
import com.welvador.aftm.holders.UserDetailsWPT;
import com.welvador.aftm.iptool.activity.AdHocTestActivity;
import com.welvador.aftm.wpt.activity.WorkOrderActivity;
import com.welvador.aftm.wpt.beans.WptScript;
import com.welvador.aftm.wpt.ipTool.beans.PingHolder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

import org.apache.commons.lang.StringUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.core.content.ContextCompat;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

public class NetworkTestHelper {

    /**
     * Context behind every instance method and inner task. The constructor overwrites it on each
     * construction, so in practice it holds the context passed to the first getInstance call.
     */
    public static Context appContext;
    /**
     * Value saved by saveTotalNotification under "totalNotification"; nothing in this class
     * changes it.
     */
    public static int notificationCount;
    /**
     * Lazily created shared instance returned by getInstance; the preference-backed state and the
     * settings dialog field are reached through it.
     */
    public static NetworkTestHelper instance;
    public static final String logTag;
    /**
     * Set by checkErrorCode on HTTP 401 or 500 and cleared only by resetErrorOnOk on 200. While it
     * is set, isAccessTokenExpired reports true, so getGeoBondUserDetails logs in again.
     */
    public static boolean serverError;
    /**
     * Icon view from the most recent addActionBar call; because the field is static, each new
     * action bar replaces the previous reference.
     */
    public static ImageView signalIcon1;
    /**
     * Becomes true when fetchNearestServerAsync queues a lookup, and false again when a lookup
     * returns nothing, fails with a non-timeout error, or there is no connection.
     */
    public static Boolean nearestServerRequested;
    /**
     * True after a server was parsed and applied, and also after a socket or connect timeout;
     * false after an empty response, any other error, or no connection.
     */
    public static Boolean nearestServerResult;
    /**
     * Wall-clock millis at which the latest lookup finished, written in fetchNearestServerTimed's
     * finally block and in NearestServerTask.onPostExecute.
     */
    public static long _lastNearestServerTime;
    public static int retryCount;
    /**
     * Push token. processPushNotification loads it from preferences, RegisterGcmTask fills it from
     * registerGcm, and both share tasks read it through getRegistrationId.
     */
    public String registrationId;
    /**
     * Last server parsed by findNearestServer; NearestServerTask parses into its own field of the
     * same name, not this one.
     */
    public NearestServerHolder nearestServer;
    /**
     * Dialog last shown by showSettingsDialog, kept on the shared instance so a second dialog
     * isn't opened while this one is showing.
     */
    public AlertDialog dialog;
    /**
     * Cached by getExternalIp after each lookup that returns JSON; null when that JSON had no "ip"
     * field.
     */
    public String externalIp;
    /**
     * Latest task started by startIspLookup, kept so cancelIspTask can stop it.
     */
    public IspLookupTask ispTask;
    /**
     * Session cookie from fetchJcpSession: the first Set-cookie header up to, but not including,
     * its first semicolon.
     */
    public String sessionId = "";
    public boolean isEnabled = true;
    public boolean isBusy = false;

    static {
        logTag = "NetworkTestHelper";
        // Both flags start false, so at startup no lookup counts as running or as having produced
        // a server.
        nearestServerResult = nearestServerRequested = Boolean.FALSE;
        _lastNearestServerTime = 0L;
        retryCount = 0;
    }

    /**
     * Only stores the context in the static field. Callers go through getInstance so that one
     * instance carries the dialog, token and server fields.
     */
    public NetworkTestHelper(Context context) {
        appContext = context;
    }

    /**
     * Three bands: above -40 dBm green, -40 down to -105 inclusive orange, below -105 red. For
     * example -70 gives orange and -106 gives red.
     */
    public static void setRssiBackground(int dbm, LinearLayout layout) {
        if (dbm > -40) {
            layout.setBackgroundResource(R.mipmap.green);
        } else if (dbm <= -40 && dbm >= -105) {
            layout.setBackgroundResource(R.mipmap.orange);
        } else {
            layout.setBackgroundResource(R.mipmap.red);
        }
    }

    /**
     * Accepts LTE strength only in -140..-44 dBm inclusive. Readings outside that range, such as
     * Integer.MAX_VALUE, which Android reports when a value is unavailable, fail, and
     * getLteNeighbourCells then skips the cell.
     */
    @TargetApi(17)
    public static boolean isLteSignalValid(CellInfoLte cellInfoLte) {
        return cellInfoLte.getCellSignalStrength().getDbm() >= -140 && cellInfoLte.getCellSignalStrength().getDbm() <= -44;
    }

    /**
     * Same bands as setRssiBackground, and it also writes the matching "Good", "Avg" or "Bad"
     * label into the given TextView.
     */
    public static void setRssiBackgroundWithLabel(int dbm, LinearLayout layout, TextView txtStatusLabel) {
        if (dbm > -40) {
            txtStatusLabel.setText("Good");
            layout.setBackgroundResource(R.mipmap.green);
        } else if (dbm <= -40 && dbm >= -105) {
            txtStatusLabel.setText("Avg");
            layout.setBackgroundResource(R.mipmap.orange);
        } else {
            txtStatusLabel.setText("Bad");
            layout.setBackgroundResource(R.mipmap.red);
        }
    }

    /**
     * Inflates the action bar layout into the given container and returns its title view.
     */
    public static TextView addActionBar(final Context context, LinearLayout container, final String title) {
        // The context must be an Activity, because finishing the screen needs one; an application
        // context makes this cast throw ClassCastException.
        final Activity activity = (Activity) context;
        // Inflated without a parent, so the width and height are given explicitly when the bar is
        // added to the container just below.
        LinearLayout actionBar = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_actionbar, null);
        container.addView(actionBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        // Kept in the static field so other code can reach the icon later; it starts with the
        // green image but hidden.
        signalIcon1 = (ImageView) actionBar.findViewById(R.id.img_netvelocity_icon);
        TextView headingView = (TextView) actionBar.findViewById(R.id.tv_screen_heading);
        TextView headingNameView = (TextView) actionBar.findViewById(R.id.tv_screen_heading_name);
        ((LinearLayout) actionBar.findViewById(R.id.layout_more)).setVisibility(View.GONE);
        headingView.setVisibility(View.VISIBLE);
        headingNameView.setVisibility(View.VISIBLE);
        headingNameView.setText(title);
        signalIcon1.setImageResource(R.mipmap.icon_green);
        signalIcon1.setVisibility(View.GONE);
        // Tapping the heading hides the keyboard first, while the focused view still has a window
        // token, and then finishes the activity. On the "Advanced Settings" screen onBackPressed
        // runs before finish.
        headingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetworkTestHelper.hideKeyboard(context);
                if (title.equalsIgnoreCase("Advanced Settings")) {
                    ((Activity) context).onBackPressed();
                }
                activity.finish();
            }
        });
        // Same behaviour as the heading's listener, so both the heading and the title text act as
        // a back control.
        headingNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetworkTestHelper.hideKeyboard(context);
                if (title.equalsIgnoreCase("Advanced Settings")) {
                    ((Activity) context).onBackPressed();
                }
                activity.finish();
            }
        });
        if (title.equals("Registration")) {
            signalIcon1.setClickable(false);
        }
        signalIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetworkTestHelper.hideKeyboard(context);
                activity.finish();
            }
        });
        if (title.equals("Registration")) {
            signalIcon1.setClickable(false);
        }
        signalIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Returns the title view so the caller can change the title text later without searching
        // the layout again.
        return headingNameView;
    }

    /**
     * Deletes the stored test history older than the given period ("1 Day" ... "1 Month").
     */
    public static void deleteHistoryOlderThan(String period, Context context) {
        Logger.logDebug("delete", "time limit delted:" + period);
        // The cutoff is counted back from now in calendar days, keeping the time of day. For
        // example "1 Week" at 10:00 gives 10:00 seven days earlier, and rows older than that are
        // deleted.
        Calendar calendar = Calendar.getInstance();
        Logger.logDebug("delet", "calander date:" + calendar.getTime());
        long time;
        // Labels are matched ignoring case. "1 Month" is a fixed 30 days, not a calendar month.
        if (period.equalsIgnoreCase("1 Day")) {
            calendar.add(Calendar.DATE, -1);
            Date date = calendar.getTime();
            time = date.getTime();
            Logger.logDebug("delete", "one day:" + date);
        } else if (period.equalsIgnoreCase("3 Day")) {
            calendar.add(Calendar.DATE, -3);
            Date date = calendar.getTime();
            time = date.getTime();
            Logger.logDebug("delete", "three day:" + date);
        } else if (period.equalsIgnoreCase("1 Week")) {
            calendar.add(Calendar.DATE, -7);
            Date date = calendar.getTime();
            time = date.getTime();
            Logger.logDebug("delete", "one month:" + date);
        } else if (period.equalsIgnoreCase("2 Week")) {
            calendar.add(Calendar.DATE, -14);
            Date date = calendar.getTime();
            time = date.getTime();
            Logger.logDebug("delete", "two month:" + date);
        } else if (period.equalsIgnoreCase("3 Week")) {
            calendar.add(Calendar.DATE, -21);
            Date date = calendar.getTime();
            time = date.getTime();
            Logger.logDebug("delete", "three week:" + date);
        } else if (period.equalsIgnoreCase("1 Month")) {
            calendar.add(Calendar.DATE, -30);
            Date date = calendar.getTime();
            time = date.getTime();
            Logger.logDebug("delete", "one month:" + date);
        } else {
            // Any other label leaves the cutoff at 0, which the check below treats as "delete
            // nothing".
            time = 0L;
        }
        Logger.logDebug("delete", "day ago :" + time);
        // Database errors are only logged, so a failed purge leaves the history in place and the
        // caller is not told.
        if (time != 0L) {
            try {
                Logger.logDebug("delete", "history delted:" + DbController.getInstance(context).deleteHistoryBefore(time));
            } catch (Exception e) {
                try {
                    Logger.logDebug(logTag, e.toString());
                } catch (Exception ex) {
                    Logger.logDebug(logTag, "Error sqlite");
                }
            }
        }
    }

    /**
     * Method that formats time units in AM/PM  format.
     *
     * @param timeA
     * @return String formatted Time
     */
    public static String formatTime(long timeA) {
        // Stays null only if creating or applying the format throws.
        String time = null;
        try {
            Date date = new Date(timeA);
            // The pattern uses the default locale, and some locales print the marker as "a.m." or
            // "p.m.". The two replacements turn these into AM and PM, so a time of 13:05:09 always
            // comes out as "01:05:09 PM".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm:ss a");
            time = simpleDateFormat.format(date);
            time = time.replace("p.m.", "PM");
            time = time.replace("a.m.", "AM");
            Logger.logDebug(logTag, "time :- " + time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    public static String getTimeAgo(Long timeA) {
        Logger.logDebug(logTag, "getTimesAgo " + timeA);
        // Elapsed millis are split into whole days, the hours left over (mod 24) and the minutes
        // left over (mod 60).
        long elapsed = new Date().getTime() - timeA;
        long minut = elapsed / (1000 * 60) % 60;
        long hours = elapsed / (1000 * 60 * 60) % 24;
        long days = elapsed / (1000 * 60 * 60 * 24);

        // One day or more shows days only, e.g. 50 hours gives "2 DAYS AGO". Less than a day shows
        // hours and minutes, e.g. 3 h 5 min gives "3 HOURS 5 MINUTES AGO", and 1 min gives "0 HOUR
        // 1 MINUTE AGO".
        if (days >= 1) {
            return days + " DAY" + (days <= 1 ? "" : "S") + " AGO";
        }
        return hours + " HOUR" + (hours > 1 ? "S" : "") + " " + minut + " MINUTE" + (minut <= 1 ? "" : "S") + " AGO";
    }

    public static int dpToPixels(int dp, Context context) {
        // Scales by the horizontal physical dpi over 160 and rounds to the nearest pixel. For
        // example 10 dp at an xdpi of 320 gives 20 px.
        float density = context.getResources().getDisplayMetrics().xdpi;
        return Math.round(dp * (density / 160.0F));
    }

    public static void setRsrpBackground(Integer rsrp, LinearLayout layout) {
        // RSRP bands: -105 dBm and above green, -115 up to -106 orange, below -115 red. Together
        // the three cover every integer. A null rsrp throws while unboxing.
        if (rsrp >= -105) {
            layout.setBackgroundResource(R.mipmap.green);
        } else if (rsrp >= -115 && rsrp < -105) {
            layout.setBackgroundResource(R.mipmap.orange);
        } else if (rsrp < -115) {
            layout.setBackgroundResource(R.mipmap.red);
        }
    }

    /**
     * Same bands as setRsrpBackground, with a "Good", "Avg" or "Bad" label written alongside.
     */
    public static void setRsrpBackgroundWithLabel(Integer rsrp, LinearLayout layout, TextView txtStatusLabel) {
        if (rsrp >= -105) {
            txtStatusLabel.setText("Good");
            layout.setBackgroundResource(R.mipmap.green);
        } else if (rsrp >= -115 && rsrp < -105) {
            txtStatusLabel.setText("Avg");
            layout.setBackgroundResource(R.mipmap.orange);
        } else if (rsrp < -115) {
            txtStatusLabel.setText("Bad");
            layout.setBackgroundResource(R.mipmap.red);
        }
    }

    /**
     * Method that remove leading commas from a String.
     *
     * @param input
     * @return String
     */
    public static String trimLeadingCommas(String input) {
        // The recursion strips one comma per call: ",,a" becomes ",a" and then "a". It stops on
        // null or blank input, and leading whitespace stops it too, so " ,a" is returned
        // unchanged. For ", " the first comma goes and " " is returned.
        if (input != null && input.trim().length() > 0 && input.startsWith(",")) {
            input = trimLeadingCommas(input.substring(1));
        }
        return input;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDate(String dateTimeFormat, Date date) {
        SimpleDateFormat format = new SimpleDateFormat(dateTimeFormat);
        return format.format(date);
    }

    public static String randomBase64String(int length) {
        // Alphabet of 64 symbols; each position is drawn on its own, uniformly, so a length of 8
        // gives 8 characters taken from this set.
        final String letters = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz+/";
        int counter = length;
        Random ran = new Random();
        StringBuilder builder = new StringBuilder(length);
        // The post-decrement runs the loop exactly length times, and a length of 0 returns "".
        while (counter-- != 0) {
            int character = ran.nextInt(letters.length());
            builder.append(letters.charAt(character));
        }
        return builder.toString();
    }

    /**
     * Returns the first formatted address of a geocoding response, or an empty string.
     *
     * @param googleMapAddress
     * @return String
     */
    public static String parseFormattedAddress(JSONObject googleMapAddress) {
        String formatted_address = "";
        try {
            // Only the first result is used. A missing "results" array, an empty array or a
            // missing field all end in the catch and give "".
            JSONArray jsonArray = googleMapAddress.getJSONArray("results");
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            formatted_address = jsonObject.getString("formatted_address");

        } catch (Exception e) {
            e.printStackTrace();
            formatted_address = "";
        }
        return formatted_address;
    }

    /**
     * Converts the results of a geocoding response into addresses with latitude, longitude and formatted address.
     *
     * @param googleMapAddress
     * @return List<Address>
     */
    @SuppressLint("UseValueOf")
    public static List<Address> parseGeocodeResults(JSONObject googleMapAddress) {
        List<Address> ads = new ArrayList<Address>();

        try {
            // get plus a cast throws if "results" is absent or is not an array; the outer catch
            // then returns the empty list.
            JSONArray jsonArray = (JSONArray) googleMapAddress.get("results");
            Double lat;
            Double lng;
            for (int i = 0; i < jsonArray.length(); i++) {
                // Reset on every item. getDouble returns a primitive that is autoboxed into these
                // Double variables.
                lat = new Double(0);
                lng = new Double(0);
                String address;
                // Each result is parsed inside its own try, so one malformed entry is skipped and
                // the entries after it are still added.
                try {
                    lng = (Double) jsonArray.getJSONObject(i)
                            .getJSONObject("geometry").getJSONObject("location")
                            .getDouble("lng");

                    lat = (Double) jsonArray.getJSONObject(i)
                            .getJSONObject("geometry").getJSONObject("location")
                            .getDouble("lat");
                    address = jsonArray.getJSONObject(i)
                            .getString("formatted_address");

                    Address add = new Address(Locale.getDefault());
                    add.setLatitude(lat);
                    add.setLongitude(lng);
                    add.setAddressLine(0, address == null ? "" : address);
                    ads.add(add);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ads;
    }

    /**
     * Looks up the formatted address of the given coordinates.
     *
     * @param latitude Double
     * @param longitude Double
     * @return String
     */
    public static String getLocationAddress(Context context,
                                            Double latitude, Double longitude) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            // The coordinates are written using Double.toString. The response is then read one
            // byte at a time, and each byte is appended as one char.
            URL url = new URL("https://maps.google.com/maps/api/geocode/json?latlng="
                    + latitude + "," + longitude + "&sensor=true");
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            // Network I/O runs on the calling thread. On the main thread Android throws
            // NetworkOnMainThreadException, which is caught silently and leaves the builder empty.
            InputStream inputStream = new BufferedInputStream(connection.getInputStream());

            int b;
            while ((b = inputStream.read()) != -1) {
                stringBuilder.append((char) b);
            }
        } catch (NetworkOnMainThreadException ne) {
        } catch (Exception e) {
            Logger.logDebug(logTag, "getLocationAddress():Exeception: " + e.getMessage());
            Log.d("findLocation", "getLocationAddress():Exeception: " + e.getMessage());
        }
        // An empty or non-JSON body leaves this empty object, so the result is "" rather than an
        // exception.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(stringBuilder.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return parseFormattedAddress(jsonObject);
    }

    public static void checkErrorCode(int responseCode) {
        // Only 401 and 500 set the flag; every other code leaves it as it was. It is cleared only
        // by resetErrorOnOk.
        if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED || responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
            NetworkTestHelper.serverError = true;
        }
    }

    /**
     * It returns an address in String form for the latitude and longitude passed as arguments
     *
     * @param context, latitude, longitude
     */
    public static String getAddressFromLocation(Context context, final Double latitude, final Double longitude) {
        String locationAddress = null;
        try {
            Logger.logDebug("My Current location", latitude + " " + longitude);
            // Geocoder.getFromLocation is a blocking call, so this method holds up its caller
            // until the lookup ends.
            Geocoder geocoder = new Geocoder(context);
            List<Address> addresses;
            // Asks for one match only. The result is null when no address is found or when the
            // lookup throws, because the catch swallows everything.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                Log.wtf("location", addresses.toString());
                Logger.logDebug("My Current location", addresses.toString());
                locationAddress = addresses.get(0).getAddressLine(0);
            }

        } catch (Exception e) {
        }
        return locationAddress;
    }

    public static void resetErrorOnOk(Integer responseCode) {
        // Only 200 clears the flag. A null responseCode throws while unboxing for the comparison.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            NetworkTestHelper.serverError = false;
        }
    }

    /**
     * Returns up to three address parts (the third to fifth comma separated parts, digits removed)
     * of the address of the given location.
     */
    public static String getShortAddress(Context context, Location location) {
        String shortAddress = "";
        try {
            String address = getAddressFromLocation(context, location.getLatitude(), location.getLongitude());
            if (address != null) {
                // The first address line is split on commas and parts 2 to 4 are kept, with digits
                // removed. "12, Main St, Area 5, City, State 400001, Country" gives " Area ", "
                // City" and " State ", which end up as "Area , City, State". Fewer than three
                // parts gives "".
                String[] parts = address.trim().split(",");
                if (parts.length >= 5) {
                    shortAddress = parts[2].replaceAll("[0-9]", "") + "," + parts[3].replaceAll("[0-9]", "") + ","
                            + parts[4].replaceAll("[0-9]", "");
                } else if (parts.length >= 4) {
                    shortAddress = parts[2].replaceAll("[0-9]", "") + "," + parts[3].replaceAll("[0-9]", "");
                } else if (parts.length >= 3) {
                    shortAddress = parts[2].replaceAll("[0-9]", "");
                }
                // Leading commas appear when a kept part held only digits. trimLeadingCommas
                // handles text that starts with a comma; a part that was digits and spaces leaves
                // " ,City", which the trim turns into ",City".
                shortAddress = trimLeadingCommas(shortAddress);
                if (shortAddress != null) {
                    shortAddress = shortAddress.trim();
                }
            }
            // Second pass for the case just described: after the trim, ",City" starts with a comma
            // and this drops that single comma.
            if (shortAddress.trim().startsWith(",")) {
                shortAddress = shortAddress.substring(1, shortAddress.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shortAddress.trim();
    }

    public static int getAppVersionCode(Context context) {
        // Stays -1 when the package info can't be found.
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionCode = -1;
        }
        return versionCode;
    }

    /**
     * Derives the band from the last two hex digits of the cell identity.
     *
     * @param cgi     int
     * @return String
     */
    public static String getBandFromCgi(int cgi) {
        String band = "-";
        try {

            // Only ids of at least five decimal characters are decoded; shorter ones keep "-".
            if (Integer.toString(cgi).length() >= 5) {
                // Reads the last two hex digits of the id. "01" or a second-last digit of 1 gives
                // "2300", 2 gives "1800", 3 gives "850", and 4 or 5 gives "invalid_band". For
                // example 0x1234512 ends in "12" and gives "2300".
                String hexCGI = Integer.toHexString(cgi);
                Log.d("band", "hexCGI : " + hexCGI);
                char secondLastChar = ' ', lastChar = ' ';
                char[] charArray = hexCGI.toCharArray();

                lastChar = charArray[charArray.length - 1];
                secondLastChar = charArray[charArray.length - 2];
                // getNumericValue maps hex letters to 10..15, so a second-last digit from a to f
                // matches no branch and the band stays "-".
                int iLastChar = Character.getNumericValue(lastChar);
                int iSecondLastChar = Character.getNumericValue(secondLastChar);

                if ((iSecondLastChar == 0 && iLastChar == 1) || iSecondLastChar == 1) {
                    band = "2300";
                } else if (iSecondLastChar == 2)
                    band = "1800";
                else if (iSecondLastChar == 3)
                    band = "850";
                else if (iSecondLastChar == 4 || iSecondLastChar == 5)
                    band = "invalid_band";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return band;
    }

    /**
     * Method to hide keyboard in activity
     *
     * @param ctx context
     */
    public static void hideKeyboard(Context ctx) {
        // The context must be an Activity. Nothing happens when no view has focus, because then
        // there is no window token to hide the keyboard from.
        Activity activity = (Activity) ctx;
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) ctx
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static boolean hasServerError() {
        return serverError;
    }

    /**
     * Converts a WiFi frequency in MHz to its channel number, or -1 when unknown.
     */
    public static int getWifiChannel(int frequency) {
        // 2.4 GHz channels are 5 MHz apart starting at 2412 for channel 1, so 2437 gives 6; 2484
        // is the special channel 14. In the 5 GHz range 5170 counts as channel 34, so 5180 gives
        // 36 and 5745 gives 149. Any other frequency gives -1.
        if (frequency >= 2412 && frequency <= 2484) {
            return frequency == 2484 ? 14 : (frequency - 2412) / 5 + 1;
        }
        if (frequency >= 5170 && frequency <= 5825) {
            return (frequency - 5170) / 5 + 34;
        }
        return -1;
    }

    public static String getRegistrationId(NetworkTestHelper networkTestHelper) {
        return networkTestHelper.registrationId;
    }

    /**
     * Method that format timeA into simple Date format to String format (dd-MMM-yyyy).
     *
     * @param timeA
     * @return String
     */
    public static String formatDateOnly(long timeA) {
        // Output is the day, the abbreviated month name in the default locale and the four-digit
        // year, using the default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeA);
        Logger.logDebug(logTag, "time :- " + simpleDateFormat.format(calendar.getTime()));
        return simpleDateFormat.format(calendar.getTime());
    }

    public static void setSnrBackground(Integer snr, LinearLayout layout) {
        // A null snr leaves the background untouched. Above 15 is green; 6 through 15 is orange in
        // two branches that share the colour; 5 or less is red. For example 13 and 8 both give
        // orange.
        if (snr != null) {
            if (snr > 15) {
                layout.setBackgroundResource(R.mipmap.green);
            } else if (snr > 12 && snr <= 15) {
                layout.setBackgroundResource(R.mipmap.orange);
            } else if (snr > 5 && snr <= 12) {
                layout.setBackgroundResource(R.mipmap.orange);
            } else {
                layout.setBackgroundResource(R.mipmap.red);
            }
        }
    }

    public static String setRegistrationId(NetworkTestHelper networkTestHelper, String registrationId) {
        // Returns the value it stored so a caller can use it inline.
        networkTestHelper.registrationId = registrationId;
        return registrationId;
    }

    public static void setRssiBackgroundAlt(Integer dbm, LinearLayout layout) {
        // Above -75 green, -75 down to -89 orange, -90 and below red. The value -85 matches the
        // first orange branch; both give the same colour. A null dbm throws while unboxing.
        if (dbm > -75) {
            layout.setBackgroundResource(R.mipmap.green);
        } else if (dbm <= -75 && dbm >= -85) {
            layout.setBackgroundResource(R.mipmap.orange);
        } else if (dbm <= -85 && dbm > -90) {
            layout.setBackgroundResource(R.mipmap.orange);
        } else {
            layout.setBackgroundResource(R.mipmap.red);
        }
    }

    public static void storeImsi(NetworkTestHelper networkTestHelper, String currentImsi) {
        // Static bridge used by the inner tasks to save the IMSI that was just shared
        // successfully.
        networkTestHelper.storePreviousImsi(currentImsi);
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True when either the GPS or the network provider is on; other providers are not checked.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Same bands as setRssiBackgroundAlt, with a "Good", "Avg" or "Bad" label.
     */
    public static void setRssiBackgroundAltWithLabel(Integer dbm, LinearLayout layout, TextView txtStatusLabel) {
        if (dbm > -75) {
            txtStatusLabel.setText("Good");
            layout.setBackgroundResource(R.mipmap.green);
        } else if (dbm <= -75 && dbm >= -85) {
            txtStatusLabel.setText("Avg");
            layout.setBackgroundResource(R.mipmap.orange);
        } else if (dbm <= -85 && dbm > -90) {
            txtStatusLabel.setText("Avg");
            layout.setBackgroundResource(R.mipmap.orange);
        } else {
            txtStatusLabel.setText("Bad");
            layout.setBackgroundResource(R.mipmap.red);
        }
    }

    /**
     * Static bridge that IspLookupTask uses to hand the original request type to
     * requestDriveServer.
     */
    public static void switchToDriveServer(NetworkTestHelper networkTestHelper, String serverType, Context context) {
        networkTestHelper.requestDriveServer(serverType, context);
    }

    /**
     * Static bridge that IspLookupTask uses to hand the original request type to
     * requestConsumerServer.
     */
    public static void switchToConsumerServer(NetworkTestHelper networkTestHelper, String serverType, Context context) {
        networkTestHelper.requestConsumerServer(serverType, context);
    }

    /**
     * Formats the given time as "Today", "Yesterday" or a full date, followed by the time of day.
     *
     * @param timeA
     * @return String
     */
    @SuppressLint("SimpleDateFormat")
    public static String getFormattedDate(Long timeA) {

        String strtemp = "";
        try {
            long millisA = new Date().getTime();
            // Counts whole 24-hour periods since timeA, truncated toward zero.
            long days = (millisA - timeA) / (1000 * 60 * 60 * 24);
            SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
            String time = formatter.format(timeA);
            // Under 24 hours the day-of-month decides. For example 23:00 seen at 08:00 the next
            // morning is 9 hours back with days 0, the day numbers differ, and the result is
            // "Yesterday 11:00 PM". A time earlier the same day gives "Today ...".
            if (days == 0) {
                Date daten = new Date(timeA);
                Date curr = new Date(millisA);
                if (daten.getDate() == curr.getDate()) {
                    strtemp += "Today ";
                } else {
                    strtemp += "Yesterday ";
                }
            } else if (days == 1) {
                strtemp += "Yesterday ";
            } else if (days > 1) {

                formatter = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
                time = formatter.format(timeA);
            }
            strtemp += time;
            Log.d("date", "getFormattedDate formattedDate : " + strtemp);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return strtemp;
    }

    @SuppressLint("InlinedApi")
    public static boolean isLocationServiceOn(Context context) {
        boolean isOn = true;
        // From KitKat the secure LOCATION_MODE setting decides. If it can't be read the mode stays
        // 0, which is LOCATION_MODE_OFF, so the result is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            isOn = (locationMode != Settings.Secure.LOCATION_MODE_OFF);
        } else {
            // Older releases count location as on when any provider is listed in
            // LOCATION_PROVIDERS_ALLOWED.
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            isOn = !TextUtils.isEmpty(locationProviders);
        }
        return isOn;
    }

    public static String getLogTag() {
        return logTag;
    }

    public static String formatScientific(Double myDoubleValue) {
        // Rounded half-up to a whole number, using the US locale so the output does not depend on
        // device locale. Text of five characters or fewer is returned as it is, e.g. -12.5 gives
        // "-13".
        String myDoubleString = String.format(Locale.US, "%.0f", myDoubleValue);
        if (myDoubleString.length() > 5) {
            int i = myDoubleString.indexOf(".");
            int iPower = i - 1;

            Double strBase = Double.parseDouble(myDoubleString) / (Math.pow(10, iPower));
            String dubStrBase = String.format(Locale.US, "%.0f", strBase);
            String strFinalBase = dubStrBase + "E" + iPower;
            return strFinalBase;
        } else {
            return myDoubleString;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that counts as not
        // connected.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    public static String getPreviousLat(NetworkTestHelper networkTestHelper) {
        // Static bridge that NearestServerTask uses to read the stored latitude string.
        return networkTestHelper.getPreviousLatFromPrefs();
    }

    public static NetworkTestHelper getInstance(Context context) {
        // The context from the first call is kept in appContext for the rest of the process; later
        // calls ignore their argument and return the same instance.
        if (NetworkTestHelper.instance == null) {
            Logger.logDebug("AppUtils", "getInstance new instance");
            NetworkTestHelper.instance = new NetworkTestHelper(context);
        }
        return NetworkTestHelper.instance;
    }

    public static boolean isPackageAvailable(String uri, Context context) {
        boolean packageInstalled;
        PackageManager pm = context.getPackageManager();
        try {
            // Installed means getPackageInfo succeeds; NameNotFoundException maps to false.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            packageInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            packageInstalled = false;
        }
        return packageInstalled;
    }

    public static void toggleKeyboard(Context ctx) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard: it is shown when hidden, and hidden when it had been shown
        // implicitly.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static String getPreviousLong(NetworkTestHelper networkTestHelper) {
        // Static bridge that NearestServerTask uses to read the stored longitude string.
        return networkTestHelper.getPreviousLongFromPrefs();
    }

    public static String getServerHost(NetworkTestHelper networkTestHelper, NearestServerHolder nearestServer) {
        // Static bridge to extractServerHost used by NearestServerTask.
        return networkTestHelper.extractServerHost(nearestServer);
    }

    /**
     * Removes null entries from the list and sorts it.
     *
     * @param list List<Double>
     * @return the same list, sorted
     */
    public static List<Double> sortDoubles(List<Double> list) {
        // Sorts in place and returns the same list object, so the caller's list is changed. Null
        // or empty input is returned untouched.
        if (list == null || list.isEmpty())
            return list;
        // Nulls go first because Collections.sort would throw NullPointerException when comparing
        // them. Both steps need a modifiable list.
        list.removeAll(Collections.singleton(null));
        Collections.sort(list);
        return list;
    }

    public static String getServerPort(NetworkTestHelper networkTestHelper, NearestServerHolder nearestServer) {
        // Static bridge to extractServerPort used by NearestServerTask.
        return networkTestHelper.extractServerPort(nearestServer);
    }

    public static void saveLatLong(NetworkTestHelper networkTestHelper, Double latitude, Double longitude) {
        // Static bridge that NearestServerTask uses to save the server coordinates as strings.
        networkTestHelper.saveLatLongPrefs(latitude, longitude);
    }

    /**
     * Removes null entries from the list and sorts it.
     *
     * @param list List<Integer>
     * @return the same list, sorted
     */
    public static List<Integer> sortIntegers(List<Integer> list) {
        // Same in-place rules as sortDoubles: nulls are removed from the caller's list and the
        // same list object is returned sorted.
        if (list == null || list.isEmpty())
            return list;
        list.removeAll(Collections.singleton(null));
        Collections.sort(list);
        return list;
    }

    /**
     * Shows a dialog that opens the location, date or usage access settings screen.
     *
     * @param context     Activity context
     * @param message     String
     * @param settingType String
     */
    public static void showSettingsDialog(final Context context, String message, final String settingType) {
        try {
            // Skips null, non-Activity or destroyed contexts, because a dialog can't be shown on
            // an Activity that is gone.
            if (context != null && context instanceof Activity && !((Activity) context).isDestroyed()) {
                // The dialog theme is applied through a wrapper, so the dialog looks the same
                // whatever the Activity's theme is.
                Context dialogContext = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Dialog);
                AlertDialog.Builder alertbox = new AlertDialog.Builder(dialogContext);
                // The dialog lives on the shared instance, so while one settings dialog is
                // showing, further calls do nothing.
                if (NetworkTestHelper.getInstance(context).dialog == null || !NetworkTestHelper.getInstance(context).dialog.isShowing()) {
                    alertbox.setMessage(message).setCancelable(true).setTitle(" ").setIcon(R.mipmap.header_logo_green)
                            .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // settingType picks the screen, ignoring case. An unknown
                                        // type makes the Settings button just close the dialog.
                                        if ("Gps".equalsIgnoreCase(settingType)) {
                                            context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                        } else if ("AutomaticDateTime".equalsIgnoreCase(settingType)) {
                                            context.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                                        } else if ("DATA_USAGE".equalsIgnoreCase(settingType)) {
                                            context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                                        }
                                    } catch (ActivityNotFoundException e) {
                                        // Devices without the requested settings screen raise
                                        // ActivityNotFoundException, which is only logged.
                                        e.printStackTrace();
                                    }
                                }
                            }).setNegativeButton("Ignore", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    NetworkTestHelper.getInstance(context).dialog = alertbox.create();
                    NetworkTestHelper.getInstance(context).dialog.show();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static LoginResponseHolder parseLoginResponse(String response) {
        try {
            // Returns null when the JSON is malformed. Gson also returns null for null or empty
            // input, so callers must check for null either way.
            return new Gson().fromJson(response, LoginResponseHolder.class);
        } catch (Exception e) {
            Log.d(logTag, "Parsing Error :" + e.getMessage());
            return null;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = true;
        try {
            // Same check as isPackageAvailable with the arguments swapped: NameNotFoundException
            // means not installed.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Splits the cell identity, padded to seven hex digits, into the eNodeB id (first five digits)
     * and the cell id (last two digits) and returns the requested one.
     */
    public static String getEnodebOrCellId(Integer cellIdentity, String type) {
        try {
            // The id is turned into lowercase hex without leading zeros, which are added back
            // below.
            String hexCellId = Integer.toHexString(cellIdentity);
            Log.d("enodeb", "String cellIdToHexadecimal : " + hexCellId);
            // Left-pads to seven hex digits. The loop adds difference-1 zeros to the one already
            // in padding, so "abcde" (five digits) becomes "00abcde".
            if (hexCellId.length() < 7) {
                Log.d("enodeb", "inside if (cellIdToHexadecimal.length() < 7) : " + hexCellId.length());
                int difference = 7 - hexCellId.length();
                String padding = "0";
                for (int i = 1; i < difference; i++) {
                    Log.d("enodeb", "inside for (int i = 1; i < difference; i++) : " + i);
                    padding = padding + "0";
                }
                hexCellId = padding + hexCellId;
                Log.d("enodeb", "sevenDigitCellIdToHexadecimal : " + hexCellId);
            } else {
                Log.d("enodeb", "else  if (cellIdToHexadecimal.length() < 7) : " + null);
            }
            // The last two hex digits form the cell id and the first five form the eNodeB id. For
            // example 0x1A2B3C4 gives "1a2b3c4", eNodeB 0x1a2b3 = 107187 and cell 0xc4 = 196.
            String lastTwoDigits = hexCellId.substring(hexCellId.length() - 2);
            String firstFiveDigits = hexCellId.substring(0, 5);
            Log.d("enodeb", "lastTwoDigits : " + lastTwoDigits);
            Log.d("enodeb", "firstFiveDigits : " + firstFiveDigits);
            Integer numericLastTwoDigits = Integer.parseInt(lastTwoDigits, 16);
            Integer numericFirstFiveDigits = Integer.parseInt(firstFiveDigits, 16);
            Log.d("enodeb", "numericlastTwoDigits : " + numericLastTwoDigits);
            Log.d("enodeb", "numericfirstFiveDigits : " + numericFirstFiveDigits);
            // The type is compared ignoring case; any type other than "EnodeB" returns the cell
            // id.
            if (type.equalsIgnoreCase("EnodeB")) {
                return "" + numericFirstFiveDigits;
            }
            return "" + numericLastTwoDigits;
        } catch (Exception e) {
            e.printStackTrace();
            return "-";
        }
    }

    public static void setSignalTextAndColor(Integer rssi, TextView txtRssi, LinearLayout layoutRssi) {
        if (Integer.toString(rssi).length() > 5) {
            txtRssi.setText(Integer.toString(rssi));
        } else {
            txtRssi.setText(String.valueOf(rssi));
        }

        // Above -75 green, -75 to -98 orange, below -98 red. A null rssi has already thrown while
        // being turned into text.
        if (rssi > -75) {
            layoutRssi.setBackgroundResource(R.mipmap.signal_green);
        } else if (rssi <= -75 && rssi >= -98) {
            layoutRssi.setBackgroundResource(R.mipmap.signal_orange);
        } else {
            layoutRssi.setBackgroundResource(R.mipmap.signal_red);
        }
    }

    /**
     * Derives the indoor/outdoor location or the cell type from the first hex digit of the cell identity.
     */
    public static String getUeLocationOrCellType(int cellIdentity, boolean isCellType) {
        String ueLocationIndoorOutdoor = "Outdoor";
        String ueCellType = null;

        try {
            // Only the first digit of the hex form is read, and that form has no padding. A small
            // id such as 0x1234 is therefore classified by its leading '1'.
            String hexCGI = Integer.toHexString(cellIdentity);
            Log.d(logTag, "manipulateUELocationAndCellType() hexCGI: " + hexCGI);
            char firstChar = hexCGI.charAt(0);
            Log.d(logTag, "manipulateUELocationAndCellType() firstChar: " + firstChar);

            // '0' or '1' means outdoor Macro, '2' or '3' outdoor Small Cell, '6' indoor Small
            // Cell. Any other first digit gives null for both results, including negative ids,
            // whose hex form starts with 'f'.
            switch (firstChar) {
                case '0':
                case '1':
                    ueLocationIndoorOutdoor = "Outdoor";
                    ueCellType = "Macro";
                    break;
                case '2':
                case '3':
                    ueLocationIndoorOutdoor = "Outdoor";
                    ueCellType = "Small Cell";
                    break;
                case '6':
                    ueLocationIndoorOutdoor = "Indoor";
                    ueCellType = "Small Cell";
                    break;
                default:
                    ueLocationIndoorOutdoor = null;
                    break;
            }

            Log.d(logTag, "manipulateUELocationAndCellType() ueLocationIndoorOutdoor: " + ueLocationIndoorOutdoor);
            Log.d(logTag, "manipulateUELocationAndCellType() ueCellType: " + ueCellType);


        } catch (Exception e) {
            e.printStackTrace();
        }

        // The caller's flag picks which of the two values is returned; the other value is
        // discarded.
        if (isCellType)
            return ueCellType;

        else
            return ueLocationIndoorOutdoor;
    }

    public static void setLevelWithFlag(Integer level, TextView txtValue, LinearLayout layout, boolean isSimPresent) {
        // Null, -1 or no SIM shows "-" on red. Otherwise lower is better: 0..3 green, 4..6 orange,
        // anything else red, e.g. 7.
        if (level != null && level != -1 && isSimPresent) {
            txtValue.setText(Integer.toString(level));
            if (level >= 0 && level <= 3) {
                layout.setBackgroundResource(R.mipmap.signal_green);
            } else if (level >= 4 && level <= 6) {
                layout.setBackgroundResource(R.mipmap.signal_orange);
            } else {
                layout.setBackgroundResource(R.mipmap.signal_red);
            }
        } else {
            txtValue.setText("-");
            layout.setBackgroundResource(R.mipmap.signal_red);
        }
    }

    /**
     * Average of the non-NaN values, divided by the number of non-null values.
     *
     * @param list values to average
     */
    public static Double averageDouble(List<Double> list) {
        double sumA = 0;

        // Sorting also removes nulls from the caller's list as a side effect.
        if (list != null && list.size() > 0) {
            List<Double> _list = sortDoubles(list);
            for (Double data : _list) {
                if (!(data.isNaN())) {  // Consider only valid numbers
                    sumA = sumA + data;
                }
            }
            // Divides by the count after nulls are removed, with NaNs still counted. For example
            // [1.0, 3.0, NaN, null] gives 4 / 3 = 1.333.
            return (sumA / _list.size());
        }
        // Null input or an empty list gives null, not 0.
        return null;
    }

    /**
     * Geocodes a named place or a zip code and returns the matching addresses.
     *
     * @param nameOfPlace Name of any named location or a zip code.
     * @return List<Address>
     */
    public static List<Address> geocodeAddress(String nameOfPlace, Context context) {
        JSONObject object;
        StringBuilder stringBuilder = new StringBuilder();
        // Only IOException is caught below; NetworkOnMainThreadException is a RuntimeException and
        // reaches the caller.
        try {
            // Uri.encode escapes spaces and reserved characters, so "Main Street" is sent as
            // "Main%20Street".
            String url = "https://maps.google.com/maps/api/geocode/json?address=" + Uri.encode(nameOfPlace) + "&sensor=false";
            URL url1 = new URL(url);
            HttpsURLConnection connection = (HttpsURLConnection) url1.openConnection();
            InputStream inputStream = new BufferedInputStream(connection.getInputStream());

            int b;
            // Each byte read is appended as one char, and the loop ends at end of stream.
            while ((b = inputStream.read()) != -1) {
                stringBuilder.append((char) b);
            }
        } catch (IOException e) {
        }

        // Empty or invalid text leaves an empty object, which parseGeocodeResults turns into an
        // empty list.
        object = new JSONObject();
        try {
            object = new JSONObject(stringBuilder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parseGeocodeResults(object);
    }

    public static void openDataRoamingSettings(Context context) {
        try {
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context open the screen; any failure is
            // only logged.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_DATA_ROAMING_SETTINGS);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setRssiWithFlag(Integer rssi, TextView txtValue, LinearLayout layout, boolean isSimPresent) {
        String rssi_string = Integer.toString(rssi);
        if (rssi_string != null && isSimPresent == true) {
            txtValue.setText(rssi_string);
            // Above -11 green, -11 to -15 orange; the text is shown only when a SIM is present.
            if (rssi > -11) {
                layout.setBackgroundResource(R.mipmap.signal_green);
            } else if (rssi <= -11 && rssi >= -15) {
                layout.setBackgroundResource(R.mipmap.signal_orange);
            }
        } else {
            txtValue.setText("-");
            layout.setBackgroundResource(R.mipmap.signal_red);
        }
    }

    /**
     * Largest value of the list after sorting.
     */
    public static Double lastDouble(List<Double> list) {
        // sortDoubles also strips nulls from the caller's list before the last element is read.
        List<Double> _list = sortDoubles(list);
        if (_list != null && !_list.isEmpty())
            return _list.get(_list.size() - 1);
        return null;
    }

    public static void setRsrpText(Integer rsrp, TextView txtRsrp, LinearLayout layoutRsrp) {
        if (Integer.toString(rsrp).length() > 5) {
            txtRsrp.setText(Integer.toString(rsrp));
        } else {
            txtRsrp.setText(String.valueOf(rsrp));
        }

        // Above -85 green, -85 to -102 orange, below -102 red.
        if (rsrp > -85) {
            layoutRsrp.setBackgroundResource(R.mipmap.signal_green);
        } else if (rsrp <= -85 && rsrp >= -102) {
            layoutRsrp.setBackgroundResource(R.mipmap.signal_orange);
        } else {
            layoutRsrp.setBackgroundResource(R.mipmap.signal_red);
        }
    }

    /**
     * Smallest value of the list after sorting.
     */
    public static Double firstDouble(List<Double> list) {
        // Same rules as lastDouble, but the first element of the sorted list is returned, which is
        // the smallest.
        List<Double> _list = sortDoubles(list);
        if (_list != null && !_list.isEmpty())
            return _list.get(0);
        return null;
    }

    /**
     * Integer average of the non-null values.
     *
     * @param list values to average
     */
    public static Integer averageInteger(List<Integer> list) {
        Integer sumA = 0;

        if (list != null && list.size() > 0) {
            // sortIntegers removes nulls from the caller's list, so the null check below never
            // skips anything.
            List<Integer> _list = sortIntegers(list);
            for (Integer data : _list) {
                if (data != null)
                    sumA = sumA + data;
            }

            // Integer division truncates toward zero: [1, 2] gives 1 and [-1, -2] gives -1. The
            // running sum wraps on int overflow.
            return (sumA / _list.size());
        }
        return null;
    }

    /**
     * Largest value of the list after sorting.
     */
    public static Integer lastInteger(List<Integer> list) {
        // Largest value after nulls are removed and the list is sorted; null for null or empty
        // input.
        List<Integer> _list = sortIntegers(list);
        if (_list != null && !_list.isEmpty())
            return _list.get(_list.size() - 1);
        return null;
    }

    public static void setRsrpTextV2(Integer rsrp, TextView txtRsrp, LinearLayout layoutRsrp) {
        if (Integer.toString(rsrp).length() > 5) {
            txtRsrp.setText(Integer.toString(rsrp));
        } else {
            txtRsrp.setText(String.valueOf(rsrp));
        }

        // Below -115 red, -115 to -106 orange, -105 and above green: the same bands as
        // setRsrpBackground but with the signal images.
        if (rsrp < -115) {
            layoutRsrp.setBackgroundResource(R.mipmap.signal_red);
        } else if (rsrp >= -115 && rsrp < -105) {
            layoutRsrp.setBackgroundResource(R.mipmap.signal_orange);
        } else if (rsrp >= -105) {
            layoutRsrp.setBackgroundResource(R.mipmap.signal_green);
        } else {
            layoutRsrp.setBackgroundResource(R.mipmap.signal_red);
        }
    }

    /**
     * Smallest value of the list after sorting.
     */
    public static Integer firstInteger(List<Integer> list) {
        // Smallest value after nulls are removed and the list is sorted; null for null or empty
        // input.
        List<Integer> _list = sortIntegers(list);
        if (_list != null && !_list.isEmpty())
            return _list.get(0);
        return null;
    }

    /**
     * Method that replace comma to a * in a String.
     *
     * @param param
     * @return String
     */
    public static String replaceCommas(String param) {
        if (param != null) {
            // "a,b, c" becomes "a*b* c" and is then trimmed; null becomes "" instead of null.
            return param = param.replaceAll(",", "*").trim();
        }
        return "";
    }

    public static void setRsrqText(Integer rsrq, TextView txtRsrq, LinearLayout layoutRsrq) {
        if (Integer.toString(rsrq).length() > 5) {
            txtRsrq.setText(Integer.toString(rsrq));
        } else {
            txtRsrq.setText(String.valueOf(rsrq));
        }

        // -13 and below red, -12 to -9 orange, above -9 green; together the three bands cover
        // every integer.
        if (rsrq <= -13) {
            layoutRsrq.setBackgroundResource(R.mipmap.signal_red);
        } else if (rsrq >= -12 && rsrq <= -9) {
            layoutRsrq.setBackgroundResource(R.mipmap.signal_orange);
        } else if (rsrq > -9) {
            layoutRsrq.setBackgroundResource(R.mipmap.signal_green);
        } else {
            layoutRsrq.setBackgroundResource(R.mipmap.signal_red);
        }
    }

    /**
     * Sample standard deviation of the non-null values around the given average.
     */
    public static Double calculateJitter(Double[] samples, Double averageValue) {
        // Sample standard deviation: the sum of squared deviations over count-1, then the square
        // root. For samples 10, 12 and 14 with average 12 the result is sqrt((4+0+4)/2) = 2.
        double jitter = 0, jitterSquareSum = 0.0;
        int count = 0;
        if (samples != null && samples.length > 0) {
            for (int j = 0; j < samples.length; j++) {
                // Null samples are skipped and don't count. A null averageValue throws while
                // unboxing as soon as one sample is non-null.
                if (samples[j] != null) {
                    jitterSquareSum += Math.pow((samples[j] - averageValue), 2);
                    count++;
                }
            }
            // Fewer than two non-null samples give 0 rather than dividing by zero.
            if (count > 1) {
                jitter = Math.sqrt(jitterSquareSum / (count - 1));
            }
        }
        Log.d(logTag, "calculateJitter(): jitter= " + jitter);
        return jitter;
    }

    /**
     * Method that replace comma to a space in a String.
     *
     * @param point_str
     * @return String
     */
    public static String replaceCommaWithSpace(String point_str) {
        if (point_str != null) {
            // Null passes through as null, and text without commas is returned as it is.
            if (point_str.contains(",")) {
                point_str = point_str.replaceAll(",", " ");
            }
        }
        return point_str;
    }

    public static void setRssiText(Integer rssi, TextView txtRssi, LinearLayout layoutRssi) {
        if (Integer.toString(rssi).length() > 5) {
            txtRssi.setText(Integer.toString(rssi));
        } else {
            txtRssi.setText(String.valueOf(rssi));
        }

        // Below -95 red, -95 to -70 orange, above -70 green.
        if (rssi < -95) {
            layoutRssi.setBackgroundResource(R.mipmap.signal_red);
        } else if (rssi >= -95 && rssi <= -70) {
            layoutRssi.setBackgroundResource(R.mipmap.signal_orange);
        } else if (rssi > -70) {
            layoutRssi.setBackgroundResource(R.mipmap.signal_green);
        } else {
            layoutRssi.setBackgroundResource(R.mipmap.signal_red);
        }
    }

    /**
     * Collects the valid LTE neighbour cells, skipping the first cell when it is the serving cell.
     *
     * @param networkType
     * @param tm
     * @param context
     * @param pci serving PCI
     * @return ArrayList<NeighbourCellHolder>
     */
    public static ArrayList<NeighbourCellHolder> getLteNeighbourCells(String networkType, TelephonyManager tm, Context context, Integer pci) {
        Logger.logDebug("NeighbourCell", "getNeighbourCellInfo() servingPCI: " + pci);
        // The tm and networkType arguments are not used; the manager is fetched again from the
        // context.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // getAllCellInfo needs location permission and may return null, and a null list
            // returns null, not an empty list.
            List<CellInfo> cellInfo = telephonyManager.getAllCellInfo();
            ArrayList<NeighbourCellHolder> listCellInfoModel = new ArrayList<NeighbourCellHolder>();

            if (cellInfo == null) {
                Logger.logDebug("NeighbourCell", "getNeighbourCellInfo() Neighbor cells is null");
                return null;
            }

            for (int i = 0; i < cellInfo.size(); i++) {
                CellInfo cellInfoModel = cellInfo.get(i);
                if (cellInfoModel instanceof CellInfoLte) {
                    CellInfoLte cellInfoLTE = (CellInfoLte) cellInfoModel;
                    if (cellInfoLTE != null) {
                        CellIdentityLte cellidentityLte = cellInfoLTE.getCellIdentity();
                        // A neighbour counts only with a PCI in 1..511 and a signal in -140..-44
                        // dBm.
                        if (isValidPci(cellidentityLte) && isLteSignalValid(cellInfoLTE)) {
                            NeighbourCellHolder networkCellInfoModel = new NeighbourCellHolder();
                            Logger.logDebug("NeighbourCell", "getNeighbourCellInfoLTE() neighbour pci: " + cellidentityLte.getPci() + " index: " + i);
                            // The entry at index 0 is dropped only when its PCI equals the given
                            // serving pci; entries at other indexes with that PCI are kept. For
                            // example with pci 120, index 0 with PCI 120 is skipped but index 3
                            // with PCI 120 is added.
                            if (i != 0 || pci == null || pci != cellidentityLte.getPci()) {
                                Logger.logDebug("NeighbourCell", "getNeighbourCellInfoLTE() add neighbour.");
                                networkCellInfoModel.setPci(cellidentityLte.getPci());
                                // The stored RSRP is the cell's overall dBm value from its signal
                                // strength.
                                networkCellInfoModel.setRsrp(cellInfoLTE.getCellSignalStrength().getDbm());
                                listCellInfoModel.add(networkCellInfoModel);
                            }
                        }
                    }
                }
            }

            Logger.logDebug("NeighbourCell", "getNeighbourCellInfo() listCellInfoModel: " + listCellInfoModel.toString());

            return listCellInfoModel;

        }
        return null;
    }

    public static void setSinrText(Double sinr, TextView txtSinr, LinearLayout layoutSinr) {
        // Rounded to one decimal through a US-locale string round trip, so 7.26 becomes 7.3.
        Double _sinr = Double.parseDouble(String.format(Locale.US, "%.1f", sinr));

        if (_sinr != null) {
            Log.d("SINR", "test :" + _sinr);
            String value = "" + _sinr;
            String[] part = value.split("\\.");

            // Negative values with two integer digits, whose part before the point has three
            // characters such as "-12", are shown through formatScientific, so -12.5 is shown as
            // "-13". Other values keep their one decimal.
            if (_sinr < 0 && part[0].length() == 3) {
                value = formatScientific(_sinr);
                txtSinr.setText(value);
            } else {
                txtSinr.setText("" + _sinr);
            }


            // Below -2 red, -2 up to under 8 orange, 8 and above green.
            if (_sinr < -2.0) {
                layoutSinr.setBackgroundResource(R.mipmap.signal_red);
            } else if (_sinr >= -2.0 && _sinr < 8.0) {
                layoutSinr.setBackgroundResource(R.mipmap.signal_orange);
            } else if (_sinr >= 8.0) {
                layoutSinr.setBackgroundResource(R.mipmap.signal_green);
            } else {
                layoutSinr.setBackgroundResource(R.mipmap.signal_red);
            }
        }


    }

    public static ArrayList<NeighbourCellHolder> getGsmNeighbourCells(String networkType, TelephonyManager tm, Context context) {
        Logger.logDebug("cells", "Inside getId");
        try {
            // Like the LTE variant, the manager is fetched from the context and the tm argument is
            // not used.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {

                ArrayList<NeighbourCellHolder> listCellInfoModel = new ArrayList<NeighbourCellHolder>();
                List<CellInfo> cellInfo = telephonyManager.getAllCellInfo();
                if (cellInfo == null) {
                    Logger.logDebug("NeighbourCell", "getNeighbourCellInfoLTE() Neighbor cells is null");
                    return null;
                }

                for (int i = 0; i < cellInfo.size(); i++) {
                    CellInfo cellInfoModel = cellInfo.get(i);
                    if (cellInfoModel instanceof CellInfoGsm) {
                        CellInfoGsm cellInfoGSM = (CellInfoGsm) cellInfoModel;

                        if (cellInfoGSM != null) {
                            CellIdentityGsm cellidentityGsm = cellInfoGSM.getCellIdentity();
                            Logger.logDebug("captured", " NeighbourCell " + i + " CEll Id  " + cellidentityGsm.getCid() + " RX Level :" + cellInfoGSM.getCellSignalStrength().getDbm());
                            int dbm = cellInfoGSM.getCellSignalStrength().getDbm();
                            // Keeps GSM cells that have a known CID and a signal within -113..-51
                            // dBm.
                            if (cellidentityGsm.getCid() != -1 && dbm >= -113 && dbm <= -51) {
                                NeighbourCellHolder networkCellInfoModel = new NeighbourCellHolder();
                                networkCellInfoModel.setCellId(cellidentityGsm.getCid());
                                networkCellInfoModel.setRxLevel(dbm);
                                listCellInfoModel.add(networkCellInfoModel);
                            }
                        }
                    }
                }
                return listCellInfoModel;

            }
        } catch (Exception e) {
            // Errors as well as exceptions are logged and turned into a null result, so callers
            // must handle null.
            Logger.logError(logTag, "getNeighbourCellInfo2G: " + e.getMessage());
        } catch (Error er) {
            Logger.logError(logTag, "getNeighbourCellInfo2G: " + er.getMessage());
        }
        return null;
    }

    /**
     * Same as {@link #getFormattedDate(Long)} with "a.m."/"p.m." replaced by "AM"/"PM".
     *
     * @param timeA
     * @return String
     */
    public static String getFormattedDateAmPm(Long timeA) {

        String strtemp = "";
        // A null time gives "".
        if (timeA != null) {
            strtemp = getFormattedDate(timeA);
            try {
                // Replaces the locale-specific markers the same way formatTime does, so the result
                // reads AM or PM.
                if (strtemp.contains("a.m.")) {
                    strtemp = strtemp.replace("a.m.", "AM");
                }
                if (strtemp.contains("p.m.")) {
                    strtemp = strtemp.replace("p.m.", "PM");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return strtemp;
    }

    public static ArrayList<NeighbourCellHolder> getWcdmaNeighbourCells(String networkType, TelephonyManager tm, Context context) {
        Logger.logDebug("cells", "Inside getId");
        try {
            // Reads the static appContext instead of the context argument, so the shared instance
            // must already exist.
            TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                List<CellInfo> cellInfo = telephonyManager.getAllCellInfo();
                ArrayList<NeighbourCellHolder> listCellInfoModel = new ArrayList<NeighbourCellHolder>();

                if (cellInfo == null) {
                    Logger.logDebug("cells", "getNeighbourCellInfo cells is null");
                    return null;
                }

                for (int i = 0; i < cellInfo.size(); i++) {
                    CellInfo cellInfoModel = cellInfo.get(i);
                    if (cellInfoModel instanceof CellInfoWcdma) {
                        CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfoModel;

                        if (cellInfoWcdma != null) {
                            CellIdentityWcdma identityWcdma = cellInfoWcdma.getCellIdentity();
                            Logger.logDebug("captured", " NeighbourCell " + i + " CEll Id  " + identityWcdma.getCid() + " RSSI Level :" + cellInfoWcdma.getCellSignalStrength().getDbm() + "PSC: " + identityWcdma.getPsc());
                            int dbm = cellInfoWcdma.getCellSignalStrength().getDbm();
                            // Keeps WCDMA cells that have a known PSC and a signal within
                            // -121..-25 dBm.
                            if (identityWcdma.getPsc() != -1 && dbm >= -121 && dbm <= -25) {
                                NeighbourCellHolder networkCellInfoModel = new NeighbourCellHolder();
                                networkCellInfoModel.setPsc(identityWcdma.getPsc());
                                networkCellInfoModel.setRscp(dbm);
                                listCellInfoModel.add(networkCellInfoModel);
                            }
                        }
                    }
                }
                return listCellInfoModel;
            }
        } catch (Exception ex) {
            Logger.logError(logTag, "getNeighbourCellInfo3G: " + ex.getMessage());
        } catch (Error er) {
            Logger.logError(logTag, "getNeighbourCellInfo3G: " + er.getMessage());
        }
        return null;
    }

    public static void replaceFragment(FragmentManager mgr, Fragment fragment, int fragmentLayout) {
        FragmentTransaction ft = mgr.beginTransaction();
        ft.replace(fragmentLayout, fragment);
        // commitAllowingStateLoss doesn't throw after onSaveInstanceState, but the change can be
        // lost if the activity state is later restored.
        ft.commitAllowingStateLoss();
    }

    public static void setRssiBackgroundSimple(int dbm, LinearLayout layout) {
        // Same -75 and -98 limits as setSignalTextAndColor, using the plain colour images.
        if (dbm > -75) {
            layout.setBackgroundResource(R.mipmap.green);
        } else if (dbm <= -75 && dbm >= -98) {
            layout.setBackgroundResource(R.mipmap.orange);
        } else {
            layout.setBackgroundResource(R.mipmap.red);
        }
    }

    /**
     * Same bands as setRssiBackgroundSimple, with a "Good", "Avg" or "Bad" label.
     */
    public static void setRssiBackgroundSimpleWithLabel(int dbm, LinearLayout layout, TextView txtStatusLabel) {
        if (dbm > -75) {
            txtStatusLabel.setText("Good");
            layout.setBackgroundResource(R.mipmap.green);
        } else if (dbm <= -75 && dbm >= -98) {
            txtStatusLabel.setText("Avg");
            layout.setBackgroundResource(R.mipmap.orange);
        } else {
            txtStatusLabel.setText("Bad");
            layout.setBackgroundResource(R.mipmap.red);
        }
    }

    @TargetApi(17)
    public static boolean isValidPci(CellIdentityLte cellIdentityLte) {
        // Only PCIs in 1..511 pass; the range already excludes 0 and -1.
        return cellIdentityLte != null && cellIdentityLte.getPci() != 0 && cellIdentityLte.getPci() != -1
                && cellIdentityLte.getPci() >= 1 && cellIdentityLte.getPci() <= 511;
    }

    public final void checkForOtherServer(String requestType) {
        // Used on WiFi by fetchNearestServerTimed. A known server type writes both flag pairs and
        // queues a lookup; any other value starts an ISP lookup with NV_SPEEDTEST, which chooses
        // the type.
        if ("DriveServer".equalsIgnoreCase(requestType)) {
            Logger.logDebug(logTag, "Getting server drive checkForOtherServer");
            setDrivePreference();
            setDriveNetworkSwitch();
            // SERIAL_EXECUTOR runs tasks one at a time, so repeated calls queue up instead of
            // overlapping.
            new NearestServerTask(appContext, requestType).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        } else if ("ConsumerServer".equalsIgnoreCase(requestType)) {
            Logger.logDebug(logTag, "Getting server consumer checkForOtherServer");
            setConsumerPreference();
            setConsumerNetworkSwitch();
            new NearestServerTask(appContext, requestType).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        } else {
            Logger.logDebug(logTag, "Getting server call isp from speed test chck checkForOtherServer");
            startIspLookup("NV_SPEEDTEST", appContext);
        }
    }

    public final String getPreviousLatFromPrefs() {
        // Stored as a string by saveLatLongPrefs; null until a server has been found.
        SharedPreferences prefs = appContext.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        return prefs.getString("key_previous_lat", null);
    }

    public final boolean isDifferentServer(String requiredServer, String switchServer) {
        // False when either value is null; the match ignores case. "DriveServer" against
        // "consumerserver" gives true, and against "driveserver" gives false.
        return requiredServer != null && switchServer != null && !requiredServer.equalsIgnoreCase(switchServer);
    }

    public final String getPreviousLongFromPrefs() {
        SharedPreferences prefs = appContext.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        return prefs.getString("key_previous_long", null);
    }

    public Boolean isSpeedTestRecent() {
        // Recent means fewer whole minutes than AppConstants.SPEED_TEST_VALIDITY_MINUTES since the
        // stored end time; no stored time counts as not recent.
        Long endTime = getSpeedTestEndTime();

        if (endTime != null) {
            Long currentTime = new Date().getTime();
            // toMinutes truncates, so 4 min 59 s counts as 4 minutes.
            Long minutes = TimeUnit.MILLISECONDS.toMinutes(currentTime - endTime);

            if (minutes != null && minutes < AppConstants.SPEED_TEST_VALIDITY_MINUTES.intValue()) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    public boolean isFeedbackNotificationShared(Context context) {
        // Flag written after an NV_LAUNCH share. It defaults to false, so a fresh install shares.
        SharedPreferences preferences = context.getSharedPreferences("prefGCM", Context.MODE_PRIVATE);
        boolean status = preferences.getBoolean("issharedFeedbackNotification", false);
        Log.d("notification", "inside getRegIdFeedbackNotificationSharedStatus status=" + status);
        return status;
    }

    public boolean isTvDevice() {
        boolean isTv = false;
        try {
            // Reads the current UI mode type; any failure is logged and treated as not a TV.
            UiModeManager uiModeManager = (UiModeManager) appContext.getSystemService(Context.UI_MODE_SERVICE);
            if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                Log.d(logTag, "Running on a TV Device");
                isTv = true;
            } else {
                Log.d(logTag, "Running on a non-TV Device");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logDebug(logTag, "exception in checkTvDevice");
        }
        return isTv;
    }

    public boolean isRegIdShared(Context context) {
        // NV_LOGIN flag; NV_TOKEN_REFRESH results write it too. It defaults to false.
        SharedPreferences preferences = context.getSharedPreferences("prefGCM", Context.MODE_PRIVATE);
        boolean status = preferences.getBoolean("isshared", false);
        Log.d("notification", "inside getRegIdSharedStatus status=" + status);
        return status;
    }

    public final void requestConsumerServer(String requestType, Context context) {
        // Dispatches on the request type that IspLookupTask received. FROM_HOME marks consumer as
        // both the preferred and the switched server, then starts a lookup if a network is
        // connected. A null type throws.
        if (requestType.equalsIgnoreCase("FROM_HOME")) {
            setConsumerPreference();
            setConsumerNetworkSwitch();
            Logger.logDebug(logTag, "Getting server FROM HOME ");
            fetchNearestServerAsync("ConsumerServer");
        } else if (requestType.equalsIgnoreCase("CLEAR_SERVER")) {
            // The switch server is read before setConsumerNetworkSwitch overwrites it.
            String getServer = getInstance(context).getNetworkSwitchServer();
            setConsumerNetworkSwitch();
            Logger.logDebug(logTag, "Getting server CLEAR OTHER OPERATOR ");
            isDifferentServer("ConsumerServer", getServer);
        } else if (requestType.equalsIgnoreCase("FROM_NON_JIO")) {
            // Compares the stored preferred server with consumer; updateServerIfChanged starts a
            // timed lookup only when they differ.
            String getServer = getInstance(context).getDriveOrConsumerServer();
            Logger.logDebug(logTag, "Getting server FROM  OTHER OPERATOR ");
            updateServerIfChanged("ConsumerServer", getServer);
        } else if (requestType.equalsIgnoreCase("NV_SPEEDTEST")) {
            setConsumerPreference();
            setConsumerNetworkSwitch();
            Logger.logDebug(logTag, "Getting server FROM SPEED");
            new NearestServerTask(context, "ConsumerServer").executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        } else if (requestType.equalsIgnoreCase("FROM_NEAREST_SERVER")) {
            setConsumerPreference();
            setConsumerNetworkSwitch();
            Logger.logDebug(logTag, "Getting server FROM NEAREST ");
            new NearestServerTask(context, "ConsumerServer").executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        } else if (requestType.equalsIgnoreCase("")) {
            Logger.logDebug(logTag, "Getting server setISP ");
            ServerSelectionHelper.getInstance(context).onServerSelected("nonjio");
        }
    }

    public Boolean refreshServerSelection() {
        // Returns whether the current network calls for a different server than the stored switch
        // server, and stores the new one. On WiFi it starts an ISP lookup instead and returns
        // false at once.
        NetworkParamHolder networkParamHolder = NetworkParamResolver.getInstance(appContext).getCurrentNetworkParams();
        // Read before the setters below run, so the comparison is old value against new.
        String getServer = getInstance(appContext).getNetworkSwitchServer();
        if (networkParamHolder != null) {
            String operatorName = networkParamHolder.getOperatorName();
            String networkType = networkParamHolder.getNetworkType();

            if (networkType != null && networkType.equalsIgnoreCase("WiFi")) {
                startIspLookup("CLEAR_SERVER", appContext);
            } else if (networkType != null && networkType.equalsIgnoreCase("LTE") && operatorName != null && operatorName.toLowerCase().contains("jio")) {
                setDriveNetworkSwitch();
                return isDifferentServer("DriveServer", getServer);
            } else {
                setConsumerNetworkSwitch();
                return isDifferentServer("ConsumerServer", getServer);
            }
        }
        return Boolean.FALSE;
    }

    public String loadRegistrationId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefGCM", Context.MODE_PRIVATE);

        // Null until storeRegistrationId has run.
        String registrationId = preferences.getString("deviceID", null);
        Log.d("DeviceRegistration", "getRegistrationId() found: " + (registrationId != null));
        return registrationId;
    }

    public final void requestDriveServer(String requestType, Context context) {
        // Mirror of requestConsumerServer for the drive server, with FROM_HOME handled the same
        // way. Here FROM_NEAREST_SERVER also goes through fetchNearestServerAsync and its
        // connectivity check.
        if (requestType.equalsIgnoreCase("FROM_HOME")) {
            setDrivePreference();
            setDriveNetworkSwitch();
            Logger.logDebug(logTag, "Getting server DRIVE FROM HOME ");
            fetchNearestServerAsync("DriveServer");
        } else if (requestType.equalsIgnoreCase("CLEAR_SERVER")) {
            // The switch server is read before setDriveNetworkSwitch overwrites it.
            String getServer = getInstance(context).getNetworkSwitchServer();
            setDriveNetworkSwitch();
            Logger.logDebug(logTag, "Getting server DRIVE CLEAR OTHER OPERATOR ");
            isDifferentServer("DriveServer", getServer);
        } else if (requestType.equalsIgnoreCase("FROM_NON_JIO")) {
            String getServer = getInstance(context).getDriveOrConsumerServer();
            Logger.logDebug(logTag, "Getting server DRIVE FRM  OTHER OPERATOR ");
            updateServerIfChanged("DriveServer", getServer);
        } else if (requestType.equalsIgnoreCase("NV_SPEEDTEST")) {
            setDrivePreference();
            setDriveNetworkSwitch();
            Logger.logDebug(logTag, "Getting server DRIVE FROM SPEED TEST ");
            new NearestServerTask(context, "DriveServer").executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        } else if (requestType.equalsIgnoreCase("FROM_NEAREST_SERVER")) {
            setDrivePreference();
            setDriveNetworkSwitch();
            Logger.logDebug(logTag, "Getting server DRIVE FROM NEAREST SERVER ");
            fetchNearestServerAsync("DriveServer");
        } else if (requestType.equalsIgnoreCase("")) {
            Logger.logDebug(logTag, "Getting server DRIVE setISP ");
            ServerSelectionHelper.getInstance(context).onServerSelected("jio");
        }
    }

    public void clearTaskIds(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("wpt_preference", Context.MODE_PRIVATE).edit();
        // Stores "", which Gson parses to null, so getTaskIds then returns an empty list. commit
        // writes synchronously before returning, like every preference write here.
        editor.putString("taskIds", "");
        editor.commit();
    }

    public ArrayList getPhonePermissions() {
        ArrayList permissionList = new ArrayList();
        // Raw list passed to filterUngrantedPermissions by hasNoPhonePermission.
        permissionList.add(Manifest.permission.READ_PHONE_STATE);
        return permissionList;
    }

    public void checkKbUser() {
        Context context = appContext;
        if (context != null && DbController.getInstance(context).getGeoBondUser() != null) {
            boolean logcatEnabled = Logger.logcatEnabled;
        }
    }

    public double getAngularDistance(LatLng p1, LatLng p2) {
        // Degrees are converted to radians, and the central angle in radians is returned.
        double lat1 = Math.toRadians(p1.latitude);
        double long1 = Math.toRadians(p1.longitude);
        double lat2 = Math.toRadians(p2.latitude);
        double long2 = Math.toRadians(p2.longitude);

        return haversine(lat1, long1, lat2, long2);
    }

    public ArrayList getLocationPermissions() {
        ArrayList permissionList = new ArrayList();
        // Raw list passed to filterUngrantedPermissions by hasNoLocationPermission.
        permissionList.add(Manifest.permission.READ_PHONE_STATE);
        permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionList;
    }

    public int getSignalIndex() {
        // Defaults to 8; it becomes 9 when the manufacturer name contains one particular maker's
        // name, ignoring case.
        int signalIndex = 8;
        try {
            String manufacturer = DeviceHardwareInfo.getInstance(appContext).getManufacturer();
            if (manufacturer != null && !manufacturer.isEmpty() && manufacturer.trim().toLowerCase().contains("OPPO".toLowerCase())) {
                signalIndex = 9;
            }
        } catch (Exception e) {
            Logger.logDebug(logTag, "setIndexSignalStrength Exception : " + e.getMessage());
        }

        return signalIndex;
    }

    public double distanceKm(LatLng p1, LatLng p2) {
        double radians = getAngularDistance(p1, p2);
        // The angle is multiplied by Earth's mean radius in metres and divided by 1000, so 0.01
        // rad gives 63.71 km.
        return radians * 6371009 / 1000;
    }

    public final void updateServerIfChanged(String requestType, String getServer) {
        Logger.logDebug(logTag, "Getting server condition false");
        // Only a non-null stored type that differs from requestType triggers the timed lookup; on
        // mobile networks that lookup blocks the calling thread.
        if (requestType != null && getServer != null && !requestType.equalsIgnoreCase(getServer)) {
            Logger.logDebug(logTag, "Getting server condition");
            getInstance(appContext).fetchNearestServerTimed(requestType);
        }
    }

    public void setServerIp(String serverIp, String port, String location) {
        Logger.logDebug(logTag, "inside setIp : " + serverIp + " " + location);
        NetworkSpeedTester.serverHost = serverIp + ":" + port;
        NetworkSpeedTester.serverIp = serverIp;
        NetworkSpeedTester.downloadUrl = "http://" + serverIp + ":" + port + "/assets/joker.jpg";
        NetworkSpeedTester.serverLocation = location;
    }

    public void setLsmrOnOff(boolean lsmrOnOff) {
        // Flag read back by isLsmrOn, which defaults to false.
        SharedPreferences prefs = appContext.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("lsmr_on_off", lsmrOnOff);
        editor.commit();
    }

    /**
     * Central angle in radians between two points given in radians.
     */
    public final double haversine(double lat1, double lon1, double lat2, double lon2) {
        // Haversine formula: hav(theta) = hav(dlat) + cos(lat1) cos(lat2) hav(dlon), then theta =
        // 2 asin(sqrt(hav)).
        return inverseHaversine(haversineOfPoints(lat1, lat2, lon1 - lon2));
    }

    public void setSpeedTestLastTime(Long executedTime) {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Written after a successful NV_SPEEDTEST share. getSpeedTestEndTime reads a different
        // key.
        editor.putLong("SpeedTestLastExecutedTime", executedTime);
        editor.commit();
    }

    public GeoBondUserDetails getGeoBondUserDetails() {
        GeoBondUserDetails geoBondUserDetail = null;
        try {
            // An expired token, or one flagged by serverError, forces a new login. Otherwise the
            // stored user is used, unless it lacks a user type or access token, which also forces
            // a login.
            boolean status = NetworkTestHelper.getInstance(appContext).isAccessTokenExpired();
            Logger.logDebug(logTag, "Is Access token expire ?" + status);
            if (status) {
                geoBondUserDetail = NetworkTestHelper.getInstance(appContext).refreshGeoBondUser();
                if (geoBondUserDetail != null) {
                    Logger.logDebug(logTag, "Inside getTokenForOID if :" + geoBondUserDetail.toString());
                } else
                    Logger.logDebug(logTag, "Inside getTokenForOID if : user detail null");

            } else {
                geoBondUserDetail = DbController.getInstance(appContext).getGeoBondUser();
                if (geoBondUserDetail == null || geoBondUserDetail.getUserType() == null || geoBondUserDetail.getAccessToken() == null) {
                    Logger.logDebug(logTag, "Inside getTokenForOID else : user details null");
                    geoBondUserDetail = NetworkTestHelper.getInstance(appContext).refreshGeoBondUser();
                } else
                    Logger.logDebug(logTag, "Inside getTokenForOID else :" + geoBondUserDetail.toString());

            }
        } catch (Exception ex) {
            // On an exception the result is whatever was assigned before it, possibly null.
            Logger.logError(logTag, "Inside getTokenForOID exception :" + ex.getMessage());
            ex.printStackTrace();
        }
        return geoBondUserDetail;
    }

    /**
     * Blocking counterpart of NearestServerTask.doInBackground: it runs on the calling thread and
     * fills this instance's nearestServer field.
     */
    public final void findNearestServer(String nearstServerType) {
        try {

            String response = null;
            Location location = LocationTracker.getInstance(appContext).getLocation();
            // The default network params supply MCC and MNC for the request; when they are
            // missing, both are sent as null.
            NetworkParamHolder defaultNetworkParam = NetworkParamResolver.getInstance(appContext).getDefaultNetworkParams();

            String mcc = null;
            String mnc = null;
            if (defaultNetworkParam != null) {
                mcc = String.valueOf(defaultNetworkParam.getMcc());
                mnc = String.valueOf(defaultNetworkParam.getMnc());
            }

            String nearestServerUrl = null;
            if ("ConsumerServer".equalsIgnoreCase(nearstServerType)) {
                // Consumer and drive lookups differ only in the endpoint path added to the shared
                // base.
                nearestServerUrl = ApiEndpoints.sharedKeyWithSuffix + ApiEndpoints.consumerNearestServerPath;
            } else {
                nearestServerUrl = ApiEndpoints.sharedKeyWithSuffix + ApiEndpoints.driveNearestServerPath;
            }

            if (location == null) {
                Logger.logDebug("Nearest Server", "location null for nearby server:" + location);
                String latitude = getPreviousLatFromPrefs();
                String longitude = getPreviousLongFromPrefs();

                // Use the previously stored location when no current location is available
                if ((latitude != null && longitude != null) && (defaultNetworkParam != null && defaultNetworkParam.getNetworkType() != null && (!defaultNetworkParam.getNetworkType().equalsIgnoreCase("LTE")))) {
                    // The stored coordinates are used only off LTE, and the source is recorded as
                    // "Location".
                    setNearestServerFrom("Location");
                    Logger.logDebug("Nearest Server", "location from previous for nearby server:");
                    RemoteApiClient httpClient = new RemoteApiClient(appContext);
                    response = httpClient.getNearestServer(nearestServerUrl, latitude, longitude, mcc, mnc);
                    Logger.logDebug("Nearest Server", "location from previous for nearby server: response" + response);
                } else {
                    // Fallback that sends 0,0. The source label records "Cell ID" on LTE and
                    // "Location" otherwise.
                    latitude = String.valueOf(0);
                    longitude = String.valueOf(0);

                    if (latitude != null && longitude != null) {
                        if (defaultNetworkParam.getNetworkType() != null && defaultNetworkParam.getNetworkType().equalsIgnoreCase("LTE"))
                            setNearestServerFrom("Cell ID");
                        else
                            setNearestServerFrom("Location");
                        Logger.logDebug("Nearest Server", "location from 0 0 for nearby server:");
                        RemoteApiClient httpClient = new RemoteApiClient(appContext);
                        response = httpClient.getNearestServer(nearestServerUrl, latitude, longitude, mcc, mnc);
                        Logger.logDebug("Nearest Server", "location from 0 0 for nearby server: response" + response);
                    }
                }

            } else {
                // A live fix is always used first and labelled "Location".
                setNearestServerFrom("Location");
                Logger.logDebug("Nearest Server", "location  not null for nearby server:" + location);
                String latitude = String.valueOf(location.getLatitude());
                String longitude = String.valueOf(location.getLongitude());

                RemoteApiClient httpClient = new RemoteApiClient(appContext);
                response = httpClient.getNearestServer(nearestServerUrl, latitude, longitude, mcc, mnc);
                Logger.logDebug("Nearest Server", "location  not null for nearby server: response" + response);
            }

            if (response != null) {
                response = response.trim();
            }
            Logger.logDebug("NearServer", "Response: " + response);
            // A null or blank response clears both flags; whitespace-only text counts as blank
            // because of the trim above.
            if (response != null && !response.isEmpty()) {
                Logger.logDebug("NearServer", "inside Response: " + response);

                nearestServer = new Gson().fromJson(response, NearestServerHolder.class);
                // A server is applied only when ip, hostUrl and location are all present. ip must
                // hold "host:port", because extractServerPort takes the part after the colon.
                if (nearestServer != null && nearestServer.getIp() != null && nearestServer.getHostUrl() != null) {
                    Logger.logDebug("Nearest Server", "nearestServer: " + nearestServer);

                    if (nearestServer.getIp() != null && nearestServer.getLocation() != null) {
                        String host = extractServerHost(nearestServer);
                        String port = extractServerPort(nearestServer);

                        // Coordinates are saved twice: as strings in "Settings", for the next
                        // lookup without a fix, and as floats in a separate preference file.
                        saveLatLongPrefs(nearestServer.getLatitude(), nearestServer.getLongitude());
                        saveLatLongFloats(nearestServer.getLatitude().floatValue(), nearestServer.getLongitude().floatValue());

                        // HomeActivity.instance must exist. If it is null, the exception lands in
                        // the generic catch and both flags are reset.
                        HomeActivity.instance.setServerLatitude(nearestServer.getLatitude());
                        HomeActivity.instance.setServerLongitude(nearestServer.getLongitude());

                        setServerIp(host, port, nearestServer.getLocation());
                        nearestServerResult = true;
                    }
                }
            } else {
                nearestServerRequested = false;
                nearestServerResult = false;
            }

        } catch (SocketTimeoutException ex) {
            // A timeout marks a result while the previously applied server settings stay in place.
            nearestServerResult = true;
            ex.printStackTrace();
        } catch (ConnectTimeoutException ex) {
            nearestServerResult = true;
            ex.printStackTrace();
        } catch (Exception ex) {
            // Any other failure, such as malformed JSON, resets both flags.
            nearestServerRequested = false;
            nearestServerResult = false;

            ex.printStackTrace();
        }
    }

    public boolean getUpgradeForUserInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefGCM", Context.MODE_PRIVATE);
        // Defaults to true, unlike the other share flags, so an NV_UPGRADE trigger shares only if
        // the IMSI changed or an earlier share failed.
        boolean status = preferences.getBoolean("UpgradeForUserInfo", true);
        Log.d("notification", "inside getUpgradeForUserInfo status=" + status);
        return status;
    }

    public ArrayList filterUngrantedPermissions(ArrayList<String> permissionList) {
        ArrayList filteredList = new ArrayList();
        for (String permission : permissionList) {
            // Keeps only the permissions not yet granted. Before Marshmallow hasPermissions is
            // always true, so the result is empty.
            if (!hasPermissions(appContext, permission))
                filteredList.add(permission);
        }
        return filteredList;
    }

    /**
     * Posts to the JCP endpoint, stores the returned session cookie and returns the response body.
     */
    public String fetchJcpSession(String uid, String accessToken, String userType, String userName) throws IOException {
        try {
            // uid is appended to the path as it is, with no encoding.
            String url = ApiEndpoints.sharedKey + ApiEndpoints.JCP_PATH + uid;
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            TimeUnit unit = TimeUnit.SECONDS;
            // 50 s connect timeout and 20 s read timeout.
            OkHttpClient client = builder.connectTimeout(50L, unit).readTimeout(20L, unit).build();
            Logger.logDebug(logTag, "JCPURL :" + url);
            // Empty request body
            RequestBody body = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return null;
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                }
            };
            Request request;
            // Both variants send the same headers, except that the RIL user type also sends the
            // username.
            if ("RIL".equalsIgnoreCase(userType)) {
                request = new Request.Builder().url(url).addHeader("Content-Type", "application/json")
                        .addHeader("Referer", ApiEndpoints.refererHost + ApiEndpoints.refererPath)
                        .addHeader("X-API-Key", ApiEndpoints.apiKey).addHeader("UType", userType)
                        .addHeader("username", userName).addHeader("Authorization", "Bearer " + accessToken)
                        .addHeader("srvc", DeviceHardwareInfo.getInstance(appContext).getImei()).addHeader("uid", uid)
                        .addHeader("Signature", "SIGNATURE_PLACEHOLDER").post(body).build();
            } else {
                request = new Request.Builder().url(url).addHeader("Content-Type", "application/json")
                        .addHeader("Referer", ApiEndpoints.refererHost + ApiEndpoints.refererPath)
                        .addHeader("X-API-Key", ApiEndpoints.apiKey).addHeader("UType", userType)
                        .addHeader("Authorization", "Bearer " + accessToken)
                        .addHeader("srvc", DeviceHardwareInfo.getInstance(appContext).getImei()).addHeader("uid", uid)
                        .addHeader("Signature", "SIGNATURE_PLACEHOLDER").post(body).build();
            }
            Logger.logDebug(logTag, request.headers().names().toString());
            // Synchronous call, so it must run off the main thread.
            Response response = client.newCall(request).execute();
            // Takes the first Set-cookie value up to its first ';', so "JSESSIONID=abc; Path=/"
            // gives "JSESSIONID=abc". A missing header, or a value with no ';', throws, and the
            // catch returns null.
            sessionId = response.headers("Set-cookie").get(0)
                    .substring(0, response.headers("Set-cookie").get(0).indexOf(";"));
            RecipePreferences.getInstance(appContext).setJSessionId(sessionId);
            Logger.logDebug(logTag, " JSESSION GET ID received");
            Logger.logDebug(logTag, " status code " + response.code());
            // The status code is only logged, so error bodies are returned too. The body can be
            // read only once.
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setManualServerCallTime(Context context, long manualServerCallTime) {
        SharedPreferences prefs = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Pairs with getManualServerCallTime, which returns 0 when nothing was stored.
        editor.putLong("keyManualServerCallTime", manualServerCallTime);
        editor.commit();
    }

    public String getPackageVersionName(String packageName) {
        // Null when the package isn't installed or its info can't be read.
        if (isAppInstalled(appContext, packageName)) {
            try {
                return appContext.getPackageManager().getPackageInfo(packageName, 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void setNearestServerFetchTime(long millis) {
        SharedPreferences prefs = appContext.getSharedPreferences("UEDetailsPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Stores a duration in millis, how long the last lookup took, not a point in time.
        editor.putLong("nearestServerFetchTime", millis);
        editor.commit();
    }

    public ArrayList<Integer> getTaskIds(Context context) {
        ArrayList<Integer> taskIds = new ArrayList<>();
        SharedPreferences prefs = context.getSharedPreferences("wpt_preference", Context.MODE_PRIVATE);
        if (prefs.contains("taskIds")) {
            // Stored as a JSON array of integers, so "[3,7]" gives [3, 7]. The "" written by
            // clearTaskIds parses to null and gives an empty list.
            String taskIdsJson = prefs.getString("taskIds", null);
            if (taskIdsJson != null) {
                Integer[] ids = new Gson().fromJson(taskIdsJson, Integer[].class);
                if (ids != null) {
                    taskIds = new ArrayList<>(Arrays.asList(ids));
                }
            }
        }
        return taskIds;
    }

    public void setNearestServerFrom(String from) {
        SharedPreferences prefs = appContext.getSharedPreferences("UEDetailsPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Records how the last lookup was made, "Location" or "Cell ID"; getNearestServerFrom
        // reads it back.
        editor.putString("nearestServerFrom", from);
        editor.commit();
    }

    public final void storePreviousImsi(String currentImsi) {
        SharedPreferences prefs = appContext.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Saved after a successful share; processPushNotification compares it with the current
        // IMSI to decide whether to share again.
        editor.putString("PreviousImsi", currentImsi);
        editor.commit();
    }

    /**
     * Opens the system settings screen of this app and marks that the permission settings were opened.
     */
    public void openAppSettings(Activity activity) {
        // Opens this app's own details page in system settings, in a new task.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        // The static flags tell those two screens that they are coming back from settings.
        if (activity instanceof AdHocTestActivity) {
            AdHocTestActivity.returnedFromSettings = true;
        } else if (activity instanceof WorkOrderActivity) {
            WorkOrderActivity.returnedFromSettings = true;
        }
    }

    public final void saveLatLongPrefs(Double latitudeDouble, Double longitudeDouble) {
        SharedPreferences prefs = appContext.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // String.valueOf of a null Double stores "null", which getPreviousLatFromPrefs then
        // returns as a non-null string.
        String latitude = String.valueOf(latitudeDouble);
        String longitude = String.valueOf(longitudeDouble);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("key_previous_lat", latitude);
        editor.putString("key_previous_long", longitude);
        editor.commit();
    }

    public void setFeedbackNotificationShared(boolean shared, Context context) {
        Log.d("notification", "inside setRegIdFeedbackNotificationSharedStatus status=" + shared);
        SharedPreferences.Editor editor = context.getSharedPreferences("prefGCM", Context.MODE_PRIVATE).edit();
        // NV_LAUNCH share result, read by isFeedbackNotificationShared.
        editor.putBoolean("issharedFeedbackNotification", shared);
        editor.commit();
    }

    public void setRegIdShared(boolean shared, Context context) {
        Log.d("notification", "inside setRegIdSharedStatus status=" + shared);
        SharedPreferences.Editor editor = context.getSharedPreferences("prefGCM", Context.MODE_PRIVATE).edit();
        // NV_LOGIN and NV_TOKEN_REFRESH share result, read by isRegIdShared.
        editor.putBoolean("isshared", shared);
        editor.commit();
    }

    public boolean hasPermissions(Context context, String... permissions) {
        // Before Marshmallow, or with a null context or array, everything counts as granted.
        // Otherwise the first missing permission returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public void setSpeedTestRegIdShared(boolean shared, Context context) {
        Log.d("notification", "inside setRegIdSpeedTestSharedStatus status=" + shared);
        SharedPreferences.Editor editor = context.getSharedPreferences("prefGCM", Context.MODE_PRIVATE).edit();
        // NV_SPEEDTEST share result; processPushNotification shares on every speed-test trigger
        // whatever this says.
        editor.putBoolean("RegIdSpeedTestSharedStatus", shared);
        editor.commit();
    }

    public String getAppVersionName() {
        String versionName;
        try {
            // A failure is retried once with the same call; if that also fails the result is "".
            versionName = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            try {
                versionName = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
            } catch (Exception ex) {
                ex.printStackTrace();
                versionName = "";
            }
            e.printStackTrace();
        }
        Logger.logDebug(logTag, "versionName " + versionName);
        return versionName;
    }

    /**
     * Haversine of an angle: sin^2(angle / 2).
     */
    public final double haversineOf(double angle) {
        // sin^2(x/2), which equals (1 - cos x)/2 but keeps its precision for small angles.
        double sin = Math.sin(angle * 0.5);
        return sin * sin;
    }

    public void setDrivePreference() {
        // Preferred-server pair: drive and consumer are kept mutually exclusive, and
        // getDriveOrConsumerServer reads them back.
        SharedPreferences.Editor editor = appContext.getSharedPreferences("jioNonJioPreferenes", Context.MODE_PRIVATE).edit();
        editor.putBoolean("jio", true);
        editor.putBoolean("nonJio", false);
        editor.commit();
    }

    /**
     * Haversine of the central angle between two latitudes separated by the given longitude difference.
     */
    public final double haversineOfPoints(double lat1, double lat2, double deltaLongitude) {
        // The longitude term is weighted by the cosines of both latitudes, as the haversine
        // formula requires.
        return haversineOf(lat1 - lat2) + haversineOf(deltaLongitude) * Math.cos(lat1) * Math.cos(lat2);
    }

    public void setDriveNetworkSwitch() {
        // Separate switch pair read by getNetworkSwitchServer. CLEAR_SERVER and
        // refreshServerSelection set only this pair, not the preferred one.
        SharedPreferences.Editor editor = appContext.getSharedPreferences("jioNonJioPreferenes", Context.MODE_PRIVATE).edit();
        editor.putBoolean("jio_network_switch", true);
        editor.putBoolean("nonJio_network_switch", false);
        editor.commit();
    }

    public void saveLatLongFloats(Float latitude, Float longitude) {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("latlongPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The key is spelled "lattitude" and must be read back with that exact spelling.
        editor.putFloat("lattitude", latitude);
        editor.putFloat("longitude", longitude);
        editor.commit();
    }

    /**
     * Estimated duration in milliseconds of a script run with the given number of iterations.
     */
    public long getEstimatedDuration(int iterations, WptScript script) {
        // Per iteration: 20 s base, 30 s more when ping is "Y", 240 s more when traceroute is "Y",
        // plus a fixed 30 s, all returned in millis. For example 3 iterations with ping only give
        // (60 + 30 + 90) × 1000 = 180000.
        long tracePerIteration = 0L;
        long pingPerIteration;
        if (script != null) {
            pingPerIteration = script.getDoPing() != null && script.getDoPing().equalsIgnoreCase("Y") ? 30L : 0L;
            if (script.getDoTraceroute() != null && script.getDoTraceroute().equalsIgnoreCase("Y")) {
                tracePerIteration = 240L;
            }
        } else {
            // A null script counts only the base time and the fixed 30 s.
            pingPerIteration = 0L;
        }
        long count = iterations;
        return (iterations * 20 + (tracePerIteration * count + 30L + pingPerIteration * count)) * 1000L;
    }

    public String loginToOidServer(String userName, String password, String userType) throws IOException {
        try {
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(50L, TimeUnit.SECONDS).build();
            // The RIL user type asks for the employee scope, and every other type for agent. A
            // null userType throws, and the catch returns null.
            String scope = userType.equalsIgnoreCase("RIL") ? "employee" : "agent";
            String url = ApiEndpoints.defaultOidLoginUrl;
            Logger.logDebug(logTag, "URL :" + url);
            // Password-grant form with the client credentials; the user's name and password travel
            // in headers.
            FormBody body = new FormBody.Builder().add("state", "state_test").add("scope", scope)
                    .add("client_id", ApiEndpoints.defaultClientId).add("client_secret", ApiEndpoints.defaultSecretKey)
                    .add("grant_type", "password").build();
            Response response = client.newCall(new Request.Builder().url(url)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded").addHeader("username", userName)
                    .addHeader("password", password)
                    .addHeader("srvc", DeviceHardwareInfo.getInstance(appContext).getImei() != null ? DeviceHardwareInfo.getInstance(appContext).getImei() : "")
                    .addHeader("ttl", "43200").addHeader("Signature", "SIGNATURE_PLACEHOLDER").post(body).build()).execute();
            // The body is read before the code is checked, so error bodies are returned too.
            String httpResponse = response.body().string();
            Integer responseCode = response.code();
            Logger.logDebug(logTag, "Response code >> " + responseCode);
            // Only a 200 clears serverError; other codes leave it as it was.
            resetErrorOnOk(responseCode);
            Logger.logDebug(logTag, "response received: " + (httpResponse != null));
            return httpResponse;
        } catch (Exception e) {
            Logger.logDebug(logTag, "httpLoginToOIDServer-->" + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    public void setConsumerPreference() {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("jioNonJioPreferenes", Context.MODE_PRIVATE).edit();
        // Opposite of setDrivePreference; consumer becomes the preferred server.
        editor.putBoolean("nonJio", true);
        editor.putBoolean("jio", false);
        editor.commit();
    }

    public boolean getCampaignLoginStatus(Context context) {
        // Same key that isCampaignLogin reads, but through the given context instead of
        // appContext.
        return context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("campaign_login_status", false);
    }

    public void setConsumerNetworkSwitch() {
        // Opposite of setDriveNetworkSwitch; consumer becomes the switched server.
        SharedPreferences.Editor editor = appContext.getSharedPreferences("jioNonJioPreferenes", Context.MODE_PRIVATE).edit();
        editor.putBoolean("nonJio_network_switch", true);
        editor.putBoolean("jio_network_switch", false);
        editor.commit();
    }

    public boolean isAccessTokenExpired() {
        // With no stored user the token is not expired, and getGeoBondUserDetails then finds the
        // null user and tries a login anyway.
        GeoBondUserDetails geoBondUserDetail = DbController.getInstance(appContext).getGeoBondUser();
        if (geoBondUserDetail != null) {
            // A pending server error counts as an expired token.
            if (hasServerError()) {
                return true;
            }

            Logger.logDebug(logTag, "username:" + geoBondUserDetail.getAssociate().getUsername());
            Logger.logDebug(logTag, "Access token present:" + (geoBondUserDetail.getAccessToken() != null));
            Logger.logDebug(logTag, "Refresh Token present:" + (geoBondUserDetail.getRefreshToken() != null));

            long tokenLastModifyTime = geoBondUserDetail.getModifiedTime();
            // Age in whole seconds since the token row was modified. 27900 s is 7 h 45 min, so a
            // token saved 8 hours ago counts as expired.
            int seconds = (int) ((System.currentTimeMillis() - tokenLastModifyTime) / 1000);

            if (seconds >= 27900) {
                return true;
            }
        }
        return false;
    }

    public void setUpgradeForUserInfo(boolean shared, Context context) {
        Log.d("notification", "inside getUpgradeForUserInfo status=" + shared);
        SharedPreferences.Editor editor = context.getSharedPreferences("prefGCM", Context.MODE_PRIVATE).edit();
        // NV_UPGRADE share result, read by getUpgradeForUserInfo.
        editor.putBoolean("UpgradeForUserInfo", shared);
        editor.commit();
    }

    public boolean isAppInForeground() {
        // Before Lollipop the package of the top task is compared; from Lollipop on, only this
        // process's IMPORTANCE_FOREGROUND counts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            return am.getRunningTasks(1).get(0).topActivity.getPackageName().toLowerCase()
                    .equals(appContext.getPackageName().toLowerCase());
        }
        ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(myProcess);
        return myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * Builds the JSON body posted when the push token is shared: device identity, app versions,
     * location, event name, time and user type. Returns null when it can't be built.
     */
    public String getDeviceStateJson(Context context, String regId, String requestType, boolean nvInfoFlag) {

        Logger.logDebug("DeviceRegistration", "getDeviceStateJsonForPushNotification() START");
        DeviceRegistration deviceRegistrationInfo = new DeviceRegistration();
        APKDetail apkDetail = new APKDetail();
        Gson mGson = new Gson();
        Location currentLocation = LocationTracker.getInstance(appContext).getLocation();
        SharedPreferences preferences = appContext.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        Long currentTime = System.currentTimeMillis();
        String deviceStateJson = null;

        String nvVerion = null;
        try {
            nvVerion = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            nvVerion = null;
        }

        String ipToolVersion = null;
        try {
            // The version of one companion package is included when that package is installed;
            // otherwise it stays null.
            if (isPackageAvailable("com.jio.iptools", appContext)) {
                ipToolVersion = appContext.getPackageManager().getPackageInfo("com.jio.iptools", 0).versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ipToolVersion = null;
        }
        try {
            DeviceHardwareInfo mDeviceInfo = DeviceHardwareInfo.getInstance(context);
            boolean isCampaignLogin = preferences.getBoolean("campaign_login_status", false);
            // Without READ_PHONE_STATE the device fields are left unset. With it, a missing IMEI
            // returns null, so the caller posts nothing.
            if (AppPermissions.getInstance().isReadPhoneStateGranted()) {
                if (mDeviceInfo == null || mDeviceInfo.getImei() == null) {
                    return null;
                }
                deviceRegistrationInfo.setImei(mDeviceInfo.getImei());
                deviceRegistrationInfo.setImsi(mDeviceInfo.getSubscriberId());
                deviceRegistrationInfo.setDeviceOS(mDeviceInfo.getOsVersion());
                deviceRegistrationInfo.setMake(mDeviceInfo.getManufacturer());
                deviceRegistrationInfo.setModel(mDeviceInfo.getModel());
                deviceRegistrationInfo.setDeviceID(regId);
            }
            apkDetail.setApkId("NV_ENTERPRISE");
            apkDetail.setApkOS("ANDROID");
            apkDetail.setVersionName(NetworkTestHelper.getInstance(context).getAppVersionName());

            deviceRegistrationInfo.setApkDetail(apkDetail);

            // Coordinates are sent only when location is enabled and a fix exists.
            if (isLocationEnabled(appContext) && currentLocation != null) {
                deviceRegistrationInfo.setLatitude(currentLocation.getLatitude());
                deviceRegistrationInfo.setLongitude(currentLocation.getLongitude());
            }

            deviceRegistrationInfo.setEventDate(currentTime);
            deviceRegistrationInfo.setNvVersion(nvVerion);
            deviceRegistrationInfo.setEventName(requestType);
            deviceRegistrationInfo.setIpToolVersion(ipToolVersion);

            // A campaign login marks the user as ENTERPRISE, with the decoded stored username;
            // otherwise CONSUMER.
            if (isCampaignLogin) {
                deviceRegistrationInfo.setUserType("ENTERPRISE");
                deviceRegistrationInfo.setUserName(StringNormalizer.decode(DbController.getInstance(appContext).getGeoBondUser().getAssociate().getUsername()));
            } else {
                deviceRegistrationInfo.setUserType("CONSUMER");
            }

            deviceRegistrationInfo.setNvInfo(nvInfoFlag);
            deviceStateJson = mGson.toJson(deviceRegistrationInfo);

            Log.d("DeviceRegistration", "getDeviceStateJsonForPushNotification() deviceStateJson: " + deviceStateJson);
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.logError("DeviceRegistration", "getDeviceStateJsonForPushNotification() Exception: " + ex);
        }
        Logger.logDebug("DeviceRegistration", "getDeviceStateJsonForPushNotification() END");
        return deviceStateJson;
    }

    public boolean isDecodable(String value) {
        Logger.logDebug(logTag, "isDecodable() encodedString: " + value);

        String decodedValue = null;
        if (value != null) {
            decodedValue = StringNormalizer.decode(value);
            Logger.logDebug(logTag, "isDecodable() decodedString: " + decodedValue);
        }

        // True when decoding gives a non-empty string; null input gives false.
        return decodedValue != null && decodedValue.length() > 0 && !decodedValue.equalsIgnoreCase("");
    }

    public Long getSpeedTestEndTime() {
        SharedPreferences prefs = appContext.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // -1 is the "not stored" sentinel, so a stored -1 would also read back as null.
        Long endTime = prefs.getLong("key_2min_speedtest_endTime", -1);
        return (endTime != -1) ? endTime : null;
    }

    public String getExternalIp() {
        try {
            // The response must be JSON with an "ip" field; anything else gives null.
            String response = getIpInfoJson(ApiPaths.externalIpUrl, null);
            if (response != null) {
                JSONObject jsonObject = new JSONObject(response);
                externalIp = (jsonObject.has("ip")) ? jsonObject.getString("ip") : null;
                Logger.logDebug(logTag, "IPV external ip " + externalIp);
                return externalIp;
            }
            Logger.logDebug(logTag, "externalIp not found");
        } catch (Exception e) {
            Logger.logDebug(logTag, "Exception getExternalIp() :- " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    public boolean isLsmrOn() {
        SharedPreferences prefs = appContext.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // Defaults to false until setLsmrOnOff has stored a value.
        return prefs.getBoolean("lsmr_on_off", false);
    }

    public void shareRegIdToAppServer(Context context, String regId, String requestType, String currentIMSI) {
        Logger.logDebug("DeviceRegistration", "shareRegIdToAppServer() START");
        // THREAD_POOL_EXECUTOR lets the share run alongside lookups queued on the serial executor.
        // The task reads the token from the registrationId field, not from regId.
        new ShareRegIdTask(context, regId, requestType, currentIMSI).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        Logger.logDebug("DeviceRegistration", "shareRegIdToAppServer() END");
    }

    public void showCustomPermissionDialog(final Activity activity) {
        Log.d("onChanged", "showCustomPermissionDialog(): " + getInstance(appContext).hasNoLocationPermission());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Network Performance Test");
        builder.setIcon(R.mipmap.icon_extip);
        builder.setMessage("Network Performance Test needs to access all the Permissions");
        // Not cancelable, so the user must choose Allow or Deny.
        builder.setCancelable(false);
        builder.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Allow opens this app's settings page, which also sets the return flag on those
                // two screens.
                NetworkTestHelper.this.openAppSettings(activity);
            }
        });
        builder.setNegativeButton("Deny", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (activity instanceof AdHocTestActivity) {
                    AdHocTestActivity.returnedFromSettings = false;
                } else if (activity instanceof WorkOrderActivity) {
                    WorkOrderActivity.returnedFromSettings = false;
                }
                // Deny clears the return flag, logs the refusal, and then finishes this activity
                // and those below it with the same affinity.
                WorkOrderEventLogger.getInstance(appContext).logEvent("WorkOrder",
                        WorkOrderUtil.getInstance(appContext).formatDateTime(System.currentTimeMillis()) + "  WorkOrder permissions denied",
                        "WorkOrder permissions denied at fetching workOrder");
                activity.finishAffinity();
            }
        });
        builder.show();
    }

    /**
     * Method to show keyboard in activity
     *
     * @param editText
     */
    public void showKeyboard(EditText editText) {
        InputMethodManager inputManager = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it.
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public String getSourceIps() {
        String sourceIpsJson = null;
        try {
            String networkType = NetworkUtils.getInstance(appContext).getGlobalNetworkType();

            // Local IPv4 and IPv6 of the interface that matches the current network type; either
            // may be null.
            String localIpV4 = getLocalIp(true, networkType);
            String localIpV6 = getLocalIp(false, networkType);

            String[] sourceIps = new String[2];
            for (int i = 0; i < sourceIps.length; i++) {
                if (i == 0)
                    sourceIps[i] = localIpV4;
                else
                    sourceIps[i] = localIpV6;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The JSONArray(Object) constructor needs KitKat; on older releases the result
                // stays null.
                JSONArray sourceIp = new JSONArray(sourceIps);
                sourceIpsJson = sourceIp.toString();
                if (sourceIpsJson != null) {
                    // Commas become underscores, so ["x","y"] becomes ["x"_"y"]. A missing address
                    // shows up as null inside the array.
                    sourceIpsJson = replaceCommaWithUnderscore(sourceIpsJson);
                }
                Logger.logDebug(logTag, "sourceIpsJson-->" + sourceIpsJson);
            }
        } catch (Exception ex) {
            Logger.logDebug(logTag, "Exception getSourceIp() :- " + ex.getMessage());
            ex.printStackTrace();
        }
        return sourceIpsJson;
    }

    /**
     * It checks if user is logged in or not
     *
     * @return boolean
     */
    public Boolean isCampaignLogin() {
        SharedPreferences prefs = appContext.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // Same flag as getCampaignLoginStatus, returned as a Boolean.
        return prefs.getBoolean("campaign_login_status", false);
    }

    public void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public String getIpInfoJson(String url, String ip) throws Exception {
        Logger.logDebug(logTag, "getIpInfoJson()-->" + url);
        try {
            HttpUrl parsedUrl = HttpUrl.parse(url);
            // A non-null ip is added as a path segment, so base ".../json" with ip x becomes
            // ".../json/x". A malformed url makes parse return null, the request build then fails,
            // and the result is null.
            HttpUrl httpUrl = ip != null ? parsedUrl.newBuilder().addPathSegment(ip).build() : parsedUrl;

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(50L, TimeUnit.SECONDS)
                    .readTimeout(25, TimeUnit.SECONDS)
                    .build();
            Request request = new Request.Builder().url(httpUrl).get().build();
            Response response = client.newCall(request).execute();

            Integer responseCode = response.code();
            String httpResponse = response.body().string();

            Logger.logDebug(logTag, "response  " + httpResponse);

            // Any body containing the exact text "DOCTYPE HTML" counts as a failure.
            if (httpResponse.contains("DOCTYPE HTML")) {
                return null;
            }
            // Only 200 and 204 bodies are returned; every other code gives null.
            if (responseCode != HttpURLConnection.HTTP_OK && HttpURLConnection.HTTP_NO_CONTENT != responseCode) {
                return null;
            }
            return httpResponse;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logDebug(logTag, "getIpInfoJson() Exception: " + e.getMessage());
        }
        return null;
    }

    /**
     * True when every location-related permission is already granted, meaning none is left after
     * filtering.
     */
    public boolean hasNoLocationPermission() {
        List locationPermissions = filterUngrantedPermissions(getLocationPermissions());
        String[] locationPermissionsArray = (String[]) locationPermissions.toArray(new String[locationPermissions.size()]);
        return locationPermissionsArray == null || locationPermissionsArray.length == 0;
    }

    public final String extractServerHost(NearestServerHolder nearestServer) {
        // Text before the first ':' of the ip field, so "h:8080" gives "h".
        return nearestServer.getIp().split(":")[0];
    }

    /**
     * True when READ_PHONE_STATE is already granted, meaning nothing is left after filtering.
     */
    public boolean hasNoPhonePermission() {
        List phonePermissions = filterUngrantedPermissions(getPhonePermissions());
        String[] phonePermissionsArray = (String[]) phonePermissions.toArray(new String[phonePermissions.size()]);
        return phonePermissionsArray == null || phonePermissionsArray.length == 0;
    }

    public List<Float> getPingValues(List<PingHolder> point_list) {
        // Collects each holder's value, drops nulls and sorts ascending. It returns null rather
        // than an empty list when nothing is left, and a null holder in the list throws.
        List<Float> _list = new ArrayList<Float>();
        if (point_list != null && point_list.size() > 0) {
            for (int i = 0; i < point_list.size(); i++) {
                _list.add(point_list.get(i).getValue());
            }
            if (_list.size() > 0) {
                _list.removeAll(Collections.singleton(null));
                Collections.sort(_list);
            }
        }
        if (_list.size() <= 0)
            return null;
        return _list;
    }

    public String getIsp(String extIp) {
        try {
            // Asks the IP info service about extIp, which is added as a path segment when it is
            // not null.
            String response = getIpInfoJson("http://ip-api.com/json", extIp);

            if (response != null) {
                IspHolder ispInfo = new Gson().fromJson(response, IspHolder.class);
                // Returns the isp field only when status is "success"; a null status throws, and
                // the catch returns null.
                if (ispInfo.getStatus().equalsIgnoreCase("success")) {
                    return ispInfo.getIsp();
                }
            } else {
                Logger.logDebug(logTag, "Isp not found");
            }
        } catch (Exception ex) {
            Logger.logDebug(logTag, "Exception getIsp() :- " + ex.getMessage());
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Whether the last work with the given tag is running or enqueued.
     */
    public boolean isWorkScheduled(String tag) {
        // future.get below blocks the caller until WorkManager answers.
        Future future = WorkManager.getInstance(appContext).getWorkInfosByTag(tag);
        try {
            Iterator iterator = ((List) future.get()).iterator();
            boolean scheduled = false;
            while (iterator.hasNext()) {
                WorkInfo.State state = ((WorkInfo) iterator.next()).getState();
                boolean running = state == WorkInfo.State.RUNNING;
                boolean enqueued = state == WorkInfo.State.ENQUEUED;
                // Overwritten on every pass, so only the last WorkInfo decides. [RUNNING,
                // SUCCEEDED] gives false, [SUCCEEDED, ENQUEUED] gives true, and an empty list
                // gives false.
                scheduled = running | enqueued;
            }
            return scheduled;
        } catch (ExecutionException e) {
            e.printStackTrace();
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getDriveOrConsumerServer() {
        SharedPreferences preferences = appContext.getSharedPreferences("jioNonJioPreferenes", Context.MODE_PRIVATE);
        // Drive wins if both flags are true; null when neither was ever set.
        if (preferences.getBoolean("jio", false) == true) {
            return "DriveServer";
        } else if (preferences.getBoolean("nonJio", false) == true) {
            return "ConsumerServer";
        }
        return null;
    }

    public void storeRegistrationId(Context context, String regId) {
        Logger.logDebug("DeviceRegistration", "storeRegistrationId()");
        SharedPreferences.Editor editor = context.getSharedPreferences("prefGCM", Context.MODE_PRIVATE).edit();
        // Read back by loadRegistrationId under the same key.
        editor.putString("deviceID", regId);
        editor.commit();
    }

    public String getNetworkSwitchServer() {
        SharedPreferences preferences = appContext.getSharedPreferences("jioNonJioPreferenes", Context.MODE_PRIVATE);
        // Drive wins if both flags are true; null when neither was ever set.
        if (preferences.getBoolean("jio_network_switch", false) == true) {
            return "DriveServer";
        } else if (preferences.getBoolean("nonJio_network_switch", false) == true) {
            return "ConsumerServer";
        }
        return null;
    }

    /**
     * Inverse haversine: central angle for the given haversine value.
     */
    public final double inverseHaversine(double value) {
        // Inverse of haversineOf, 2 asin(sqrt(h)); for example h = 0.5 gives 2 asin(0.7071) = π/2.
        return Math.asin(Math.sqrt(value)) * 2.0;
    }

    public String getLocalIp(boolean ipv4, String networkType) {
        try {
            // Walks every interface and matches on the interface's toString text up to the first
            // ']'.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                List<InetAddress> addrs = Collections.list(networkInterface.getInetAddresses());
                Logger.logDebug(logTag, "list of address->" + addrs.toString());
                for (InetAddress addr : addrs) {
                    String zone = networkInterface.toString().split("]")[0];
                    // Mobile networks accept rmnet or ccmni interfaces whose text contains 0, 1 or
                    // 4; WiFi accepts wlan text containing 0. The digit tests match anywhere in
                    // the text, not only in the interface number.
                    if ((!addr.isLoopbackAddress() && zone != null && zone.contains("rmnet") && (zone.contains("0") || zone.contains("4")) && !"WiFi".equalsIgnoreCase(networkType)) ||
                            ((zone != null && zone.contains("ccmni") && (zone.contains("0") || zone.contains("1")) && !"WiFi".equalsIgnoreCase(networkType)))
                            || ((zone != null && zone.contains("rmnet") && (zone.contains("0") || zone.contains("1")) && !"WiFi".equalsIgnoreCase(networkType)))
                            || ((zone != null && zone.contains("wlan") && zone.contains("0") && "WiFi".equalsIgnoreCase(networkType)))) {
                        // A matched text containing "v4" ends the scan of that interface's
                        // addresses.
                        if (zone.contains("v4"))
                            break;

                        // The host address is uppercased, which only changes the hex letters of
                        // IPv6 addresses.
                        String sAddr = addr.getHostAddress().toUpperCase();
                        boolean isIPv4 = addr instanceof Inet4Address;

                        if (ipv4) {
                            if (isIPv4) {
                                if (sAddr != null || !sAddr.isEmpty())
                                    return sAddr;
                            }
                        } else {
                            boolean isIPv6 = addr instanceof Inet6Address;
                            // The IPv6 scope suffix after '%' is removed, so "FE80::1%RMNET0"
                            // becomes "FE80::1".
                            int delim = sAddr.indexOf('%');
                            sAddr = delim < 0 ? sAddr : sAddr.substring(0, delim);

                            int countMatches = StringUtils.countMatches(sAddr, ":");
                            // Only IPv6 text with more than five colons is accepted, which leaves
                            // out compressed forms such as FE80::1. 2001:DB8:1:2:3:4:5:6, with
                            // seven colons, passes.
                            if (isIPv6 && countMatches > 5) {
                                if (sAddr != null && !sAddr.isEmpty())
                                    return sAddr;
                                return null;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public long getManualServerCallTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // 0 when nothing was ever stored.
        long manualServerCallTime = prefs.getLong("keyManualServerCallTime", 0);
        return manualServerCallTime;
    }

    /**
     * Synchronized on the instance, so overlapping triggers decide on share status one at a time;
     * the share itself runs later on a task.
     */
    public synchronized void processPushNotification(Context context, String requestType) {

        // Without READ_PHONE_STATE nothing happens at all.
        if (AppPermissions.getInstance().isReadPhoneStateGranted()) {
            Logger.logDebug("DeviceRegistration", "processPushNotificationFunction() START");
            Logger.logDebug("DeviceRegistration", "processPushNotificationFunction() From: " + requestType);

            // Token from preferences. When it is absent, RegisterGcmTask fetches one, stores it
            // and shares in one go.
            registrationId = loadRegistrationId(context);
            if (registrationId != null) {
                boolean regIdShareStatus;

                // Each event type has its own "already shared" flag; any other type counts as not
                // shared.
                if (requestType != null && requestType.equalsIgnoreCase("NV_LAUNCH")) {
                    regIdShareStatus = isFeedbackNotificationShared(context);
                } else if (requestType != null && requestType.equalsIgnoreCase("NV_LOGIN")) {
                    regIdShareStatus = isRegIdShared(context);
                } else if (requestType != null && requestType.equalsIgnoreCase("NV_UPGRADE")) {
                    regIdShareStatus = getUpgradeForUserInfo(context);
                } else {
                    regIdShareStatus = false;
                }

                String currentIMSI = DeviceHardwareInfo.getInstance(appContext).getSubscriberId();
                String previousIMSI = getPreviousImsi();

                Logger.logDebug("DeviceRegistration", "processPushNotificationFunction() PreviousIMSI: " + previousIMSI);
                Logger.logDebug("DeviceRegistration", "processPushNotificationFunction() CurrentIMSI: " + currentIMSI);
                // Speed-test events always share, whatever their flag says.
                if (requestType != null && requestType.equalsIgnoreCase("NV_SPEEDTEST")) {
                    shareRegIdToAppServer(context, registrationId, requestType, currentIMSI);

                } else if (regIdShareStatus == false) {
                    Logger.logDebug("DeviceRegistration", "processPushNotificationFunction() regIdShareStatus: " + regIdShareStatus);
                    shareRegIdToAppServer(context, registrationId, requestType, currentIMSI);

                } else if (currentIMSI != null) {
                    if (previousIMSI != null && currentIMSI.equalsIgnoreCase(previousIMSI)) {
                        Logger.logDebug("DeviceRegistration", "processPushNotificationFunction() Both IMSI are equal ");
                        // No share happens on this path, so NetworkSwitcher.pushNotificationSent
                        // is reset here, as the tasks' onPostExecute would otherwise do.
                        NetworkSwitcher.pushNotificationSent = false;

                    } else {
                        Logger.logDebug("DeviceRegistration", "processPushNotificationFunction() Both IMSI are not equal ");
                        shareRegIdToAppServer(context, registrationId, requestType, currentIMSI);

                    }
                }

            } else {
                String currentIMSI = DeviceHardwareInfo.getInstance(appContext).getSubscriberId();
                // The task uses the default serial executor, so it queues behind other tasks
                // started with execute.
                new RegisterGcmTask(context, requestType, currentIMSI).execute();
            }

            Logger.logDebug("DeviceRegistration", "processPushNotificationFunction() END");
        }
    }

    /**
     * Blocking variant. On mobile networks it waits for the NearestServerTask to finish; on WiFi
     * it only starts the ISP lookup and returns.
     */
    public void fetchNearestServerForNetwork() {
        Logger.logDebug(logTag, "getNearestServer()");
        try {
            NetworkParamHolder networkParamHolder = NetworkParamResolver.getInstance(appContext).getCurrentNetworkParams();
            // Null network params throw here, and the catch only logs.
            String operatorName = networkParamHolder.getOperatorName();
            String networkType = networkParamHolder.getNetworkType();
            if (networkType != null && networkType.equalsIgnoreCase("WiFi")) {
                startIspLookup("FROM_NEAREST_SERVER", appContext);
            } else if (networkType != null && networkType.equalsIgnoreCase("LTE") && operatorName != null && operatorName.toLowerCase().contains("jio")) {
                setDrivePreference();
                setDriveNetworkSwitch();
                fetchNearestServerSync("DriveServer");
            } else {
                setConsumerPreference();
                setConsumerNetworkSwitch();
                fetchNearestServerSync("ConsumerServer");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the onboarding user list asset and stores the decoded entries.
     */
    public void loadOnboardingUsers() throws UnsupportedEncodingException {
        ArrayList<UserDetailsWPT> users = new ArrayList<>();
        // Assets come from MyApplication.appContext, while the rows are stored through this
        // class's appContext.
        AssetManager assets = MyApplication.appContext.getAssets();
        InputStream stream;
        try {
            stream = assets.open("OnboardingUserlist.csv");
        } catch (IOException e) {
            e.printStackTrace();
            stream = null;
        }
        // If the asset is missing the stream is null, and building the reader throws
        // NullPointerException out of this method.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Charset.forName("UTF-8")));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line needs at least two comma-separated fields, or NoSuchElementException
                // escapes and nothing is stored. Extra fields are ignored, and empty fields are
                // skipped, so "a,,b" gives a and b.
                StringTokenizer tokenizer = new StringTokenizer(line, ",");
                UserDetailsWPT user = new UserDetailsWPT();
                user.setState(StringNormalizer.decode(tokenizer.nextToken()));
                user.setMaintenancePoint(StringNormalizer.decode(tokenizer.nextToken()));
                users.add(user);
            }
            // All rows are inserted in one call, after the whole file has been read.
            DbController.getInstance(appContext).insertWptUserDetails(users);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public GeoBondUserDetails refreshGeoBondUser() {
        // Logs in again with the decoded stored username and the stored checksum as the password,
        // then saves the new access and refresh tokens.
        GeoBondUserDetails geoBondUserDetail = DbController.getInstance(appContext).getGeoBondUser();
        try {
            String httpResponse = NetworkTestHelper.getInstance(appContext).loginToOidServer(StringNormalizer.decode(geoBondUserDetail.getAssociate().getUsername()), geoBondUserDetail.getCheckSum(), geoBondUserDetail.getUserType());

            Logger.logDebug("token", "Token response on Refresh token expire received:" + (httpResponse != null));
            // A null or failed response makes fromJson return null, the next line throws, and the
            // catch keeps the old tokens.
            GeoBondUserDetails newGeoBondUserDetails = new Gson().fromJson(httpResponse, GeoBondUserDetails.class);
            Logger.logDebug(logTag, "Geo User:" + newGeoBondUserDetails.toString());
            boolean status = DbController.getInstance(appContext).updateAccessToken(geoBondUserDetail.getAssociate().getUsername(), newGeoBondUserDetails.getAccessToken(), newGeoBondUserDetails.getRefreshToken()) > 0;
            Logger.logDebug(logTag, "Is row updated ?" + status);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The row is read again, so the caller gets what is stored, updated or not.
        geoBondUserDetail = DbController.getInstance(appContext).getGeoBondUser();
        Logger.logDebug(logTag, "Geo Bond User details:" + geoBondUserDetail);
        if (geoBondUserDetail != null) {
            Logger.logDebug(logTag, "User details after update:" + geoBondUserDetail);
        }
        return geoBondUserDetail;
    }

    public Long getNearestServerFetchTime() {
        SharedPreferences prefs = appContext.getSharedPreferences("UEDetailsPreference", Context.MODE_PRIVATE);
        long nearestServerFetchTime = prefs.getLong("nearestServerFetchTime", -1);
        // -1 is the "not stored" sentinel and becomes null.
        return (nearestServerFetchTime != -1) ? nearestServerFetchTime : null;
    }

    public String registerGcm(Context context) {
        Logger.logDebug("DeviceRegistration", "registerInBackgroundOnGCM() START");

        String regid = null;
        try {
            // Blocking token request; it must run off the main thread and gives null on any
            // failure.
            regid = FirebaseInstanceId.getInstance().getToken("YOUR_SENDER_ID", "FCM");
            Logger.logDebug("DeviceRegistration", "registerInBackgroundOnGCM() regId received: " + (regid != null));
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Logger.logDebug("DeviceRegistration", "registerInBackgroundOnGCM() END");

        return regid;
    }

    public void saveTotalNotification(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Stores the static counter as it is at the time of the call.
        editor.putInt("totalNotification", notificationCount);
        editor.commit();
    }

    /**
     * Non-blocking version: on WiFi it starts an ISP lookup with FROM_HOME; on mobile it calls
     * fetchNearestServarAsync, which checks connectivity first.
     */
    public void fetchNearestServerFromHome() {
        Logger.logDebug(logTag, "getNearestServer()");
        try {
            NetworkParamHolder networkParamHolder = NetworkParamResolver.getInstance(appContext).getCurrentNetworkParams();
            String operatorName = networkParamHolder.getOperatorName();
            String networkType = networkParamHolder.getNetworkType();
            if (networkType != null && networkType.equalsIgnoreCase("WiFi")) {
                startIspLookup("FROM_HOME", appContext);
            } else if (networkType != null && networkType.equalsIgnoreCase("LTE") && operatorName != null && operatorName.toLowerCase().contains("jio")) {
                setDrivePreference();
                setDriveNetworkSwitch();
                fetchNearestServerAsync("DriveServer");
            } else {
                setConsumerPreference();
                setConsumerNetworkSwitch();
                fetchNearestServerAsync("ConsumerServer");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id must match the one used when the notification was posted.
        notificationManager.cancel(1025);
    }

    public void fetchNearestServerTimed(String nearstServerType) {
        Logger.logDebug(logTag, "getNearestServer()");

        // Measures the whole call, and the finally block stores the duration even after an
        // exception. For example a 1200 ms lookup stores 1200.
        Long srtTime = System.currentTimeMillis();
        try {
            NetworkParamHolder networkParamHolder = NetworkParamResolver.getInstance(appContext).getCurrentNetworkParams();
            String operatorName = networkParamHolder.getOperatorName();
            String networkType = networkParamHolder.getNetworkType();

            if (networkType != null && networkType.equalsIgnoreCase("WiFi")) {
                // On WiFi the lookup is only queued, so the stored duration covers just starting
                // it.
                checkForOtherServer(nearstServerType);
            } else if (networkType != null && networkType.equalsIgnoreCase("LTE") && operatorName != null && operatorName.toLowerCase().contains("jio")) {
                setDrivePreference();
                setDriveNetworkSwitch();
                findNearestServer("DriveServer");
            } else {
                setConsumerPreference();
                setConsumerNetworkSwitch();
                findNearestServer("ConsumerServer");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            _lastNearestServerTime = System.currentTimeMillis();
            if (srtTime != null) {
                Long timeTaken = System.currentTimeMillis() - srtTime;
                NetworkTestHelper.getInstance(appContext).setNearestServerFetchTime(timeTaken);
            }
        }
    }

    public String getNearestServerFrom() {
        SharedPreferences prefs = appContext.getSharedPreferences("UEDetailsPreference", Context.MODE_PRIVATE);
        return prefs.getString("nearestServerFrom", null);
    }

    public void startIspLookup(String serverType, Context context) {
        Logger.logDebug(logTag, "Getting server call isp " + serverType);
        // Replaces the earlier task reference; an earlier task keeps running, but cancelIspTask
        // can no longer reach it. execute uses the serial executor, so the lookup waits behind
        // queued tasks.
        ispTask = new IspLookupTask(serverType, context);
        ispTask.execute();
    }

    /**
     * Method that replace comma to a underscore("_") in a String.
     *
     * @param param
     * @return String
     */
    public String replaceCommaWithUnderscore(String param) {
        if (param != null) {
            // Null input gives null.
            return param.replace(",", "_");
        }
        return null;
    }

    public final void fetchNearestServerAsync(String nearstServerType) {
        // Without a connection no task starts, and both flags drop to false.
        if (isNetworkConnected(appContext)) {
            Logger.logDebug(logTag, "call Nearest server");
            // Marks a lookup in progress before it is queued.
            nearestServerRequested = true;
            new NearestServerTask(appContext, nearstServerType).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        } else {
            nearestServerResult = nearestServerRequested = false;
        }
    }

    public void uploadHistory(Context context) {
        Logger.logDebug(logTag, "uploadHistory()");
        // Uploads every record not yet uploaded, one by one on the calling thread, and stops as
        // soon as HomeActivity is in the foreground.
        for (TestHistory testHistory : DbController.getInstance(context).getHistoryNotUploaded()) {
            if (HomeActivity.isInForeground) {
                break;
            }
            // NaN packet loss is sent as 0.0.
            if (testHistory.getPcktLoss() != null && testHistory.getPcktLoss().isNaN()) {
                testHistory.setPcktLoss(0.0);
            }
            new RemoteApiClient(context).uploadResult(ApiEndpoints.sharedKeyWithSuffix + ApiEndpoints.uploadCsvPath, testHistory, null, null);
        }
    }

    public final void fetchNearestServerSync(String nearstServerType) {
        try {
            // Blocks until doInBackground finishes; an interruption or failure is only logged.
            new NearestServerTask(appContext, nearstServerType).execute().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void uploadHistoryRecipe(Context context) {
        Logger.logDebug(logTag, "uploadHistoryRecipe()");
        // Same loop as uploadHistory, but each record goes through syncTestHistory.
        for (TestHistory testHistory : DbController.getInstance(context).getHistoryNotUploaded()) {
            if (HomeActivity.isInForeground) {
                break;
            }
            if (testHistory.getPcktLoss() != null && testHistory.getPcktLoss().isNaN()) {
                testHistory.setPcktLoss(0.0);
            }
            new RemoteApiClient(context).syncTestHistory(ApiEndpoints.sharedKeyWithSuffix + ApiEndpoints.uploadCsvPath, testHistory);
        }
    }

    public void cancelIspTask() {
        AsyncTask task = ispTask;
        // cancel(true) may interrupt the running lookup, and onPostExecute is then not called, so
        // no server switch happens.
        if (task != null)
            task.cancel(true);
    }

    public final String extractServerPort(NearestServerHolder nearestServerInfo) {
        return nearestServerInfo.getIp().split(":")[1];
    }

    public boolean isPhoneNumber(String phoneNumber) {
        // Blank input is false; otherwise Android's PHONE pattern must match the whole text.
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        return Patterns.PHONE.matcher(phoneNumber).matches();
    }

    public boolean isAutoTimeEnabled(Context context) {
        try {
            // 1 means automatic network time is on; a missing or unreadable setting counts as off.
            if (Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME) == 1) {
                return true;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error err) {
            err.printStackTrace();
        }
        return false;
    }

    public String getPreviousImsi() {
        // Last IMSI stored by storePreviousImsi; null before the first successful share.
        SharedPreferences prefs = appContext.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        return prefs.getString("PreviousImsi", null);
    }

    /**
     * Finds the ISP of the external IP in the background, then passes the original request type to
     * the drive or consumer dispatcher on the main thread.
     */
    public class IspLookupTask extends AsyncTask<Void, Void, String> {
        public String serverType;
        public Context context;

        public IspLookupTask(String serverType, Context context) {
            this.serverType = serverType;
            this.context = context;
        }

        @Override
        public String doInBackground(Void... voids) {
            // Two blocking HTTP calls one after the other; a null external IP still calls getIsp.
            String exteranlIp = NetworkTestHelper.this.getExternalIp();
            return NetworkTestHelper.this.getIsp(exteranlIp);
        }

        @Override
        public void onPostExecute(String isp) {
            super.onPostExecute(isp);
            if (isp != null) {
                // An ISP name containing either operator substring, ignoring case, means the drive
                // server; any other name, or no answer, means consumer.
                if (isp.toLowerCase().contains("reliance") || isp.toLowerCase().contains("jio")) {
                    NetworkTestHelper.switchToDriveServer(NetworkTestHelper.this, serverType, context);
                } else
                    NetworkTestHelper.switchToConsumerServer(NetworkTestHelper.this, serverType, context);
            } else
                NetworkTestHelper.switchToConsumerServer(NetworkTestHelper.this, serverType, context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Posts the device state with the current token, then onPostExecute records success for the
     * event type and stores the IMSI.
     */
    public class ShareRegIdTask extends AsyncTask<String, String, String> {
        public Context context = null;
        public String response = null;
        public String requestType = null;
        public String imsi = null;

        /**
         * regId isn't kept; doInBackground reads the registrationId field of the outer instance.
         */
        public ShareRegIdTask(Context context, String regId, String requestType, String currentImsi) {
            this.context = context;
            this.requestType = requestType;
            this.imsi = currentImsi;
        }

        @Override
        public String doInBackground(String... params) {
            Logger.logDebug("DeviceRegistration", "ShareRegIdToAppServerTask() doInBackground()");
            try {
                if (getRegistrationId(NetworkTestHelper.this) != null) {
                    // A null device JSON, for example with no IMEI, skips the post and leaves
                    // response null, which counts as failure.
                    String deviceStateJson = getDeviceStateJson(context, NetworkTestHelper.getRegistrationId((NetworkTestHelper.this)), requestType, true);
                    if (deviceStateJson != null) {
                        RemoteApiClient httpClient = new RemoteApiClient(context);
                        response = httpClient.shareRegId(ApiEndpoints.sharedKey + ApiEndpoints.SHARE_REG_ID_PATH, getRegistrationId((NetworkTestHelper.this)), deviceStateJson, requestType);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return response;
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            Logger.logDebug("DeviceRegistration", "ShareRegIdToAppServerTask() onPostExecute()");
            if ("NV_LAUNCH".equalsIgnoreCase(requestType)) {
                Logger.logDebug("DeviceRegistration", "ShareRegIdToAppServerTask() From: " + requestType);
                // Success means exactly {"result":"success"}, ignoring case. Anything else stores
                // false, so the next trigger shares again.
                if (response != null && response
                        .equalsIgnoreCase("{\"result\":\"success\"}")) {
                    setFeedbackNotificationShared(true, context);
                    NetworkTestHelper.storeImsi(NetworkTestHelper.this, imsi);

                } else {
                    setFeedbackNotificationShared(false, context);
                }
            } else if ("NV_LOGIN".equalsIgnoreCase(requestType)) {
                Logger.logDebug("DeviceRegistration", "ShareRegIdToAppServerTask() From: " + requestType);
                if (response != null && response
                        .equalsIgnoreCase("{\"result\":\"success\"}")) {
                    setRegIdShared(true, context);
                    NetworkTestHelper.storeImsi(NetworkTestHelper.this, imsi);
                } else {
                    setRegIdShared(false, context);
                }
            } else if ("NV_SPEEDTEST".equalsIgnoreCase(requestType)) {
                Logger.logDebug("DeviceRegistration", "ShareRegIdToAppServerTask() From: " + requestType);
                if (response != null && response
                        .equalsIgnoreCase("{\"result\":\"success\"}")) {
                    Long executedTime = System.currentTimeMillis();
                    setSpeedTestLastTime(executedTime);
                    setSpeedTestRegIdShared(true, context);
                    NetworkTestHelper.storeImsi(NetworkTestHelper.this, imsi);
                } else {
                    setSpeedTestRegIdShared(false, context);
                }
            } else if ("NV_UPGRADE".equalsIgnoreCase(requestType)) {
                Logger.logDebug("DeviceRegistration", "ShareRegIdToAppServerTask() From: " + requestType);
                if (response != null && response
                        .equalsIgnoreCase("{\"result\":\"success\"}")) {
                    setUpgradeForUserInfo(true, context);
                    NetworkTestHelper.storeImsi(NetworkTestHelper.this, imsi);
                } else {
                    setUpgradeForUserInfo(false, context);
                }
            } else if ("NV_TOKEN_REFRESH".equalsIgnoreCase(requestType)) {
                // Token refresh reuses the NV_LOGIN flag.
                if (response != null && response.equalsIgnoreCase("{\"result\":\"success\"}")) {
                    setRegIdShared(true, context);
                    NetworkTestHelper.storeImsi(NetworkTestHelper.this, imsi);
                } else {
                    try {
                        setRegIdShared(false, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reset after every outcome and every event type.
            NetworkSwitcher.pushNotificationSent = false;
        }
    }

    /**
     * Same lookup as findNearestServer but run in the background. It guards null network params in
     * the fallback branch and times the run from onPreExecute to onPostExecute.
     */
    public class NearestServerTask extends AsyncTask<String, String, String> {
        public String url;
        /**
         * Holds the server this task parsed; the outer instance's nearestServer field is not
         * touched.
         */
        public NearestServerHolder nearestServer;
        /**
         * Set to the start time in onPreExecute and replaced by the elapsed time in onPostExecute.
         */
        public Long startTime;
        public Context context = null;
        public String response = null;
        public String serverType;

        public NearestServerTask(Context context, String serverType) {
            this.context = context;
            this.serverType = serverType;
        }

        @Override
        public String doInBackground(String... params) {
            try {

                // Uses the context given to this task, while the network params come through
                // appContext.
                Location location = LocationTracker.getInstance(context).getLocation();
                NetworkParamHolder defaultNetworkParam = NetworkParamResolver.getInstance(appContext).getDefaultNetworkParams();
                String mcc;
                String mnc;
                if (defaultNetworkParam != null) {
                    mcc = String.valueOf(defaultNetworkParam.getMcc());
                    mnc = String.valueOf(defaultNetworkParam.getMnc());
                } else {
                    mcc = null;
                    mnc = null;
                }
                if ("ConsumerServer".equalsIgnoreCase(serverType)) {
                    url = ApiEndpoints.sharedKeyWithSuffix + ApiEndpoints.consumerNearestServerPath;
                } else {
                    url = ApiEndpoints.sharedKeyWithSuffix + ApiEndpoints.driveNearestServerPath;
                }


                if (location == null) {
                    Logger.logDebug("Nearest Server", "location null for nearby server:" + location);
                    String latitude = NetworkTestHelper.getPreviousLat(NetworkTestHelper.this);
                    String longitude = NetworkTestHelper.getPreviousLong(NetworkTestHelper.this);

                    // Use the previously stored location when no current location is available
                    if ((latitude != null && longitude != null) && (defaultNetworkParam != null && defaultNetworkParam.getNetworkType() != null && (!defaultNetworkParam.getNetworkType().equalsIgnoreCase("LTE")))) {
                        NetworkTestHelper.this.setNearestServerFrom("Location");
                        Logger.logDebug("Nearest Server", "location from previous for nearby server:");
                        RemoteApiClient httpClient = new RemoteApiClient(context);
                        response = httpClient.getNearestServer(url, latitude, longitude, mcc, mnc);
                        Logger.logDebug("Nearest Server", "location from previous for nearby server: response" + response);
                    } else {
                        latitude = String.valueOf(0);
                        longitude = String.valueOf(0);

                        if (latitude != null && longitude != null) {
                            // Unlike findNearestServer, null default params are checked here and
                            // fall back to "Location".
                            if (defaultNetworkParam != null && defaultNetworkParam.getNetworkType() != null && defaultNetworkParam.getNetworkType().equalsIgnoreCase("LTE"))
                                NetworkTestHelper.this.setNearestServerFrom("Cell ID");
                            else
                                NetworkTestHelper.this.setNearestServerFrom("Location");
                            Logger.logDebug("Nearest Server", "location from 0 0 for nearby server:");
                            RemoteApiClient httpClient = new RemoteApiClient(context);
                            response = httpClient.getNearestServer(url, latitude, longitude, mcc, mnc);
                            Logger.logDebug("Nearest Server", "location from 0 0 for nearby server: response" + response);
                        }
                    }
                } else {
                    NetworkTestHelper.this.setNearestServerFrom("Location");
                    Logger.logDebug("Nearest Server", "location  not null for nearby server:" + location);
                    String latitude = String.valueOf(location.getLatitude());
                    String longitude = String.valueOf(location.getLongitude());

                    RemoteApiClient httpClient = new RemoteApiClient(context);
                    response = httpClient.getNearestServer(url, latitude, longitude, mcc, mnc);
                    Logger.logDebug("Nearest Server", "location  not null for nearby server: response" + response);
                }

                if (response != null) {
                    response = response.trim();
                }
                Logger.logDebug("NearServer", "Response: " + response);
                if (response != null && !response.isEmpty()) {
                    Logger.logDebug("NearServer", "Response: " + response);

                    nearestServer = new Gson().fromJson(response, NearestServerHolder.class);
                    if (nearestServer != null && nearestServer.getIp() != null && nearestServer.getHostUrl() != null) {
                        Logger.logDebug("Nearest Server", "nearestServer: " + nearestServer);

                        if (nearestServer.getIp() != null && nearestServer.getLocation() != null) {
                            String host = NetworkTestHelper.getServerHost(NetworkTestHelper.this, nearestServer);
                            String port = NetworkTestHelper.getServerPort(NetworkTestHelper.this, nearestServer);

                            saveLatLong(NetworkTestHelper.this, nearestServer.getLatitude(), nearestServer.getLongitude());
                            NetworkTestHelper.this.saveLatLongFloats(nearestServer.getLatitude().floatValue(), nearestServer.getLongitude().floatValue());

                            Log.d(getLogTag(), "lat: " + nearestServer.getLatitude() + " long " + nearestServer.getLongitude());

                            // These setters run on the background thread, and
                            // HomeActivity.instance must exist or the generic catch resets both
                            // flags.
                            HomeActivity.instance.setServerLatitude(nearestServer.getLatitude());
                            HomeActivity.instance.setServerLongitude(nearestServer.getLongitude());

                            Log.d(getLogTag(), "lat: " + HomeActivity.instance.getServerLatitude() + " long " + HomeActivity.instance.getServerLongitude());

                            NetworkTestHelper.this.setServerIp(host, port, nearestServer.getLocation());
                            nearestServerResult = true;
                        }
                    }
                } else {
                    nearestServerRequested = false;
                    nearestServerResult = false;
                }
            } catch (SocketTimeoutException ex) {
                nearestServerResult = true;
                ex.printStackTrace();
            } catch (ConnectTimeoutException ex) {
                nearestServerResult = true;
                ex.printStackTrace();
            } catch (Exception ex) {
                nearestServerRequested = false;
                nearestServerResult = false;
                ex.printStackTrace();
            }

            // Returns the trimmed response; onPostExecute ignores it and only records timing.
            return response;
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            _lastNearestServerTime = System.currentTimeMillis();
            // startTime is reused to hold the elapsed millis; a start at 1000 and an end at 2500
            // store 1500.
            startTime = System.currentTimeMillis() - startTime;
            NetworkTestHelper.this.setNearestServerFetchTime(startTime);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            Logger.logDebug(getLogTag(), "onPreExecute()FindNearestServer ");
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * First-time path: it fetches a token, stores it, shares the device state, then records the
     * same per-event flags as ShareRegIdTask, except that NV_TOKEN_REFRESH isn't handled.
     */
    public class RegisterGcmTask extends AsyncTask<String, String, String> {
        public Context context = null;
        public String response = null;
        public String requestType = null;
        public String imsi = null;

        public RegisterGcmTask(Context context, String requestType, String currentIMSI) {
            this.context = context;
            this.requestType = requestType;
            this.imsi = currentIMSI;
        }

        @Override
        public String doInBackground(String... params) {
            Logger.logDebug("DeviceRegistration", "RegisterOnGCMServer() doInBackground");
            // The advertising-id fetch runs first, on this background thread.
            DeviceHardwareInfo.getInstance(context).fetchAdvertisingId();

            // The token goes into the outer field and is persisted only when it is not null.
            NetworkTestHelper.setRegistrationId(NetworkTestHelper.this, NetworkTestHelper.this.registerGcm(context));

            if (getRegistrationId(NetworkTestHelper.this) != null) {
                storeRegistrationId(context, getRegistrationId(NetworkTestHelper.this));
                try {

                    if (getRegistrationId(NetworkTestHelper.this) != null) {
                        String deviceStateJson = getDeviceStateJson(context, NetworkTestHelper.getRegistrationId((NetworkTestHelper.this)), requestType, true);
                        if (deviceStateJson != null) {
                            RemoteApiClient httpClient = new RemoteApiClient(context);
                            response = httpClient.shareRegId(ApiEndpoints.sharedKey + ApiEndpoints.SHARE_REG_ID_PATH, getRegistrationId((NetworkTestHelper.this)), deviceStateJson, requestType);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return response;
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            Logger.logDebug("DeviceRegistration", "RegisterOnGCMServer() onPostExecute");
            if ("NV_LAUNCH".equalsIgnoreCase(requestType)) {
                Logger.logDebug("DeviceRegistration", "RegisterOnGCMServer() From: " + requestType);
                // Success means exactly {"result":"success"}, ignoring case; on success the IMSI
                // is stored for later comparisons.
                if (response != null && response
                        .equalsIgnoreCase("{\"result\":\"success\"}")) {
                    setFeedbackNotificationShared(true, context);
                    NetworkTestHelper.storeImsi(NetworkTestHelper.this, imsi);

                } else {
                    setFeedbackNotificationShared(false, context);
                }
            } else if ("NV_LOGIN".equalsIgnoreCase(requestType)) {
                Logger.logDebug("DeviceRegistration", "RegisterOnGCMServer() From: " + requestType);
                if (response != null && response
                        .equalsIgnoreCase("{\"result\":\"success\"}")) {
                    setRegIdShared(true, context);
                    NetworkTestHelper.storeImsi(NetworkTestHelper.this, imsi);
                } else {
                    setRegIdShared(false, context);
                }
            } else if ("NV_SPEEDTEST".equalsIgnoreCase(requestType)) {
                Logger.logDebug("DeviceRegistration", "RegisterOnGCMServer() From: " + requestType);
                if (response != null && response
                        .equalsIgnoreCase("{\"result\":\"success\"}")) {
                    Long executedTime = System.currentTimeMillis();
                    setSpeedTestLastTime(executedTime);
                    setSpeedTestRegIdShared(true, context);
                    NetworkTestHelper.storeImsi(NetworkTestHelper.this, imsi);
                } else {
                    setSpeedTestRegIdShared(false, context);
                }
            } else if ("NV_UPGRADE".equalsIgnoreCase(requestType)) {
                Logger.logDebug("DeviceRegistration", "ShareRegIdToAppServerTask() From: " + requestType);
                if (response != null && response
                        .equalsIgnoreCase("{\"result\":\"success\"}")) {
                    setUpgradeForUserInfo(true, context);
                    NetworkTestHelper.storeImsi(NetworkTestHelper.this, imsi);
                } else {
                    setUpgradeForUserInfo(false, context);
                }
            }
            // Reset after every outcome, just as ShareRegIdTask does.
            NetworkSwitcher.pushNotificationSent = false;
        }
    }
}
