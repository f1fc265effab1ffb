/*
 * Keeps app settings in the private preference file "preference_nv_common". Each getter reads one
 * key with a fixed default. Each setter writes that key with apply(), so getters see the new value
 * at once while the disk write finishes in the background. Callers reach it through getInstance,
 * which shares one object and one preferences handle for the process.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class ConnectivityHelper {
    public static ConnectivityHelper instance;

    public Context context;
    public SharedPreferences prefs;
    public String tag = ConnectivityHelper.class.getSimpleName();

    public ConnectivityHelper(Context context) {
        this.context = context;
        this.prefs = this.context.getSharedPreferences("preference_nv_common", Context.MODE_PRIVATE);
    }

    public static ConnectivityHelper getInstance(Context context) {
        // Only the first call creates the object; later calls return it and ignore their context
        // argument, so the first context passed is the one kept.
        if (instance == null) {
            instance = new ConnectivityHelper(context);
        }
        return instance;
    }

    public String getAdvertiseId() {
        // Returns an empty string until setAdvertiseId has stored a value.
        return this.prefs.getString("advertise_id", "");
    }

    public boolean isPhoneDualSim() {
        boolean isPhoneDualSim = prefs.getBoolean("key_is_phone_dual_sim", false);
        Logger.logDebug(tag, "getIsPhoneDualSim(): " + isPhoneDualSim);
        return isPhoneDualSim;
    }
    public int getSpeedTestThread(){
        // Defaults to 4 when setSpeedTestThread has never been called.
        return this.prefs.getInt("speed_test_thread",4);
    }
    public String getJcCode() {
        // Null when no code has been stored, so callers must handle a null result.
        String jcCode = this.prefs.getString("Jc_Code", null);
        Logger.logDebug(tag, "getIsPhoneDualSim(): "+ jcCode);
        return jcCode;
    }

    public Long getMobileNo() {
        // Defaults to 0 when absent; the stored primitive is boxed into the returned Long.
        Long mobileNo = this.prefs.getLong("MobileNo",0);
        Logger.logDebug(tag, "getIsPhoneDualSim(): "+ mobileNo);
        return mobileNo;
    }

    public Boolean getPermissionStatus() {
        // Defaults to false when the key was never written.
        return this.prefs.getBoolean("permission_status", false);
    }

    public Boolean getLoginStatusUrl() {
        return this.prefs.getBoolean("login_status_url", false);
    }

    public void setAdvertiseId(String advertiseId) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("advertise_id", advertiseId);
        editor.apply();
    }

    public boolean setPhoneDualSim(boolean isDualSim) {
        Logger.logDebug(tag, "setIsPhoneDualSim(): " + isDualSim);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("key_is_phone_dual_sim", isDualSim);
        editor.apply();
        // Returns its argument so a caller can store and use the value in one expression.
        return isDualSim;
    }

    public void setPermissionStatus(boolean isPermissionAllow) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("permission_status", isPermissionAllow);
        editor.apply();
    }

    public void setSpeedTestThread(int speedTestThread){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("speed_test_thread", speedTestThread);
        editor.apply();
    }


    public String setJcCode(String jcCode) {
        Logger.logDebug(tag, "setIsPhoneDualSim(): " + jcCode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("Jc_Code", jcCode);
        editor.apply();
        return jcCode;
    }
    public Long setMobileNo(Long  mobileNo) {
        Logger.logDebug(tag, "setIsPhoneDualSim(): " + mobileNo);
        SharedPreferences.Editor editor = prefs.edit();
        // putLong unboxes mobileNo, so a null argument throws NullPointerException before anything
        // is written.
        editor.putLong("MobileNo", mobileNo);
        editor.apply();
        return mobileNo;
    }

    /**
     * True when the ad-hoc web test runs the user's own URLs instead of the default categories.
     */
    public boolean isCustomUrlSelected() {
        // Stays false until setCustomUrlSelected(true) has been stored.
        return prefs.getBoolean("custom_url_selected", false);
    }

    public void setCustomUrlSelected(boolean isCustomUrlSelected) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("custom_url_selected", isCustomUrlSelected);
        editor.apply();
    }
}
