/*
 * Captures one network sample: when it was taken, serving-cell identifiers, position, connection
 * and operator. It also holds min, max and avg values for each radio and speed metric, plus
 * device, app, usage and battery details. It implements the method-free CsvInterface tag and has
 * no setters or getters, so fields stay at their defaults unless assigned reflectively. toString
 * is the only reader.
 */
package com.welvador.aftm.bean;

public class NetworkParams implements CsvInterface {

   /**
    * capturedOn is a boxed Long that prints as a raw number, or null when unset.
    */
   private Long capturedOn;

   private Integer mcc;

   private Integer mnc;

   private Integer pci;

   private Integer cellId;

   private Integer tac;

   private Integer lac;

   private Integer psc;

   /**
    * Coordinates are boxed Doubles, and isGpsEnabled is a boxed Boolean, so an unknown GPS state
    * stays null rather than false.
    */
   private Double latitude;

   private Double longitude;

   private Boolean isGpsEnabled;

   private String connectionType;

   private String networkType;

   private String networkSubtype;

   private String operatorName;

   /**
    * Each metric below is a min, max and avg triple of one type. Nothing here computes the average
    * or checks that min <= avg <= max.
    */
   private Integer minRxLevel;

   private Integer maxRxLevel;

   private Integer avgRxLevel;

   private Integer minRxquality;

   private Integer maxRxquality;

   private Integer avgRxquality;

   private Integer minRsrp;

   private Integer maxRsrp;

   private Integer avgRsrp;

   private Integer minRsrq;

   private Integer maxRsrq;

   private Integer avgRsrq;

   private Integer minRssi;

   private Integer maxRssi;

   private Integer avgRssi;

   /**
    * The Sinr triple uses Double while the neighbouring signal triples use Integer, so only it can
    * hold fractional values such as 12.5.
    */
   private Double minSinr;

   private Double maxSinr;

   private Double avgSinr;

   private Integer minRscp;

   private Integer maxRscp;

   private Integer avgRscp;

   private Integer minEcNo;

   private Integer maxEcNo;

   private Integer avgEcNo;

   private Integer minEcIo;

   private Integer maxEcIo;

   private Integer avgEcIo;

   /**
    * Upload and download rate triples are Doubles, and no unit is fixed here.
    */
   private Double minUlRate;

   private Double maxUlRate;

   private Double avgUlRate;

   private Double minDlRate;

   private Double maxDlRate;

   private Double avgDlRate;

   private String imsi;

   private String imei;

   private String make;

   private String model;

   private String deviceOS;

   private String versionName;

   private String nvModule;

   private String baseband;

   private String buildNumber;

   /**
    * cpuUsage and memoryUsage are kept as strings, so any formatting is left to whoever fills
    * them.
    */
   private String cpuUsage;

   private String memoryUsage;

   private String macAddress;

   /**
    * isDualSimCardReady is a boxed Boolean, with null meaning not set.
    */
   private Boolean isDualSimCardReady;

   private String mobileNumber;

   /**
    * Charger state appears twice: chargerConnectedStatus as a String and chargerConnected as a
    * primitive boolean that defaults to false. Nothing keeps the two in step.
    */
   private String chargerConnectedStatus;

   private String batteryLevel;

   private String voltage;

   private String temperature;

   private String band;

   private boolean chargerConnected;

   @Override
   public String toString() {
      // Output is labelled SdkNetworkParams and lists fields in declaration order. String fields
      // are quoted, so a null operatorName prints as operatorName='null' but a null avgRsrp prints
      // as avgRsrp=null.
      return "SdkNetworkParams{" +
              "capturedOn=" + capturedOn +
              ", mcc=" + mcc +
              ", mnc=" + mnc +
              ", pci=" + pci +
              ", cellId=" + cellId +
              ", tac=" + tac +
              ", lac=" + lac +
              ", psc=" + psc +
              ", latitude=" + latitude +
              ", longitude=" + longitude +
              ", isGpsEnabled=" + isGpsEnabled +
              ", connectionType='" + connectionType + '\'' +
              ", networkType='" + networkType + '\'' +
              ", networkSubtype='" + networkSubtype + '\'' +
              ", operatorName='" + operatorName + '\'' +
              ", minRxLevel=" + minRxLevel +
              ", maxRxLevel=" + maxRxLevel +
              ", avgRxLevel=" + avgRxLevel +
              ", minRxquality=" + minRxquality +
              ", maxRxquality=" + maxRxquality +
              ", avgRxquality=" + avgRxquality +
              ", minRsrp=" + minRsrp +
              ", maxRsrp=" + maxRsrp +
              ", avgRsrp=" + avgRsrp +
              ", minRsrq=" + minRsrq +
              ", maxRsrq=" + maxRsrq +
              ", avgRsrq=" + avgRsrq +
              ", minRssi=" + minRssi +
              ", maxRssi=" + maxRssi +
              ", avgRssi=" + avgRssi +
              ", minSinr=" + minSinr +
              ", maxSinr=" + maxSinr +
              ", avgSinr=" + avgSinr +
              ", minRscp=" + minRscp +
              ", maxRscp=" + maxRscp +
              ", avgRscp=" + avgRscp +
              ", minEcNo=" + minEcNo +
              ", maxEcNo=" + maxEcNo +
              ", avgEcNo=" + avgEcNo +
              ", minEcIo=" + minEcIo +
              ", maxEcIo=" + maxEcIo +
              ", avgEcIo=" + avgEcIo +
              ", minUlRate=" + minUlRate +
              ", maxUlRate=" + maxUlRate +
              ", avgUlRate=" + avgUlRate +
              ", minDlRate=" + minDlRate +
              ", maxDlRate=" + maxDlRate +
              ", avgDlRate=" + avgDlRate +
              ", imsi='" + imsi + '\'' +
              ", imei='" + imei + '\'' +
              ", make='" + make + '\'' +
              ", model='" + model + '\'' +
              ", deviceOS='" + deviceOS + '\'' +
              ", versionName='" + versionName + '\'' +
              ", nvModule='" + nvModule + '\'' +
              ", baseband='" + baseband + '\'' +
              ", buildNumber='" + buildNumber + '\'' +
              ", cpuUsage='" + cpuUsage + '\'' +
              ", memoryUsage='" + memoryUsage + '\'' +
              ", macAddress='" + macAddress + '\'' +
              ", isDualSimCardReady=" + isDualSimCardReady +
              ", mobileNumber='" + mobileNumber + '\'' +
              ", chargerConnectedStatus='" + chargerConnectedStatus + '\'' +
              ", batteryLevel='" + batteryLevel + '\'' +
              ", voltage='" + voltage + '\'' +
              ", temperature='" + temperature + '\'' +
              ", band='" + band + '\'' +
              ", chargerConnected=" + chargerConnected +
              '}';
   }
}
