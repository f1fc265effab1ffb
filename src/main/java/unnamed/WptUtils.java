/*
 * Helpers for a web performance test flow: local-midnight time arithmetic, a custom action bar
 * whose back handling depends on the title, and DNS resolution and timing recorded into a
 * BrowseHolderRecipe. They also cover permission checks with a settings prompt, pruning of dated
 * log files, URL and host normalisation, and lookups for pending alarms and running services.
 * Instance methods use the Context kept by whichever call first creates the shared instance
 * through getInstance. resolveTrafficIp and measureDnsTime each retry once with the host from
 * buildDnsUrl when lookup throws.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welvador.aftm.R;
import com.welvador.aftm.recipes.beans.BrowseHolderRecipe;
import com.welvador.aftm.wpt.activity.WorkOrderActivity;

import java.io.File;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import androidx.core.content.ContextCompat;

public class WptUtils {
    /**
     * Set only by the constructor; because getInstance reuses the first instance, later Context
     * arguments never replace it.
     */
    public Context context;
    /**
     * Primary address from the latest resolveTrafficIp call, reset to null at the start of each
     * call.
     */
    public InetAddress trafficIp;
    public static WptUtils instance;

    public WptUtils(Context context) {
        this.context = context;
    }

    public static final String TAG = "WptUtils";
    public static String getTag() {
        return TAG;
    }

    /**
     * Local midnight today plus 24 hours, so every call during one day returns the same value.
     */
    public static long getNextDayMillis() {
        long currentDayStartMillis = getStartOfDayMillis();
        return currentDayStartMillis + DateUtils.DAY_IN_MILLIS; // Return the time in milliseconds for the next day
    }

    /**
     * Counts from local midnight today, not from the current time: hours 1.5 gives today at 01:30,
     * with fractions of a millisecond cut off by the cast.
     */
    public static long getHoursFromNowMillis(float hours) {
        long currentDayStartMillis = getStartOfDayMillis();
        return currentDayStartMillis + (long) (hours * DateUtils.HOUR_IN_MILLIS);
    }

    /**
     * Whole-hour variant with the same midnight base: 25 lands at 01:00 tomorrow, and negative
     * values fall before today.
     */
    public static long getHoursFromNowMillis(long hours) {
        long currentDayStartMillis = getStartOfDayMillis();
        return currentDayStartMillis + (hours * DateUtils.HOUR_IN_MILLIS);
    }

    /**
     * Creates the shared instance lazily without locking. Every call, even one that finds the
     * instance already made, also turns off FileLogger verbose output through clearLoadingFlag.
     */
    public static WptUtils getInstance(Context context){
        if (instance == null){
            FileLogger.logWtf("WptUtils","getInstance new instance");
            instance = new WptUtils(context);
        }
        WptUtils.clearLoadingFlag(context);
        return instance;
    }
    /**
     * Offsets from the given time rather than from midnight; the int is widened to long before
     * multiplying, so -2 moves two hours earlier without int overflow.
     */
    public static long getOffsetHoursMillis(long timeInMillis, int hourOffset) {
        return timeInMillis + (hourOffset * DateUtils.HOUR_IN_MILLIS);
    }

    /**
     * Get the time in milliseconds for the start of the current day.
     *
     * @return The time in milliseconds for the start of the day.
     */
    public static long getStartOfDayMillis() {
        // Uses the default time zone, so the value is local midnight of the current day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * Inflates the action bar, appends it to linearLayout at full width and returns its title
     * view; context must be an Activity or the first cast throws ClassCastException.
     */
    public static TextView createActionBar(final Context context, LinearLayout linearLayout,final String title,boolean setActionTitleGravity) {
        final Activity activity =(Activity) context;
        LinearLayout mainActionBarLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_actionbar_wpt, null);
      linearLayout.addView(mainActionBarLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        ImageView img_search = (ImageView) mainActionBarLayout.findViewById(R.id.img_netvelocity_icon);
        img_search.setImageResource(R.mipmap.wpt_search);
        // Relies on the layout's child order: child 0 is the back element and child 1 shows the
        // title.
        TextView txtTitle = (TextView) mainActionBarLayout.getChildAt(0);
        TextView edtActionBarTitle = (TextView) mainActionBarLayout.getChildAt(1);
        edtActionBarTitle.setText(title);
        if (setActionTitleGravity) {
            edtActionBarTitle.setGravity(4);
        }
        // Back handling compares the title ignoring case. The result screen finishes with result
        // code 101 and restartTest false, the test screen delegates to onBackPressed, and any
        // other title just finishes. The title view below repeats the same logic.
        txtTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkTestHelper.hideKeyboard(context);
                if (title.equalsIgnoreCase("Web Performance Test Result")) {
                    FileLogger.logWtf(getTag(), "inside back from result");
                    Intent intent = new Intent();
                    intent.putExtra("restartTest",false);
                    activity.setResult(101,intent);
                    activity.finish();
                } else if (title.equalsIgnoreCase("Web Performance Test")) {
                    ((Activity) context).onBackPressed();
                } else {

                    activity.finish();
                }
            }
        });
        edtActionBarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkTestHelper.hideKeyboard(context);
                if (title.equalsIgnoreCase("Web Performance Test Result")) {
                    FileLogger.logWtf(getTag(), "inside back from result");
                    Intent intent = new Intent();
                    intent.putExtra("restartTest",false);
                    activity.setResult(101,intent);
                    activity.finish();
                } else if (title.equalsIgnoreCase("Web Performance Test")) {
                    ((Activity) context).onBackPressed();
                } else {

                    activity.finish();
                }
            }
        });
        // Exact-case match: on Work Order the icon stays visible, elsewhere it is removed from
        // layout. Setting a click listener below makes a view clickable again, so on Work Order a
        // tap still finishes the activity.
        if(title.equals("Work Order"))
            img_search.setClickable(false);
        else
            img_search.setVisibility(View.GONE);

        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkTestHelper.hideKeyboard(context);
                ((Activity) context).finish();
            }
        });
        return edtActionBarTitle;
    }

    /**
     * Ignores context; its only effect is clearing the global FileLogger.verboseEnabled flag.
     */
    public static void clearLoadingFlag(Context context) {
        FileLogger.verboseEnabled = false;
    }

    /**
     * Resolves a bare host name and stores the primary address as the DNS value, separate IPv4 and
     * IPv6 lists and the local source IPs on currentHost, then returns that same object. On any
     * exception it retries once with the www form from buildDnsUrl. isRetried true stops further
     * recursion, and the retry writes into the same currentHost.
     */
    public BrowseHolderRecipe resolveTrafficIp(String urlStr, BrowseHolderRecipe currentHost, boolean isRetried) {
        try {
            // Cleared first so the catch block can tell whether getByName had succeeded before the
            // failure.
            trafficIp = null;
            AppInitializer.initialize(context);
            FileLogger.logWtf(TAG, "setTrafficIpAndIps start " + System.currentTimeMillis());
            InetAddress trafficAddress = InetAddress.getByName(urlStr);
            InetAddress[] inetAddressAry = InetAddress.getAllByName(urlStr);
            ArrayList<String> ipv4List = getIpv4Addresses(inetAddressAry);
            ArrayList<String> ipv6List = getIpv6Addresses(inetAddressAry);
            if (trafficAddress != null) {
                trafficIp = trafficAddress;
                setIpv6Status(trafficAddress, ipv6List, currentHost);
                currentHost.setDnsForUrl(trafficAddress.getHostAddress());
            }
            // Either list may be null, since the address helpers return null rather than an empty
            // list.
            currentHost.setTrafficIpv4List(ipv4List);
            currentHost.setTrafficIpv6List(ipv6List);
            currentHost.setInternalIp(NetworkTestHelper.getInstance(context).getSourceIps());
        } catch (Exception e) {
            // Only a failure before trafficIp was set overwrites the IPv6 comment; a later
            // failure, such as in getSourceIps, keeps the label from setIpv6Status.
            if (trafficIp == null) {
                currentHost.setIpv6Comment("Ipv6 not found");
            }
            FileLogger.logWtf(TAG, "setTrafficIpAndIps Exception: " + e.getMessage());
            if (!isRetried) {
                String urlWithWww = buildDnsUrl(urlStr, true);
                FileLogger.logWtf(TAG, "urlWithWww = " + urlWithWww);
                resolveTrafficIp(urlWithWww, currentHost, true);
            }
        }
        FileLogger.logWtf(TAG, "setTrafficIpAndIps end " + System.currentTimeMillis() + " trafficIp :- " + currentHost.getDnsForUrl());
        return currentHost;
    }

    /**
     * Non-cancelable prompt. Allow opens this app's settings page; Deny clears
     * WorkOrderActivity.returnedFromSettings and finishes every activity in the task affinity.
     */
    public void showPermissionDialog(final Activity activity) {
        FileLogger.logWtf("onChanged","showCustomPermissionDialog(): "+AppPermissions.getInstance().isPhoneStateAllowed());
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle("IP Tools");
        alertDialog.setIcon(R.mipmap.icon_extip);
        alertDialog.setMessage("IPTools needs to access all the Permissions");
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                openAppSettings(activity);
            }
        });
        alertDialog.setNegativeButton("Deny", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if( activity instanceof WorkOrderActivity){
                    WorkOrderActivity.returnedFromSettings = false;
                }
                activity.finishAffinity();
            }
        });
        alertDialog.show();
    }
    /**
     * Opens the system details page for this package in a new task. Only for a WorkOrderActivity
     * caller, it marks returnedFromSettings true after launching.
     */
    public void openAppSettings(Activity activity) {
        Intent intent=new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:"+activity.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        if( activity instanceof WorkOrderActivity){
            WorkOrderActivity.returnedFromSettings = true;
        }
    }

    /**
     * Checks whether all the given permissions are granted.
     *
     * @param context     Context of the application
     * @param permissions List of permissions to check
     * @return <code>true</code> if all permissions are granted, <code>false</code> otherwise.
     */
    public boolean hasPermissions(final Context context, final String... permissions) {
        // Below VERSION_CODES.M, or with a null context or array, returns true without checking;
        // an empty array also yields true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                // 0 is PackageManager.PERMISSION_GRANTED, so any other result counts as denied and
                // ends the check at that permission.
                if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Filters out the permissions that are already granted
     *
     * @param permissions
     * @return not granted permissions
     */
    public ArrayList filterMissingPermissions(final ArrayList<String> permissions) {
        // Checks each permission on its own against the held context, keeping input order and
        // duplicates; below VERSION_CODES.M the result is always empty.
        ArrayList<String> missingPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermissions(context, permission)) {
                missingPermissions.add(permission);
            }
        }
        return missingPermissions;
    }

    /**
     * Extracts the Date from log file name
     */
    public String extractLogDate(String fileName) {
        // Turns dots and colons into underscores and returns the second segment, so
        // Log_<date>_<time>.txt yields <date>. A name with nothing after its first separator
        // throws ArrayIndexOutOfBoundsException.
        String[] parts = fileName.replace('.', '_').replace(":", "_").split("_");
        String logFileDate = parts[1];
        FileLogger.logWtf(TAG, "logFileDate" + logFileDate);
        return logFileDate;
    }

    /**
     * Returns null instead of an empty list when no IPv4 address is present; a null array throws
     * NullPointerException.
     */
    public ArrayList<String> getIpv4Addresses(InetAddress[] inetAddresses) {
        ArrayList<String> ipv4List = new ArrayList<>();
        for (InetAddress inetAdd : inetAddresses) {
            if (inetAdd instanceof Inet4Address && inetAdd.getHostAddress() != null) {
                String ips = inetAdd.getHostAddress();
                FileLogger.logWtf("ipv4", " ipv4 is :- " + ips);
                if (ips != null) {
                    ipv4List.add(ips);
                }
            }
        }
        ipv4List = ipv4List.size() > 0 ? ipv4List : null;
        return ipv4List;
    }

    /**
     * IPv6 counterpart of getIpv4Addresses, also returning null when none match.
     */
    public ArrayList<String> getIpv6Addresses(InetAddress[] inetAddresses) {
        ArrayList<String> ipv6List = new ArrayList<>();
        for (InetAddress inetAdd : inetAddresses) {
            if (inetAdd instanceof Inet6Address && inetAdd.getHostAddress() != null) {
                String ips = inetAdd.getHostAddress();
                FileLogger.logWtf("ipv4", " ipv4 is :- " + ips);
                if (ips != null) {
                    ipv6List.add(ips);
                }
            }
        }
        ipv6List = ipv6List.size() > 0 ? ipv6List : null;
        return ipv6List;
    }
    public String getLogCutoffDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Subtracting 14 can push the day below 1, for example 5 becomes -9, and the lenient
        // Calendar then moves the date back into the previous month.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 14);
        Date previousFifteenDay = calendar.getTime();
        return new SimpleDateFormat("dd-MM-yyyy").format(previousFifteenDay);
    }

    /**
     * Scans files/WptWorkOrderUtils/WptWOWebPerformanceLogs/Log files and deletes Log_ files whose
     * name date is strictly earlier than the cutoff, so a file dated exactly 14 days back is kept.
     * Any exception ends the whole scan and leaves the remaining files in place, whether from a
     * malformed name, an unparsable date or a null listing.
     */
    public void deleteOldLogs() {
        FileLogger.logWtf(TAG, "inside deleteUnUsedLogs()");
        String InternalDirectory = context.getFilesDir().toString();
        File LogsDirectory = new File(InternalDirectory, "WptWorkOrderUtils" + File.separator + "WptWOWebPerformanceLogs");
        if (LogsDirectory.exists()) {
            LogsDirectory = new File(LogsDirectory, "Log files");
            if (LogsDirectory.exists()) {
                File[] logFiles = LogsDirectory.listFiles();
                try {
                    if (logFiles != null) {
                        FileLogger.logWtf(TAG, "getLogFileLength " + logFiles.length);
                    }
                    for (int j = 0; j < logFiles.length; j++) {
                        String logFileName = logFiles[j].getName();
                        if (logFileName.startsWith("Log_")) {
                            String logFileDate = extractLogDate(logFileName);
                            Date mLogDate = new SimpleDateFormat("dd-MM-yyyy").parse(logFileDate);
                            String previousFifteenDay = getLogCutoffDate();
                            Date previousFifteenDayDate = new SimpleDateFormat("dd-MM-yyyy").parse(previousFifteenDay);
                            // Both dates come from dd-MM-yyyy strings, so they compare at midnight
                            // and the time of day never matters.
                            if (mLogDate.compareTo(previousFifteenDayDate) < 0) {

                                FileLogger.logWtf(TAG, "previousFifteenDay " + previousFifteenDay + " logFileDate" + mLogDate);
                                FileLogger.logWtf(TAG, "deleted log file is: " + logFiles[j]);
                                logFiles[j].delete();
                            }
                        }

                    }
                } catch (Exception ex) {
                    FileLogger.logWtf(TAG, "Exception: inside deleteUnUsedLogs " + ex.getMessage());
                    ex.printStackTrace();
                }

            }
        }
    }
  /**
   * Builds a new raw list of two permission names on each call, for example as input to
   * filterMissingPermissions.
   */
  public  ArrayList getRequiredPermissions() {
        ArrayList permissionsRequired = new ArrayList();
        permissionsRequired.add("android.permission.READ_PHONE_STATE");
        permissionsRequired.add("android.permission.ACCESS_FINE_LOCATION");
        return permissionsRequired;
    }
    /**
     * Null and empty lists both give null. Otherwise every double quote is removed from the Gson
     * output and the result is wrapped in one pair, so strings a and b become "[a,b]" with the
     * outer quotes. Quotes inside values are stripped too, and a serialization exception falls
     * through to return null.
     */
    public String toJsonString(List<?> listOfOjects) {

        String jsonListString;
        if (listOfOjects == null) {
            return null;
        }
        jsonListString = null;
        if (listOfOjects.size() > 0) {
            try {
                Gson gson = new Gson();
                jsonListString = gson.toJson(listOfOjects);
                if (jsonListString != null) {
                    jsonListString = jsonListString.replaceAll("\"", "");

                    return "\"" + jsonListString + "\"";
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        return jsonListString;


    }

    public  String buildDnsUrl(String currentUrl, boolean isAddWww) {
        FileLogger.logWtf(TAG, "url for dns = " + currentUrl + " isAddWww = " + isAddWww);
        String url;
        if (currentUrl != null && currentUrl.contains("://")) {
            url = currentUrl.split("://")[1];
            url = url.contains("/") ? url.split("/")[0] : url;
            FileLogger.logWtf(TAG, "url for dns after replace slash " + url);
            if (isAddWww) {
                url = url.startsWith("www") || url.startsWith("m.") ? url : "www." + url;
            } else {
                url = url.startsWith("www") ? url.replace("www.", "") : url;
            }
            if (url.startsWith("www") && url.contains("m.")) {
                url = url.replace("www.", "");
            }
        } else {
            // Without a scheme, currentUrl must not be null here, or contains throws
            // NullPointerException.
            url = currentUrl.contains("/") ? currentUrl.split("/")[0] : currentUrl;
            if (isAddWww) {
                url = url.startsWith("www") || url.startsWith("m.") ? url : "www." + url;
            } else {
                url = url.startsWith("www") ? url.replace("www.", "") : url;
            }
            FileLogger.logWtf(TAG, "url for dns after replace slash " + url);
        }
        FileLogger.logWtf(TAG, "url for dns :- " + url);
        return url;
    }

    public String toValidUrl(String urlStr) {
        String url = urlStr;
        if (urlStr != null && (urlStr.startsWith("http") || urlStr.startsWith("www"))) {
            if (!urlStr.startsWith("http")) {
                if (urlStr.startsWith("www")) {
                    url = "http://" + urlStr;
                }
            }
        } else if (urlStr != null) {
            url = "http://" + urlStr;
        }
        FileLogger.logWtf(TAG, "validUrl :- " + url);
        return url;
    }

    /**
     * Looks up an existing service PendingIntent with FLAG_NO_CREATE, so nothing is created. A
     * match needs the same request code and an Intent equal under filterEquals, which ignores
     * extras. isAlarmNotSet holds true when a match exists and stays false on any exception,
     * including a null alarmId failing to unbox.
     */
    public boolean isAlarmSet(Integer alarmId, Intent intentToSearch) {
        // flag for checking alarm is set or not
        boolean isAlarmNotSet = false;
        try {
            boolean isAlarmSet;
            // From VERSION_CODES.S every PendingIntent needs a mutability flag, hence
            // FLAG_IMMUTABLE on that path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                isAlarmSet = PendingIntent.getService(context, alarmId, intentToSearch,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE)!= null;
            } else {
                isAlarmSet = PendingIntent.getService(context, alarmId, intentToSearch, PendingIntent.FLAG_NO_CREATE) != null;
            }

            if (isAlarmSet) {
                FileLogger.logWtf("isAlarmAlreadySet", "Alarm already set alarmId:" + alarmId);
                isAlarmNotSet = true;
            } else {
                FileLogger.logWtf("isAlarmAlreadySet", "Alarm not set alarmId:" + alarmId);
            }

        } catch (Exception e) {
            FileLogger.logWtf("isAlarmAlreadySet", "alarmId:" + alarmId);
            FileLogger.logWtf("isAlarmAlreadySet", "Exception" + e.getMessage());
        }

        // return the flag
        return isAlarmNotSet;
    }
    /**
     * Returns true when a running service reported by the system has the same class name; any
     * exception yields false.
     */
    public boolean isServiceRunning(Class<?> serviceClass) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception exception) {
            Logger.logDebug(TAG, "Exception: " + exception.getMessage());
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * Same check against the given context, but exceptions reach the caller instead of yielding
     * false.
     */
    public boolean isServiceRunningIn(Class<?> serviceClass, Context mContext) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Labels currentHost by the primary address family. An IPv4 primary with IPv6 addresses
     * present gives the failed-flow text, an IPv6 primary gives the success text, and a null or
     * empty list gives Ipv6 not found.
     */
    public void setIpv6Status(InetAddress trafficAddress, ArrayList<String> ipv6List, BrowseHolderRecipe currentHost) {
        if (ipv6List != null && ipv6List.size() > 0 && trafficAddress instanceof Inet4Address) {
            currentHost.setIpv6Comment("DNS resolved for IPv6 but media flow failed");
        } else if (ipv6List != null && ipv6List.size() > 0 && trafficAddress instanceof Inet6Address) {
            currentHost.setIpv6Comment("DNS resolved for IPv6 and media flow also success");
        } else if (ipv6List != null && ipv6List.size() == 0) {
            currentHost.setIpv6Comment("Ipv6 not found");
        } else {
            currentHost.setIpv6Comment("Ipv6 not found");
        }
    }

    /**
     * Times a full lookup of urlStr and stores the duration in milliseconds on currentHost. On
     * failure it retries once with the www host, as resolveTrafficIp does, and a failed lookup
     * stores nothing.
     */
    public BrowseHolderRecipe measureDnsTime(String urlStr, BrowseHolderRecipe currentHost, boolean isRetried) {
        try {
            AppInitializer.initialize(context);
            long dnsStartTime = System.nanoTime();
            InetAddress.getAllByName(urlStr);
            long dnsEndTime = System.nanoTime();
            FileLogger.logWtf(TAG, "ipv start time for dns " + urlStr + " dnsStartTime " + dnsStartTime + " dnsEndTime " + dnsEndTime);
            // Integer division truncates, so 2,499,999 ns becomes 2 ms.
            long totalTime = (dnsEndTime - dnsStartTime) / 1000000;

            FileLogger.logWtf(TAG, "setDnsResolveTime url = " + urlStr + " totalTime = " + totalTime + " dnsStartTime = " + dnsStartTime + " dnsEndTime = " + dnsEndTime);
            if (totalTime >= 0) {
                currentHost.setDnsResolveTime(totalTime);

            }
        } catch (Exception e) {
            FileLogger.logWtf(TAG, "Error in reaching the Host = " + e.getMessage());
            if (!isRetried) {
                String urlWithWww = buildDnsUrl(urlStr, true);
                FileLogger.logWtf(TAG, "urlWithWww = " + urlWithWww);
                measureDnsTime(urlWithWww, currentHost, true);
            }
        }
        return currentHost;
    }

}
