/*
 * Declares two GET calls under v1/wifi keyed by uuid, both answering with a ComResult; saveWifiHot
 * also sends wifisid and wifipwd as query parameters.
 */
package com.dalvonix.emapp.net;

import com.dalvonix.emapp.model.ComResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WifiService {

    @GET("v1/wifi/getWifiList?")
    Call<ComResult> getWifiList(@Query("uuid") String uuid);


    @GET("v1/wifi/saveWifiHot?")
    Call<ComResult> saveWifiHot(@Query("uuid") String uuid,
                                @Query("wifisid") String wifisid,
                                @Query("wifipwd") String wifipwd);

}
