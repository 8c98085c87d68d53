/*
 * Declares five form-encoded POST calls under v1/orgs that read festival lists for an org, orgs
 * and watchers filtered by orgid plus fid, and meeting users by meetid.
 */
package com.dalvonix.emapp.net;

import com.dalvonix.emapp.meeting.model.MeetingUser;
import com.dalvonix.emapp.watcher.model.Watcher;
import com.dalvonix.emapp.watcher.model.WatcherFestival;
import com.dalvonix.emapp.watcher.model.WatcherOrg;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface WatchersService {
    @FormUrlEncoded
    @POST("v1/orgs/getWatchersFestivalByOrg")
    Call<List<WatcherFestival>> getWatchersFestivalByOrg(@Field("orgid") String orgid);
    @FormUrlEncoded
    @POST("v1/orgs/getWatchersFestival")
    Call<List<WatcherFestival>> getWatchersFestival(@Field("orgid") String orgid);
    /**
     * getWatchersOrg and getWatchers send the same orgid and fid fields and differ only in their
     * path and the element type of the returned list.
     */
    @FormUrlEncoded
    @POST("v1/orgs/getWatchersOrg")
    Call<List<WatcherOrg>> getWatchersOrg(@Field("orgid") String orgid,@Field("fid") String fid);
    @FormUrlEncoded
    @POST("v1/orgs/getWatchers")
    Call<List<Watcher>> getWatchers(@Field("orgid") String orgid,@Field("fid") String fid);
    @FormUrlEncoded
    @POST("v1/orgs/getMeetingUsers")
    Call<List<MeetingUser>> getMeetingUsers(@Field("meetid") String meetid);
}
