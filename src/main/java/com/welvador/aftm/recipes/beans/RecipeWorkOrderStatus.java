/*
 * Carries a sync result for one task: the task id as a string, a reason text and a boxed integer
 * sync status, each nullable, with setters, getters and a logging toString.
 */
package com.welvador.aftm.recipes.beans;

public class RecipeWorkOrderStatus {

    private String taskId;
    private String reason;
    /**
     * Boxed Integer, so null means no status has been set.
     */
    private Integer syncStatus;

    public String getReason() {
        return reason;
    }

    public Integer getSyncStatus() {
        return syncStatus;
    }

    public String getTaskId() {
        return taskId;
    }


    public void setReason( String reason ) {
        this.reason = reason;
    }

    public void setSyncStatus( Integer syncStatus ) {
        this.syncStatus = syncStatus;
    }

    public void setTaskId( String taskId ) {
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        return "RecipeWorkOrderStatus{" +
                "taskId='" + taskId + '\'' +
                ", reason='" + reason + '\'' +
                ", syncStatus=" + syncStatus +
                '}';
    }
}
