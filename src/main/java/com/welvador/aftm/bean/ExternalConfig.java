/*
 * Holds one configuration object covering passive data capture limits, sync intervals, download
 * and upload thread counts, the top and bottom percent values, and feedback, FAQ and ping
 * settings. There are no setters and no constructor, so every field keeps its default unless
 * filled reflectively: null for the boxed fields and false for the feedback flag. toString is the
 * only reader.
 */
package com.welvador.aftm.bean;

import java.util.List;

public class ExternalConfig {


   private Integer minDistanceToCapturePassiveData;

   private Long passiveSyncFrequencyInWiFi;

   private Long passiveSyncFrequencyInMobileData;

   private Long minTimeToCapturePassiveData;

   private Long maxPassiveFileSize;

   private Float dataUpdateDistanceInCoverage;

   private Long ftpConnWaitingTime;

   private Long passiveSyncFrequency;

   private Integer numOfDlThread;

   private Integer numOfUlThread;

   private Float topPercentToAvg;

   private Float bottomPercentToAvg;

   private String emailIdForSuggestion;

   private boolean isFeedbackForJio4gOnly;

   /**
    * Each FAQ entry is a String array, and an array inside the list prints as a type name and hash
    * code rather than its strings.
    */
   private List<String[]> listOfFaq;

   private Long maxBrowseTime;

   private String pingHost;

   private Integer pingCount;

   private Integer packetSize;

   /**
    * passiveSyncFrequency is the one field left out of this string.
    */
   @Override
   public String toString() {
      return "[" +
         "minDistanceToCapturePassiveData=" + minDistanceToCapturePassiveData +
         ", passiveSyncFrequencyInWiFi=" + passiveSyncFrequencyInWiFi +
         ", passiveSyncFrequencyInMobileData=" + passiveSyncFrequencyInMobileData +
         ", minTimeToCapturePassiveData=" + minTimeToCapturePassiveData +
         ", maxPassiveFileSize=" + maxPassiveFileSize +
         ", dataUpdateDistanceInCoverage=" + dataUpdateDistanceInCoverage +
         ", ftpConnWaitingTime=" + ftpConnWaitingTime +
         ", numOfDlThread=" + numOfDlThread +
         ", numOfUlThread=" + numOfUlThread +
         ", topPercentToAvg=" + topPercentToAvg +
         ", bottomPercentToAvg=" + bottomPercentToAvg +
         ", emailIdForSuggestion=" + emailIdForSuggestion +
         ", isFeedbackForJio4gOnly=" + isFeedbackForJio4gOnly +
         ", listOfFaq=" + listOfFaq +
         ", maxBrowseTime=" + maxBrowseTime +
         ", pingHost=" + pingHost +
         ", pingCount=" + pingCount +
         ", packetSize=" + packetSize +
         ']';
   }
}
