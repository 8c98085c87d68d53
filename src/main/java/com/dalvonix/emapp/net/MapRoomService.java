/*
 * Declares two form-encoded Retrofit POSTs: one fetches the rooms of an organization, and one adds
 * a user to a room's login list.
 */
package com.dalvonix.emapp.net;

import com.dalvonix.emapp.maproom.model.MapRoom;
import com.dalvonix.emapp.model.ComResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Both calls key on orgid; joinRoomLoginList also needs the roomid and the username.
 */
public interface MapRoomService {
    /*
     * 获取地图、房间信息
     * */
    @FormUrlEncoded
    @POST("v1/maproom/getRooms")
    Call<List<MapRoom>> getRooms(@Field("orgid") String orgid);
    /*
     * 加入房间登录名单
     * */
    @FormUrlEncoded
    @POST("v1/maproom/joinRoomLoginList")
    Call<ComResult> joinRoomLoginList(@Field("orgid") String orgid,
                                      @Field("roomid") String roomid,
                                      @Field("username") String username);
}
