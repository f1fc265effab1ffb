/*
 * Exposes a login result string and a user id through getters, and nothing here sets them.
 */
package com.welvador.aftm.bean;

public class LoginResponseHolder {

   private String result;

   private Integer userid;

   public String getResult() {
      return result;
   }

   public Integer getUserid() {
      return userid;
   }

}
