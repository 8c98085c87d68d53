/*
 * Declares Retrofit calls for major events: a paged list, a count, creating an event, and fetching
 * or moving the teams and goods tied to an event code. GET calls put their parameters in the query
 * string. POST calls send form-encoded fields.
 */
package com.dalvonix.emapp.net;

import com.dalvonix.emapp.guard.model.GudEventSearchResult;
import com.dalvonix.emapp.model.ComResult;
import com.dalvonix.emapp.operdocument.model.Good;
import com.dalvonix.emapp.operdocument.model.Team;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GudEventService {

    /*
     * 获取重大事件
     * */
    @GET("v1/gud/getGudEnv?")
    Call<GudEventSearchResult> getGudEvent(@Query("bgnpage") int bgnpage);

    /**
     * Takes no parameters and returns the count inside a ComResult.
     */
    @GET("v1/gud/getGudEnvCount")
    Call<ComResult> getGudEventCount();
    /*
     * 新增重大事件
     * */
    @FormUrlEncoded
    @POST("v1/gud/newGudEnv")
    Call<ComResult> newGudEnv(@Field("gudevent") String gudevent,
                            @Field("oldgudevent") String oldgudevent);

    /**
     *  获取重大事件部门位置
     */
    @FormUrlEncoded
    @POST("v1/gud/getGudTeam")
    Call<List<Team>> getGudTeam(@Field("evncode") String evncode);

    /**
     * Sends the same evncode field as getGudTeam, decoded by Gson into a list of Good.
     */
    @FormUrlEncoded
    @POST("v1/gud/getGudGoods")
    Call<List<Good>> getGudGoods(@Field("evncode") String evncode);

    /**
     * Coordinates are sent as strings keyed by teamid; updateGoodsLocation below does the same,
     * keyed by goodsid.
     */
    @FormUrlEncoded
    @POST("v1/gud/updateTeamLocation")
    Call<ComResult> updateTeamLocation(@Field("teamid") String teamid,
                                 @Field("longitude") String longitude,
                                 @Field("latitude") String latitude);
    @FormUrlEncoded
    @POST("v1/gud/updateGoodsLocation")
    Call<ComResult> updateGoodsLocation(@Field("goodsid") String goodsid,
                                    @Field("longitude") String longitude,
                                    @Field("latitude") String latitude);
}
