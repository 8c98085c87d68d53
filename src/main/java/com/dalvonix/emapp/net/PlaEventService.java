/*
 * Declares Retrofit calls for plan documents: event types, plan documents by three levels, address
 * and content search, plan details, flow-chart documents and their details, execution documents,
 * PDF addresses and other documents. Gson decodes each response into the declared model type. GET
 * calls put values in the query string. FormUrlEncoded POSTs send Field values in the body and any
 * Query values in the URL.
 */
package com.dalvonix.emapp.net;

import com.dalvonix.emapp.flowdocument.model.FlowLevel;
import com.dalvonix.emapp.model.ComResult;
import com.dalvonix.emapp.operdocument.model.EmpOperDocument;
import com.dalvonix.emapp.pladocument.model.EmpDocument;
import com.dalvonix.emapp.pladocument.model.EmpDocumentDetail;
import com.dalvonix.emapp.pladocument.model.EmpDocumentDetailWapper;
import com.dalvonix.emapp.plaevent.model.PlaEventType;
import com.dalvonix.emapp.search.SearchAddressEntity;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * getEmpDocumentDetail and getEmpDocumentDetailEncry hit the same path with the same docid, level
 * and parent values. Only the declared response type differs, a list of EmpDocumentDetail or one
 * EmpDocumentDetailWapper, so the caller picks the shape Gson must expect. searchEmpDocument sends
 * query as a form field and imei in the URL, while searchEmpOperDocument sends both in the URL.
 * getEmpFlowDocumentByName sends level and query as form fields.
 */
public interface PlaEventService {

    /*
     * 获取事件类型
     * */
    @GET("v1/plaevent/getPlaEvent?")
    Call<List<PlaEventType>> getPlaEvent(@Query("code") String code);

    /**
     * Takes three level codes as query values; getEmpOperDocuments sends the same three keys to
     * the empoper path.
     */
    @GET("v1/plaevent/getPlaEventDocs?")
    Call<List<EmpDocument>> getPlaEventDocs(@Query("level1") String level1,
                                            @Query("level2") String level2,
                                            @Query("level3") String level3);

    /*
     * 查询地址位置
     * */
    @GET("v1/empdoc/searchAddress?")
    Call<List<SearchAddressEntity>> searchAddress(@Query("query") String query, @Query("imei") String imei);

    /*
     * 搜索预案内容
     * */
    @FormUrlEncoded
    @POST("v1/empdoc/searchEmpDocument")
    Call<List<EmpDocumentDetail>> searchEmpDocument(@Field("query") String query, @Query("imei") String imei);
    /**
     * Sends only the query form field, with no imei, and returns the matching EmpDocument entries.
     */
    @FormUrlEncoded
    @POST("v1/empdoc/searchEmpDocumentByName")
    Call<List<EmpDocument>> searchEmpDocumentByName(@Field("query") String query);
    /*
     * 搜索执行文档内容
     * */
    @GET("v1/empoper/searchEmpDocument?")
    Call<List<EmpDocumentDetail>> searchEmpOperDocument(@Query("query") String query, @Query("imei") String imei);

    /*
     * 获取预案详情
     * */
    @GET("v1/empdoc/getEmpDocumentDetails?")
    Call<List<EmpDocumentDetail>> getEmpDocumentDetail(@Query("docid") String docid,
                                                       @Query("level") String level,
                                                       @Query("parent") String parent);
    /*
     * 获取预案详情加密数据
     * */
    @GET("v1/empdoc/getEmpDocumentDetails?")
    Call<EmpDocumentDetailWapper> getEmpDocumentDetailEncry(@Query("docid") String docid,
                                                            @Query("level") String level,
                                                            @Query("parent") String parent);

    /*
     * 获取流程图预案
     * */
    @FormUrlEncoded
    @POST("v1/flowdoc/getEmpFlowDocument")
    Call<List<EmpDocument>> getEmpFlowDocument(@Field("level") String level);
    /*
     * 搜索流程图
     * */
    @FormUrlEncoded
    @POST("v1/flowdoc/getEmpFlowDocumentByName")
    Call<List<EmpDocument>> getEmpFlowDocumentByName(@Field("level") String level,
                                                     @Field("query") String query);
    /*
     * 获取流程图详情
     * */
    @FormUrlEncoded
    @POST("v1/flowdoc/getEmpFlowDocumentDetail")
    Call<List<FlowLevel>> getEmpFlowDocumentDetail(@Field("docid") String docid,
                                                   @Field("levelcode") String levelcode);

    /**
     * 获取执行任务图文档
     */
    @GET("v1/empoper/getPlaEventDocs?")
    Call<List<EmpDocument>> getEmpOperDocuments(@Query("level1") String level1,
                                                @Query("level2") String level2,
                                                @Query("level3") String level3);

    /**
     * 获取执行文档
     */
    @GET("v1/empoper/getEmpOperDocument?")
    Call<EmpOperDocument> getEmpOperDocument(@Query("docid") String docid);

    /**
     * A form POST on the execution-document path that combines the three level codes with a query
     * string.
     */
    @FormUrlEncoded
    @POST("v1/empoper/getPlaEventDocsByName")
    Call<List<EmpDocument>> getEmpOperDocumentsByName(@Field("level1") String level1,
                                                      @Field("level2") String level2,
                                                      @Field("level3") String level3,
                                                      @Field("query") String query);

    /**
     * 通过文档ID获取PDF地址
     */
    @GET("v1/plaevent/getPdfUrlById?")
    Call<ComResult> getPdfUrlById(@Query("docid") String docid);

    /**
     * 获取其他文档
     */
    @GET("v1/plaevent/getOtherDocument?")
    Call<List<EmpDocument>> getOtherDocument();

    /**
     * Returns a single EmpDocument for one docid, unlike the list-returning calls above.
     */
    @GET("v1/empdoc/getEmpDocument?")
    Call<EmpDocument> getEmpDocument(@Query("docid") String docid);
}
