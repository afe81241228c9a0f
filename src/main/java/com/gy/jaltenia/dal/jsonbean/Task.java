/*
 * Describes one task of a seal request: its name and type, who completed it and when, complete and
 * active flags, result data and operators. Name, type, completion time and the complete flag have
 * setters, so a task can be marked done in place.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;
import java.util.ArrayList;

public class Task implements Serializable {
    private String name;
    private String taskType;
    private String completeTime;
    private String completeName;
    private String completeUser;
    /**
     * complete and active are independent booleans; nothing here stops both from being true.
     */
    private boolean complete;
    private boolean active;
    /**
     * Holds SealTaskData entries, not TaskData; each entry wraps one result in its Data.
     */
    private ArrayList<SealTaskData> taskDatas;
    private ArrayList<Operator> operators;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public String getCompleteName() {
        return completeName;
    }

    public String getCompleteUser() {
        return completeUser;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isActive() {
        return active;
    }

    public ArrayList<SealTaskData> getTaskDatas() {
        return taskDatas;
    }

    public ArrayList<Operator> getOperators() {
        return operators;
    }
}
