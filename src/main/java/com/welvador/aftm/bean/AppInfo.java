/*
 * Holds an app name and two byte counts as strings, and toString is the only member that reads
 * them.
 */
package com.welvador.aftm.bean;

public class AppInfo {
   private String appName;
   private String bytesConsumed;
   private String bytesTransmited;

   @Override
   public String toString() {
      return "AppInfo{" + "appName='" + appName + '\'' + ", bytesConsumed='" + bytesConsumed + '\'' + ", bytesTransmited='" + bytesTransmited + '\'' + '}';
   }
}
