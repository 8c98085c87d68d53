/*
 * Declares Retrofit calls for user accounts: registration, login, a post-registration flag, device
 * version reporting, password change, user lookup and a status check after login. getUserInfo
 * posts one form field and returns a list of OrgManager. Every other call is a GET that carries
 * its values in the query string and returns a ComResult.
 */
package com.dalvonix.emapp.net;

import com.dalvonix.emapp.model.ComResult;
import com.dalvonix.emapp.users.model.OrgManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * reguser, dologin and setFlagSign send a simid parameter, while saveDeviceVersion and
 * checkUserStatus send uuid instead, so callers must pass the value that matches each key.
 */
public interface LoginService {

    /*
     * 注册用户新信息
     * */
    @GET("v1/login/reguser?")
    Call<ComResult> reguser( @Query("username") String username,
                                                  @Query("passwd") String passwd,
                                                  @Query("mobile") String mobile,
                                                  @Query("simid") String simid);

    /*
     * 用户登录
     * */
    @GET("v1/login/dologin?")
    Call<ComResult> dologin(@Query("username") String username,
            @Query("passwd") String passwd,
            @Query("simid") String simid);

    /**
     * 设置刚注册登录的标识
     */
    @GET("v1/login/setFlagSign?")
    Call<ComResult> setFlagSign(@Query("simid") String simid);

    /*
     * 保存设备版本
     * */
    @GET("v1/login/saveDeviceVersion?")
    Call<ComResult> saveDeviceVersion(@Query("uuid") String uuid,
                                      @Query("version") String version);

    /*
     * 修改密码
     * */
    @GET("v1/login/changePwd?")
    Call<ComResult> changePwd(@Query("username") String username,
                                @Query("passwd") String passwd,
                                @Query("newpasswd") String newpasswd);

    /*
     * 获取用户信息
     * */
    @FormUrlEncoded
    @POST("v1/login/getUserInfo?")
    Call<List<OrgManager>> getUserInfo(@Field("userinfo") String userinfo);

    /*
     * 检查用户登录后被踢
     * */
    @GET("v1/login/checkUserStatus?")
    Call<ComResult> checkUserStatus(@Query("uuid") String uuid);
}
