/*
 * Declares one form-encoded POST that fetches the meeting rooms for a username and deviceid pair,
 * returned as a Vmeeting list.
 */
package com.dalvonix.emapp.net;

import com.dalvonix.emapp.meeting.model.Vmeeting;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface VMeetingService {

    @FormUrlEncoded
    @POST("v1/vmeeting/getRooms")
    Call<List<Vmeeting>> getRooms(@Field("username") String username, @Field("deviceid") String deviceid);

}
