/*
 * Process-wide singleton over the private SharedPreferences file "workorder_urls". Callers get the
 * shared object from getInstance, and each getter reads one key, returning null (or false for the
 * pre-prod flag) when the key is absent. No shown method writes values, so the keys must be filled
 * elsewhere through the same file name and key strings.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class WorkOrderPrefs {
    /**
     * The simple class name, used as the log tag in the constructor.
     */
    public String tag = getClass().getSimpleName();
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    public static WorkOrderPrefs instance = null;
    /**
     * Key strings are public and non-final, so reassigning one changes which stored entry the
     * getters read.
     */
    public static String loginUrlKey = "login_url_key";
    public static String loginUrlOidKey = "login_url_key_oid";
    public static String clientIdKey = "client_id";
    public static String clientSecretKey = "client_secret";
    public static String tokenKey = "token_key";
    public static String baseUrlUploadKey = "base_url_upload";
    public static String isPreProdKey = "isPreProd";
    public static String cqHeaderTokenKey = "cq_header_token_foresight";


    /**
     * constructor
     *
     * @param context application context
     */
    public WorkOrderPrefs(Context context) {
        // If getting the preferences throws, the exception is logged and preferences stays null;
        // the getters use it without a null check.
        try {
            this.preferences = context.getSharedPreferences("workorder_urls", Context.MODE_PRIVATE);
            this.editor = preferences.edit();
        } catch (Exception e) {
            Logger.logDebug(this.tag, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * gets the shared instance
     *
     * @param context
     * @return
     */
    public synchronized static WorkOrderPrefs getInstance(Context context) {
        // Synchronized, so concurrent first calls still create only one instance. The context from
        // the first call is kept, and later contexts are ignored.
        if (instance == null) {
            instance = new WorkOrderPrefs(context);
        }
        return instance;
    }

    /**
     * True once the work-order URLs have been stored, i.e. the upload base is set.
     */
    public Boolean getConfigLoaded() {
        // True when the upload base URL key is present at all, whether or not the other keys are
        // stored.
        return preferences.contains(baseUrlUploadKey);
    }

    public String getBaseUrlUpload() {
        return preferences.getString(baseUrlUploadKey, null);
    }

    public String getClientId() {
        return preferences.getString(clientIdKey, null);
    }

    public String getClientSecret() {
        return preferences.getString(clientSecretKey, null);
    }

    public String getCqHeaderToken() {
        return preferences.getString(cqHeaderTokenKey, null);
    }

    public Boolean isPreProd() {
        // The primitive result is boxed; an absent key gives false.
        return preferences.getBoolean(isPreProdKey, false);
    }

    public String getLoginUrl() {
        return preferences.getString(loginUrlKey, null);
    }

    public String getLoginUrlOid() {
        return preferences.getString(loginUrlOidKey, null);
    }

    public String getTokenKey() {
        return preferences.getString(tokenKey, null);
    }
}
