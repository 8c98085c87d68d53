/*
 * Carries a generic message between components: an event type, a string flag, either a single JSON
 * object or a JSON array as payload, and a display message. Every field starts null and is set
 * through plain setters. Nothing ties the event type to a particular payload, so readers must
 * check which payload was filled.
 */
package com.dalvonix.emapp.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通用事件，用于处理从其他类（接收或发送）的通用类
 */
public class CommonEvent {

    // 事件类型
    private CommonEventType eventType;

    private String eventFlag;
    private JSONObject singleData;
    private JSONArray arrayData;
    // 显示消息
    private String message;

    public CommonEventType getEventType() {
        return eventType;
    }

    public void setEventType(CommonEventType eventType) {
        this.eventType = eventType;
    }

    public String getEventFlag() {
        return eventFlag;
    }

    public void setEventFlag(String eventFlag) {
        this.eventFlag = eventFlag;
    }

    public JSONObject getSingleData() {
        return singleData;
    }

    public void setSingleData(JSONObject singleData) {
        this.singleData = singleData;
    }

    public JSONArray getArrayData() {
        return arrayData;
    }

    public void setArrayData(JSONArray arrayData) {
        this.arrayData = arrayData;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
