/*
 * Collects device identifiers and descriptive strings from Android system APIs, choosing the
 * source by API level. getInstance lazily creates one shared instance, and its constructor looks
 * up the TelephonyManager once. getImei and getImsi return other identifiers on newer releases,
 * and getImsi reaches a per-subscription method by reflection on dual-SIM devices. The identifier
 * getters catch failures and return null rather than throwing.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;

public class DeviceInfo {
	public static DeviceInfo instance;
	public Context context;
	public TelephonyManager telephonyManager = null;
	public static final String TAG = "DeviceInfo";


	/**
	 * Later calls ignore their context argument and return the instance built from the first one.
	 */
	public static DeviceInfo getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceInfo(context);
		}
		return instance;
	}

	public DeviceInfo(Context context) {
		telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		this.context = context;
	}

	public String getAndroidId2(){
		String androidId;
        try{
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }catch(Exception ex){
            androidId = null;
            Logger.logDebug(TAG, "getAndroidId(): " + ex.getMessage());
        }
		return androidId;
	}

	public String getManufacturer(){
        String manufacturer = Build.MANUFACTURER;
        // Falls back to the brand when the manufacturer field is null or reads "unknown" in any
        // letter case.
        if(manufacturer == null || manufacturer.equalsIgnoreCase("unknown")){
            manufacturer = Build.BRAND;
        }

        return manufacturer;
    }

    public String getModel(){
        return Build.MODEL;
    }

	@SuppressLint("MissingPermission")
	public String getImei() {
		try  {
			int sdk = Build.VERSION.SDK_INT;
			// From Android 10 (Q) the Android ID replaces the IMEI, from 8.0 (O) the IMEI of slot
			// 0 is used, and older releases use getDeviceId(); any exception, such as a missing
			// permission, yields null.
			if(sdk >= Build.VERSION_CODES.Q){
				return getAndroidId2();
			} else if(sdk >= Build.VERSION_CODES.O){
					return telephonyManager.getImei(0);
			} else {
				return telephonyManager.getDeviceId();
			}
		}catch (Exception e){
			e.printStackTrace();
			return null;
		}
	}

	@SuppressLint("MissingPermission")
	public String getImsi() {
		try {
			boolean isDualSim = ConnectivityHelper.getInstance(context).isPhoneDualSim();
			int sdk = Build.VERSION.SDK_INT;

			// From Q the result of ConnectivityHelper's getAdvertiseId() replaces the subscriber
			// ID. Dual-SIM devices on 5.1 (LOLLIPOP_MR1) and later query the default data
			// subscription by reflection, and all other cases use getSubscriberId().
			if (sdk >= Build.VERSION_CODES.Q) {
				return ConnectivityHelper.getInstance(context).getAdvertiseId();
			} else if(isDualSim && sdk >= Build.VERSION_CODES.LOLLIPOP_MR1) {
				return getSubscriberIdViaReflection();
			} else {
				return telephonyManager.getSubscriberId();
			}
		}catch (Exception e){
			e.printStackTrace();
			return null;
		}
	}

	// Calls the hidden per-subscription getSubscriberId(int) for the default SIM.
	public final String getSubscriberIdViaReflection() {
		// invoke unboxes this Integer to the int parameter, so a null ID fails inside the try
		// block and the method returns null.
		Integer simId = NetworkParamResolver.getInstance(context).getDefaultDataSubId();
		String data = null;
		try {
			TelephonyManager tManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			Class<?> c = Class.forName(TelephonyManager.class.getName());
			Class<?>[] mSubscriberIdParamTypes = new Class[1];
			mSubscriberIdParamTypes[0] = Integer.TYPE;
			Method mSubscriberId;
			mSubscriberId = c.getMethod("getSubscriberId", mSubscriberIdParamTypes);
			mSubscriberId.setAccessible(true);
			data  = (String) mSubscriberId.invoke(tManager, simId);
			Log.d("", "getSubscriberId  data present ="+(data != null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	
	

	public String getOsVersion(){
		String apiLevel= Build.VERSION.RELEASE;
		// A null release string yields an empty string; otherwise a release such as "11" becomes
		// "Android 11".
		if(apiLevel== null)
			return "";
		else {
			apiLevel = "Android " + apiLevel;
			return apiLevel;
		}
	}

}
