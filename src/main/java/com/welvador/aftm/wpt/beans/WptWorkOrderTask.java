/*
 * Carries one scheduled work-order task: its URL and WptScript list, timing stamps, iteration and
 * waiting settings, status and upload fields, and SIM details. Fields are filled through setters
 * or by the Parcel constructor, and the class crosses component boundaries as a Parcelable.
 * writeToParcel and WptWorkOrderTask(Parcel) must stay in step: each field sits at the same
 * position in both, boxed values go through writeValue and readValue, and strings go through
 * writeString and readString. Any new field has to be added at the same place in both methods.
 */
package com.welvador.aftm.wpt.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class WptWorkOrderTask implements Parcelable{

  /**
   * This URL is a separate field from the url inside each WptScript, and the two are set
   * independently.
   */
  private String url;
  /**
   * Holds the exact list reference given to setScripts; after unparcelling, it is always a fresh
   * ArrayList built by the Parcel constructor.
   */
  private List<WptScript> scripts;
  private Long creationTime;
  private Long startDate;
  private String workOrderName;
  private Long endDate;
  private Integer workOrderId;
  private Integer waitingPeriod;
  private Integer iteration;
  /**
   * imeiForWoList has neither a setter nor a getter; only the Parcel constructor assigns it, and
   * otherwise it appears only in toString and the parcel.
   */
  private String imeiForWoList;
  private Long startTime;
  private String type;
  private String fromDateddyymm;
  private Integer uploadStatus;
  private Long modifiedTime;
  private String status;
  private Integer taskId;
  /**
   * isDeleted has a getter but no setter, so it is non-null only when the Parcel constructor read
   * a non-null value; a task made with the no-argument constructor returns null from getIsDeleted.
   */
  private Boolean isDeleted;
  private Long busyHourTime;
  private Long testStopTime;
  private Long startDateTestEndTime;
  private Long endDateTestEndTime;
  private Integer taskServiceStatus;
  private Long taskUploadModifiedTime;
  private String operatorNameDualSim;
  private String simStatus;
  private String isDualSim;
  /**
   * loginId is declared last, yet writeToParcel and the Parcel constructor place it before
   * operatorNameDualSim, so the parcel order does not follow declaration order.
   */
  private String loginId;

  public String getWorkOrderName() {
    return workOrderName;
  }

  public void setBusyHourTime(Long busyHourTime) {
    this.busyHourTime = busyHourTime;
  }

  public void setCreationTime(Long creationTime) {
    this.creationTime = creationTime;
  }

  public void setEndDate(Long endDate) {
    this.endDate = endDate;
  }

  public void setEndDateTestEndTime(Long endDateTestEndTime) {
    this.endDateTestEndTime = endDateTestEndTime;
  }

  public void setFromDateddyymm(String fromDateddyymm) {
    this.fromDateddyymm = fromDateddyymm;
  }

  public void setIsDualSim(String isDualSim) {
    this.isDualSim = isDualSim;
  }

  public void setIteration(Integer iteration) {
    this.iteration = iteration;
  }

  public void setLoginId(String loginId) {
    this.loginId = loginId;
  }

  public void setModifiedTime(Long modifiedTime) {
    this.modifiedTime = modifiedTime;
  }

  public void setOperatorNameDualSim(String operatorNameDualSim) {
    this.operatorNameDualSim = operatorNameDualSim;
  }

  public void setScripts(List<WptScript> scripts) {
    this.scripts = scripts;
  }

  public void setSimStatus(String simStatus) {
    this.simStatus = simStatus;
  }

  public void setStartDate(Long startDate) {
    this.startDate = startDate;
  }

  public void setStartDateTestEndTime(Long startDateTestEndTime) {
    this.startDateTestEndTime = startDateTestEndTime;
  }

  public void setStartTime(Long startTime) {
    this.startTime = startTime;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setTaskId(Integer taskId) {
    this.taskId = taskId;
  }

  public void setTaskServiceStatus(Integer taskServiceStatus) {
    this.taskServiceStatus = taskServiceStatus;
  }

  public void setTaskUploadModifiedTime(Long taskUploadModifiedTime) {
    this.taskUploadModifiedTime = taskUploadModifiedTime;
  }

  public void setTestStopTime(Long testStopTime) {
    this.testStopTime = testStopTime;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setUploadStatus(Integer uploadStatus) {
    this.uploadStatus = uploadStatus;
  }

  public Long getBusyHourTime() {
    return busyHourTime;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public Long getCreationTime() {
    return creationTime;
  }

  public Boolean getIsDeleted() {
    return isDeleted;
  }

  public Long getEndDate() {
    return endDate;
  }

  public void setWaitingPeriod(Integer waitingPeriod) {
    this.waitingPeriod = waitingPeriod;
  }

  public String getIsDualSim() {
    return isDualSim;
  }

  public void setWorkOrderId(Integer workOrderId) {
    this.workOrderId = workOrderId;
  }

  public Integer getIteration() {
    return iteration;
  }

  public void setWorkOrderName(String workOrderName) {
    this.workOrderName = workOrderName;
  }

  public String getLoginId() {
    return loginId;
  }

  public Long getModifiedTime() {
    return modifiedTime;
  }

  public String getOperatorNameDualSim() {
    return operatorNameDualSim;
  }

  public List<WptScript> getScripts() {
    return scripts;
  }

  public String getSimStatus() {
    return simStatus;
  }

  public Long getStartDate() {
    return startDate;
  }

  public Long getStartTime() {
    return startTime;
  }

  public String getStatus() {
    return status;
  }

  public Integer getTaskId() {
    return taskId;
  }

  public Integer getTaskServiceStatus() {
    return taskServiceStatus;
  }

  public Long getTaskUploadModifiedTime() {
    return taskUploadModifiedTime;
  }

  @Override public String toString() {
    // type and loginId are wrapped in quotes while operatorNameDualSim, simStatus and isDualSim
    // are not, and scripts is rendered through the list's toString.
    return "WptWorkOrderTask{" +
            "url='" + url + '\'' +
            ", scripts=" + scripts +
            ", creationTime=" + creationTime +
            ", startDate=" + startDate +
            ", workOrderName='" + workOrderName + '\'' +
            ", endDate=" + endDate +
            ", workOrderId=" + workOrderId +
            ", waitingPeriod=" + waitingPeriod +
            ", iteration=" + iteration +
            ", imeiForWoList='" + imeiForWoList + '\'' +
            ", startTime=" + startTime +
            ", type='" + type + '\'' +
            ", fromDateddyymm='" + fromDateddyymm + '\'' +
            ", uploadStatus=" + uploadStatus +
            ", modifiedTime=" + modifiedTime +
            ", status='" + status + '\'' +
            ", taskId=" + taskId +
            ", isDeleted=" + isDeleted +
            ", busyHourTime=" + busyHourTime +
            ", testStopTime=" + testStopTime +
            ", startDateTestEndTime=" + startDateTestEndTime +
            ", endDateTestEndTime=" + endDateTestEndTime +
            ", taskServiceStatus=" + taskServiceStatus +
            ", taskUploadModifiedTime=" + taskUploadModifiedTime +
            ", operatorNameDualSim=" + operatorNameDualSim +
            ", simStatus=" + simStatus +
            ", isDualSim=" + isDualSim +
            ", loginId='" + loginId + '\'' +
            '}';
  }

  public Long getTestStopTime() {
    return testStopTime;
  }

  public String getType() {
    return type;
  }

  public Integer getUploadStatus() {
    return uploadStatus;
  }

  /**
   * Leaves every field null, including scripts, so getScripts on a task built this way returns
   * null until setScripts is called.
   */
  public WptWorkOrderTask() {

  }

  /**
   * Returns 0 to report that the parcel carries no file descriptors.
   */
  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.url);
    // writeList writes the list size and then each WptScript as a Parcelable, which is why the
    // reader passes WptScript's class loader to readList.
    dest.writeList(this.scripts);
    // writeValue tags each boxed value with its type and also accepts null, so unset Long, Integer
    // and Boolean fields come back as null.
    dest.writeValue(this.creationTime);
    dest.writeValue(this.startDate);
    dest.writeString(this.workOrderName);
    dest.writeValue(this.endDate);
    dest.writeValue(this.workOrderId);
    dest.writeValue(this.waitingPeriod);
    dest.writeValue(this.iteration);
    // writeString also accepts null; each string slot is read back with readString at the same
    // position.
    dest.writeString(this.imeiForWoList);
    dest.writeValue(this.startTime);
    dest.writeString(this.type);
    dest.writeString(this.fromDateddyymm);
    dest.writeValue(this.uploadStatus);
    dest.writeValue(this.modifiedTime);
    dest.writeString(this.status);
    dest.writeValue(this.taskId);
    dest.writeValue(this.isDeleted);
    dest.writeValue(this.busyHourTime);
    dest.writeValue(this.testStopTime);
    dest.writeValue(this.startDateTestEndTime);
    dest.writeValue(this.endDateTestEndTime);
    dest.writeValue(this.taskServiceStatus);
    dest.writeValue(this.taskUploadModifiedTime);
    // The last four strings go out as loginId, operatorNameDualSim, simStatus, isDualSim, and the
    // constructor reads them back in that same sequence.
    dest.writeString(this.loginId);
    dest.writeString(this.operatorNameDualSim);
    dest.writeString(this.simStatus);
    dest.writeString(this.isDualSim);
  }

  public WptWorkOrderTask(Parcel in) {

    // Reads fields in exactly the order writeToParcel wrote them. Swapping two reads of the same
    // kind, such as two Long slots, would not fail but would assign each value to the wrong field,
    // while mismatched kinds would break the casts or the reads that follow.
    this.url = in.readString();

    // The list is created before readList because readList fills an existing list rather than
    // returning one, so scripts is never null after this constructor.
    this.scripts = new ArrayList<WptScript>();
    // The class loader lets the parcel resolve each stored WptScript and rebuild it through its
    // CREATOR.
    in.readList(this.scripts, WptScript.class.getClassLoader());

    // readValue returns the tagged object or null, so the cast to Long keeps any null that was
    // written.
    this.creationTime = (Long) in.readValue(Long.class.getClassLoader());
    this.startDate = (Long) in.readValue(Long.class.getClassLoader());
    this.workOrderName = in.readString();
    this.endDate = (Long) in.readValue(Long.class.getClassLoader());
    this.workOrderId = (Integer) in.readValue(Integer.class.getClassLoader());
    this.waitingPeriod = (Integer) in.readValue(Integer.class.getClassLoader());
    this.iteration = (Integer) in.readValue(Integer.class.getClassLoader());
    this.imeiForWoList = in.readString();
    this.startTime = (Long) in.readValue(Long.class.getClassLoader());
    this.type = in.readString();
    this.fromDateddyymm = in.readString();
    this.uploadStatus = (Integer) in.readValue(Integer.class.getClassLoader());
    this.modifiedTime = (Long) in.readValue(Long.class.getClassLoader());
    this.status = in.readString();
    this.taskId = (Integer) in.readValue(Integer.class.getClassLoader());
    // The Boolean cast matches the value written between taskId and busyHourTime in writeToParcel.
    this.isDeleted = (Boolean) in.readValue(Boolean.class.getClassLoader());
    this.busyHourTime = (Long) in.readValue(Long.class.getClassLoader());
    this.testStopTime = (Long) in.readValue(Long.class.getClassLoader());
    this.startDateTestEndTime = (Long) in.readValue(Long.class.getClassLoader());
    this.endDateTestEndTime = (Long) in.readValue(Long.class.getClassLoader());
    this.taskServiceStatus = (Integer) in.readValue(Integer.class.getClassLoader());
    this.taskUploadModifiedTime = (Long) in.readValue(Long.class.getClassLoader());
    this.loginId = in.readString();
    this.operatorNameDualSim = in.readString();
    this.simStatus = in.readString();
    this.isDualSim = in.readString();
  }

  /**
   * Android rebuilds tasks through this static CREATOR, which delegates to the Parcel constructor;
   * newArray only allocates an array of nulls for typed-array reads.
   */
  public static final Parcelable.Creator<WptWorkOrderTask> CREATOR =
          new Parcelable.Creator<WptWorkOrderTask>() {
            @Override public WptWorkOrderTask createFromParcel(Parcel source) {
              return new WptWorkOrderTask(source);
            }

            @Override public WptWorkOrderTask[] newArray(int size) {
              return new WptWorkOrderTask[size];
            }
          };

  public String getUrl() {
    return url;
  }

  public Integer getWaitingPeriod() {
    return waitingPeriod;
  }

  public Integer getWorkOrderId() {
    return workOrderId;
  }
}
