package com.dalvonix.emapp.message.event;

import com.dalvonix.emapp.users.model.OrgManager;

import java.util.List;

/**
 * Bus payload holding a list of selected OrgManager entries; it does not extend IMBaseEvent, and
 * the list is null until set.
 */
public class IMResendSelectUser {
    List<OrgManager> lstSelUsers;

    public List<OrgManager> getLstSelUsers() {
        return lstSelUsers;
    }

    public void setLstSelUsers(List<OrgManager> lstSelUsers) {
        this.lstSelUsers = lstSelUsers;
    }
}
