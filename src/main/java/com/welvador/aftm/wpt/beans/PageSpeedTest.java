/*
 * Root Gson model of the speed-test JSON response: it keeps kind, captchaResult,
 * analysisUTCTimestamp and id as plain strings and nests a LoadingExperience and an
 * OriginLoadingExperience. Reading a percentile follows getLoadingExperience or
 * getOriginLoadingExperience, then getMetrics, then one metric getter, then getPercentile, and any
 * link in that chain is null when the response omits that object.
 */
package com.welvador.aftm.wpt.beans;

import com.google.gson.annotations.SerializedName;

public class PageSpeedTest{

	@SerializedName("kind")
	private String kind;

	@SerializedName("captchaResult")
	private String captchaResult;

	@SerializedName("analysisUTCTimestamp")
	private String analysisUTCTimestamp;

	@SerializedName("id")
	private String id;

	@SerializedName("loadingExperience")
	private LoadingExperience loadingExperience;

	@SerializedName("originLoadingExperience")
	private OriginLoadingExperience originLoadingExperience;

	public LoadingExperience getLoadingExperience() {
		return loadingExperience;
	}

	public OriginLoadingExperience getOriginLoadingExperience() {
		return originLoadingExperience;
	}

	@Override
	public String toString() {
		return
				"PageSpeedTest{" +
						"kind = '" + kind + '\'' +
						",captchaResult = '" + captchaResult + '\'' +
						",analysisUTCTimestamp = '" + analysisUTCTimestamp + '\'' +
						",id = '" + id + '\'' +
						",loadingExperience = '" + loadingExperience + '\'' +
						",originLoadingExperience = '" + originLoadingExperience + '\'' +
						"}";
	}
}
