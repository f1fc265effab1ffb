package com.welvador.aftm.bean;

/**
 * Version record for one APK. Dates here are Strings, except sunsetDate, which is a primitive long
 * and reads 0 when unset.
 */
public class UpdateAPKPojo {

    /**
     * the unique id of the record
     */
    private String id;
    /**
     * the date this record is modified
     */
    private String modifiedTime;
    /**
     * the date this record is created
     */
    private String createdTime;
    /**
     * the APK name for which this version details are defined
     */
    private String apkName;
    /**
     * the id of the APK for which this versionName and versionCode is set
     */
    private String apkId;
    /**
     * the version of the APK for which this versionCode is set
     */
    private String versionName;
    /**
     * the versionCode of the APK for which this name is set
     */
    private String versionCode;
    /**
     * the date at which the current versionName is released
     */
    private String releaseDate;
    /**
     * the downloadable url from where the APK is downloaded
     */
    private String downloadUrl;

    private String type;

    private String remark;

    private String serverUpgrade;

    private long sunsetDate;

    @Override
    public String toString() {
        // Leaves out type, remark, serverUpgrade and sunsetDate, so those never show in logs built
        // from this.
        return "UpdateAPKPojo [id=" + id + ", modifiedTime=" + modifiedTime + ", createdTime=" + createdTime
                + ", apkName=" + apkName + ", apkId=" + apkId + ", versionName=" + versionName + ", versionCode="
                + versionCode + ", releaseDate=" + releaseDate + ", downloadUrl=" + downloadUrl + "]";
    }

}
