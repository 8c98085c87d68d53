/*
 * Declares one Retrofit call that posts a location report as form fields and returns a ComResult.
 */
package com.dalvonix.emapp.net;

import com.dalvonix.emapp.model.ComResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Latitude and longitude travel as strings, so callers format the numbers themselves; all six
 * fields are form-encoded in the body.
 */
public interface GpsNetService {
    /*
     * 保存定位信息
     * */
    @FormUrlEncoded
    @POST("v1/gps/saveLocation")
    Call<ComResult> saveLocation(@Field("uuid") String uuid,
                                    @Field("name") String name,
                                    @Field("username") String username,
                                    @Field("mobile") String mobile,
                                    @Field("latitude") String latitude,
                                    @Field("longitude") String longitude);
}
