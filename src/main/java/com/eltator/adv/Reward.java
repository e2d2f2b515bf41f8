/*
 * Plain holder for one ad's outcome, filled through its setters. AdvBase.onAdFailed sets only
 * success false and the task id, so a failed reward keeps a null name and an amount of 0.
 */
package com.eltator.adv;

/**
 * The reward of one shown ad, tagged with the game's task id.
 */
public class Reward {
    private boolean success;
    private String name;
    private float amount;
    private String taskId;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
