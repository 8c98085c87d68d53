/*
 * Declares two parameterless GET calls that each return a FileVersion, one through getFileVersion
 * and one through getFileVersion2.
 */
package com.dalvonix.emapp.net;

import com.dalvonix.emapp.model.FileVersion;

import retrofit2.Call;
import retrofit2.http.GET;

public interface RemoteResService {

    /*
    * 获取文件版本
    * */
    @GET("v1/upgrade/getFileVersion")
    Call<FileVersion> getFileVersion();

    /**
     * 获取文件版本（第二版接口）
     */
    @GET("v1/upgrade/getFileVersion2")
    Call<FileVersion> getFileVersion2();
}
