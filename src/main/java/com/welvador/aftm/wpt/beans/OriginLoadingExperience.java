/*
 * Has the same fields and JSON keys as LoadingExperience but is a separate type, bound from the
 * originLoadingExperience key of PageSpeedTest; getMetrics leads into the same Metrics chain and
 * returns null when metrics is absent.
 */
package com.welvador.aftm.wpt.beans;

import com.google.gson.annotations.SerializedName;

public class OriginLoadingExperience{

	@SerializedName("overall_category")
	private String overallCategory;

	@SerializedName("id")
	private String id;

	@SerializedName("metrics")
	private Metrics metrics;

	@SerializedName("initial_url")
	private String initialUrl;

	public Metrics getMetrics() {
		return metrics;
	}

	@Override
	public String toString() {
		return
				"OriginLoadingExperience{" +
						"overall_category = '" + overallCategory + '\'' +
						",id = '" + id + '\'' +
						",metrics = '" + metrics + '\'' +
						",initial_url = '" + initialUrl + '\'' +
						"}";
	}
}
