/*
 * Declares Retrofit calls for the organization tree, its members, lookup by phone, paged member
 * lists and groups; Gson decodes responses into Organization or OrgManager.
 */
package com.dalvonix.emapp.net;

import com.dalvonix.emapp.users.model.OrgManager;
import com.dalvonix.emapp.users.model.Organization;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * getOrgs and getOrgManagers take a Java parameter named orgflag but send it under the orgid query
 * key. getOrgManagersByPage sends start as a query value. getOrgManagersWhere is a form POST that
 * sends start and where in the body, while userid still goes in the URL query string. The group
 * calls pass userid, and getGroupMembers also passes groupid, in the query string.
 */
public interface OrgService {

    /**
     * 获取所有的组织机构
     */
    @GET("v1/orgs/getOrgs?")
    Call<List<Organization>> getOrgs(@Query("orgid") String orgflag,
                                     @Query("level") String level,
                                     @Query("username") String username,
                                     @Query("userid") String userid);

    /**
     * 根据orgflag获取所有的成员信息
     */
    @GET("v1/orgs/getOrgManagers?")
    Call<List<OrgManager>> getOrgManagers(@Query("orgid") String orgflag,
                                          @Query("userid") String userid);

    /**根据手机获取人员信息，用于号码补偿显示部门*/
    @GET("v1/orgs/getUserByPhone?")
    Call<OrgManager> getUserByPhone(@Query("mobile") String mobile);

    /**
     * 分页获取所有人员信息
     */
    @GET("v1/orgs/getOrgManagersByPage?")
    Call<List<OrgManager>> getOrgManagersByPage(@Query("start") int start);
    
    /**
     * 按条件分页获取人员信息
     */
    @FormUrlEncoded
    @POST("v1/orgs/getOrgManagersWhere")
    Call<List<OrgManager>> getOrgManagersWhere(@Field("start") int start,
                                               @Field("where") String where,
                                               @Query("userid") String userid);

    /**
     * 获取所有群组信息
     */
    @GET("v1/orgs/getGroups?")
    Call<List<Organization>> getGroups(@Query("userid") String userid);

    /**
     * 获取群成员信息
     */
    @GET("v1/orgs/getGroupMembers?")
    Call<List<OrgManager>> getGroupMembers(@Query("groupid") String groupid,
                                           @Query("userid") String userid);
}
