/*
 * Session record for one signed-in user: numeric id, access and refresh tokens, a modification
 * time, the linked Associate profile, user type, uid and checksum, set and read through plain
 * accessors except for uid.
 */
package com.welvador.aftm.holders;

public class GeoBondUserDetails 
{
	private Integer userId;
	private String access_token;
	private String refresh_token;
	private Long modifiedTime;
	private Associate associate;
	private String userType;
	/**
	 * uid has no getter or setter here; toString is the only method that reads it.
	 */
	private String uid;
	/**
	 * checkSum has accessors but is not part of toString.
	 */
	private String checkSum;
	
	/**
	 * The accessor names use camel case while the backing fields keep their snake-case names
	 * access_token and refresh_token.
	 */
	public String getAccessToken() {
		return access_token;
	}
	public Associate getAssociate() {
		return associate;
	}
	public String getCheckSum() {
		return checkSum;
	}
	public Long getModifiedTime() {
		return modifiedTime;
	}
	public String getRefreshToken() {
		return refresh_token;
	}
	public Integer getUserId() {
		return userId;
	}
	public String getUserType() {
		return userType;
	}
	public void setAccessToken(String access_token) {
		this.access_token = access_token;
	}
	public void setAssociate(Associate associate) {
		this.associate = associate;
	}
	public void setCheckSum(String checkSum) {
		this.checkSum = checkSum;
	}
	public void setModifiedTime(Long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}
	public void setRefreshToken(String refresh_token) {
		this.refresh_token = refresh_token;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	/**
	 * The Associate part prints through Associate.toString, which shows agentCode, username, Email
	 * and name.
	 */
	@Override
	public String toString() {
		return "GeoBondUserDetails [userId=" + userId + ", access_token=" + access_token + ", refresh_token="
				+ refresh_token + ", modifiedTime=" + modifiedTime + ", userType=" + userType + ", associate="
				+ associate + ", uid=" + uid + "]";
	}
	
	
	
	

}
