/*
 * Runs a video meeting screen with a chat panel beside it. onCreate reads the session and
 * recipient extras, posts a history query on EventBus, and configures the meeting SDK. It then
 * logs in to the meeting server on a background thread and asks to join the host's meeting.
 * Outgoing text, image, voice and video messages are all posted as IMMessageSendEvent; media files
 * are uploaded through FileService first, and the returned URL becomes the message body. Send
 * results, history and incoming messages arrive as EventBus events and are appended to lstData,
 * which SmsContentAdapter renders. When the SDK reports an accepted join, it posts a MeetingEvent,
 * and onOpenPreview starts the peer's preview on the main thread.
 */
package com.dalvonix.emapp.meeting;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera.CameraInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.dalvonix.EmpApplication;
import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.meeting.model.MeetingEvent;
import com.dalvonix.emapp.message.ChatGroupSettingActivity;
import com.dalvonix.emapp.message.DisplayImageActivity;
import com.dalvonix.emapp.message.event.IMMessageSendEvent;
import com.dalvonix.emapp.message.event.IMMessageSendResultEvent;
import com.dalvonix.emapp.message.event.IMQuerySessionContentEvent;
import com.dalvonix.emapp.message.event.IMResendSelectUser;
import com.dalvonix.emapp.message.event.IMSendImageFileEvent;
import com.dalvonix.emapp.message.event.IMSessionContentResultEvent;
import com.dalvonix.emapp.message.event.IMUpdateContentStatusEvent;
import com.dalvonix.emapp.message.event.IMUpdateGroupName;
import com.dalvonix.emapp.message.model.IMSession;
import com.dalvonix.emapp.message.model.SmsContent;
import com.dalvonix.emapp.message.video.VideoActivity;
import com.dalvonix.emapp.message.voice.VoiceTalkActivity;
import com.dalvonix.emapp.model.ComResult;
import com.dalvonix.emapp.net.FileService;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.SmsService;
import com.dalvonix.emapp.ui.components.promptview.ChatPromptViewManager;
import com.dalvonix.emapp.ui.components.promptview.Location;
import com.dalvonix.emapp.ui.components.promptview.PromptViewHelper;
import com.dalvonix.emapp.users.UsersMainActivity;
import com.dalvonix.emapp.users.model.OrgManager;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.emapp.utils.FileUtils;
import com.dalvonix.emapp.utils.ImageCompresser;
import com.dalvonix.emapp.utils.UriUtils;
import com.dalvonix.emapp.utils.VideoUtils;
import com.dalvonix.empapp.R;
import com.lanralix.lame.SimpleLame;
import com.lanralix.lpimage.OpenCvHelper;
import com.squareup.picasso.Picasso;
import com.tencent.bugly.crashreport.CrashReport;
import com.yunos.camera.CameraActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

import sw.vc3term.logic.LogicDef;
import sw.vc3term.logic.LogicMain;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class VMeetingActivity extends BaseActivity implements ImageCompresser.CompressListener{

    @Bind(R.id.btn_set_mode_voice)
    Button btnSetModeVoice;

    @Bind(R.id.et_sendmessage)
    EditText etSendmessage;

    @Bind(R.id.recording_hint)
    TextView recordingHint;

    @Bind(R.id.mic_image)
    ImageView micImage;

    @Bind(R.id.btn_press_to_speak)
    LinearLayout btnPressToSpeak;

    @Bind(R.id.btn_set_mode_keyboard)
    Button btnSetModeKeyboard;

    @Bind(R.id.edittext_layout)
    RelativeLayout edittextLayout;

    @Bind(R.id.btn_more)
    Button btnMore;

    @Bind(R.id.btn_send)
    Button btnSend;

    @Bind(R.id.btnSearch)
    Button btnSearch;

    @Bind(R.id.lvView)
    ListView lvView;

    @Bind(R.id.panel_root)
    KPSwitchPanelLinearLayout panelRoot;

    @Bind(R.id.pnlVideo)
    LinearLayout pnlVideo;

    @Bind(R.id.imgSelVideo)
    ImageView imgSelVideo;

    @Bind(R.id.imgSelCamera)
    ImageView imgSelCamera;

    @Bind(R.id.imgSelPhoto)
    ImageView imgSelPhoto;

    @Bind(R.id.imgSelVoice)
    ImageView imgSelVoice;

    @Bind(R.id.iv_emoticons_normal)
    ImageView ivEmoticonsNormal;

    @Bind(R.id.iv_emoticons_checked)
    ImageView ivEmoticonsChecked;

    @Bind(R.id.appbar)
    AppBarLayout appbar;

    @Bind(R.id.layHeader)
    LinearLayout layHeader;

    @Bind(R.id.tvTitle)
    TextView tvTitle;

    @Bind(R.id.custom_botton)
    LinearLayout customBotton;

    @Bind(R.id.edtSearch)
    EditText edtSearch;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.view_camera)
    LinearLayout viewCamera;
    @Bind(R.id.view_photo)
    LinearLayout viewPhoto;
    @Bind(R.id.view_voice)
    LinearLayout viewVoice;
    @Bind(R.id.view_talk)
    LinearLayout viewTalk;

    @Bind(R.id.imgPhotoSitch)
    ImageView imgPhotoSitch;

    @Bind(R.id.pnl_photositch)
    LinearLayout pnlPhotositch;

    @Bind(R.id.surface_1)
    SurfaceView surface1;

    @Bind(R.id.surface_2)
    SurfaceView surface2;

    /**
     * Request codes: CAMERA, GALLERY and GALLERY_PANO go to GalleryFinal and come back through
     * mOnHanlderResultCallback, while VIDEO and VIDEO_CAP go through startActivityForResult and
     * come back in onActivityResult.
     */
    private final int REQUEST_CODE_CAMERA = 1000;

    private final int REQUEST_CODE_GALLERY = 1001;

    private final int REQUEST_CODE_CROP = 1002;

    private final int REQUEST_CODE_EDIT = 1003;

    private final int REQUEST_CODE_VIDEO = 1004;

    private final int REQUEST_CODE_VIDEO_CAP = 1005;

    private final int REQUEST_CODE_GALLERY_PANO = 1006;

    PopupMenu popupMenu;

    PopupMenu popupImgMenu;

    ClipboardManager clipboard;

    SmsContentAdapter adapter;

    KProgressHUD kProgressHUD;

    @Bind(R.id.sendMsgLayout)
    LinearLayout sendMsgLayout;

    private AnimationDrawable animationDrawable;

    /**
     * Parsed from the "session" JSON extra and stays null when that extra is absent; openVoiceTalk
     * uses it to choose between opening the call directly and sending a message first.
     */
    IMSession session;

    /**
     * Recipients split from the comma-separated "users" extra, e.g. "u1,u2" gives ["u1","u2"];
     * stays null when the extra is empty, and each entry is copied into the recipient list of
     * outgoing send and query events.
     */
    String[] recvUsers;
    String recvUsersStr;

    String[] recvUuids;
    String recvUuidsStr;

    /**
     * Phone numbers split from the "mobiles" extra; sendSMS sends one text to each entry.
     */
    String[] recvMobiles;
    String recvMobilesStr;

    private HashMap<String,OrgManager> recvs = new HashMap<String, OrgManager>();

    /**
     * Session id of this conversation, -1 when the intent carried none; processSendResult adopts
     * the first result's id while it is -1, and incoming messages are filtered against it.
     */
    int sessionid;

    /**
     * Id of a message to scroll to once history loads; processGetSessionMsgs resets it to -1 after
     * the first match.
     */
    int contentid = -1;

    /**
     * Group id taken from the first send result of a new conversation and handed to the voice-talk
     * screen.
     */
    String destUUID;

    String title;

    /**
     * Host name for the meeting, taken from the "hostname" extra minus everything up to and
     * including the first dot; both join and preview use it.
     */
    private String hostname = "";

    /**
     * The Retrofit-style services come from NetUtils by name, so each cast must match what
     * NetUtils registers under that key.
     */
    SmsService smsService = (SmsService) NetUtils.getNetService("SmsService");

    FileService fileService = (FileService) NetUtils.getNetService("FileService");

    /**
     * The same action strings label the PendingIntents and the IntentFilters in initBrodcrast, so
     * the receivers only match while the two stay equal.
     */
    private static String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN";
    private static String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";
    PendingIntent sentPI;
    PendingIntent deliveredPI;

    /**
     * Communication type attached to every send and query event from this screen; onCreate sets it
     * to 3 again.
     */
    int transType = 3;
    /**
     * Message chosen for forwarding from a row's prompt menu; setSelectRecv reads it once the user
     * picks recipients.
     */
    SmsContent currResendMsg;

    /**
     * One player at a time: playVoice releases any previous instance, and both the completion
     * listener and stopPlayVoice set this back to null.
     */
    MediaPlayer mediaPlayer = null;

    /**
     * A new recorder is created for each press in startRecord and dropped by stopRecord.
     */
    public SimpleLame recorder;

    private LogicMain swSDK = null;

    /**
     * Static default that onCreate overwrites with ConfigUtils.getMeetingServerUrl before the
     * login thread reads it; being static, the configured value carries over to later instances.
     */
    private static String sMcuIP = "203.0.113.62";

    public boolean isStartRecord = false;// 是否开始录音

    /**
     * Path of the latest recording; the ACTION_UP branch of PressToSpeakListen checks this file
     * and uploads it.
     */
    public String mRecordFileName = "";

    /**
     * Touch-down coordinates from PressToSpeakListen; on release downY decides between sending and
     * cancelling.
     */
    float downX = 0;

    float downY = 0;

    /**
     * Backing list for SmsContentAdapter; the EventBus MAIN-thread handlers append to it, and
     * updateContentStatus works on a copy of it.
     */
    List<SmsContent> lstData = new ArrayList<SmsContent>();

    /**
     * Set when a voice call is requested before a session exists; processSendResult opens the call
     * once the first send result supplies the session id, then clears the flag.
     */
    boolean willOpenVoiceTalk = false;

    /**
     * Number of photos picked for stitching; compressImgWithLubanForStitch starts stitchFile when
     * lstSitchSrcFile reaches this size.
     */
    public int currStitchFileCount = 0;

    List<File> lstSitchSrcFile = new ArrayList<File>();

    /**
     * GalleryFinal result handler, dispatched by request code: plain gallery picks compress and
     * upload each photo, and panorama picks are compressed into lstSitchSrcFile for stitching.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                if (reqeustCode == REQUEST_CODE_GALLERY) {
                    for (PhotoInfo photoInfo:resultList){
                        compressImgWithLuban(photoInfo.getPhotoPath());
                    }
                }else if(reqeustCode == REQUEST_CODE_GALLERY_PANO){
                    // Example: picking 3 photos sets the target to 3, and the third successful
                    // compression triggers stitchFile.
                    currStitchFileCount = resultList.size();
                    // Clearing before the new batch keeps files from an earlier stitch from
                    // counting toward the new total.
                    lstSitchSrcFile.clear();
                    // The wait dialog stays up across the whole batch; stitchFile or a compression
                    // error hides it.
                    showWait();
                    for (PhotoInfo photoInfo:resultList){
                        compressImgWithLubanForStitch(photoInfo.getPhotoPath());
                    }

                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(VMeetingActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vmeeting);

        ButterKnife.bind(this);

        // 初始化toolbar
        initToolbar(toolbar, tvTitle, "视频会议");
        // Registration comes before getContent posts its query so the subscriber methods are in
        // place for the replies.
        EventBus.getDefault().register(this);

        // Replaces the static default server address before the login thread below reads it.
        sMcuIP = ConfigUtils.getMeetingServerUrl(this);

        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // 获取进入会话传递的信息
        Intent intent = getIntent();
        String jsonSession = intent.getStringExtra("session");
        if (!TextUtils.isEmpty(jsonSession)) {
            Gson gson = new Gson();
            session = gson.fromJson(jsonSession,IMSession.class);
        }
        // -1 when no id was passed, which processSendResult treats as a conversation that has no
        // session yet.
        sessionid = intent.getIntExtra("sessionid", -1);

        contentid = -1;

        // 通讯类型
        transType = 3;

        // 获取选择的用户
        recvUsersStr = intent.getStringExtra("users");
        if (!TextUtils.isEmpty(recvUsersStr)) {
            recvUsers = recvUsersStr.split(",");
        }

        // 获取选择的用户编号
        recvUuidsStr = intent.getStringExtra("uuids");
        if (!TextUtils.isEmpty(recvUuidsStr)) {
            recvUuids = recvUuidsStr.split(",");
        }
        // 获取选择的手机号码
        recvMobilesStr = intent.getStringExtra("mobiles");
        if (!TextUtils.isEmpty(recvMobilesStr)) {
            recvMobiles = recvMobilesStr.split(",");
        }

        title = "";
        if (!TextUtils.isEmpty(title)) {
            // 修改标题
            title = title.replace("（", "        ").replace("）", "  ");
            tvTitle.setText(title);
        }

        adapter = new SmsContentAdapter(this);
        lvView.setAdapter(adapter);

        // A finger lifted on the list collapses both the panel and the soft keyboard; returning
        // false leaves scrolling and clicks to the list itself.
        lvView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
                }
                return false;
            }
        });

        KeyboardUtil.attach(this, panelRoot, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                Log.d("", String.format("Keyboard is %s", isShowing ? "showing" : "hiding"));
            }
        });

        // 点击更多按钮时在面板与软键盘之间切换
        KPSwitchConflictUtil.attach(panelRoot, btnMore, etSendmessage, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(boolean switchToPanel) {
                if (switchToPanel) {
                    etSendmessage.clearFocus();
                } else {
                    etSendmessage.requestFocus();
                    lvView.setSelection(adapter.getCount() - 1);
                }
            }
        });


        // The mic image's background must be an AnimationDrawable in the layout or this cast
        // throws; setOneShot(false) keeps it looping while the button is held.
        animationDrawable = (AnimationDrawable) micImage.getBackground();
        animationDrawable.setOneShot(false);

        btnPressToSpeak.setOnTouchListener(new PressToSpeakListen());

        // 当文本变化时，根据情况切换显示按钮
        etSendmessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    btnMore.setVisibility(View.GONE);
                    btnSend.setVisibility(View.VISIBLE);
                } else {
                    btnMore.setVisibility(View.VISIBLE);
                    btnSend.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 初始化多媒体菜单
        initPopupMenu();

        // 初始化图片菜单
        initPopupImgMenu();

        // Posts the history query; the reply arrives as IMSessionContentResultEvent in
        // processGetSessionMsgs.
        getContent(sessionid);

        swSDK = SDKUtil.getSwSDK();
        // The codec, camera and output settings below are applied only when init reports success.
        boolean bInitSuccess = swSDK.init( getApplicationContext() );
        if ( bInitSuccess ) {
            LogicDef.IConfig cfg = swSDK.config();
            LogicEventCallback eventCallback = new LogicEventCallback();
            cfg.setEventCallback( eventCallback );

            // set audio paramaters
            cfg.setAudioEncType( LogicDef.AudioCodecType.OPUS );

            // set video paramaters
            cfg.setVideoEncType( LogicDef.VideoCodecType.H264_HIGH );
            cfg.setVideoEncBandwidth( 1024 );
            // Selects the front-facing camera for capture; the flip flag is passed to the SDK
            // along with it.
            int cameraId = cfg.getCameraId(CameraInfo.CAMERA_FACING_FRONT);
            cfg.setVideoCapDev( cameraId );
            cfg.setVideoSize( 640, 480 );
            cfg.setVideoCapFlipUV( true );

            // set audio output device
            cfg.setAudioOutDev( LogicDef.AudioOutDev.SPEAKER );

            cfg.setRegisterType( 2, 0x09 );
            cfg.setTermCapability( LogicDef.TermCapability.TERM_CAP_CONFLIST );

        }

        // surface_1 holds the local camera preview, and surface_2 is used for the peer's video in
        // onResume and onOpenPreview.
        SurfaceView camera_view =(SurfaceView)findViewById( R.id.surface_1 );
        swSDK.preview().setCameraPreviewSurface( camera_view );

        hostname = getIntent().getStringExtra("hostname");
        // Example: "a.b.c" gives indexOf 1, so substring(2) yields "b.c"; with no dot, indexOf is
        // -1 and the whole string is kept.
        hostname = hostname.substring(hostname.indexOf(".") + 1);

        // 以配置的视频会议服务器地址登录MCU, 登录成功后向会议主持人申请入会
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (swSDK.login(sMcuIP, ConfigUtils.getUsername(VMeetingActivity.this), "") == 0) {
                    swSDK.modeMember().join(hostname, 1);
                }
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The host's video is previewed on every resume. onOpenPreview repeats the same preview
        // steps for the peer named by the SDK event.
        String sPeerName = hostname;

        SurfaceView video_view =(SurfaceView)findViewById( R.id.surface_2 );
        swSDK.preview().startPreview(sPeerName, LogicDef.MediaType.VIDEO, video_view, 0);
        swSDK.preview().startPreview(sPeerName, LogicDef.MediaType.AUDIO, null, 0);

        // Hides the waiting image once preview is started; onClosePreview shows it again.
        imgMeetWait.setVisibility(View.GONE);
    }


    /**
     * ThreadMode.MAIN delivers this on the UI thread whatever thread posted it, which the view
     * lookups and visibility change here need; the MeetingEvent comes from LogicEventCallback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenPreview(MeetingEvent event){

        String sPeerName = event.getHostname();
        SurfaceView video_view =(SurfaceView)findViewById( R.id.surface_2 );
        swSDK.preview().startPreview(sPeerName, LogicDef.MediaType.VIDEO, video_view, 0);
        swSDK.preview().startPreview(sPeerName, LogicDef.MediaType.AUDIO, null, 0);

        imgMeetWait.setVisibility(View.GONE);
    }


    @Bind(R.id.imgMeetWait)
    ImageView imgMeetWait;
    /**
     * Stops both the video and audio preview of the given peer and brings back the waiting image.
     */
    void onClosePreview(String sPeerName){
        swSDK.preview().stopPreview( sPeerName, LogicDef.MediaType.VIDEO );
        swSDK.preview().stopPreview( sPeerName, LogicDef.MediaType.AUDIO );

        imgMeetWait.setVisibility(View.VISIBLE);
    }

    /**
     * Video menu anchored to imgSelVideo: one item picks an existing video through
     * ACTION_GET_CONTENT, the other records one with ACTION_VIDEO_CAPTURE, and both results come
     * back to onActivityResult.
     */
    public void initPopupMenu() {
        popupMenu = new PopupMenu(this, imgSelVideo);
        Menu menu = popupMenu.getMenu();
        // Inflate the menu
        getMenuInflater().inflate(R.menu.menu_chat_video, menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Respond to menu item click.
                switch (item.getItemId()) {
                    case R.id.actSelVideo:
                        Intent intent = new Intent();
                        intent.setType("video/*");//选择视频
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intent, REQUEST_CODE_VIDEO);
                        break;
                    case R.id.actDoVideo:
                        Intent intent2 = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        startActivityForResult(intent2, REQUEST_CODE_VIDEO_CAP);
                        break;
                }
                return false;
            }
        });

    }

    /**
     * Stitch menu anchored to imgPhotoSitch: one item starts CameraActivity with a custom action
     * and expects no result, the other opens a multi-select gallery whose result goes to the
     * stitching path.
     */
    public void initPopupImgMenu() {
        popupImgMenu = new PopupMenu(this, imgPhotoSitch);
        Menu menu = popupImgMenu.getMenu();
        // Inflate the menu
        getMenuInflater().inflate(R.menu.menu_chat_sitchimg, menu);
        popupImgMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Respond to menu item click.
                switch (item.getItemId()) {
                    case R.id.actPano:
                        Intent intent = new Intent(VMeetingActivity.this, CameraActivity.class);
                        intent.setAction("com.dalvonix.camera.panno");
                        startActivity(intent);
                        break;
                    case R.id.actSelImg:
                        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY_PANO, EmpApplication.getInstance().getFunctionConfig(), mOnHanlderResultCallback);
                        break;
                }
                return false;
            }
        });

    }

    @OnClick(R.id.imgSelVideo)
    public void showVideoMenu() {
        if (popupMenu != null) {
            popupMenu.show();
        }
    }

    /**
     * Only successful results for the two video request codes are handled here, and their content
     * Uri goes on to sendSelectVideo; every result is still passed to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == REQUEST_CODE_VIDEO || requestCode == REQUEST_CODE_VIDEO_CAP) && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            sendSelectVideo(uri);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts a three-step chain: upload the thumbnail, upload the video, then post the message.
     * The wait dialog shown here is hidden when sendVideoMessage finishes or when a step fails.
     */
    public void sendSelectVideo(Uri uri) {
        String path = UriUtils.getPath(this, uri);
        File video = new File(path);
        if (!video.exists()) {
            showToast("选择的视频文件不存在");
        } else {
            showWait();
            String thumbfile = VideoUtils.getThumbImage(this, path);
            sendVideoThumbFile(thumbfile, path);
        }
    }

    /**
     * Uploads the thumbnail first; the server returns the stored file's URL in
     * ComResult.getMessage(), and that URL travels on to sendVideoFile as thumbUrl.
     */
    public void sendVideoThumbFile(String imageFilePath, final String videoFilePath) {
        File picture = new File(imageFilePath);
        if (picture.exists()) {
            RequestBody pictureNameBody = RequestBody.create(MediaType.parse("multipart/form-data"), "pictureName");  //表单类型
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), picture);
            MultipartBody.Part picturePart = MultipartBody.Part.createFormData("picture", picture.getName(), requestFile);  //表单类型

            Call<ComResult> call = fileService.uploadImage(pictureNameBody, picturePart);
            call.enqueue(new retrofit2.Callback<ComResult>() {
                @Override
                public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                    ComResult rst = response.body();
                    if (rst != null) {
                        String fileurl = rst.getMessage();
                        sendVideoFile(videoFilePath, fileurl);
                    } else {
                        if (kProgressHUD != null) {
                            hideWait();
                        }
                        showToast("发送视频失败,请重新发送");
                    }
                }

                @Override
                public void onFailure(Call<ComResult> call, Throwable t) {
                    Log.d("upload", String.valueOf(t.getMessage()));
                    if (kProgressHUD != null) {
                        hideWait();
                    }
                }
            });
        } else {
            hideWait();
            showToast("发送视频失败,请重新发送");
        }
    }

    /**
     * Uploads the video under the same "picture" form field that the image uploads use, then hands
     * the returned video URL and the thumbnail URL to sendVideoMessage.
     */
    public void sendVideoFile(String filepath, final String thumbUrl) {
        File video = new File(filepath);
        RequestBody pictureNameBody = RequestBody.create(MediaType.parse("multipart/form-data"), "videoName");  //表单类型
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), video);
        MultipartBody.Part picturePart = MultipartBody.Part.createFormData("picture", video.getName(), requestFile);  //表单类型

        Call<ComResult> call = fileService.uploadVideo(pictureNameBody, picturePart);
        call.enqueue(new retrofit2.Callback<ComResult>() {
            @Override
            public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                ComResult rst = response.body();
                if (rst != null) {
                    String fileurl = rst.getMessage();
                    sendVideoMessage(fileurl, thumbUrl);
                } else {
                    if (kProgressHUD != null) {
                        hideWait();
                    }
                    showToast("发送视频失败,请重新发送");
                }
            }

            @Override
            public void onFailure(Call<ComResult> call, Throwable t) {
                Log.d("upload", String.valueOf(t.getMessage()));
                if (kProgressHUD != null) {
                    hideWait();
                }
            }
        });
    }

    /**
     * Builds a type-26 message whose body joins both URLs with "<->"; the adapter splits it so
     * index 1 is the thumbnail shown and index 0 is the video played.
     */
    public void sendVideoMessage(String fileurl, String thumburl) {
        IMMessageSendEvent send = new IMMessageSendEvent();
        send.setMsgType(26);
        // Example: "v.mp4" and "t.jpg" become "v.mp4<->t.jpg", which splits back into
        // ["v.mp4","t.jpg"].
        send.setMessage(fileurl + "<->" + thumburl);
        send.setSessionId(this.sessionid);
        send.setSendUserName(ConfigUtils.getUsername(this));
        send.setSendUserid(ConfigUtils.getUUID(this));
        send.setTransType(transType);

        List<String> lstrecvs = new ArrayList<String>();
        if (recvUsers != null) {
            for (String key : recvUsers) {
                lstrecvs.add(key);
            }
        }
        send.setRecvUserid(lstrecvs);

        // Sending is left to whichever subscriber handles IMMessageSendEvent; its outcome returns
        // as IMMessageSendResultEvent in processSendResult.
        EventBus.getDefault().post(send);

        closeInputMethod();

        if (kProgressHUD != null) {
            hideWait();
        }

    }

    public void playVideo(String videoUrl) {
        Intent intent = new Intent(this, VideoActivity.class);
        intent.putExtra("VIDEO_URL", videoUrl);
        startActivity(intent);
    }

    @OnClick(R.id.imgPhotoSitch)
    public void showPhotoPano() {
        popupImgMenu.show();
    }

    /**
     * Swaps the text input for the press-to-speak button and hides the panel; setModeKeyboard
     * reverses this.
     */
    @OnClick(R.id.btn_set_mode_voice)
    public void setModeVoice() {
        closeInputMethod();
        btnSetModeVoice.setVisibility(View.GONE);
        btnPressToSpeak.setVisibility(View.VISIBLE);
        edittextLayout.setVisibility(View.GONE);
        panelRoot.setVisibility(View.GONE);
        btnSetModeKeyboard.setVisibility(View.VISIBLE);
        btnSend.setVisibility(View.GONE);
        btnMore.setVisibility(View.VISIBLE);
    }

    public void stopPlayVoice() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Releases any earlier player so only one clip plays, and routes playback to the speakerphone
     * on the ring stream. prepare() is the synchronous variant, so start() runs only after the
     * source is ready.
     */
    public void playVoice(String filePath) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        Log.d("speaker", "playVoice String filePath");
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            // After completion the listener nulls mediaPlayer, so the following stopPlayVoice
            // finds nothing to stop.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    stopPlayVoice();
                }

            });
            mediaPlayer.start();
        } catch (Exception e) {
        }
    }

    @OnClick(R.id.btn_set_mode_keyboard)
    public void setModeKeyboard() {
        btnPressToSpeak.setVisibility(View.GONE);
        edittextLayout.setVisibility(View.VISIBLE);
        panelRoot.setVisibility(View.GONE);
        btnSetModeKeyboard.setVisibility(View.GONE);
        btnSetModeVoice.setVisibility(View.VISIBLE);
        btnMore.setVisibility(View.VISIBLE);
    }


    /**
     * Recording needs mounted external storage; each press writes to a new UUID-named .mp3 in the
     * "empapp" folder there, created on first use with mkdir.
     */
    public void startRecord() {
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
            showToast("请插入SD卡");
            return;
        }

        String path = Environment.getExternalStorageDirectory().toString() + "/empapp/";
        File fPath = new File(path);
        if (!fPath.exists()) {
            fPath.mkdir();
        }

        mRecordFileName = path + UUID.randomUUID() + ".mp3";

        recorder = new SimpleLame(mRecordFileName, 8000);
        recorder.start();
    }

    /**
     * Because recorder is nulled, a repeated call only clears the flag.
     */
    public void stopRecord() {
        isStartRecord = false;
        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }
    }

    /**
     * Uploads the recorded file and turns the returned URL into a type-8 voice message through
     * sendVoiceMessage.
     */
    public void sendVoice(String localFilePath) {
        File voice = new File(localFilePath);
        RequestBody pictureNameBody = RequestBody.create(MediaType.parse("multipart/form-data"), "voiceName");  //表单类型
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), voice);
        MultipartBody.Part picturePart = MultipartBody.Part.createFormData("picture", voice.getName(), requestFile);  //表单类型

        Call<ComResult> call = fileService.uploadVoice(pictureNameBody, picturePart);
        call.enqueue(new retrofit2.Callback<ComResult>() {
            @Override
            public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                ComResult rst = response.body();
                if (rst != null) {
                    String fileurl = rst.getMessage();
                    sendVoiceMessage(fileurl);
                } else {
                    showToast("发送图片失败,请重新发送");
                }
            }

            @Override
            public void onFailure(Call<ComResult> call, Throwable t) {
                Log.d("upload", String.valueOf(t.getMessage()));
            }
        });
    }

    public void sendVoiceMessage(String fileurl) {
        IMMessageSendEvent send = new IMMessageSendEvent();
        send.setMsgType(8);
        send.setMessage(fileurl);
        send.setSessionId(this.sessionid);
        send.setSendUserName(ConfigUtils.getUsername(this));
        send.setSendUserid(ConfigUtils.getUUID(this));
        send.setTransType(transType);

        List<String> lstrecvs = new ArrayList<String>();
        if (recvUsers != null) {
            for (String key : recvUsers) {
                lstrecvs.add(key);
            }
        }
        send.setRecvUserid(lstrecvs);

        EventBus.getDefault().post(send);

        closeInputMethod();
    }


    /**
     * Creates the sent and delivered PendingIntents that sendSMS passes and registers receivers
     * for them; both receivers only log the result code.
     */
    public void initBrodcrast() {
        Intent itSend = new Intent(SMS_SEND_ACTIOIN);
        Intent itDeliver = new Intent(SMS_DELIVERED_ACTION);
        sentPI = PendingIntent.getBroadcast(getApplicationContext(), 0, itSend, 0);
        deliveredPI = PendingIntent.getBroadcast(getApplicationContext(), 0, itDeliver, 0);

        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        Log.i("====>", "Activity.RESULT_OK");
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:    //通用故障
                        Log.i("====>", "RESULT_ERROR_GENERIC_FAILURE");
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        Log.i("====>", "RESULT_ERROR_RADIO_OFF");
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        Log.i("====>", "RESULT_ERROR_NULL_PDU");
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        Log.i("====>", "RESULT_ERROR_NO_SERVICE");
                        break;
                }
            }
        }, new IntentFilter(SMS_SEND_ACTIOIN));

        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        Log.i("====>", "RESULT_OK");
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.i("=====>", "RESULT_CANCELED");
                        break;
                }
            }
        }, new IntentFilter(SMS_DELIVERED_ACTION));
    }

    @OnClick(R.id.btnSearch)
    public void showMore() {
    }

    /**
     * Sends the current edit-box text as a separate SMS to each number in recvMobiles, with sentPI
     * and deliveredPI as callbacks.
     */
    public void sendSMS() {
        SmsManager smsm = SmsManager.getDefault();
        String message = etSendmessage.getText().toString();
        for (String mobile : recvMobiles) {
            smsm.sendTextMessage(mobile, null, message, sentPI, deliveredPI);
        }
    }

    /**
     * Handles send results. A conversation without a session adopts the first result's session and
     * group id; after that, results for other sessions are ignored. Example: sessionid -1 and a
     * result for 42 sets sessionid to 42, so a later result for 43 returns early.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSendResult(IMMessageSendResultEvent msg) {
        if (this.sessionid == -1) {
            this.sessionid = msg.getSessionId();
            this.destUUID = msg.getGroupId();
        } else {
            if (this.sessionid != msg.getSessionId()) {
                return;
            }
        }
        SmsContent content = new SmsContent();
        // Maps result types to the row types the adapter renders: 15 to 6 (text), 17 to 7 (image),
        // 25 to 8 (voice), 27 to 26 (video).
        if (msg.getMsgType() == 15) {
            content.setSmsType(String.valueOf(6));
        } else if (msg.getMsgType() == 17) {
            content.setSmsType(String.valueOf(7));
        } else if (msg.getMsgType() == 25) {
            content.setSmsType(String.valueOf(8));
        } else if (msg.getMsgType() == 27) {
            content.setSmsType(String.valueOf(26));
        }
        content.setSenderId(msg.getSendUserid());
        content.setSendName(ConfigUtils.getUsername(this));
        content.setSendContent(msg.getMessage());

        lstData.add(content);
        adapter.notifyDataSetChanged();
        lvView.setSelection(adapter.getCount() - 1);

        // Completes the deferred call started in openVoiceTalk, now that sessionid is known.
        if (this.willOpenVoiceTalk) {
            this.willOpenVoiceTalk = false;
            doOpenVoiceTalk(this.sessionid, this.destUUID);
        }
    }

    /**
     * 构造会话内容查询事件
     * @param sessionid
     */
    public void getContent(int sessionid){
        IMQuerySessionContentEvent event = new IMQuerySessionContentEvent();
        event.setSendUserid(ConfigUtils.getUUID(this));
        event.setSessionId(sessionid);
        event.setTransType(transType);

        List<String> lstrecvs = new ArrayList<String>();
        if (recvUsers != null) {
            for (String key : recvUsers) {
                lstrecvs.add(key);
            }
        }
        event.setRecvUserid(lstrecvs);
        EventBus.getDefault().post(event);
    }

    /**
     * Appends loaded history, scrolls to the end, then to contentid if set, and finally queues
     * read-status updates. An empty or null result leaves the list and the statuses untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processGetSessionMsgs(IMSessionContentResultEvent event) {
        List<SmsContent> msgs = event.getContents();
        if (msgs != null && msgs.size() > 0) {
            lstData.addAll(msgs);
            adapter.notifyDataSetChanged();
            lvView.setSelection(adapter.getCount() - 1);
            if (contentid != -1) {
                for (int i = 0; i < lstData.size(); i++) {
                    SmsContent item = lstData.get(i);
                    if (item.getId() == contentid) {
                        lvView.setSelection(i);
                        contentid = -1;
                        break;
                    }
                }
            }

            updateContentStatus();
        }
    }

    /**
     * Iterates a copy on a background thread, so main-thread appends to lstData cannot disturb the
     * loop; any exception, such as a null state, goes to the crash reporter and stops the loop.
     */
    public void updateContentStatus() {
        // 为状态为"0"的消息发送状态更新事件
        final List<SmsContent> snapshot = new ArrayList<SmsContent>(lstData);
        new Thread(new Runnable() {
            public void run() {
                try {
                    String sendUserid = ConfigUtils.getUUID(VMeetingActivity.this);
                    for (SmsContent content : snapshot) {
                        if (content.getSmsState().equalsIgnoreCase("0")) {
                            IMUpdateContentStatusEvent event = new IMUpdateContentStatusEvent();
                            event.setSessionId(content.getSmsSessionId());
                            event.setContentId(content.getId());
                            event.setSendUserid(sendUserid);
                            event.setSmsid(content.getSmsid());
                            EventBus.getDefault().post(event);
                        }
                    }
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
            }
        }).start();
    }

    /**
     * Shows only messages whose session id matches this conversation's; uploadImageFile also
     * routes its local preview through here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processReceiveMsg(SmsContent msg) {
        if (msg != null && (this.sessionid == (int)msg.getSmsSessionId())) {
            lstData.add(msg);
            adapter.notifyDataSetChanged();
            lvView.setSelection(adapter.getCount() - 1);
            playBeepSoundAndVibrate();
        }
    }

    /**
     * Rejects empty or whitespace-only text (e.g. "   " trims to length 0); otherwise it posts
     * from a worker thread and clears the box at once.
     */
    @OnClick(R.id.btn_send)
    public void doSend() {
        String message = etSendmessage.getText().toString();
        if (message == null || message.trim().length() <= 0) {
            showToast("不能发送空白消息");
        } else {
            SendMsgWorker smw = new SendMsgWorker(message);
            new Thread(smw).start();
            etSendmessage.setText("");
            closeInputMethod();
        }
    }


    /**
     * Opens the voice-call screen for the given session and destination, along with this screen's
     * transType and the current user's name.
     */
    public void doOpenVoiceTalk(int pSessionId,String pDestUUID) {
        Intent intent = new Intent(this, VoiceTalkActivity.class);
        intent.putExtra("sessionid", pSessionId);
        intent.putExtra("destUUID", pDestUUID);
        intent.putExtra("transtype", transType);
        intent.putExtra("opentype", 0);
        intent.putExtra("firstUserName", ConfigUtils.getUsername(this));
        startActivity(intent);
    }

    /**
     * With a known session the call opens directly. Otherwise a placeholder text message is sent
     * so the server creates a session, and processSendResult opens the call when the result
     * arrives.
     */
    @OnClick(R.id.pnlVideo)
    public void openVoiceTalk() {
        if (session!=null){
            doOpenVoiceTalk((int)session.getId(),session.getOther_userid());
        }else {
            this.willOpenVoiceTalk = true;
            SendMsgWorker smw = new SendMsgWorker("语音通话...");
            new Thread(smw).start();
        }
    }

    @OnClick(R.id.imgSelPhoto)
    public void openSelPhoto() {
        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, EmpApplication.getInstance().getFunctionConfig(), mOnHanlderResultCallback);
    }

    @OnClick(R.id.imgSelCamera)
    public void openCamera() {
        GalleryFinal.openCamera(REQUEST_CODE_CAMERA, EmpApplication.getInstance().getFunctionConfig(), mOnHanlderResultCallback);
    }

    @Override
    public void onCompressStart() {

    }

    /**
     * Compressor callback: unless the status is 1, it records the output path under a random id,
     * shows a local preview row, uploads the file and sends the returned URL as an image message.
     */
    @Override
    public void onCompressEnd(ImageCompresser.CompressResult imageOutPath) {
        if (imageOutPath.getStatus() != 1) {
            final File picture = new File(imageOutPath.getOutPath());

            final UUID fid = UUID.randomUUID();
            sendCompressedImages.put(fid.toString(),imageOutPath.getOutPath());

            SmsContent content = new SmsContent();
            content.setSmsType(String.valueOf(7));
            content.setSendContent(imageOutPath.getOutPath());
            content.setSenderId(getCurrUserId());
            content.setSendName(ConfigUtils.getUsername(this));
            processReceiveMsg(content);

            RequestBody pictureNameBody = RequestBody.create(MediaType.parse("multipart/form-data"), "pictureName");  //表单类型
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), picture);
            MultipartBody.Part picturePart = MultipartBody.Part.createFormData("picture", picture.getName(), requestFile);  //表单类型

            Call<ComResult> call = fileService.uploadImage(pictureNameBody, picturePart);
            call.enqueue(new retrofit2.Callback<ComResult>() {
                @Override
                public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                    ComResult rst = response.body();
                    if (rst != null) {
                        String fileurl = rst.getMessage();
                        sendImageMessage(fileurl);
                    }

                }

                @Override
                public void onFailure(Call<ComResult> call, Throwable t) {
                    Log.d("upload", String.valueOf(t.getMessage()));
                }
            });

        }
    }

    /**
     * A photo that fails to compress is not sent; the user is told.
     */
    public void compressImgWithLuban(String filepath) {
        final File f = new File(filepath);
        Luban.get(this)
                .load(f)                     //传人要压缩的图片
                .putGear(3)
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File picture) {
                        // Each selected photo is compressed and uploaded on its own, so a
                        // multi-select produces one message per photo.
                        uploadImageFile(picture);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("压缩图片失败");
                    }
                }).launch();    //启动压缩
    }

    /**
     * Stitches the compressed batch on a background thread. Bounds-only decoding reads each
     * image's size without loading pixels; the widths are summed, the height is taken from the
     * last image, and each file is copied to sitchimg/<index>.jpg for OpenCvHelper.
     */
    public void stitchFile() {
        new Thread(){
            @Override
            public void run() {
                try {
                    String thumbpath = Environment.getExternalStorageDirectory().toString() + "/empapp/sitchimg/";
                    File fpath = new File(thumbpath);
                    if (!fpath.exists()) {
                        fpath.mkdir();
                    }
                    int i=0;
                    int width=0,height=0;

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    for (File photoInfo:lstSitchSrcFile){
                        BitmapFactory.decodeFile(photoInfo.getAbsolutePath(), options);
                        // Example: three 800x600 photos give width 2400 and height 600, copied as
                        // 0.jpg, 1.jpg and 2.jpg.
                        width += options.outWidth;
                        height = options.outHeight;

                        FileUtils.copyFile(photoInfo.getAbsolutePath(),thumbpath+i+".jpg",true);
                        i++;
                    }

                    OpenCvHelper openCvHelper = new OpenCvHelper();
                    // The helper receives the total size and the file count and returns the
                    // stitched file's path, which is uploaded only if it exists.
                    String path = openCvHelper.sitchImages(width,height,lstSitchSrcFile.size());
                    File endFile = new File(path);
                    if (endFile.exists()){
                        uploadImageFile(endFile);
                    }
                    hideWait();
                }catch (Exception e){
                    CrashReport.postCatchedException(e);
                    hideWait();
                }
            }
        }.start();
    }

    /**
     * Compresses one photo of a stitch batch. A single failure hides the wait dialog and leaves
     * the list short of currStitchFileCount, so stitching does not start for that batch.
     */
    public void compressImgWithLubanForStitch(String filepath) {
        final File f = new File(filepath);
        Luban.get(this)
                .load(f)                     //传人要压缩的图片
                .putGear(3)
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File picture) {
                        lstSitchSrcFile.add(picture);
                        if (lstSitchSrcFile.size()==currStitchFileCount){
                            stitchFile();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideWait();
                        showToast("图片压缩失败,请重新选择");
                    }
                }).launch();    //启动压缩
    }

    /**
     * Maps a random id to each outgoing image's local path; it is a concurrent map because
     * uploadImageFile writes to it from a background thread.
     */
    ConcurrentHashMap<String,String> sendCompressedImages = new ConcurrentHashMap<String, String>();

    /**
     * Uploads an image file named by another component through IMSendImageFileEvent, but only if
     * the file exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSendImageFile(IMSendImageFileEvent event){
        File f = new File(event.getFile());
        if (f.exists()){
            uploadImageFile(f);
        }
    }

    /**
     * Runs on a new thread. It first shows a local preview row, stamped with this session id on
     * the UI thread so processReceiveMsg accepts it, then uploads the file and sends the returned
     * URL through sendImageMessage.
     */
    public void uploadImageFile(final File picture) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final UUID fid = UUID.randomUUID();
                sendCompressedImages.put(fid.toString(),picture.getAbsolutePath());

                SmsContent content = new SmsContent();
                content.setSmsType(String.valueOf(7));
                content.setSendContent(picture.getAbsolutePath());
                content.setSenderId(getCurrUserId());
                content.setSendName(ConfigUtils.getUsername(VMeetingActivity.this));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        content.setSmsSessionId(sessionid);
                        processReceiveMsg(content);
                    }
                });

                RequestBody pictureNameBody = RequestBody.create(MediaType.parse("multipart/form-data"), "pictureName");  //表单类型
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), picture);
                MultipartBody.Part picturePart = MultipartBody.Part.createFormData("picture", picture.getName(), requestFile);  //表单类型

                Call<ComResult> call = fileService.uploadImage(pictureNameBody, picturePart);
                call.enqueue(new retrofit2.Callback<ComResult>() {
                    @Override
                    public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                        ComResult rst = response.body();
                        if (rst != null) {
                            String fileurl = rst.getMessage();
                            sendImageMessage(fileurl);
                        } else {
                            showToast("发送图片失败,请重新发送");
                        }
                    }

                    @Override
                    public void onFailure(Call<ComResult> call, Throwable t) {
                        Log.d("upload", String.valueOf(t.getMessage()));
                        showToast("发送图片失败,请重新发送");
                    }
                });
            }
        }).start();
    }

    /**
     * Posts a type-7 message whose body is the uploaded image URL.
     */
    public void sendImageMessage(String fileurl) {
        IMMessageSendEvent send = new IMMessageSendEvent();
        send.setMsgType(7);
        send.setMessage(fileurl);
        send.setSessionId(this.sessionid);
        send.setSendUserName(ConfigUtils.getUsername(this));
        send.setSendUserid(ConfigUtils.getUUID(this));
        send.setTransType(transType);

        List<String> lstrecvs = new ArrayList<String>();
        if (recvUsers != null) {
            for (String key : recvUsers) {
                lstrecvs.add(key);
            }
        }
        send.setRecvUserid(lstrecvs);
        EventBus.getDefault().post(send);

        closeInputMethod();
    }

    /**
     * Opens the multi-select user picker; the chosen users come back as IMResendSelectUser in
     * setSelectRecv.
     */
    public void resendMsg() {
        Intent intent = new Intent(this, UsersMainActivity.class);
        intent.putExtra("isMutil", "1");
        intent.putExtra("isShowChatting", false);
        startActivity(intent);

    }

    /**
     * Forwards currResendMsg to the picked users as a new conversation (session -1). Type 6 stays
     * 6 and every other type is sent as 7; transType is 1 for several recipients and 0 for one.
     * Example: two users give transType 1 and ["u1:n1;","u2:n2;"].
     */
    @Subscribe
    public void setSelectRecv(IMResendSelectUser event) {
        String currUuid = ConfigUtils.getUUID(this);
        String currUsername = ConfigUtils.getUsername(this);
        String currMobile = ConfigUtils.getMobile(this);

        List<OrgManager> users = event.getLstSelUsers();
        if (users != null && users.size() > 0) {
            StringBuilder builder = new StringBuilder();
            try {
                IMMessageSendEvent send = new IMMessageSendEvent();
                if (currResendMsg.getSmsType().equalsIgnoreCase(String.valueOf(6))) {
                    send.setMsgType(6);
                } else {
                    send.setMsgType(7);
                }
                send.setMessage(currResendMsg.getSendContent());

                send.setSendUserName(ConfigUtils.getUsername(this));
                send.setSendUserid(ConfigUtils.getUUID(this));
                send.setSessionId(-1);

                if (users.size() > 1) {
                    send.setTransType(1);
                } else {
                    send.setTransType(0);
                }

                List<String> lstrecvs = new ArrayList<String>();
                for (int i = 0; i < users.size(); i++) {
                    OrgManager user = users.get(i);
                    String str = user.getUuid() + ":" + user.getName() + ";";
                    lstrecvs.add(str);
                }
                send.setRecvUserid(lstrecvs);

                EventBus.getDefault().post(send);

                // The success toast appears once the event is posted, before any send result
                // arrives.
                showToast("发送消息成功");
            }catch (Exception e){
                CrashReport.postCatchedException(e);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_chat_setting, menu);
        return true;
    }

    /**
     * The settings item opens group settings with the session id as a String, the title and the
     * recipient array; every other item goes to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;
        // 获取设置事件
        int menuId = item.getItemId();

        if (menuId == R.id.menu_setting) {
            flag = true;

            Intent intent = new Intent(this, ChatGroupSettingActivity.class);
            intent.putExtra("sessionid", String.valueOf(sessionid));
            intent.putExtra("groupname", title);
            intent.putExtra("users", recvUsers);

            startActivity(intent);
        } else {
            flag = super.onOptionsItemSelected(item);
        }

        return flag;
    }

    /**
     * Only a non-empty name replaces the title.
     */
    @Subscribe
    public void onChangeGroupName(IMUpdateGroupName event) {
        if (!TextUtils.isEmpty(event.getGroupname())) {
            tvTitle.setText(event.getGroupname());
        }
    }

    /**
     * Posts a text message from a worker thread with this screen's session and recipients; if
     * recvUsers is null, the loop throws and the catch reports it to the crash reporter, so
     * nothing is posted.
     */
    class SendMsgWorker implements Runnable {
        String message;

        public SendMsgWorker(String msg) {
            this.message = msg;
        }

        public void run() {
            try {
                IMMessageSendEvent send = new IMMessageSendEvent();
                send.setMessage(message);

                send.setSendUserName(ConfigUtils.getUsername(VMeetingActivity.this));
                send.setSendUserid(ConfigUtils.getUUID(VMeetingActivity.this));
                send.setSessionId(sessionid);
                send.setTransType(transType);

                List<String> lstrecvs = new ArrayList<String>();
                for (String key : recvUsers) {
                    lstrecvs.add(key);
                }
                send.setRecvUserid(lstrecvs);

                EventBus.getDefault().post(send);
            }catch (Exception e){
                CrashReport.postCatchedException(e);
            }


        }

    }

    /**
     * Renders lstData directly, so every change to the list must be followed by
     * notifyDataSetChanged on the UI thread; getItemId returns 0 for every row.
     */
    class SmsContentAdapter extends BaseAdapter {

        LayoutInflater inflater;
        Context context;

        public SmsContentAdapter(Context ctx) {
            this.context = ctx;
            this.inflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            return lstData.size();
        }

        @Override
        public Object getItem(int position) {
            return lstData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Binds one chat row. Messages from the current user fill the "to" panel and all others
         * fill the "from" panel. Types 6, 7, 8 and 26 render as text, image, voice icon and video
         * thumbnail. Any exception is swallowed, and the possibly part-bound view is still
         * returned.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                final SmsContent content = lstData.get(position);

                if (convertView == null) {
                    // Every row inflates the same layout, and the holder cached in the tag is
                    // reused when the view is recycled.
                    convertView = inflater.inflate(R.layout.chatting_item_to,
                            null);
                    ViewHolder holder = new ViewHolder(convertView);
                    try {
                        convertView.setTag(holder);
                    } catch (Exception e) {
                        return convertView;
                    }
                }

                final ViewHolder holder = (ViewHolder) convertView.getTag();

                // A new prompt helper is built on each bind, carrying this row's content for the
                // copy and forward actions.
                final PromptViewHelper pvHelper = new PromptViewHelper(VMeetingActivity.this);
                if (content.getSenderId().equalsIgnoreCase(getCurrUserId())) {
                    pvHelper.setPromptViewManager(new ChatPromptViewManager(VMeetingActivity.this, content));

                    holder.pnlFromUser.setVisibility(View.GONE);
                    holder.pnlToUser.setVisibility(View.VISIBLE);

                    if (content.getSmsType().equalsIgnoreCase(String.valueOf(6))) {
                        holder.tvContent.setText(content.getSendContent().toString());
                        holder.tvContent.setVisibility(View.VISIBLE);
                        holder.imgto.setVisibility(View.GONE);
                        pvHelper.addPrompt(holder.tvContent);
                    } else if (content.getSmsType().equalsIgnoreCase(String.valueOf(7))) {
                        holder.tvContent.setVisibility(View.GONE);
                        holder.imgto.setVisibility(View.VISIBLE);
                        holder.imgto.setTag(content);

                        // Height goes back to WRAP_CONTENT because a recycled view may still have
                        // the 140 set by a voice row.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imgto.getLayoutParams();
                        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        holder.imgto.setLayoutParams(layoutParams);
                        String tmpurl = content.getSendContent();
                        if (!TextUtils.isEmpty(tmpurl)) {
                            Picasso.with(context).load(content.getSendContent()).into(holder.imgto);
                        }
                    } else if (content.getSmsType().equalsIgnoreCase(String.valueOf(8))) {
                        holder.tvContent.setVisibility(View.GONE);
                        holder.imgto.setVisibility(View.VISIBLE);
                        holder.imgto.setTag(content);
                        holder.imgto.setBackground(getResources().getDrawable(R.drawable.chatto_bg));

                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imgto.getLayoutParams();
                        layoutParams.height = 140;
                        holder.imgto.setLayoutParams(layoutParams);

                        Picasso.with(context).load(R.drawable.chatto_voice_playing).into(holder.imgto);
                    } else if (content.getSmsType().equalsIgnoreCase(String.valueOf(26))) {
                        holder.tvContent.setVisibility(View.GONE);
                        holder.imgto.setVisibility(View.VISIBLE);
                        holder.imgto.setTag(content);

                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imgto.getLayoutParams();
                        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        holder.imgto.setLayoutParams(layoutParams);

                        // Video body "video<->thumb": index 1, the thumbnail, is loaded into the
                        // image.
                        String[] pathArray = content.getSendContent().split("<->");
                        Picasso.with(context).load(pathArray[1]).into(holder.imgto);
                    }

                    // Full-width parentheses in the sender name are replaced with spaces for
                    // display.
                    String sUser = content.getSendName().replace("（", "        ").replace("）", "  ");
                    holder.tvUser.setText(sUser);
                } else {
                    pvHelper.setPromptViewManager(new ChatPromptViewManager(VMeetingActivity.this, content, Location.TOP_RIGHT));

                    holder.pnlFromUser.setVisibility(View.VISIBLE);
                    holder.pnlToUser.setVisibility(View.GONE);

                    if (content.getSmsType().equalsIgnoreCase(String.valueOf(6))) {
                        holder.tvContentFrom.setText(content.getSendContent().toString());
                        holder.tvContentFrom.setVisibility(View.VISIBLE);
                        holder.imgfrom.setVisibility(View.GONE);
                        pvHelper.addPrompt(holder.tvContentFrom);
                    } else if (content.getSmsType().equalsIgnoreCase(String.valueOf(7))) {
                        holder.tvContentFrom.setVisibility(View.GONE);
                        holder.imgfrom.setVisibility(View.VISIBLE);
                        holder.imgfrom.setTag(content);

                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imgfrom.getLayoutParams();
                        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        holder.imgfrom.setLayoutParams(layoutParams);

                        String tmpurl = content.getSendContent();
                        if (!TextUtils.isEmpty(tmpurl)) {
                            Picasso.with(context).load(tmpurl).into(holder.imgfrom);
                        }

                    } else if (content.getSmsType().equalsIgnoreCase(String.valueOf(8))) {
                        holder.tvContentFrom.setVisibility(View.GONE);
                        holder.imgfrom.setVisibility(View.VISIBLE);
                        holder.imgfrom.setTag(content);
                        holder.imgfrom.setBackground(getResources().getDrawable(R.drawable.chatfrom_bg));

                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imgfrom.getLayoutParams();
                        layoutParams.height = 140;
                        holder.imgfrom.setLayoutParams(layoutParams);

                        Picasso.with(context).load(R.drawable.chatfrom_voice_playing).into(holder.imgfrom);
                    } else if (content.getSmsType().equalsIgnoreCase(String.valueOf(26))) {
                        holder.tvContentFrom.setVisibility(View.GONE);
                        holder.imgfrom.setVisibility(View.VISIBLE);
                        holder.imgfrom.setTag(content);

                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imgfrom.getLayoutParams();
                        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        holder.imgfrom.setLayoutParams(layoutParams);

                        String[] pathArray = content.getSendContent().split("<->");
                        Picasso.with(context).load(pathArray[1]).into(holder.imgfrom);
                    }

                    String sUser = content.getSendName().replace("（", "        ").replace("）", "  ");
                    holder.tvUserFrom.setText(sUser);
                }


                // Prompt position 0 copies the message text to the clipboard, and position 1
                // stores it and opens the forward picker.
                pvHelper.setOnItemClickListener(new PromptViewHelper.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, Object data) {
                        SmsContent tmpContent = (SmsContent) data;

                        switch (position) {
                            case 0:
                                // 复制
                                ClipData clip = ClipData.newPlainText("消息", tmpContent.getSendContent());
                                clipboard.setPrimaryClip(clip);
                                Toast.makeText(VMeetingActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                                break;
                            case 1:
                                // 转发
                                currResendMsg = tmpContent;
                                resendMsg();
                                break;
                        }
                    }
                });

                // The click reads the SmsContent stored in the view's tag during bind, so a
                // recycled view acts on its current row: it opens image types full-screen, plays
                // voice, or plays the video URL before "<->".
                holder.imgfrom.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final SmsContent content = (SmsContent) v.getTag();
                        if (content.getSmsType().equalsIgnoreCase(String.valueOf(7))) {
                            String imgurl = content.getSendContent();
                            if (!TextUtils.isEmpty(imgurl)) {
                                Intent intent = new Intent(VMeetingActivity.this, DisplayImageActivity.class);
                                intent.putExtra("imgUrl", imgurl);
                                startActivity(intent);
                            }
                        } else if (content.getSmsType().equalsIgnoreCase(String.valueOf(8))) {
                            String voiceurl = content.getSendContent();
                            playVoice(voiceurl);
                        } else if (content.getSmsType().equalsIgnoreCase(String.valueOf(26))) {
                            String[] pathArray = content.getSendContent().split("<->");
                            playVideo(pathArray[0]);
                        }
                    }
                });

                holder.imgto.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final SmsContent content = (SmsContent) v.getTag();
                        if (content.getSmsType().equalsIgnoreCase(String.valueOf(7))) {
                            String imgurl = content.getSendContent();
                            if (!TextUtils.isEmpty(imgurl)) {
                                Intent intent = new Intent(VMeetingActivity.this, DisplayImageActivity.class);
                                intent.putExtra("imgUrl", imgurl);
                                startActivity(intent);
                            }
                        } else if (content.getSmsType().equalsIgnoreCase(String.valueOf(8))) {
                            String voiceurl = content.getSendContent();
                            playVoice(voiceurl);
                        } else if (content.getSmsType().equalsIgnoreCase(String.valueOf(26))) {
                            String[] pathArray = content.getSendContent().split("<->");
                            playVideo(pathArray[0]);
                        }
                    }
                });

            } catch (Exception e) {
            }

            return convertView;
        }

        /**
         * Holds the views of chatting_item_to, bound once per inflated row by ButterKnife.
         */
        class ViewHolder {
            @Bind(R.id.tvContent)
            TextView tvContent;

            @Bind(R.id.tvUser)
            TextView tvUser;

            @Bind(R.id.imgUser)
            ImageView imgUser;

            @Bind(R.id.imgfrom)
            ImageView imgfrom;

            @Bind(R.id.imgto)
            ImageView imgto;

            @Bind(R.id.pnlToUser)
            RelativeLayout pnlToUser;

            @Bind(R.id.tvUserFrom)
            TextView tvUserFrom;

            @Bind(R.id.imgUserFrom)
            ImageView imgUserFrom;

            @Bind(R.id.tvContentFrom)
            TextView tvContentFrom;

            @Bind(R.id.pnlFromUser)
            LinearLayout pnlFromUser;

            @Bind(R.id.pnlToAvator)
            LinearLayout pnlToAvator;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }


    /**
     * Hold-to-record. Press starts the animation, stops playback, shows the overlay and starts
     * recording. A move above the button (y < 0) shows the cancel hint. Release stops recording
     * and sends only if the finger moved less than 100 px vertically and the file is non-empty.
     * Any other action, such as cancel, stops recording without sending.
     */
    class PressToSpeakListen implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    animationDrawable.start();//开启麦克风动画

                    downX = event.getX();
                    downY = event.getY();

                    try {
                        stopPlayVoice();

                        viewTalk.setVisibility(View.VISIBLE);
                        startRecord();
                    } catch (Exception e) {
                        downX = 0;
                        downY = 0;
                        // If recording fails to start, returning false gives up this gesture, so
                        // no release is delivered for it.
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getY() < 0) {
                        recordingHint.setText("松开手指，取消发送");
                        recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
                    } else {
                        recordingHint.setText("手指上滑，取消发送");
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                        animationDrawable.start();
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    if (animationDrawable.isRunning()) {
                        animationDrawable.stop();
                    }

                    // Example: downY 50 and release at -80 gives moveY 130, which is at least 100,
                    // so the recording is discarded.
                    float moveY = Math.abs(event.getY() - downY);

                    v.setPressed(false);
                    viewTalk.setVisibility(View.INVISIBLE);
                    stopRecord();
                    if (moveY < 100) {
                        try {
                            File f = new File(mRecordFileName);
                            if (f.exists() && f.length() > 0) {
                                sendVoice(mRecordFileName);
                            }
                        } catch (Exception ex) {

                        }
                    } else {
                        showToast("取消录音");
                    }
                    break;
                default:
                    viewTalk.setVisibility(View.INVISIBLE);
                    stopRecord();
                    return false;
            }
            // Returning true keeps MOVE and UP events coming to this button for the rest of the
            // gesture.
            return true;
        }
    }



    /**
     * Unregisters from EventBus so no further events reach this instance, and releases the SDK
     * obtained in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        lstData.clear();
        EventBus.getDefault().unregister(this);

        if ( swSDK != null ) {
            SDKUtil.releaseSwSDK();
        }
    }

    /**
     * SDK event handler that logs every event code. The join response with code 200 is the one
     * branch that reaches the UI: it posts a MeetingEvent naming the responder, which
     * onOpenPreview receives on the main thread.
     */
    class LogicEventCallback implements LogicDef.ILogicEventCallback {
        @Override
        public void onLogicEvent ( int eventCode, LogicDef.EventInfo info ) {

            System.out.println( "eventCode=" + eventCode );
            if ( eventCode == LogicDef.EventCode.EL_REMOTE_SNAPSHOT_RESULT ) {
                LogicDef.EventInfoSnapshotResult result = (LogicDef.EventInfoSnapshotResult)info;
            } else if ( eventCode == LogicDef.EventCode.ER_START_TALK_REQ ) {
                LogicDef.EventInfoReqMsg evtInfo = (LogicDef.EventInfoReqMsg)info;
                if ( !evtInfo.bExpire ) {

                }
            } else if ( eventCode == LogicDef.EventCode.ER_START_TALK_RESP ) {
                LogicDef.EventInfoRespMsg msg = (LogicDef.EventInfoRespMsg)info;
            } else if ( eventCode == LogicDef.EventCode.ER_STOP_TALK_REQ || eventCode == LogicDef.EventCode.ER_STOP_TALK_RESP ) {
            } else if ( eventCode == LogicDef.EventCode.ER_CONF_INVITE_REQ ) {
                LogicDef.EventInfoReqMsg msg = (LogicDef.EventInfoReqMsg)info;
            } else if ( eventCode == LogicDef.EventCode.ER_CONF_JOIN_RESP ) {
                LogicDef.EventInfoRespMsg evtInfo = (LogicDef.EventInfoRespMsg)info;
                // 响应成功时通知界面打开对方的视频预览
                if ( evtInfo.respCode == 200 ) {
                    MeetingEvent event = new MeetingEvent();
                    // The responder's msgFrom becomes the peer name that onOpenPreview passes to
                    // startPreview.
                    event.setHostname(evtInfo.msgFrom);
                    EventBus.getDefault().post(event);
                }
                else if ( evtInfo.respCode == 400 ) {
                } else if ( evtInfo.respCode == 408 ) {
                }
            } else if ( eventCode == LogicDef.EventCode.ER_CONF_END_REQ ) {
                LogicDef.EventInfoReqMsg msg = (LogicDef.EventInfoReqMsg)info;
            }
        }
    }
}
