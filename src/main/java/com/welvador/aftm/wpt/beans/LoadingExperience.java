/*
 * Gson model of a loading-experience object: the overall_category, id and initial_url keys map to
 * camel-case fields, and metrics maps to a nested Metrics object. Only getMetrics is exposed, and
 * it returns null when that key is absent.
 */
package com.welvador.aftm.wpt.beans;

import com.google.gson.annotations.SerializedName;

public class LoadingExperience {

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
				"LoadingExperience{" +
						"overall_category = '" + overallCategory + '\'' +
						",id = '" + id + '\'' +
						",metrics = '" + metrics + '\'' +
						",initial_url = '" + initialUrl + '\'' +
						"}";
	}
}
