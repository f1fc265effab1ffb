/*
 * Mutable record of one browse check: a URL with the status code and response time seen for it,
 * set and read through plain accessors; the boxed fields stay null until set.
 */
package com.welvador.aftm.holders;

public class BrowseHolder 
{
	private String url;
	private Integer statusCode;
	private Double responseTime;
	
	
	public Double getResponseTime() {
		return responseTime;
	}
	public Integer getStatusCode() {
		return statusCode;
	}
	public String getUrl() {
		return url;
	}
	public void setResponseTime(Double responseTime) {
		this.responseTime = responseTime;
	}
	public void setStatusCode(Integer statusCode) {
		this.statusCode = statusCode;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	
	
}
