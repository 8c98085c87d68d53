/*
 * Carries the outcome of an event upload: an ActionInfo and an EvnInfo, each set and read
 * independently and null until set.
 */
package com.dalvonix.emapp.guard.model;

public class EventUploadResult {

    private ActionInfo actionInfo;

    private EvnInfo evnInfo;

    public ActionInfo getActionInfo() {
        return actionInfo;
    }

    public void setActionInfo(ActionInfo actionInfo) {
        this.actionInfo = actionInfo;
    }

    public EvnInfo getEvnInfo() {
        return evnInfo;
    }

    public void setEvnInfo(EvnInfo evnInfo) {
        this.evnInfo = evnInfo;
    }
}
