/*
 * Declares Retrofit calls for video sources: getVmsVideos and getAllVideoUrl return VmsVideo
 * lists, and getOneDeviceId posts a uuid for a ComResult.
 */
package com.dalvonix.emapp.net;

import com.dalvonix.emapp.model.ComResult;
import com.dalvonix.emapp.vmsvideo.model.VmsVideo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface VmsSerivce {

    @FormUrlEncoded
    @POST("v1/vms/getVmsVideos")
    Call<List<VmsVideo>> getVmsVideos(@Field("username") String username,
                                      @Field("deviceid") String deviceid);

    @FormUrlEncoded
    @POST("v1/rtsp/getAllVideoUrl")
    Call<List<VmsVideo>> getAllVideoUrl(@Field("uuid") String uuid);

    @FormUrlEncoded
    @POST("v1/rtsp/getOneDeviceId")
    Call<ComResult> getOneDeviceId(@Field("uuid") String uuid);

    /**
     * The only GET in this interface, so deviceid travels in the URL query rather than in a form
     * body.
     */
    @GET("v1/rtsp/releaseDeviceId")
    Call<ComResult> releaseDeviceId(@Query("deviceid") String deviceid);


}
