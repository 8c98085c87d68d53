package com.dalvonix.emapp.guard.model;

/**
 * Outcome of a guard-event save: status 200 on success, message otherwise the reason.
 */
public class ActionInfo {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
