/*
 * Describes one test script within a recipe: its name, count, timing values, resolutions, file
 * size and URLs, plus a locally tracked upload status, id and work-order key. Gson fills the
 * annotated fields from JSON, and uploadStatus, uniqueWoId and id, which have no annotation, map
 * to keys equal to their field names. As a Parcelable it is written by writeToParcel and rebuilt
 * by the Parcel constructor through CREATOR, and those two must handle the same fields in the same
 * order.
 */
package com.welvador.aftm.recipes.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Script implements Parcelable {

    @SerializedName("count")
    private Long mCount;
    @SerializedName("name")
    private String mName;
    @SerializedName("time")
    private Long mTime;
    /**
     * Resolutions arrive as a JSON array of strings and are parcelled with writeStringList and
     * createStringArrayList.
     */
    @SerializedName("resolution")
    private List<String> mResolutions;
    @SerializedName("duration")
    private Long mDuration;
    /**
     * The JSON key is spelled callSetUpTime with a capital U while the field and accessors use
     * callSetup; only this annotation ties them together.
     */
    @SerializedName("callSetUpTime")
    private Long mCallSetupTime;
    @SerializedName("fileSize")
    private Long mFileSize;
    @SerializedName("url")
    private String mUrl;

    /**
     * Not annotated, so Gson reads or writes it under the key uploadStatus; null until set.
     */
    private Integer uploadStatus;
    private String uniqueWoId;
    @SerializedName("wptUrl")
    private String mWptUrl;

    private Long id;

    public void setWptUrl( String mWptUrl ) {
        this.mWptUrl = mWptUrl;
    }

    public Long getCallSetupTime() {
        return mCallSetupTime;
    }

    public Long getCount() {
        return mCount;
    }

    public Long getDuration() {
        return mDuration;
    }

    public Long getFileSize() {
        return mFileSize;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return mName;
    }

    public List<String> getResolutions() {
        return mResolutions;
    }

    public Long getTime() {
        return mTime;
    }

    public String getUniqueWoId() {
        return uniqueWoId;
    }

    public Integer getUploadStatus() {
        return uploadStatus;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getWptUrl() {
        return mWptUrl;
    }


    public void setCallSetupTime( Long mCallSetupTime ) {
        this.mCallSetupTime = mCallSetupTime;
    }

    public void setCount( Long mCount ) {
        this.mCount = mCount;
    }

    public void setDuration( Long mDuration ) {
        this.mDuration = mDuration;
    }

    public void setFileSize( Long mFileSize ) {
        this.mFileSize = mFileSize;
    }

    public void setId( Long id ) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "Script{" +
                "mCount=" + mCount +
                ", mName='" + mName + '\'' +
                ", mTime=" + mTime +
                ", mResolutions=" + mResolutions +
                ", mDuration=" + mDuration +
                ", mCallSetupTime=" + mCallSetupTime +
                ", mFileSize=" + mFileSize +
                ", mUrl='" + mUrl + '\'' +
                ", uploadStatus=" + uploadStatus +
                ", uniqueWoId='" + uniqueWoId + '\'' +
                ", mWptUrl='" + mWptUrl + '\'' +
                ", id=" + id +
                '}';
    }

    public void setName( String mName ) {
        this.mName = mName;
    }

    public void setResolutions( List<String> mResolutions ) {
        this.mResolutions = mResolutions;
    }

    public void setTime( Long mTime ) {
        this.mTime = mTime;
    }

    /**
     * Mirrors writeToParcel field by field; uniqueWoId is declared before mWptUrl and id but is
     * read last, because that is where writeToParcel puts it.
     */
    public Script( Parcel in ) {
        mCount = (Long) in.readValue( Long.class.getClassLoader() );
        mName = in.readString();
        mTime = (Long) in.readValue( Long.class.getClassLoader() );
        // Rebuilds the list of resolution strings written by writeStringList; a null list written
        // there comes back as null.
        mResolutions = in.createStringArrayList();
        mDuration = (Long) in.readValue( Long.class.getClassLoader() );
        mCallSetupTime = (Long) in.readValue( Long.class.getClassLoader() );
        mFileSize = (Long) in.readValue( Long.class.getClassLoader() );
        mUrl = in.readString();
        // readValue returns the boxed Integer or null exactly as written, so this cast matches the
        // writeValue call in writeToParcel.
        uploadStatus= (Integer) in.readValue(Integer.class.getClassLoader());
        mWptUrl = in.readString();
        id= (Long) in.readValue(Long.class.getClassLoader());
        uniqueWoId=in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Boxed numbers go through writeValue so null is preserved; flags is not consulted.
     */
    @Override
    public void writeToParcel( Parcel out, int flags ) {
        out.writeValue( mCount );
        out.writeString( mName );
        out.writeValue( mTime );
        out.writeStringList( mResolutions );
        out.writeValue( mDuration );
        out.writeValue( mCallSetupTime );
        out.writeValue( mFileSize );
        out.writeString( mUrl );
        out.writeValue( uploadStatus );
        out.writeString( mWptUrl );
        out.writeValue( id );
        // Last value in the parcel; a new field should be appended after it here and read after
        // uniqueWoId in the constructor.
        out.writeString( uniqueWoId );
    }

    public static final Creator<Script> CREATOR = new Creator<Script>() {
        @Override
        public Script createFromParcel( Parcel in ) {
            return new Script( in );
        }

        // Allocates an array of nulls of the requested size, as the Parcelable contract requires.
        @Override
        public Script[] newArray( int size ) {
            return new Script[ size ];
        }
    };

    public void setUniqueWoId( String uniqueWoId ) {
        this.uniqueWoId = uniqueWoId;
    }

    public void setUploadStatus( Integer uploadStatus ) {
        this.uploadStatus = uploadStatus;
    }

    public void setUrl( String mUrl ) {
        this.mUrl = mUrl;
    }

    public Script() {
    }
}
