package com.dalvonix.emapp.model;

/**
 * Common server answer {code, message}; what message holds depends on the call.
 */
public class ComResult {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
