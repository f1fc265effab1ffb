/*
 * Holds a user, checksum and numeric user id; only userId can be read back, and it stays null
 * until set.
 */
package com.welvador.aftm.bean;

public class UserDetails {

    public void setUser(String user) {
        this.user = user;
    }

    private String user;

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    private String checkSum;

    public Integer getUserId() {
        return userId;
    }

    /**
     * the id of the user
     */
    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    private Integer userId;
}
