package com.dalvonix.emapp.flowdocument.model;

/**
 * One step of a disposal flow stage; levelType is its tab title, content its text.
 */
public class FlowItem {
    private int id;
    private String levelType;
    private String content;

    public int getId() {
        return id;
    }

    public String getLevelType() {
        return levelType;
    }

    public String getContent() {
        return content;
    }
}
