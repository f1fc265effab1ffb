/*
 * Holds three string details of an installed app package, set through separate setters and read
 * back only through toString, since there are no getters.
 */
package com.welvador.aftm.bean;

public class APKDetail {

   private String apkOS;

   private String apkId;

   private String versionName;

   public void setApkOS(String apkOS) {
      this.apkOS = apkOS;
   }

   public void setApkId(String apkId) {
      this.apkId = apkId;
   }

   public void setVersionName(String versionName) {
      this.versionName = versionName;
   }

   @Override
   public String toString() {
      return "APKDetail{" + "apkOS='" + apkOS + '\'' + ", apkId='" + apkId + '\'' + ", versionName='" + versionName + '\'' + '}';
   }
}
