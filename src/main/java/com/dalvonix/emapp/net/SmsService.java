/*
 * Declares the HTTP endpoints for SMS sessions, group members and talk groups, which a Retrofit
 * instance turns into a working client. Each method only builds a Call, and nothing is sent until
 * the caller runs execute or enqueue on it. Paths have no leading slash, so they resolve against
 * the base URL given to that Retrofit instance. Form-encoded POST methods put their arguments in
 * the request body, while GET methods put them in the URL query string. Writes answer with a
 * ComResult and reads with lists of model objects.
 */
package com.dalvonix.emapp.net;

import com.dalvonix.emapp.message.model.IMSession;
import com.dalvonix.emapp.message.model.SmsContent;
import com.dalvonix.emapp.message.model.SmsSession;
import com.dalvonix.emapp.model.ComResult;
import com.dalvonix.emapp.model.GroupUsers;
import com.dalvonix.emapp.model.TalkGroup;
import com.dalvonix.emapp.users.model.OrgManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SmsService {

    /**
     * Renames the session given by sessionid; the reply carries only a ComResult status, not the
     * updated session.
     */
    @FormUrlEncoded
    @POST("v1/sms/saveGroupName?")
    Call<ComResult> saveGroupName(@Field("sessionid") String sessionid, @Field("groupname") String groupname);

    @GET("v1/sms/getGroupMembers?")
    Call<List<GroupUsers>> getGroupMembers(@Query("sessionid") String sessionid);

    @GET("v1/sms/getGroupMembersByGroupId?")
    Call<List<GroupUsers>> getGroupMembersByGroupId(@Query("groupid") String groupid);

    @GET("v1/sms/getTalkGroupUsers?")
    Call<List<GroupUsers>> getTalkGroupUsers(@Query("groupid") String groupid);

    /**
     * The method name differs from its path: saveSMS posts to sendSMS. recvs holds every receiver
     * in one string, so joining several numbers is left to the caller.
     */
    @FormUrlEncoded
    @POST("v1/sms/sendSMS")
    Call<ComResult> saveSMS(@Field("sender") String sender, @Field("sendertel") String sendertel, @Field("recvs") String recvs, @Field("content") String content);

    @FormUrlEncoded
    @POST("v1/sms/receiveSMS")
    Call<ComResult> receiveSMS(@Field("username") String username, @Field("usertel") String usertel, @Field("sendertel") String sendertel, @Field("content") String content);

    @GET("v1/sms/getSMS?")
    Call<List<SmsSession>> getSMS(@Query("sender") String sender);

    @GET("v1/sms/getSMSContent?")
    Call<List<SmsContent>> getSMSContent(@Query("sessionid") String sessionid);

    @GET("v1/sms/getOtherUserIDBySessionId?")
    Call<List<IMSession>> getOtherUserIDBySessionId(@Query("sessionid") String sessionid);

    /**
     * Shares its name with the three-argument overload below, so Java picks this one by its four
     * String arguments; it posts to the layim path rather than under v1/sms.
     */
    @FormUrlEncoded
    @POST("v1/layim/doExpertLoginByApp")
    Call<ComResult> createGroupMeeting(@Field("createuser") String createuser,
                                       @Field("usertype") String usertype,
                                       @Field("username") String username,
                                       @Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("v1/sms/createGroupMeeting")
    Call<ComResult> createGroupMeeting(@Field("createuserid") String userid,
                                       @Field("groupname") String groupname,
                                       @Field("userinfo") String userInfo);

    /**
     * createTalkGroupSingle and createTalkGroup send identical fields and differ only in the path
     * they post to; userids is a single string, so a list of users has to be joined before the
     * call.
     */
    @FormUrlEncoded
    @POST("v1/sms/createTalkGroupSingle")
    Call<ComResult> createTalkGroupSingle(@Field("createuserid") String createuserid,
                                          @Field("userids") String userids,
                                          @Field("groupname") String groupname);
    @FormUrlEncoded
    @POST("v1/sms/createTalkGroup")
    Call<ComResult> createTalkGroup(@Field("createuserid") String createuserid,
                                          @Field("userids") String userids,
                                          @Field("groupname") String groupname);


    @GET("v1/sms/getTalkGroup?")
    Call<List<TalkGroup>> getTalkGroup(@Query("userid") String userid);

    @FormUrlEncoded
    @POST("v1/sms/addTalkGroupUser?")
    public Call<ComResult> addTalkGroupUser(@Field("groupid") String groupid, @Field("userids") String userids);

    /**
     * Removal is a GET with all three ids as query parameters; Retrofit leaves out any query
     * parameter whose value is null.
     */
    @GET("v1/sms/deleteTalkGroupUser?")
    public Call<ComResult> deleteTalkGroupUser(@Query("groupid") String groupid
            , @Query("userid") String userid, @Query("operuserid") String operuserid);

    @GET("v1/sms/deleteTalkGroup?")
    public Call<ComResult> deleteTalkGroup(@Query("groupid") String groupid
                                           , @Query("userid") String userid);

    @GET("v1/sms/getTalkGroupUserInfo?")
    public Call<List<GroupUsers>> getTalkGroupUserInfo(@Query("groupid") String groupid
            , @Query("userid") String userid);

    @FormUrlEncoded
    @POST("v1/sms/saveGroupTalkName?")
    Call<ComResult> saveGroupTalkName(@Field("uuid") String uuid,
                                     @Field("groupid") String groupid,
                                     @Field("groupname") String groupname);

    /**
     * Unlike the other reads here, getRingFlag returns a single OrgManager object rather than a
     * list.
     */
    @GET("v1/sms/getRingFlag?")
    Call<OrgManager> getRingFlag(@Query("userid") String userid);

    @GET("v1/sms/checkStartGroupTalkRight?")
    Call<ComResult> checkStartGroupTalkRight(@Query("uuid") String uuid);
}
