/*
 * Bundles a UserInfo, an EvnInfo and a list of UploadInfo entries. The first two are kept as
 * given, while the upload list is rebuilt from a JSON copy whenever it is set.
 */
package com.dalvonix.emapp.guard.model;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import org.json.JSONArray;

public class SaveInfo {

    private UserInfo userInfo;
    private ArrayList<UploadInfo> uploadInfoList;
    private EvnInfo evnInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it change this object.
     */
    public ArrayList<UploadInfo> getUploadInfoList() {
        return uploadInfoList;
    }

    /**
     * fastjson writes each entry through its getters, and genWithJson reads the keys back.
     * fastjson omits null values by default, so an entry with a null fileName or fileUrl makes
     * getString throw and this setter fails.
     */
    public void setUploadInfoList(ArrayList<UploadInfo> uploadInfoList) throws Exception {
        // Stores copies made through a JSON round trip, not the given instances
        JSONArray arr = new JSONArray(JSON.toJSONString(uploadInfoList));
        // The list is replaced wholesale on each call, so earlier entries are dropped. An empty
        // input gives an empty list.
        this.uploadInfoList = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            this.uploadInfoList.add(UploadInfo.genWithJson(arr.getJSONObject(i)));
        }
    }

    public EvnInfo getEvnInfo() {
        return evnInfo;
    }

    public void setEvnInfo(EvnInfo evnInfo) {
        this.evnInfo = evnInfo;
    }
}
