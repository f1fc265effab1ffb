/*
 * Collects a device's identity, location, app package and event details for registration. Each
 * value is filled through its own setter and read back only through toString. The nested APKDetail
 * is held by reference, so changes made to it after setApkDetail also appear in the output.
 */
package com.welvador.aftm.bean;

public class DeviceRegistration {

   private String imei;

   private String imsi;

   private String deviceOS;

   private String make;

   private String model;

   private String deviceID;

   private APKDetail apkDetail;

   /**
    * Latitude and longitude are boxed Doubles, so an unset position prints as null rather than
    * 0.0.
    */
   private Double latitude;

   private Double longitude;

   private String nvVersion;

   private String userName;

   private String userType;

   /**
    * eventDate is a Long that prints as a raw number, and nothing here formats it.
    */
   private Long eventDate;

   private String eventName;

   private String ipToolVersion;

   /**
    * isNvInfo is a primitive boolean, so it reads false until setNvInfo is called.
    */
   private boolean isNvInfo;

   public void setApkDetail(APKDetail apkDetail) {
      this.apkDetail = apkDetail;
   }

   public void setDeviceID(String deviceID) {
      this.deviceID = deviceID;
   }

   public void setDeviceOS(String deviceOS) {
      this.deviceOS = deviceOS;
   }

   public void setImei(String imei) {
      this.imei = imei;
   }

   public void setImsi(String imsi) {
      this.imsi = imsi;
   }

   public void setLatitude(Double latitude) {
      this.latitude = latitude;
   }

   public void setLongitude(Double longitude) {
      this.longitude = longitude;
   }

   public void setMake(String make) {
      this.make = make;
   }

   public void setModel(String model) {
      this.model = model;
   }

   public void setNvVersion(String nvVersion) {
      this.nvVersion = nvVersion;
   }

   public void setUserName(String userName) {
      this.userName = userName;
   }

   public void setUserType(String userType) {
      this.userType = userType;
   }

   public void setEventDate(Long eventDate) {
      this.eventDate = eventDate;
   }

   public void setEventName(String eventName) {
      this.eventName = eventName;
   }

   public void setIpToolVersion(String ipToolVersion) {
      this.ipToolVersion = ipToolVersion;
   }

   public void setNvInfo(boolean nvInfo) {
      isNvInfo = nvInfo;
   }

   /**
    * Printed labels differ from the field names: eventDate prints as nvEventDateTime, eventName as
    * nvEventName and ipToolVersion as iPToolsVersion. userName and isNvInfo are not printed.
    */
   @Override
   public String toString() {
      return "DeviceRegistration{" + "imei='" + imei + '\'' + ", imsi='" + imsi + '\'' + ", deviceOS='" + deviceOS + '\'' + ", make='" + make + '\'' + ", model='" + model + '\'' + ", deviceID='" + deviceID + '\'' + ", apkDetail=" + apkDetail + '\'' + ", latitude="
              + latitude + '\'' + ", longitude=" + longitude + '\'' + ", nvEventDateTime=" + eventDate + '\'' + ", nvVersion=" + nvVersion + '\'' + ", nvEventName=" + eventName + '\'' + ", iPToolsVersion=" + ipToolVersion + '\'' + ", userType=" + userType + '}';
   }
}
