package com.dalvonix.emapp.plaevent.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An event type of the type tree: code, name and level (0 for the roots built locally);
 * subEventType holds the child types once loaded.
 */
public class PlaEventType {
    private String code;
    private String name;
    private int level;
    private List<PlaEventType> subEventType = new ArrayList<PlaEventType>();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public List<PlaEventType> getSubEventType() {
        return subEventType;
    }

    public void addSubItems(List<PlaEventType> items) {
        subEventType.addAll(items);
    }
}
