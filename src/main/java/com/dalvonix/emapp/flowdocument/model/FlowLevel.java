package com.dalvonix.emapp.flowdocument.model;

import java.util.List;

/**
 * One level of a disposal flow document with its steps.
 */
public class FlowLevel {
    private String levelName;
    private List<FlowItem> flowItems;

    public String getLevelName() {
        return levelName;
    }

    public List<FlowItem> getFlowItems() {
        return flowItems;
    }
}
