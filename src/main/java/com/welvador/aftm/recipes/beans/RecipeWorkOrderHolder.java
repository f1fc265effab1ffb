/*
 * Describes one scheduled work order: identifiers, status, timing values, iteration settings, its
 * Recipe list, SIM settings and some locally tracked progress fields. Gson fills the annotated
 * fields from JSON keys, while scriptUploadStatus, startDateTestStartTime, endDateTestStartTime,
 * busyHourTime and type carry no annotation and so map to keys equal to their field names. The
 * class is Parcelable so it can travel between Android components: writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, and CREATOR is what the platform uses
 * to rebuild instances and arrays.
 */
package com.welvador.aftm.recipes.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecipeWorkOrderHolder implements Parcelable {

    /**
     * The JSON id is kept as a String, unlike workOrderIdPK and taskId, which are boxed Longs.
     */
    @SerializedName("id")
    private String mId;
    @SerializedName("workOrderIdPK")
    private Long mWorkOrderIdPK;
    @SerializedName("taskId")
    private Long mTaskId;
    @SerializedName("status")
    private String mStatus;
    @SerializedName("modifiedDate")
    private String mModifiedDate;
    @SerializedName("startTime")
    private Long mStartTime;
    @SerializedName("startDate")
    private Long mStartDate;
    @SerializedName("endDate")
    private Long mEndDate;
    @SerializedName("iteration")
    private Long mIteration;
    @SerializedName("duration")
    private Long mDuration;
    @SerializedName("waitingPeriod")
    private Long mWaitingPeriod;
    /**
     * May be null when the JSON has no recipes key; writeTypedList and createTypedArrayList both
     * carry a null list through the parcel as null.
     */
    @SerializedName("recipes")
    private List<Recipe> mRecipes;

    private Integer scriptUploadStatus;
    private Long startDateTestStartTime;
    private Long endDateTestStartTime;
    private Long busyHourTime;
    private String type;


    /**
     * SIM slot and dual-SIM flag are both strings, parcelled with writeString so a null value
     * survives the round trip.
     */
    @SerializedName("operatorSimSlot")
    private String operatorSimSlot;

    public String getIsDualSim() {
        return isDualSim;
    }

    public void setIsDualSim(String isDualSim) {
        this.isDualSim = isDualSim;
    }

    @SerializedName("isDualSim")
    private String isDualSim;

    /**
     * Reads fields back in exactly the order writeToParcel wrote them; a Parcel has no field
     * names, so a mismatch silently shifts values, for example reading isDualSim before
     * operatorSimSlot would put each string into the other field.
     */
    public RecipeWorkOrderHolder(Parcel in) {
        mId = in.readString();
        // readValue with the Long class loader returns null when writeValue stored null, so the
        // boxed fields keep their null state across the parcel.
        mWorkOrderIdPK = (Long) in.readValue(Long.class.getClassLoader());
        mTaskId = (Long) in.readValue(Long.class.getClassLoader());
        mStatus = in.readString();
        mModifiedDate = in.readString();
        mStartTime = (Long) in.readValue(Long.class.getClassLoader());
        mStartDate = (Long) in.readValue(Long.class.getClassLoader());
        mEndDate = (Long) in.readValue(Long.class.getClassLoader());
        mIteration = (Long) in.readValue(Long.class.getClassLoader());
        mDuration = (Long) in.readValue(Long.class.getClassLoader());
        mWaitingPeriod = (Long) in.readValue(Long.class.getClassLoader());
        // Uses Recipe.CREATOR to rebuild each element, matching writeTypedList in writeToParcel.
        mRecipes = in.createTypedArrayList(Recipe.CREATOR);
        // Cast to Integer because writeValue stored a boxed Integer; changing the field type
        // requires changing this cast too.
        scriptUploadStatus= (Integer) in.readValue(Integer.class.getClassLoader());
        startDateTestStartTime = (Long) in.readValue(Long.class.getClassLoader());
        endDateTestStartTime = (Long) in.readValue(Long.class.getClassLoader());
        busyHourTime = (Long) in.readValue(Long.class.getClassLoader());
        // same order as writeToParcel
        operatorSimSlot=in.readString();
        isDualSim=in.readString();
        type = in.readString();

    }


    /**
     * Required by the Parcelable contract; newArray only allocates an array of the given size
     * filled with null.
     */
    public static final Creator<RecipeWorkOrderHolder> CREATOR = new Creator<RecipeWorkOrderHolder>() {
        @Override
        public RecipeWorkOrderHolder createFromParcel(Parcel in) {
            return new RecipeWorkOrderHolder(in);
        }

        @Override
        public RecipeWorkOrderHolder[] newArray(int size) {
            return new RecipeWorkOrderHolder[size];
        }
    };

    public void setIteration(Long mIteration) {
        this.mIteration = mIteration;
    }

    public void setModifiedDate(String mModifiedDate) {
        this.mModifiedDate = mModifiedDate;
    }

    public void setRecipes(List<Recipe> mRecipes) {
        this.mRecipes = mRecipes;
    }

    public void setScriptUploadStatus(Integer scriptUploadStatus) {
        this.scriptUploadStatus = scriptUploadStatus;
    }

    public void setStartDate(Long mStartDate) {
        this.mStartDate = mStartDate;
    }

    public void setStartDateTestStartTime(Long startDateTestStartTime) {
        this.startDateTestStartTime = startDateTestStartTime;
    }

    public void setStartTime(Long mStartTime) {
        this.mStartTime = mStartTime;
    }

    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public void setTaskId(Long mTaskId) {
        this.mTaskId = mTaskId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWaitingPeriod(Long mWaitingPeriod) {
        this.mWaitingPeriod = mWaitingPeriod;
    }

    public void setWorkOrderIdPK(Long mWorkOrderIdPK) {
        this.mWorkOrderIdPK = mWorkOrderIdPK;
    }

    public void setOperatorSimSlot(String operatorSimSlot) {
        this.operatorSimSlot = operatorSimSlot;
    }


    /**
     * No-argument constructor, which Gson can use when creating instances from JSON; every field
     * starts null.
     */
    public RecipeWorkOrderHolder() {
    }

    public Long getBusyHourTime() {
        return busyHourTime;
    }

    public Long getDuration() {
        return mDuration;
    }

    public Long getEndDate() {
        return mEndDate;
    }

    public Long getEndDateTestStartTime() {
        return endDateTestStartTime;
    }

    public String getId() {
        return mId;
    }

    public Long getIteration() {
        return mIteration;
    }

    public String getModifiedDate() {
        return mModifiedDate;
    }

    public List<Recipe> getRecipes() {
        return mRecipes;
    }

    public Integer getScriptUploadStatus() {
        return scriptUploadStatus;
    }

    public Long getStartDate() {
        return mStartDate;
    }

    public Long getStartDateTestStartTime() {
        return startDateTestStartTime;
    }

    public Long getStartTime() {
        return mStartTime;
    }

    public String getStatus() {
        return mStatus;
    }

    public Long getTaskId() {
        return mTaskId;
    }

    public Long getWaitingPeriod() {
        return mWaitingPeriod;
    }

    public Long getWorkOrderIdPK() {
        return mWorkOrderIdPK;
    }


    /**
     * Lists every field except busyHourTime; mRecipes is rendered through each element's own
     * toString.
     */
    @Override
    public String toString() {
        return "RecipeWorkOrderHolder{" +
                "mId='" + mId + '\'' +
                ", mWorkOrderIdPK=" + mWorkOrderIdPK +
                ", mTaskId=" + mTaskId +
                ", mStatus='" + mStatus + '\'' +
                ", mModifiedDate='" + mModifiedDate + '\'' +
                ", mStartTime=" + mStartTime +
                ", mStartDate=" + mStartDate +
                ", mEndDate=" + mEndDate +
                ", mIteration=" + mIteration +
                ", mDuration=" + mDuration +
                ", mWaitingPeriod=" + mWaitingPeriod +
                ", mRecipes=" + mRecipes +
                ", scriptUploadStatus=" + scriptUploadStatus +
                ", startDateTestStartTime=" + startDateTestStartTime +
                ", endDateTestStartTime=" + endDateTestStartTime +
                ", operatorSimSlot=" + operatorSimSlot +
                ", isDualSim=" + isDualSim +
                ", type='" + type + '\'' +
                '}';
    }

    public String getOperatorSimSlot() {
        return operatorSimSlot;
    }

    public void setBusyHourTime(Long busyHourTime) {
        this.busyHourTime = busyHourTime;
    }

    public void setDuration(Long mDuration) {
        this.mDuration = mDuration;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored and every field is written unconditionally. Long and Integer fields use
     * writeValue, which stores a type tag and therefore also records null, while writeString
     * handles null strings itself.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeValue(mWorkOrderIdPK);
        dest.writeValue(mTaskId);
        dest.writeString(mStatus);
        dest.writeString(mModifiedDate);
        dest.writeValue(mStartTime);
        dest.writeValue(mStartDate);
        dest.writeValue(mEndDate);
        dest.writeValue(mIteration);
        dest.writeValue(mDuration);
        dest.writeValue(mWaitingPeriod);
        // Writes the list size followed by each Recipe's own writeToParcel output, or a marker for
        // a null list.
        dest.writeTypedList(mRecipes);
        dest.writeValue(scriptUploadStatus);
        dest.writeValue(startDateTestStartTime);
        dest.writeValue(endDateTestStartTime);
        dest.writeValue(busyHourTime);
        dest.writeString(operatorSimSlot);
        dest.writeString(isDualSim);
        // type is written last, so the constructor must read it last; a new field has to be
        // appended in both methods at the same position.
        dest.writeString(type);
    }

    public void setEndDate(Long mEndDate) {
        this.mEndDate = mEndDate;
    }

    public void setEndDateTestStartTime(Long endDateTestStartTime) {
        this.endDateTestStartTime = endDateTestStartTime;
    }

    public void setId(String mId) {
        this.mId = mId;
    }
}
