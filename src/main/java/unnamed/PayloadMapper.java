/*
 * Maps a TestHistory to the base URL it is uploaded to, based only on the history's enterprise
 * flag. Both bases are static values read from ApiEndpoints at the time of the call. The class
 * itself is a lazily created singleton.
 */
package unnamed;

import android.content.Context;

import com.welvador.aftm.bean.TestHistory;

/**
 * Chooses the server base that a test history is uploaded to: histories taken while the campaign
 * (enterprise) login was active go to ApiEndpoints.sharedKeyWithSuffix, the others to
 * ApiEndpoints.baseUrlWithSuffix. The caller appends the upload path.
 */
public class PayloadMapper {
    public static final String TAG = PayloadMapper.class.getSimpleName();
    public static PayloadMapper instance;
    public Context context;

    public PayloadMapper(Context context) {
        this.context = context;
    }

    /**
     * This is not synchronized; the first context passed is the one that is kept.
     */
    public static PayloadMapper getInstance(Context context) {
        if (instance == null) {
            instance = new PayloadMapper(context);
        }
        return instance;
    }

    public String buildUploadUrl(TestHistory testHistory) {
        // parseBoolean returns true only for "true" in any letter case, so a null or any other
        // text counts as not enterprise.
        boolean enterprise = Boolean.parseBoolean(testHistory.getIsEnterprise());
        String baseUrl = enterprise ? ApiEndpoints.sharedKeyWithSuffix : ApiEndpoints.baseUrlWithSuffix;
        Logger.logDebug(TAG, "buildUploadUrl() enterprise: " + enterprise);
        return baseUrl;
    }
}
