/*
 * Pairs an id with a list of Script objects; Gson maps them from the JSON keys id and scripts, and
 * the Parcelable methods let a recipe travel in an Android Parcel. writeToParcel writes the id and
 * then the typed list, and the Parcel constructor reads them back in that same order, so the two
 * must change together. A null list is written as a marker and read back as null.
 */
package com.welvador.aftm.recipes.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Recipe implements Parcelable {

    @SerializedName("id")
    private String mId;

    @SerializedName("scripts")
    private List<Script> mScripts;

    public Recipe() {
    }

    public Recipe(Parcel in) {
        mId = in.readString();
        mScripts = in.createTypedArrayList(Script.CREATOR);
    }

    public static final Creator<Recipe> CREATOR = new Creator<Recipe>() {
        @Override
        public Recipe createFromParcel(Parcel in) {
            return new Recipe(in);
        }

        @Override
        public Recipe[] newArray(int size) {
            return new Recipe[size];
        }
    };

    public String getId() {
        return mId;
    }

    /**
     * Returns the stored list itself, so changes made through it change this recipe.
     */
    public List<Script> getScripts() {
        return mScripts;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setScripts(List<Script> scripts) {
        mScripts = scripts;
    }

    @Override
    public String toString() {
        return "Recipe{" +
                "mId='" + mId + '\'' +
                ", mScripts=" + mScripts +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeTypedList(mScripts);
    }
}
