/*
 * Gathers hardware and identity details from Build, system services, sysfs and /proc files, and
 * shell commands, behind a lazily created singleton. getCpuModel uses getMaxCpuFreq and
 * roundUpToTwentieth. getHardware falls back to getChipName, and getImei uses getAndroidId3 from
 * API 29. getSubscriberId reads the dual-SIM flag and the advertising ID stored in
 * ConnectivityHelper, which checkCompat and fetchAdvertisingId must have set first.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import androidx.core.content.ContextCompat;

/**
 * Reads device, CPU, memory and identifier details. Several getters catch their own exceptions and
 * return null or an empty string on failure.
 */
public class DeviceHardwareInfo {
    public static final String TAG = "DeviceHardwareInfo";
    public static DeviceHardwareInfo instance = null;
    public Context context;
    /**
     * Fetched once in the constructor and reused by getImei, getSubscriberId and getMobileNumber;
     * getSubscriberIdForSlot fetches its own.
     */
    public TelephonyManager telephonyManager = null;

    public DeviceHardwareInfo(Context context) {
        this.telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        this.context = context;
    }

    /**
     * Not synchronized. The first context passed is kept for the life of the process.
     */
    public static DeviceHardwareInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceHardwareInfo(context);
        }
        return instance;
    }

    /**
     * Each line is a frequency in kHz and a time. Frequencies are divided down to MHz, and only
     * those with nonzero time count. Returns -1 if the file cannot be read. Example: "1843200 512"
     * gives 1843.
     */
    public static int getMaxCpuFreq() {
        int result = -1;
        try {
            // Only cpu0's table is read, so frequencies listed for other cores are not considered.
            RandomAccessFile reader = new RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/stats/time_in_state", "r");
            String line="";
            while((line=reader.readLine())!=null){
                // Splitting on runs of whitespace turns "1843200 512" into two fields: index 0 is
                // the frequency in kHz, index 1 the time.
                String[] timeData = line.split("\\s+");
                // Frequencies with zero time are skipped, so the result is the highest one the CPU
                // actually used, not the highest listed.
                if(Integer.parseInt(timeData[1])>0) {
                    // Integer division drops the remainder, so 1843999 kHz gives 1843.
                    int freq = Integer.parseInt(timeData[0])/1000;
                    Log.d("getCpuInfoMap test", " "+freq);
                    if (freq>result) {
                        result = freq;
                    }
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return result;
    }



    /**
     * Rounds up to the next 0.05. Example: 1.234 * 20 = 24.68, the ceiling is 25, and 25 / 20 =
     * 1.25.
     */
    public static double roundUpToTwentieth(double raw) {
        return Math.ceil(raw * 20) / 20;
    }

    public double getAvailableMemoryMb() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryInfo fills the MemoryInfo passed in rather than returning a value.
        activityManager.getMemoryInfo(memoryInfo);
        // Integer division happens before widening, so the result is whole megabytes. For example,
        // 1572864000 bytes gives 1500.0.
        double availableMegs = memoryInfo.availMem / 1048576L;
        return availableMegs;
    }

    /**
     * This is a blocking call into Play services, so keep it off the main thread. The ID is stored
     * even when limit-ad-tracking is on; that case is only logged. On failure the stored ID is
     * left unchanged.
     */
    public void fetchAdvertisingId() {
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
            String advertisingId = adInfo.getId();
            boolean isLAT = adInfo.isLimitAdTrackingEnabled();
            if (isLAT) {
                Logger.logDebug(TAG, "did not found GAID... sorry");
            }
            // Stored through ConnectivityHelper, where getSubscriberId reads it back on API 29 and
            // later.
            ConnectivityHelper.getInstance(context).setAdvertiseId(advertisingId);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * getImei returns this value from API 29; any exception from the lookup gives null.
     */
    public String getAndroidId3() {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Logger.logDebug(TAG, "getAndroidId(): " + e.getMessage());
            return null;
        }
    }

    /**
     * Keeps only the part before the first comma, so "A,B" gives "A". A null radio version ends in
     * the catch and returns null.
     */
    public String getBasebandVersion() {
        String baseBandVersion = null;
        try {
            baseBandVersion = Build.getRadioVersion();
            if (baseBandVersion.contains(",")) {
                baseBandVersion = baseBandVersion.substring(0, baseBandVersion.indexOf(","));
            }
        } catch (Exception ex) {
            Log.e(TAG, "getBaseband():" + "exeception:" + ex.getMessage());
        }
        return baseBandVersion;
    }

    /**
     * Maps the primary ABI, possibly joined with the secondary one, to a display name. Returns
     * null only when an exception is thrown or the combined string is null.
     */
    public final String getCpuArchitecture() {
        try {
            // Only the two legacy ABI fields are read.
            String cpu1 = Build.CPU_ABI;
            String cpu2 = Build.CPU_ABI2;
            String finalCPU = "";
            if (cpu2 != null && cpu2.equalsIgnoreCase("")) {
                finalCPU = cpu1 + ", " + cpu2;
            } else {
                finalCPU = cpu1;
            }
            if (finalCPU != null) {
                // Lower-casing lets the contains checks match regardless of how the ABI is cased.
                finalCPU = finalCPU.toLowerCase();
                String lastFinalCPU = "";
                // x86_64 must be tested before x86, because "x86_64" also contains "x86". Any
                // other ABI returns "".
                if (finalCPU.contains("x86_64")) {
                    lastFinalCPU = "x86-64";
                } else if (finalCPU.contains("x86")) {
                    lastFinalCPU = "x86";
                } else if (finalCPU.contains("arm64-v8a")) {
                    lastFinalCPU = "ARMv8-A";
                } else if (finalCPU.contains("armeabi-v7a")) {
                    lastFinalCPU = "ARMv7-A";
                }
                Log.d(TAG, "CPU OBJ " + lastFinalCPU);
                return lastFinalCPU;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Runs top once and keeps only the lines naming the hard-coded package. These are split on
     * spaces into non-empty tokens. Returns null if the command cannot be run.
     */
    public ArrayList<String> getUsageList() {
        try {
            // -n 1 asks top for a single iteration, so the process ends and readLine reaches end
            // of stream.
            Process process = Runtime.getRuntime().exec("top -n 1 -d 1");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line;
            String fin = "";
            while ((line = reader.readLine()) != null) {
                if (line.contains("com.welvador.nvengineer")) {
                    fin += line + "\n";
                }
            }
            // Splitting on single spaces leaves empty strings wherever top pads columns with runs
            // of spaces; the filter below drops them.
            String[] emptystr = fin.split(" ");
            ArrayList<String> tmp = new ArrayList<>();
            for (int i = 0; i < emptystr.length; i++) {
                String emptyTrim = emptystr[i].trim();
                String emptyTrim1 = emptyTrim.trim();
                String emptyTrim2 = emptyTrim1.replaceAll(" ", "");
                if (!emptyTrim2.equals("") && !emptyTrim2.contains(" ")) {
                    tmp.add(emptyTrim2.trim());
                }
            }
            Log.d(TAG, "Usage List" + tmp);
            return tmp;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getBoard() {
        // String.valueOf turns a null board into "null", so the result is then "NULL" rather than
        // an exception.
        return String.valueOf(Build.BOARD).toUpperCase();
    }

    /**
     * Uses the first "Processor" line of /proc/cpuinfo, taking the text after its last colon. The
     * rounded maximum frequency is appended in GHz. Example: 1843 MHz gives 1.843, which rounds up
     * to "1.85".
     */
    public String getCpuModel() {
        String cpuModel = "";
        try {
            // Same source as getHardware; each call starts a new cat process.
            Process process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                Log.d("DeviceINfo", "SOC model" + line);
                // The prefix test is case-sensitive: a line beginning "Processor" matches, one
                // beginning "processor" does not.
                if (line.startsWith("Processor")) {
                    int g = line.lastIndexOf(":");
                    // The text after the last colon is kept untrimmed, so "Processor : ARMv7 rev
                    // 1" gives " ARMv7 rev 1" with its leading space.
                    cpuModel = line.substring(g + 1, line.length());
                    // Locale.US forces a dot as the decimal separator whatever the device locale.
                    // "#.00" always prints two decimals and drops a leading zero, so 0.85 prints
                    // as ".85".
                    DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
                    int maxCpuFreq = getMaxCpuFreq();
                    double answer = (double) maxCpuFreq / 1000;

                    String round2Places = df.format(roundUpToTwentieth(answer));

                    if (round2Places != String.valueOf(0.00)) {
                        cpuModel = cpuModel + " @ " + round2Places + " GHz";
                    }
                    // Returns on the first match; later Processor lines are not read.
                    return cpuModel;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a Processor line, the architecture name stands in for the model.
        if (cpuModel == null || cpuModel.equalsIgnoreCase("")) {
            String architecture = getCpuArchitecture();
            DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
            int maxCpuFreq = getMaxCpuFreq();
            double answer = (double) maxCpuFreq / (double) 1000;
            String round2Places = df.format(roundUpToTwentieth(answer));
            return architecture + " @ " + round2Places + " GHz";
        }

        return null;
    }

    /**
     * Falls back to the brand when the manufacturer is null or "unknown" in any letter case.
     */
    public String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null || manufacturer.equalsIgnoreCase("unknown") == true) {
            return Build.BRAND;
        } else {
            return manufacturer;
        }
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getPlaceholder() {
        return null;
    }

    public String getDeviceName() {
        String deviceName = "";
        String model = Build.MODEL;
        String manufacture = Build.MANUFACTURER;
        // Avoids repeating the manufacturer when the model already contains it. The check is
        // case-sensitive.
        if (model.contains(manufacture)) {
            deviceName = model;
        } else {
            // Example: manufacturer "Maker" with model "Maker Z1" gives "Maker Z1", and with model
            // "Z1" gives "Maker Z1".
            deviceName = manufacture + " " + model;
        }
        return deviceName;
    }

    /**
     * Uses the first build.prop line containing "chipname": the text after "=", with a fixed
     * prefix, trimmed. Returns null when no line matches.
     */
    public final String getChipName() {
        String CPU = null;
        try {
            // build.prop is read through cat, one line at a time.
            Process process = Runtime.getRuntime().exec("cat /system/build.prop");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                Log.d("DeviceINfo", "SOC model" + line);
                // contains matches "chipname" anywhere in the line, key or value,
                // case-sensitively.
                if (line.contains("chipname")) {
                    String chipSplit = line;
                    // Everything after the first "=" is kept, including any further "=" signs; a
                    // line without "=" gives index -1, so the whole line is kept.
                    int starts = chipSplit.indexOf("=");
                    int ends = (chipSplit.length());
                    // Example: "ro.chipname=abc" gives the prefix directly followed by "abc", with
                    // no space between them.
                    CPU = "Samsung" + chipSplit.substring(starts + 1, ends);
                    Log.d("DeviceINfo", "SOC chip " + CPU.trim());
                    return CPU.trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Tries sources in order: the ril.serialnumber system property read by reflection, then
     * Build.SERIAL, then Build.getSerial on API 26+ with READ_PHONE_STATE granted, then
     * Build.SERIAL again. The result is upper-cased.
     */
    public String getSerialNumber() {
        String serialNumber = null;

        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection; any
            // failure here is swallowed.
            Class<?> c = Class.forName("android.os.SystemProperties");

            Method get = c.getMethod("get", String.class, String.class);

            // The receiver is ignored because get is static. The "unknown" default is what the
            // later checks compare against, so a missing property moves on to the next source.
            serialNumber = (String) (get.invoke(c, "ril.serialnumber", "unknown"));
        } catch (Exception e_sys_3) {
        }


        if (serialNumber.equalsIgnoreCase("unknown")) {
            serialNumber = Build.SERIAL;
        }

        // 0 is PackageManager.PERMISSION_GRANTED. Below API 26 this step leaves the value
        // unchanged, and the Build.SERIAL check after it runs again.
        if (serialNumber.equalsIgnoreCase("unknown") && ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == 0) {
            try {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    serialNumber = android.os.Build.getSerial();
                }
            } catch (Exception ignored) {
                // A failing getSerial ends the search with "UNKNOWN".
                return "unknown".toUpperCase();
            }
        }

        if (serialNumber.equalsIgnoreCase("unknown")) {
            serialNumber = Build.SERIAL;
        }

        if (serialNumber != null) {
            return serialNumber.toUpperCase();
        } else {
            return "unknown".toUpperCase();
        }

    }

    /**
     * Returns the value after the first colon of the first "Hardware" line in /proc/cpuinfo. Falls
     * back to getChipName when there is no such line.
     */
    public String getHardware() {
        String CPU = "";
        try {
            Process process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                Log.d("DeviceINfo", "SOC model" + line);
                if (line.startsWith("Hardware")) {
                    // Only the first colon splits, so a value that itself contains colons stays
                    // whole, unlike getCpuModel, which uses the last colon.
                    int g = line.indexOf(":");
                    CPU = line.substring(g + 1, line.length());
                    Log.d("DeviceINfo", "SOC " + CPU.trim());
                    return CPU.trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no Hardware line was found or reading failed, because CPU is still empty
        // then.
        if (CPU == null || CPU.equalsIgnoreCase("")) {
            return getChipName();
        }
        return null;
    }

    /**
     * From API 29 the Android ID is returned in place of the IMEI. API 26 to 28 reads slot 0. Any
     * exception yields null.
     */
    @SuppressLint("MissingPermission")
    public String getImei() {
        String imei = null;
        try {
            int osVersion = android.os.Build.VERSION.SDK_INT;
            if (osVersion >= android.os.Build.VERSION_CODES.Q) {
                imei = getAndroidId3();
            } else if (osVersion >= android.os.Build.VERSION_CODES.O) {
                // Slot index 0 is the first SIM slot.
                imei = telephonyManager.getImei(0);
            } else {
                imei = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * From API 29 the stored advertising ID is returned instead. Dual-SIM devices on API 22+ query
     * the default data subscription.
     */
    @SuppressLint("MissingPermission")
    public String getSubscriberId() {
        String result = null;
        try {
            // The flag is read from ConnectivityHelper, where CompatChecker.checkCompat stores it.
            boolean isDualSim = ConnectivityHelper.getInstance(context).isPhoneDualSim();
            int osVersion = android.os.Build.VERSION.SDK_INT;
            if (osVersion >= android.os.Build.VERSION_CODES.Q) {
                result = ConnectivityHelper.getInstance(context).getAdvertiseId();
            } else {
                // LOLLIPOP_MR1 is API 22, the first level with subscription IDs, which the
                // reflective call needs.
                if (isDualSim && osVersion >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                    result = getSubscriberIdForSlot();
                } else {
                    result = telephonyManager.getSubscriberId();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Calls getSubscriberId(int) by reflection with the default data subscription ID. A null ID
     * cannot be unboxed, so the call fails and null is returned.
     */
    public final String getSubscriberIdForSlot() {
        String result = null;
        // Fetched before the try, so an exception from NetworkParamResolver is not caught here and
        // reaches the caller.
        Integer slotID = NetworkParamResolver.getInstance(context).getDefaultDataSubId();
        try {
            Class<?> telephonyClass = Class.forName(TelephonyManager.class.getName());
            // If the method is not found, NoSuchMethodException is thrown, and the catch below
            // turns it into a null result.
            Method getID = telephonyClass.getMethod("getSubscriberId", int.class);
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            getID.setAccessible(true);
            result = (String) getID.invoke(telephony, slotID);
            Log.d("", "getSubscriberId  data =" + result);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public String getBuildNumber() {
        // Stays null only if reading Build.DISPLAY throws.
        String osBuildNumber = null;
        try {
            osBuildNumber = android.os.Build.DISPLAY;
        } catch (Exception ex) {
            Log.e("getOSBuildNumber", "Exception while parsing - " + ex.getMessage());
        }
        return osBuildNumber;
    }

    /**
     * Returns "Android <release>", or "" when the release is null.
     */
    public String getOsVersion() {
        String version = Build.VERSION.RELEASE;
        if (version == null) {
            return "";
        }
        // Example: release "13" gives "Android 13".
        version = "Android " + version;
        return version;
    }

    public double getTotalMemoryMb() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);

        // Whole megabytes, as in getAvailableMemoryMb.
        double totalMegs = memoryInfo.totalMem / 1048576L;
        return totalMegs;
    }

    /**
     * The SIM's own line number as the operator stores it; null when unknown or not permitted.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getMobileNumber() {
        try {
            return telephonyManager.getLine1Number();
        } catch (Exception e) {
            Logger.logDebug(TAG, "getMobileNumber(): " + e.getMessage());
            return null;
        }
    }
}
