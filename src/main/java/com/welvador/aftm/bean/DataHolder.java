/*
 * Stores a rate, a duration and a byte count as plain doubles, each with its own getter and
 * setter; all three start at 0.0, and setting one never updates the others.
 */
package com.welvador.aftm.bean;

public class DataHolder {

   private double rate;

   private double duration;

   private double bytes;

   public double getBytes() {
      return bytes;
   }

   public double getDuration() {
      return duration;
   }

   public double getRate() {
      return rate;
   }

   public void setBytes(double bytes) {
      this.bytes = bytes;
   }

   public void setDuration(double duration) {
      this.duration = duration;
   }

   public void setRate(double rate) {
      this.rate = rate;
   }

   @Override
   public String toString() {
      return "FtpDataHolder [rate=" + rate + "]";
   }

}
