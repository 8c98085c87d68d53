/*
 * Declares Retrofit multipart upload calls that each post one named text part and one file part,
 * and return a ComResult.
 */
package com.dalvonix.emapp.net;

import com.dalvonix.emapp.model.ComResult;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface FileService {

    /*
     * 上传文件方法
     * */
    @Multipart
    @POST("v1/upload/saveFile")
    Call<ComResult> uploadFile( @Part("videoName") RequestBody videoName,
                                  @Part MultipartBody.Part file);

    /**
     * The name part is sent as pictureName; the file part carries its own part name and headers
     * from the MultipartBody.Part.
     */
    @Multipart
    @POST("v1/upload/saveImageFile")
    Call<ComResult> uploadImage(@Part("pictureName") RequestBody pictureName,
                                @Part MultipartBody.Part file);
    /**
     * Sends the same videoName part as uploadFile, but to a different endpoint.
     */
    @Multipart
    @POST("v1/upload/saveVideoFile")
    Call<ComResult> uploadVideo(@Part("videoName") RequestBody videoName,
                                @Part MultipartBody.Part file);

    @Multipart
    @POST("v1/upload/saveVoiceFile")
    Call<ComResult> uploadVoice(@Part("voiceName") RequestBody voiceName,
                                @Part MultipartBody.Part file);
}
