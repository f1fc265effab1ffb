/*
 * Gson-mapped entry holding a name, a wait time read from the JSON key time, and a count; either
 * int stays 0 when its key is absent.
 */
package com.welvador.aftm.recipes.beans;

import com.google.gson.annotations.SerializedName;

public class RecipeHolder {

    @SerializedName("name")
    public String name;

    @SerializedName("time")
    public int waitTime;

    @SerializedName("count")
    public int count;

    @Override
    public String toString() {
        return "RecipeHolder{" +
                "mName: " + name +
                ", mWaitTime: " + waitTime +
                ", mCount: " + count +
                '}';
    }
}
