/*
 * Describes a candidate server's address, host URL, coordinates, liveness and location labels,
 * exposed through read-only getters and toString. There are no setters, so the fields hold their
 * defaults unless set reflectively: null, or false for live.
 */
package com.welvador.aftm.bean;

public class NearestServerHolder {
   private String ip;

   private Double latitude;

   private Double longitude;

   private String hostUrl;

   private boolean live;

   private String location;

   private String machine;

   private String locationIndex;

   public String getHostUrl() {
      return hostUrl;
   }

   public String getIp() {
      return ip;
   }

   /**
    * Returns a boxed Double that may be null, and unboxing it into a double would throw
    * NullPointerException.
    */
   public Double getLatitude() {
      return latitude;
   }

   public String getLocation() {
      return location;
   }

   public String getLocationIndex() {
      return locationIndex;
   }

   public Double getLongitude() {
      return longitude;
   }

   public String getMachine() {
      return machine;
   }

   /**
    * live is a primitive, so an unset server reads as not live.
    */
   public boolean isLive() {
      return live;
   }

   @Override
   public String toString() {
      return "NearestServerHolder{" +
            "ip='" + ip + '\'' +
            ", latitude=" + latitude +
            ", longitude=" + longitude +
            ", hostUrl='" + hostUrl + '\'' +
            ", live=" + live +
            ", location='" + location + '\'' +
            ", machine='" + machine + '\'' +
            ", locationIndex='" + locationIndex + '\'' +
            '}';
   }

}
