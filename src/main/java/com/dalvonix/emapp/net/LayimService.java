/*
 * Declares Retrofit calls for meeting rooms and chat: listing rooms, checking whether a user is in
 * a room, and fetching history messages by user, mobile and room id.
 */
package com.dalvonix.emapp.net;

import com.dalvonix.emapp.meeting.model.Vmeeting;
import com.dalvonix.emapp.model.ComResult;
import com.dalvonix.emapp.model.LayimMessage;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Responses are decoded by Gson. getRoomList sends no parameters, and getHisMessages sends its
 * three values as form fields.
 */
public interface LayimService {

    /*
     * 获取会议信息
     * */
    @GET("v1/layim/getRoomList?")
    Call<List<Vmeeting>> getRoomList();

    /*
     * 检查人员有没有在会议中
     * */
    @GET("v1/layim/checkRoomUser?")
    Call<ComResult> checkRoomUser(@Query("roomId") String roomId, @Query("userId") String userId);

    /*
     * 获取历史聊天记录
     * */
    @FormUrlEncoded
    @POST("v1/layim/getHisMessages?")
    Call<List<LayimMessage>> getHisMessages(@Field("username") String username,
                                            @Field("mobile") String mobile,
                                            @Field("roomId") String roomId);
}
