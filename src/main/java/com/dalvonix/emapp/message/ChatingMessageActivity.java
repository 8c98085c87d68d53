/*
 * Runs one chat conversation: it loads the history a page at a time, draws each message as a text,
 * image, voice, video or file bubble, and sends text, photos, stitched panoramas, recorded voice
 * and compressed video. Text sends and history queries are not done here; the activity posts event
 * objects on the default EventBus and reacts to the result events that come back, most of them on
 * the main thread. Media follow a chain: compress the file, upload it with a Retrofit multipart
 * call, then post a send event whose message is the returned URL. The adapter and every scroll
 * call read one shared list, lstData, and sends depend on sessionid, which a new chat learns from
 * its first send result. onCreate registers on the bus before getContent posts the first query,
 * and onDestroy unregisters.
 */
package com.dalvonix.emapp.message;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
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

import com.alibaba.fastjson.JSON;
import com.dalvonix.EmpApplication;
import com.dalvonix.emapp.base.BaseActivity;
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
import com.dalvonix.emapp.message.video.VideoCapActivity;
import com.dalvonix.emapp.message.voice.VoiceTalkActivity;
import com.dalvonix.emapp.model.ComResult;
import com.dalvonix.emapp.net.FileService;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.SmsService;
import com.dalvonix.emapp.net.UpgradeUtils;
import com.dalvonix.emapp.ui.components.promptview.ChatPromptViewManager;
import com.dalvonix.emapp.ui.components.promptview.Location;
import com.dalvonix.emapp.ui.components.promptview.PromptViewHelper;
import com.dalvonix.emapp.users.UsersMainActivity;
import com.dalvonix.emapp.users.model.OrgManager;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.emapp.utils.FileUtils;
import com.dalvonix.emapp.utils.ImageCompresser;
import com.dalvonix.emapp.utils.UIUtil;
import com.dalvonix.emapp.utils.UriUtils;
import com.dalvonix.emapp.utils.VideoUtils;
import com.dalvonix.empapp.R;
import com.lanralix.lame.IMRecordFileEvent;
import com.lanralix.lame.SimpleLame;
import com.lanralix.lpimage.OpenCvHelper;
import com.squareup.picasso.Picasso;
import com.tencent.bugly.crashreport.CrashReport;
import com.yunos.camera.CameraActivity;
import com.zero.smallvideorecord.LocalMediaCompress;
import com.zero.smallvideorecord.model.AutoVBRMode;
import com.zero.smallvideorecord.model.LocalMediaConfig;
import com.zero.smallvideorecord.model.OnlyCompressOverBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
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

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ChatingMessageActivity extends BaseActivity implements ImageCompresser.CompressListener {
    /**
     * Action strings for the sent and delivered broadcasts that initBrodcrast wraps in pending
     * intents and listens for; they only have to match between each Intent and its IntentFilter.
     */
    private static String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN";
    private static String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";

    /**
     * Pending intents handed to SmsManager by sendSMS; they stay null until initBrodcrast creates
     * them, and with null SmsManager asks for no status broadcast.
     */
    PendingIntent sentPI;
    PendingIntent deliveredPI;
    @Bind(R.id.lvView)
    ListView lvView;
    @Bind(R.id.btn_more)
    Button btnMore;
    @Bind(R.id.mic_image)
    ImageView micImage;
   @Bind(R.id.recording_hint)
   TextView recordingHint;
    @Bind(R.id.btn_press_to_speak)
   LinearLayout btnPressToSpeak;
    @Bind(R.id.btn_set_mode_keyboard)
   Button btnSetModeKeyboard;
    @Bind(R.id.et_sendmessage)
   EditText etSendmessage;
    @Bind(R.id.iv_emoticons_normal)
   ImageView ivEmoticonsNormal;
    @Bind(R.id.iv_emoticons_checked)
   ImageView ivEmoticonsChecked;
    @Bind(R.id.btn_send)
   Button btnSend;
    @Bind(R.id.btn_set_mode_voice)
   Button btnSetModeVoice;
    @Bind(R.id.edittext_layout)
   RelativeLayout edittextLayout;
    @Bind(R.id.panel_root)
   KPSwitchPanelLinearLayout panelRoot;
    private AnimationDrawable animationDrawable;
    @Bind(R.id.imgSelVoice)
    ImageView imgSelVoice;
    @Bind(R.id.view_voice)
    LinearLayout viewVoice;
    @Bind(R.id.imgSelCamera)
    ImageView imgSelCamera;
    @Bind(R.id.view_camera)
    LinearLayout viewCamera;
    @Bind(R.id.imgSelPhoto)
    ImageView imgSelPhoto;
    @Bind(R.id.view_photo)
    LinearLayout viewPhoto;
    @Bind(R.id.view_talk)
    LinearLayout viewTalk;
    @Bind(R.id.imgSelVideo)
    ImageView imgSelVideo;
    @Bind(R.id.pnlVideo)
    LinearLayout pnlVideo;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.sendMsgLayout)
    LinearLayout sendMsgLayout;
    @Bind(R.id.imgPhotoSitch)
    ImageView imgPhotoSitch;
    @Bind(R.id.pnl_photositch)
    LinearLayout pnlPhotositch;
    @Bind(R.id.custom_botton)
    LinearLayout customBotton;
    @Bind(R.id.svContent)
    SwipeRefreshLayout svContent;

    /**
     * Draws its rows straight from lstData, so notifyDataSetChanged has to follow each change to
     * that list.
     */
    SmsContentAdapter adapter;
    /**
     * Raw ';'-separated extras; each array below is filled only when its string is non-empty and
     * otherwise stays null. doOpenVoiceTalk reads the part after ':' of a recvUsers entry as a
     * user name.
     */
    String recvUsersStr;
    String recvUuidsStr;
    String recvMobilesStr;
    String[] recvUsers;         //人员账号列表
    String[] recvUuids;         //人员标识列表
    String[] recvMobiles;       //人员手机号码列表

    String destUUID;        //接收人标识(单聊);
    ClipboardManager clipboard;

    /**
     * The message picked from a bubble's prompt menu (item 1); setSelectRecv copies its type and
     * content into a new send once receivers are chosen.
     */
    SmsContent currResendMsg;

    /**
     * Request codes that tell results apart: VIDEO and VIDEO_CAP come back through
     * onActivityResult, while CAMERA, GALLERY and GALLERY_PANO come back through
     * mOnHanlderResultCallback.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    private final int REQUEST_CODE_CROP = 1002;
    private final int REQUEST_CODE_EDIT = 1003;
    private final int REQUEST_CODE_VIDEO = 1004;
    private final int REQUEST_CODE_VIDEO_CAP = 1005;
    private final int REQUEST_CODE_GALLERY_PANO = 1006;

    /**
     * Video menu anchored to the video icon and built once by initPopupMenu; showVideoMenu skips
     * show while it is still null.
     */
    PopupMenu popupMenu;

    /**
     * Panorama menu anchored to the stitch icon; showPhotoPano shows it without a null check, so
     * initPopupImgMenu must have run first.
     */
    PopupMenu popupImgMenu;

    /**
     * Recv User Hash Value
     */
    private HashMap<String, OrgManager> recvs = new HashMap<String, OrgManager>();
    String title;
    int sessionid;         //消息会话标识(多人或单聊);

    /**
     * Id of a message to scroll to once history arrives; processGetSessionMsgs resets it to -1
     * after the first hit, so later pages do not jump again.
     */
    int contentid=-1;

    /**
     * Parsed from the optional 'session' JSON extra, else null; openVoiceTalk takes its call
     * target from it when present.
     */
    IMSession session;
    /**
     * Retrofit services looked up by name; fileService performs the image, video and voice uploads
     * made in this class.
     */
    SmsService smsService = (SmsService)NetUtils.getNetService("SmsService");
    FileService fileService = (FileService)NetUtils.getNetService("FileService");
    int transType = 0;    // 0 Default Single Chat;  1  Group Chat
    /**
     * The player currently sounding, or null; playVoice swaps a new player in under the activity
     * lock, and stopPlayVoice releases and clears it.
     */
    MediaPlayer mediaPlayer = null;
    /**
     * The recorder writes into mRecordFileName. An empty name tells the IMRecordFileEvent handler
     * that there is nothing to send.
     */
    public SimpleLame recorder;
    public boolean isStartRecord = false; //是否开始录音
    public String mRecordFileName = "";
    /**
     * Touch-down point of the hold-to-talk button; ACTION_UP measures the vertical travel from
     * downY.
     */
    float downX = 0;
    float downY = 0;
    long bgnRecordTime = 0;
    /**
     * Main-thread handler used only for the delayed startRecord; removeCallbacksAndMessages(null)
     * on it cancels a recording that has not started yet.
     */
    Handler touchHandler=new Handler();

    /**
     * Messages in display order, oldest first: history pages go in at index 0, and new and sent
     * messages go at the end.
     */
    List<SmsContent> lstData=new ArrayList<>();
    /**
     * Set when a voice call is asked for without a session; the next matching send result opens
     * the call and clears the flag.
     */
    boolean willOpenVoiceTalk = false;

    ProgressDialog pBar;
    /**
     * Last history page asked for. It starts at -1 so the first getContent asks for page 0, and
     * each pull-to-refresh asks for the next page.
     */
    private int currentPageNo=-1;

    /**
     * Binds views, registers on the bus, reads the chat's extras and wires the keyboard/panel
     * switch, the hold-to-talk button and the send/more toggle, then asks for page 0 of the
     * history. Registration comes before getContent because EventBus delivers the history reply
     * only to registered subscribers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chating_message);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        clipboard =(ClipboardManager) getSystemService(CLIPBOARD_SERVICE);


        initToolbar(toolbar,tvTitle,"消息");
        Intent intent = getIntent();
        // Without a session extra, session stays null and the screen works from the session id and
        // the user lists alone.
        String jsonSession = intent.getStringExtra("session");
        if (!TextUtils.isEmpty(jsonSession)){
            session = JSON.parseObject(jsonSession,IMSession.class);
        }

        // Missing extras default to -1 for sessionid and contentid (no session yet, no message to
        // jump to) and to 0 for transType (single chat).
        sessionid = intent.getIntExtra("sessionid",-1);
        contentid = intent.getIntExtra("contentid",-1);
        transType = intent.getIntExtra("transType",0);
        recvUsersStr = intent.getStringExtra("users");
        // For example 'a:x;b:y' splits into the two entries 'a:x' and 'b:y'.
        if (!TextUtils.isEmpty(recvUsersStr)) {
            recvUsers = recvUsersStr.split(";");
        }

        recvUuidsStr = intent.getStringExtra("uuids");
        if (!TextUtils.isEmpty(recvUuidsStr)) {
            recvUuids = recvUuidsStr.split(";");
        }

        recvMobilesStr = intent.getStringExtra("mobiles");
        if (!TextUtils.isEmpty(recvMobilesStr)) {
            recvMobiles = recvMobilesStr.split(";");
        }

        // Full-width parentheses become runs of spaces, and the text size is then chosen from the
        // new length: up to 10 characters gets 20sp, longer gets 15sp. The replacement adds
        // characters, so 'Team（9）' (7 characters) becomes 15 characters and is drawn at 15sp.
        title =  intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)){
            title = title.replace("（","        ").replace("）", "  ");
            tvTitle.setText(title);
            if (title.length()<=10) tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
            else tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        }

        adapter = new SmsContentAdapter(this);
        lvView.setAdapter(adapter);

        // Lifting a finger on the list closes both the keyboard and the panel; returning false
        // leaves scrolling and item touches to the list.
        lvView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
                }
                return false;
            }
        });

        // Whenever the soft keyboard shows or hides, the list scrolls to its end; setSelection is
        // posted so that it runs after the list has been laid out at its new height.
        KeyboardUtil.attach(this, panelRoot,
                new KeyboardUtil.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        lvView.smoothScrollToPosition(lvView.getAdapter().getCount());
                        lvView.post(new Runnable() {
                            @Override
                            public void run() {
                                lvView.setSelection(lstData.size());
                            }
                        });
                        Log.d("", String.format("Keyboard is %s",
                                isShowing ? "showing" : "hiding"));
                    }
                });
        // btnMore toggles between the soft keyboard and panelRoot. Going to the panel drops the
        // text focus and lets the panel apply its shown or hidden state; going back to the
        // keyboard refocuses the field and jumps to the last message.
        KPSwitchConflictUtil.attach(panelRoot, btnMore,
                etSendmessage, new KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(boolean switchToPanel) {
                        if (switchToPanel) {
                            etSendmessage.clearFocus();
                            if (panelRoot.isVisible()) {
                                panelRoot.handleShow();
                            }else{
                                panelRoot.handleHide();
                            }
                        } else {
                            etSendmessage.requestFocus();
                            lvView.setSelection(lvView.getCount() - 1);
                        }
                    }
                });

        // The mic icon's background must be an AnimationDrawable or this cast throws; it loops
        // until ACTION_UP stops it.
        animationDrawable = (AnimationDrawable) micImage
                .getBackground();
        animationDrawable.setOneShot(false);
        btnPressToSpeak.setOnTouchListener(new PressToSpeakListen());

        // Shows the send button only while the field has text, and the more button otherwise, so
        // clearing the field in doSend brings the more button back.
        etSendmessage.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if(!TextUtils.isEmpty(s)){
                    btnMore.setVisibility(View.GONE);
                    btnSend.setVisibility(View.VISIBLE);
                }else{
                    btnMore.setVisibility(View.VISIBLE);
                    btnSend.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

       initPopupMenu();
       initPopupImgMenu();

       // Asks for the first page using the session id from the extras, which is -1 for a new chat.
       getContent(sessionid);
       initScrollView();
    }

    /**
     * Each pull-down asks for the next older page; processGetSessionMsgs turns the spinner off
     * when any page result arrives.
     */
    private void initScrollView(){
        svContent.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getContent(sessionid);
            }
        });
    }

    /**
     * Builds the video menu: actSelVideo picks a file through ACTION_GET_CONTENT and actDoVideo
     * records one in VideoCapActivity. Each returns to onActivityResult under its own request
     * code.
     */
    public void initPopupMenu(){
        popupMenu = new PopupMenu(this, imgSelVideo);
        Menu menu=popupMenu.getMenu();
        MenuInflater inflater=getMenuInflater();
        inflater.inflate(R.menu.menu_chat_video, menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.actSelVideo:
                        Intent intent = new Intent();
                        intent.setType("video/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intent, REQUEST_CODE_VIDEO);
                        break;

                    case R.id.actDoVideo:
                        // If the capture screen fails to start, the exception goes to the crash
                        // reporter and the chat stays open.
                        try {
                            Intent intentAct = new Intent(ChatingMessageActivity.this, VideoCapActivity.class);
                            startActivityForResult(intentAct, REQUEST_CODE_VIDEO_CAP);
                        } catch (Exception ex) {
                            CrashReport.postCatchedException(ex);
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Builds the stitch menu: actPano starts the camera screen with a custom action and expects no
     * result; actSelImg opens the multi-picker whose pictures are stitched into one image
     * (REQUEST_CODE_GALLERY_PANO).
     */
    public void initPopupImgMenu(){
        popupImgMenu = new PopupMenu(this, imgPhotoSitch);
        Menu menu=popupImgMenu.getMenu();
        MenuInflater inflater=getMenuInflater();
        inflater.inflate(R.menu.menu_chat_sitchimg, menu);
        popupImgMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.actPano:
                        Intent captureIntnet = new Intent(ChatingMessageActivity.this, CameraActivity.class);
                        captureIntnet.setAction("com.dalvonix.camera.panno");
                        startActivity(captureIntnet);
                        break;

                    case R.id.actSelImg:
                        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY_PANO, EmpApplication.getInstance().getFunctionConfig(), mOnHanlderResultCallback);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * The null check guards a click that arrives before initPopupMenu has run.
     */
    @OnClick(R.id.imgSelVideo)
    public void showVideoMenu(){
        if (popupMenu != null)
          popupMenu.show();
    }

    /**
     * Both video branches end in sendSelectVideo on a new thread, because compression blocks until
     * it is done. A picked video is first resolved to a file path and checked to exist. A result
     * other than RESULT_OK does nothing, and super is called for every request code.
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        if(requestCode == REQUEST_CODE_VIDEO) {
            if (resultCode == RESULT_OK) {
                final Uri uri = data.getData();
                final String path = UriUtils.getPath(ChatingMessageActivity.this, uri);
                final File video = new File(path);
                if (!video.exists()) {
                    showToast("选择的视频文件不存在");
                    return;
                }
                showWait("正在压缩视频文件");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendSelectVideo(path);
                    }
                }).start();
            }
        } else if (requestCode == REQUEST_CODE_VIDEO_CAP) {
            if (resultCode == RESULT_OK) {
                showWait("正在压缩视频文件");
                // The capture screen returns the recorded file path in the "videourl" extra. Here
                // compression also runs off the UI thread.
                final String url = data.getStringExtra("videourl");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendSelectVideo(url);
                    }
                }).start();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on a worker thread. It compresses the video to H.264 at 15 frames per second in auto
     * VBR mode, takes a thumbnail from the compressed file, then moves to the UI thread to start
     * the uploads. startCompress returns only once compression is over, so this method must stay
     * off the UI thread.
     */
    public void sendSelectVideo(String path) {
        LocalMediaConfig.Buidler buidler = new LocalMediaConfig.Buidler();
        final LocalMediaConfig config = buidler
                .setVideoPath(path)
                .captureThumbnailsTime(1)
                .doH264Compress(new AutoVBRMode())
                .setFramerate(15)
                .build();
        OnlyCompressOverBean onlyCompressOverBean = new LocalMediaCompress(config).startCompress();
        final String videopath = onlyCompressOverBean.getVideoPath();
        final String thumbfile = VideoUtils.getThumbImage(ChatingMessageActivity.this, videopath);
        hideWait();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendVideoThumbFile(thumbfile, videopath);
            }
        });
    }

    /**
     * First of three chained steps: upload the thumbnail, then upload the video in sendVideoFile
     * with the thumbnail URL carried along, then post one message holding both URLs in
     * sendVideoMessage. The wait dialog shown here stays up until the chain ends or fails. A
     * missing thumbnail stops the chain with a toast.
     */
    public void sendVideoThumbFile(String imageFilePath, final String videoFilePath) {
        showWait("正在发送视频文件");
        final File picture = new File(imageFilePath);
        if (picture.exists()) {
            RequestBody pictureNameBody = RequestBody.create(MediaType.parse("multipart/form-data"), "pictureName");
            // 创建RequestBody，用于封装构建RequestBody
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), picture);
            // MultipartBody.Part  和后端约定好Key，这里的partName是用picture
            final MultipartBody.Part picturePart = MultipartBody.Part.createFormData("picture", picture.getName(), requestFile);
            Call<ComResult> call = fileService.uploadImage(pictureNameBody, picturePart);
            call.enqueue(new retrofit2.Callback<ComResult>() {
                @Override
                public void onResponse(final Call<ComResult> call, Response<ComResult> response) {
                    // A null body (a non-2xx or empty reply) counts as a failed send; otherwise
                    // the result's message field is read as the uploaded file's URL.
                    ComResult rst = response.body();
                    if (rst != null) {
                        final String fileurl = rst.getMessage();
                        sendVideoFile(videoFilePath, fileurl);
                    } else {
                        hideWait();
                        showToast("发送视频失败,请重新发送");
                    }
                }

                @Override
                public void onFailure(final Call<ComResult> call, Throwable t) {
                    Log.d("upload", String.valueOf(t.getMessage()));
                    hideWait();
                }
            });
        } else {
            hideWait();
            showToast("发送视频失败,请重新发送");
        }
    }

    /**
     * Uploads the compressed video with the same two-part form as the other uploads and passes its
     * URL on, together with the thumbnail URL from the previous step. hideWait runs only while
     * kProgressHUD is non-null.
     */
    public void sendVideoFile(final String filepath, final String thumbUrl) {
        final File video = new File(filepath);
        RequestBody pictureNameBody = RequestBody.create(MediaType.parse("multipart/form-data"), "videoName");
        // 创建RequestBody，用于封装构建RequestBody
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), video);
        // MultipartBody.Part  和后端约定好Key，这里的partName是用picture
        MultipartBody.Part picturePart = MultipartBody.Part.createFormData("picture", video.getName(), requestFile);
        Call<ComResult> call = fileService.uploadVideo(pictureNameBody, picturePart);
        call.enqueue(new retrofit2.Callback<ComResult>() {
            @Override
            public void onResponse(final Call<ComResult> call, Response<ComResult> response) {
                ComResult rst = response.body();
                if (rst != null) {
                    final String fileurl = rst.getMessage();
                    sendVideoMessage(fileurl, thumbUrl);
                } else {
                    if (kProgressHUD != null) hideWait();
                    showToast("发送视频失败,请重新发送");
                }
            }

            @Override
            public void onFailure(final Call<ComResult> call, Throwable t) {
                Log.d("upload", String.valueOf(t.getMessage()));
                if (kProgressHUD != null) hideWait();
            }
        });
    }

    /**
     * Posts a type 26 message whose text is 'videoUrl<->thumbUrl', the layout the adapter splits
     * on '<->': index 0 is played and index 1 is drawn as the thumbnail. For example 'v.mp4' and
     * 't.jpg' give 'v.mp4<->t.jpg'.
     */
    public void sendVideoMessage(String fileurl,String thumburl) {
        IMMessageSendEvent send = new IMMessageSendEvent();
        send.setMsgType(26);
        send.setMessage(fileurl+"<->"+thumburl);
        send.setSessionId(sessionid);
        send.setSendUserName(ConfigUtils.getUsername(this));
        send.setSendUserid(ConfigUtils.getUUID(this));
        send.setTransType(transType);
        List<String> lstrecvs=new ArrayList<>();
        for(String key:recvUsers) {
            lstrecvs.add(key);
        }
        send.setRecvUserid(lstrecvs);

        EventBus.getDefault().post(send);

        closeInputMethod();
        if (kProgressHUD != null)  hideWait();
    }

    /**
     * VideoActivity receives the URL in the VIDEO_URL extra.
     */
    public void playVideo(String videoUrl) {
        Intent intent = new Intent(this, VideoActivity.class);
        intent.putExtra("VIDEO_URL", videoUrl);
        startActivity(intent);
    }

    @OnClick(R.id.imgPhotoSitch)
    public void showPhotoPano(){
        popupImgMenu.show();
    }

    /**
     * Switches the input bar to hold-to-talk. The text field and the panel are hidden, and the
     * more button replaces the send button even if text is still in the field.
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

    @OnClick(R.id.btn_set_mode_keyboard)
    public void setModeKeyboard() {
        btnPressToSpeak.setVisibility(View.GONE);
        edittextLayout.setVisibility(View.VISIBLE);
        panelRoot.setVisibility(View.GONE);
        btnSetModeKeyboard.setVisibility(View.GONE);
        btnSetModeVoice.setVisibility(View.VISIBLE);
        btnMore.setVisibility(View.VISIBLE);
    }

    //停止播放
    public void stopPlayVoice() {
        // Does nothing when no player exists. After stop and release, the field is cleared so a
        // released player is never touched again; errors go to the crash reporter.
        try {
            if (mediaPlayer != null) {
                //停止播放音频
                mediaPlayer.stop();
                //释放资源
                mediaPlayer.release();
                mediaPlayer = null;

            }
        } catch (Exception e){
            CrashReport.postCatchedException(e);
        }
    }

    //播放语音文件
    public void playVoice(final String filePath) {
        // Plays a voice message from its URL. The speaker is forced on unless a wired headset is
        // plugged in. The file is fetched on a worker thread and prepared before it replaces the
        // current player.
        try {
            AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            if(audioManager.isWiredHeadsetOn()){
                audioManager.setSpeakerphoneOn(false);
            }else{
                audioManager.setSpeakerphoneOn(true);
                Log.d("speaker", "playVoice");
            }
            // Stops the playing message at once, so it is silent while the new file downloads.
            stopPlayVoice();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                            // The local name keeps the leading slash of the URL's last segment:
                            // '.../a/b.mp3' gives '/b.mp3'.
                            String filename = filePath.substring(filePath.lastIndexOf("/"));
                            File file = UpgradeUtils.getFileFromServer(filePath, filename);
                            if (file != null && file.exists()) {
                                final MediaPlayer player = new MediaPlayer();
                                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                try {
                                    player.setDataSource("file:///"+file.getAbsolutePath());
                                    player.prepare();
                                    // On completion the player is released and the field cleared,
                                    // so the next tap starts from scratch.
                                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            stopPlayVoice();
                                        }
                                    });

                                    // Taking the activity lock makes the stop-then-replace step
                                    // run for one finished download at a time, so each new player
                                    // releases the one before it.
                                    synchronized (ChatingMessageActivity.this) {
                                        stopPlayVoice();
                                        mediaPlayer = player;
                                        player.start();
                                    }
                                } catch (Exception ex) {
                                    CrashReport.postCatchedException(ex);
                                }
                            }

                    } catch (Exception e) {
                        CrashReport.postCatchedException(e);
                    }
                }
            }).start();
        } catch (Exception e){
            CrashReport.postCatchedException(e);
        }
    }

    //开始录制
    public void startRecord() {
    // Records into a new UUID-named .mp3 file under the empapp folder on external storage. If no
    // storage is mounted it only shows a toast, and recorder stays null.
    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            showToast("请插入SD卡");
        } else {
            String path = Environment.getExternalStorageDirectory().toString() + "/empapp/";
            File fPath = new File(path);
            if(!fPath.exists())  fPath.mkdir();
            mRecordFileName = path + UUID.randomUUID() + ".mp3";
            recorder = new SimpleLame(mRecordFileName,8000);
            recorder.start();
        }
    }

    //停止录制
    public void stopRecord(boolean cansend) {
        // cansend is handed on to the recorder's stop; the touch handler passes true only for a
        // press that was long enough and released near its start. Exceptions are ignored so that a
        // failed stop cannot break touch handling.
        try {
            isStartRecord = false;
            if (recorder != null) {
                recorder.stop(cansend);
                recorder = null;
            }
        } catch (Exception e){
        }
    }

    //发送语音文件
    public void sendVoice(String localFilePath){
        //构建要上传的文件
        File voice = new File(localFilePath);
        // 创建RequestBody，用于封装请求RequestBody
        RequestBody pictureNameBody = RequestBody.create(MediaType.parse("multipart/form-data"), "voiceName");
        // 创建RequestBody，用于封装构建RequestBody
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), voice);
        // MultipartBody.Part  和后端约定好Key，这里的partName是用picture
        MultipartBody.Part picturePart = MultipartBody.Part.createFormData("picture", voice.getName(), requestFile);

        // Uploads a recorded voice file and posts the returned URL through sendVoiceMessage. A
        // null body shows a failure toast; a transport failure is only logged.
        Call<ComResult> call = this.fileService.uploadVoice(pictureNameBody, picturePart);
        call.enqueue(new retrofit2.Callback<ComResult>() {
            @Override
            public void onResponse(final Call<ComResult> call, Response<ComResult> response) {
                ComResult rst = response.body();
                if (rst != null) {
                    final String fileurl = rst.getMessage();
                    sendVoiceMessage(fileurl);

                } else {
                    showToast("发送图片失败,请重新发送");
                }
            }

            @Override
            public void onFailure(final Call<ComResult> call, Throwable t) {
                Log.d("upload", String.valueOf(t.getMessage()));
            }
        });
    }

    //发送语音消息
    public void sendVoiceMessage(String fileurl) {
        // Type 8 message whose text is the voice file's URL; the adapter draws type 8 as a voice
        // icon that calls playVoice when tapped.
        IMMessageSendEvent send = new IMMessageSendEvent();
        send.setMsgType(8);
        send.setMessage(fileurl);
        send.setSessionId(sessionid);
        send.setSendUserName(ConfigUtils.getUsername(this));
        send.setSendUserid(ConfigUtils.getUUID(this));
        send.setTransType(transType);
        List<String> lstrecvs=new ArrayList<>();
        for(String key:recvUsers) {
            lstrecvs.add(key);
        }
        send.setRecvUserid(lstrecvs);

        EventBus.getDefault().post(send);
        closeInputMethod();
    }

    /**
     * Creates the sent and delivered pending intents and registers one receiver for each action;
     * both receivers only log the result code they get.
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
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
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
                switch (getResultCode()){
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

    @OnClick(R.id.btn_more)
    public void showMore(){
    }

    /**
     * Texts the field's current content to every number in recvMobiles with the system SmsManager,
     * one sendTextMessage per number, using the pending intents from initBrodcrast.
     */
    public void sendSMS(){
       SmsManager smsm = SmsManager.getDefault();
       String message=etSendmessage.getText().toString();
       for(String mobile:recvMobiles){
         smsm.sendTextMessage(mobile,null,message,sentPI,deliveredPI);
       }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSendResult(IMMessageSendResultEvent msg){
        // A new conversation (sessionid -1) takes the session id from its first send result. Once
        // sessionid is set, results for other sessions are ignored. Each result names the peer (or
        // group) in groupId, the destination of a voice call.
        if (sessionid==-1){
            sessionid=msg.getSessionId();
        }else {
            if (sessionid!=msg.getSessionId()) return;
        }
        destUUID=msg.getGroupId();
        SmsContent content = new SmsContent();
        // Maps the result's type to the type the adapter draws: 15 to 6 (text row), 17 to 7
        // (image), 25 to 8 (voice), 27 to 26 (video). Any other type sets no smsType.
        if (msg.getMsgType()==15){
            content.setSmsType(String.valueOf(6));
        }else
        if (msg.getMsgType()==17){
            content.setSmsType(String.valueOf(7));
        }else
        if (msg.getMsgType()==25){
            content.setSmsType(String.valueOf(8));
        } else
        if (msg.getMsgType()==27){
            content.setSmsType(String.valueOf(26));
        }
        // The row is drawn as the local user's own bubble, and the name is always the local
        // username, whatever the result carries.
        content.setSenderId(msg.getSendUserid());
        content.setSendName(ConfigUtils.getUsername(this));
        content.setSendContent(msg.getMessage());
        content.setSendDate(msg.getMsgdate());

        lstData.add(content);
        adapter.notifyDataSetChanged();
        // smoothScrollToPosition starts the animation; the posted setSelection then pins the end
        // once layout has caught up with the new row.
        lvView.smoothScrollToPosition(lvView.getAdapter().getCount()-1);

        lvView.post(new Runnable() {
            @Override
            public void run() {
                lvView.setSelection(lstData.size());
            }
        });
        // A voice call asked for without a session is opened here, once this result has supplied
        // sessionid and destUUID.
        if (willOpenVoiceTalk) {
            willOpenVoiceTalk=false;
            doOpenVoiceTalk(sessionid,destUUID);
        }
    }

    /**
     * Asks for the next page of history by posting a query event; the page number travels as the
     * event's message text, e.g. '0' on the first call and '1' on the first pull-to-refresh. The
     * parameter shadows the field, so the caller chooses which session id is sent.
     */
    public void getContent(int sessionid){
        currentPageNo+=1;
        IMQuerySessionContentEvent event = new IMQuerySessionContentEvent();
        event.setSendUserid(ConfigUtils.getUUID(this));
        event.setSendUserName(ConfigUtils.getUsername(this));
        event.setMobile(ConfigUtils.getMobile(this));
        event.setSessionId(sessionid);
        event.setTransType(transType);
        event.setMessage(String.valueOf(currentPageNo));
        List<String> lstrecvs=new ArrayList<>();
        for(String key:recvUsers) {
            lstrecvs.add(key);
        }
        event.setRecvUserid(lstrecvs);
        EventBus.getDefault().post(event);
    }

    /**
     * Merges one page of history into the list, scrolls, reports unread rows and stops the refresh
     * spinner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processGetSessionMsgs(IMSessionContentResultEvent event) {
        final List<SmsContent> msgs = event.getContents();
        // Another open chat's page (its session named in its messages) is not this chat's history.
        if (msgs!=null && msgs.size() >0 && (sessionid==-1 || msgs.get(0).getSmsSessionId()==sessionid)){
            // Each item is inserted at index 0, so a page [a, b, c] ends up as c, b, a ahead of
            // the older rows. For the list to read oldest first, a page must arrive newest first.
            for (SmsContent item:msgs) {
                lstData.add(0,item);
            }
            adapter.notifyDataSetChanged();
            // After layout, keeps the row that was on top before the page was added (index
            // msgs.size()) in view, reports the unread rows and dismisses the progress HUD.
            lvView.post(new Runnable() {
                @Override
                public void run() {
                    lvView.setSelection(msgs.size());
                    updateContentStatus();
                    if (kProgressHUD != null) {
                        kProgressHUD.dismiss();
                    }
                }
            });
            // Jumps once to the message named by the contentid extra, searching the whole list
            // after each page until that message is found.
            if (contentid!=-1){
               for(int i=0;i<lstData.size();i++) {
                 SmsContent item = lstData.get(i);
                 if (item.getId()==contentid) {
                     final int jumpPos = i;
                     lvView.post(new Runnable() {
                         @Override
                         public void run() {
                             lvView.setSelection(jumpPos);
                         }
                     });
                     contentid=-1;
                     break;
                 }
               }
            }
        }
        // The spinner stops on every result, even an empty or foreign one, so a pull-down with
        // nothing older still ends.
        svContent.setRefreshing(false);
    }

    /**
     * Posts a status update, off the UI thread, for every listed message whose state is "0". The
     * bubbles of own sent messages have no id and are skipped.
     */
    public void updateContentStatus() {
        // The list is copied first, so the worker thread reads a stable snapshot while the UI
        // thread keeps changing lstData.
        final List<SmsContent> lstSnapshot = new ArrayList<>(lstData);
        new Thread(new Runnable() {
            @Override
            public void run() {
                 try {
                     String sendUserid = ConfigUtils.getUUID(ChatingMessageActivity.this);

                     for(SmsContent content:lstSnapshot) {
                         if (content.getId() != null && content.getSmsState().equalsIgnoreCase("0")) {
                             IMUpdateContentStatusEvent event = new IMUpdateContentStatusEvent();
                             event.setSessionId(content.getSmsSessionId());
                             event.setContentId(content.getId());
                             event.setSendUserid(sendUserid);
                             event.setSmsid(content.getSmsid());
                             EventBus.getDefault().post(event);
                         }
                     }
                 } catch (Exception ex){
                     CrashReport.postCatchedException(ex);
                 }
            }
        }).start();
    }

    /**
     * Reports one message, the one just received, on a worker thread; unlike the list version it
     * checks neither id nor state.
     */
    public void updateContentStatus(final SmsContent content){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String sendUserid = ConfigUtils.getUUID(ChatingMessageActivity.this);
                    IMUpdateContentStatusEvent event = new IMUpdateContentStatusEvent();
                    event.setSessionId(content.getSmsSessionId());
                    event.setContentId(content.getId());
                    event.setSendUserid(sendUserid);
                    event.setSmsid(content.getSmsid());
                    EventBus.getDefault().post(event);
                    } catch (Exception ex){
                    CrashReport.postCatchedException(ex);
                }
            }
        }).start();
    }

    /**
     * Appends a message only when its session id equals sessionid; the row is then reported
     * through updateContentStatus and the beep/vibrate runs. Messages for other sessions are
     * dropped here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processReceiveMsg(SmsContent msg){
        if (msg==null) return;
        if (sessionid==msg.getSmsSessionId()) {
            lstData.add(msg);
            adapter.notifyDataSetChanged();
            lvView.smoothScrollToPosition(lvView.getAdapter().getCount());
            lvView.post(new Runnable() {
                @Override
                public void run() {
                    lvView.setSelection(lstData.size());
                }
            });
            updateContentStatus(msg);
            playBeepSoundAndVibrate();
        }
    }

    /**
     * Fires once the recorder has finished a file. The file is uploaded only if a name is still
     * set and the file has bytes. A cancelled recording has already had its name cleared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processReceiveMsg(IMRecordFileEvent msg){
        if (msg==null) return;
        if (!mRecordFileName.equalsIgnoreCase("")){
            try {
                File f = new File(mRecordFileName);
                if (f.exists() && f.length() > 0)  sendVoice(mRecordFileName);
            } catch (Exception ex){
            }
        }
    }

    /**
     * Rejects blank or whitespace-only text and hands the text to a SendMsgWorker thread. It then
     * clears the field, which also brings back the more button through the TextWatcher.
     */
    @OnClick(R.id.btn_send)
    public void  doSend(){
        String message = etSendmessage.getText().toString();
        if (message==null || message.trim().length()<=0) {
            showToast("不能发送空白消息");
            return;
        }
        SendMsgWorker smw = new SendMsgWorker(message);
        new Thread(smw).start();
        etSendmessage.setText("");
        closeInputMethod();
    }

    /**
     * Opens the voice call screen with the session and destination ids, the chat kind and opentype
     * 0. For a single chat the name shown is the part after ':' in the first receiver entry, e.g.
     * 'x1:alpha' gives 'alpha'. For a group chat it is the local user's name.
     */
    public void doOpenVoiceTalk(int pSessionId,String pDestUUID){
        Intent intent = new Intent(this,VoiceTalkActivity.class);
        intent.putExtra("sessionid",pSessionId);
        intent.putExtra("destUUID",pDestUUID);
        intent.putExtra("transtype",transType);
        intent.putExtra("opentype",0);
        String username="";
        if(transType==0) {   //单聊
            username = recvUsers[0].split(":")[1];
            intent.putExtra("firstUserName", username);
        } else {
           intent.putExtra("firstUserName", ConfigUtils.getUsername(this));
        }
        startActivity(intent);
    }

    /**
     * With a session, the call goes straight to the session's other party, unless that party is
     * the id returned by ConfigUtils.getPCUUID(), which gets a refusal toast instead.
     */
    @OnClick(R.id.imgSelVoice)
    public void openVoiceTalk(){
        if (session!=null){
            if (session.getOther_userid().equalsIgnoreCase(ConfigUtils.getPCUUID())){
                showToast("不能与总部语音通话");
            }else
                doOpenVoiceTalk((int)session.getId(),session.getOther_userid());
        }else {
            // Without a session the call has no known destination, so a text message goes out
            // first. processSendResult opens the call when its result returns.
            willOpenVoiceTalk=true;
            SendMsgWorker smw = new SendMsgWorker("语音通话...");
            new Thread(smw).start();
        }
    }

    /**
     * Photos from the multi-picker and from the camera both land in mOnHanlderResultCallback,
     * where each one is compressed and sent as its own message.
     */
    @OnClick(R.id.imgSelPhoto)
    public void openSelPhoto(){
        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, EmpApplication.getInstance().getFunctionConfig(), mOnHanlderResultCallback);
    }

    @OnClick(R.id.imgSelCamera)
    public void openCamera(){
        GalleryFinal.openCamera(REQUEST_CODE_CAMERA, EmpApplication.getInstance().getFunctionConfig(), mOnHanlderResultCallback);
    }

    /**
     * Stitching state: the number of pictures expected and the compressed files gathered so far. A
     * count of -1, set after a failed compression, keeps the size check from ever matching.
     */
    public int currStitchFileCount=0;
    List<File> lstSitchSrcFile = new ArrayList<File>();

    /**
     * Routes picker results by request code. Plain photos are compressed one by one and each
     * becomes its own image message. Panorama picks reset the stitch state, show the wait dialog
     * and compress every picture for stitchFile. A null list does nothing.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {

        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if(resultList != null){
                KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
                if (reqeustCode==REQUEST_CODE_GALLERY || reqeustCode==REQUEST_CODE_CAMERA) {
                    for (PhotoInfo photoInfo : resultList) {
                        compressImgWithLuban(photoInfo.getPhotoPath());
                    }
                } else
                if (reqeustCode==REQUEST_CODE_GALLERY_PANO){
                    currStitchFileCount=resultList.size();
                    lstSitchSrcFile.clear();
                    showWait();
                    for (PhotoInfo photoInfo : resultList) {
                        compressImgWithLubanForStitch(photoInfo.getPhotoPath());
                    }
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(ChatingMessageActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Compresses with Luban's third gear and uploads the result as an image message; on error only
     * a toast is shown.
     */
    public void compressImgWithLuban(String filepath) {
        File f = new File(filepath);
        Luban.get(this)
                .load(f)
                .putGear(Luban.THIRD_GEAR)
                .setCompressListener(new OnCompressListener(){
                    @Override
                    public void onStart() {
                        // TODO 压缩开始前调用，可以在方法内启动 loading UI
                    }

                    @Override
                    public void onSuccess(File picture) {
                        // TODO 压缩成功后调用，返回压缩后的图片文件
                        uploadImageFile(picture);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // TODO 当压缩过程出现问题时调用
                        showToast("压缩图片失败");
                    }
                }).launch();
    }

    /**
     * Stitches the compressed panorama pictures on a worker thread and uploads the result as one
     * image. The sitchimg folder is created or emptied, then each source is copied in as 0.jpg,
     * 1.jpg and so on, in the order the compressions finished. Only the bounds are decoded: widths
     * are summed and the tallest height kept, so 800x600, 800x640 and 800x600 give 2400x640.
     */
    public void stitchFile() {
        new Thread(){
            @Override
            public void run(){
                try {
                    String thumbpath = Environment.getExternalStorageDirectory().toString() + "/empapp/sitchimg/";
                    File fpath = new File(thumbpath);
                    if(!fpath.exists()) fpath.mkdir();
                    else  {
                      File[] files = fpath.listFiles();
                      for(int i=0;i<files.length;i++) {
                        files[i].delete();
                     }
                    }
                    int i = 0;
                    int width=0,height=0;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    //只解析图片边沿，获取宽高
                    options.inJustDecodeBounds = true;
                    for (File photoInfo : lstSitchSrcFile) {
                        BitmapFactory.decodeFile(photoInfo.getAbsolutePath(), options);
                        width+=options.outWidth;    //获取图片的宽度
                        if (options.outHeight>height)  height=options.outHeight;
                        FileUtils.copyFile(photoInfo.getAbsolutePath(), thumbpath+i+".jpg", true);
                        i++;
                    }
                    // The stitched result is checked at its centre pixel. If that pixel is opaque
                    // black (ARGB 255,0,0,0), JointBitmap.jointBitmap builds the image from the
                    // copied files instead. It does the same when no non-empty result file was
                    // written.
                    OpenCvHelper openCvHelper = new OpenCvHelper();
                    String path = openCvHelper.sitchImages(width, height, lstSitchSrcFile.size());
                    File tmpFile = new File(path);
                    if (tmpFile.exists() && tmpFile.length()>0) {
                        Bitmap tmpbitmap = BitmapFactory.decodeFile(path);
                        int h = tmpbitmap.getHeight();
                        int w = tmpbitmap.getWidth();
                        int h2 = h / 2;
                        int w2 = w / 2;
                        int pixcolor = tmpbitmap.getPixel(w2, h2);
                        int A = Color.alpha(pixcolor);
                        int R = Color.red(pixcolor);
                        int G = Color.green(pixcolor);
                        int B = Color.blue(pixcolor);
                        boolean is_all_part = A == 255 && R == 0 && G == 0 && B == 0;
                        if (is_all_part) { //检查该点像素值是否为ARGB值（255,0,0,0）
                          path = JointBitmap.jointBitmap(thumbpath, width, height);
                        }
                    }
                    else  {
                      path = JointBitmap.jointBitmap(thumbpath, width, height);
                    }
                    // Only an existing final file is uploaded; the wait dialog is dismissed either
                    // way, including after an exception.
                    File endFile = new File(path);
                    if (endFile.exists()) {
                        uploadImageFile(endFile);
                    }
                    hideWait();
                } catch (Exception ex){
                    CrashReport.postCatchedException(ex);
                    hideWait();
                }
            }
        } .start();
    }

    /**
     * Compresses one panorama picture. Each success is gathered into lstSitchSrcFile, and any
     * failure ends the batch with a toast.
     */
    public void compressImgWithLubanForStitch(String filepath) {
        File f = new File(filepath);
        Luban.get(this)
                .load(f)
                .putGear(Luban.THIRD_GEAR)
                .setCompressListener(new OnCompressListener(){
                    @Override
                    public void onStart() {
                        // TODO 压缩开始前调用，可以在方法内启动 loading UI
                    }

                    @Override
                    public void onSuccess(File picture) {
                        // TODO 压缩成功后调用，返回压缩后的图片文件
                        lstSitchSrcFile.add(picture);
                        // Stitching starts only when the compressed count equals the number
                        // picked.
                        if (lstSitchSrcFile.size()==currStitchFileCount) {
                            stitchFile();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // TODO 当压缩过程出现问题时调用
                        currStitchFileCount = -1;
                        hideWait();
                        showToast("图片压缩失败,请重新选择");
                    }
                }).launch();
    }

    /**
     * Each image sent gets a random UUID key mapped to its local path.
     */
    ConcurrentHashMap<String, String> sendCompressedImages=new ConcurrentHashMap<>();

    @Override
    public void onCompressStart() {

    }

    /**
     * ImageCompresser callback: any status other than 1 shows a local type 7 bubble with the
     * compressed file's path, uploads the file and posts the returned URL. Status 1 does nothing.
     */
    @Override
    public void onCompressEnd(ImageCompresser.CompressResult imageOutPath) {
        if (imageOutPath.getStatus()!=1) {
            final File picture = new File(imageOutPath.getOutPath());

            UUID fid=UUID.randomUUID();
            sendCompressedImages.put(fid.toString(),imageOutPath.getOutPath());
            SmsContent content = new SmsContent();
            content.setSmsType(String.valueOf(7));
            content.setSendContent(imageOutPath.getOutPath());
            content.setSenderId(getCurrUserId());
            processReceiveMsg(content);

            // 创建RequestBody，用于封装请求RequestBody
            RequestBody pictureNameBody = RequestBody.create(MediaType.parse("multipart/form-data"), "pictureName");
            // 创建RequestBody，用于封装构建RequestBody
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), picture);
            // MultipartBody.Part  和后端约定好Key，这里的partName是用picture
            MultipartBody.Part picturePart = MultipartBody.Part.createFormData("picture", picture.getName(), requestFile);

            Call<ComResult> call = this.fileService.uploadImage(pictureNameBody, picturePart);
            call.enqueue(new retrofit2.Callback<ComResult>() {
                @Override
                public void onResponse(final Call<ComResult> call, Response<ComResult> response) {
                    ComResult rst = response.body();
                    if (rst != null) {
                        final String fileurl = rst.getMessage();
                        sendImageMessage(fileurl);
                    } else {
                        showToast("发送图片失败,请重新发送");
                    }
                }

                @Override
                public void onFailure(final Call<ComResult> call, Throwable t) {
                    showToast("发送图片失败,请重新发送");
                }
            });
        }
    }

    /**
     * Takes an image handed in from elsewhere: it is compressed first when the event asks for
     * that, and uploaded as is otherwise. A path with no file behind it is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSendImageFile(IMSendImageFileEvent event) {
        File f = new File(event.getFile());
        if(f.exists()) {
            if (event.isUsezip()) {
                compressImgWithLuban(event.getFile());
            }  else {
                uploadImageFile(f);
            }
        }
    }

    /**
     * Uploads on a worker thread. First a type 7 bubble with the local path goes into the list
     * through processReceiveMsg, then the upload starts, and the returned URL is posted as the
     * image message. A reply without a body shows a toast; other failures go to the crash
     * reporter.
     */
    public void uploadImageFile(final File picture) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UUID fid = UUID.randomUUID();

                    sendCompressedImages.put(fid.toString(), picture.getAbsolutePath());
                    SmsContent content = new SmsContent();
                    content.setSmsType(String.valueOf(7));
                    content.setSendContent(picture.getAbsolutePath());
                    content.setSenderId(getCurrUserId());
                    processReceiveMsg(content);

                    // 创建RequestBody，用于封装请求RequestBody
                    RequestBody pictureNameBody = RequestBody.create(MediaType.parse("multipart/form-data"), "pictureName");
                    // 创建RequestBody，用于封装构建RequestBody
                    RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), picture);
                    // MultipartBody.Part  和后端约定好Key，这里的partName是用picture
                    MultipartBody.Part picturePart = MultipartBody.Part.createFormData("picture", picture.getName(), requestFile);

                    Call<ComResult> call = fileService.uploadImage(pictureNameBody, picturePart);
                    call.enqueue(new retrofit2.Callback<ComResult>() {
                        @Override
                        public void onResponse(final Call<ComResult> call, Response<ComResult> response) {
                            ComResult rst = response.body();
                            if (rst != null) {
                                final String fileurl = rst.getMessage();
                                sendImageMessage(fileurl);
                            } else {
                                showToast("发送图片失败,请重新发送");
                            }
                        }

                        @Override
                        public void onFailure(final Call<ComResult> call, Throwable t) {
                            CrashReport.postCatchedException(t);
                        }
                    });
                } catch (Exception ex){
                    CrashReport.postCatchedException(ex);
                }
            }
        }).start();
    }

    /**
     * Type 7 message whose text is the image URL; receivers are copied from recvUsers unchanged.
     */
    public void sendImageMessage(String fileurl) {
        IMMessageSendEvent send = new IMMessageSendEvent();
        send.setMsgType(7);
        send.setMessage(fileurl);
        send.setSessionId(sessionid);
        send.setSendUserName(ConfigUtils.getUsername(this));
        send.setSendUserid(ConfigUtils.getUUID(this));
        send.setTransType(transType);
        List<String> lstrecvs=new ArrayList<>();
        for(String key:recvUsers) {
            lstrecvs.add(key);
        }
        send.setRecvUserid(lstrecvs);

        EventBus.getDefault().post(send);
        closeInputMethod();
    }

    /**
     * Opens the user picker in multi-select mode with the chat view turned off; the chosen users
     * come back to setSelectRecv as an IMResendSelectUser event.
     */
    public void resendMsg() {
        Intent intent = new Intent(this, UsersMainActivity.class);
        intent.putExtra("isMutil","1");
        intent.putExtra("isShowChatting",false);
        startActivity(intent);
    }

    /**
     * Forwards currResendMsg to the picked users as a new conversation: session -1, group mode
     * when more than one user is chosen, and each receiver written as 'uuid:name;'. Nothing is
     * sent for a null or empty selection. The success toast follows the post, not a server reply.
     */
    @Subscribe
    public void setSelectRecv(IMResendSelectUser event) {
        String userid = ConfigUtils.getUUID(this);
        String username = ConfigUtils.getUsername(this);
        String mobile = ConfigUtils.getMobile(this);

        List<OrgManager> users = event.getLstSelUsers();
        if (users != null && users.size() > 0) {
            StringBuilder temp = new StringBuilder();
            try {
                IMMessageSendEvent send = new IMMessageSendEvent();
                // The bubble's stored type string is reused as the send type, e.g. '7' for an
                // image. A non-numeric type throws and goes to the crash reporter.
                send.setMsgType(Integer.parseInt(currResendMsg.getSmsType()));
                send.setMessage(currResendMsg.getSendContent());
                send.setSendUserName(ConfigUtils.getUsername(this));
                send.setSendUserid(ConfigUtils.getUUID(this));
                send.setSessionId(-1);
                if (users.size() > 1) send.setTransType(1);
                else send.setTransType(0);
                List<String> lstrecvs = new ArrayList<>();
                for (int i = 0; i < users.size(); i++) {
                    OrgManager user = users.get(i);
                    String str = user.getUuid() + ":" + user.getName() + ";";
                    lstrecvs.add(str);
                }
                send.setRecvUserid(lstrecvs);
                EventBus.getDefault().post(send);

                showToast("发送消息成功");
            } catch (Exception ex) {
                CrashReport.postCatchedException(ex);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.menu_chat_setting, menu);
        return true;
    }

    /**
     * The settings item opens the group settings screen with the session id as a string, the title
     * and the raw receiver array; other items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret=false;
        if (item.getItemId() == R.id.menu_setting) {
            Intent intent = new Intent(this, ChatGroupSettingActivity.class);
            intent.putExtra("sessionid", String.valueOf(sessionid));
            intent.putExtra("groupname", title);
            intent.putExtra("users", recvUsers);
            startActivity(intent);
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * Applies a new group name; an empty name leaves the title unchanged. Unlike the title set in
     * onCreate, no parenthesis replacement or resizing is done.
     */
    @Subscribe
    public void onChangeGroupName(IMUpdateGroupName event){
        if (!TextUtils.isEmpty(event.getGroupname())) tvTitle.setText(event.getGroupname());
    }

    /**
     * Stops playback, empties the list and unregisters from the bus registration made in onCreate,
     * so no further events reach this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlayVoice();
        lstData.clear();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Hold-to-talk. A press starts the animation and schedules startRecord 500 ms later. Dragging
     * above the button (y below 0) switches the hint to its cancel state, and release decides
     * whether to send. A release within 100 px of the start sends only after two whole seconds of
     * hold: the duration is cut to whole seconds and 1 or less is rejected, so 1.9 s gives 1 (too
     * short) and 2.3 s gives 2 (sent).
     */
    class PressToSpeakListen implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean ret = true;
            try {
                // Both times come from the event: the down time stays fixed for the whole gesture,
                // so end minus start is the hold length.
                long startTime = event.getDownTime();
                long endTime = event.getEventTime();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        bgnRecordTime = new Date().getTime();
                        animationDrawable.start();
                        downX = event.getX();
                        downY = event.getY();
                        try {
                            stopPlayVoice();
                            viewTalk.setVisibility(View.VISIBLE);
                            touchHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startRecord();
                                }
                            }, 500);
                            ret = true;
                        } catch (Exception e) {
                            downX = 0;
                            downY = 0;
                            ret = false;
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
                        ret = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (animationDrawable.isRunning()) animationDrawable.stop();
                        float moveY = Math.abs(( event.getY() - downY));

                        v.setPressed(false);
                        viewTalk.setVisibility(View.GONE);
                        if (moveY < 100) {
                            int costTime = (int) ((endTime - startTime) / 1000);
                            if (costTime <= 1) {
                                // A short press also removes the pending startRecord, so a tap
                                // shorter than 500 ms never starts recording.
                                stopRecord(false);
                                touchHandler.removeCallbacksAndMessages(null);
                                showToast("录制声音过短，请重新录制");
                                ret = true;
                            } else {
                                stopRecord(true);
                                ret = true;
                            }
                        } else {
                            // Clearing the name first makes the later IMRecordFileEvent skip the
                            // upload.
                            mRecordFileName = "";
                            stopRecord(false);
                            touchHandler.removeCallbacksAndMessages(null);
                            showToast("取消录音");
                            ret = true;
                        }
                        break;
                    // Any other action, such as a cancel, hides the overlay and stops without
                    // sending.
                    default:
                        viewTalk.setVisibility(View.GONE);
                        stopRecord(false);
                        touchHandler.removeCallbacksAndMessages(null);
                        ret = false;
                        break;
                }
            }  catch (Exception ex){
                // Any exception still counts as handled, so the button keeps receiving the
                // gesture.
                ret = true;
            }
            return ret;
        }
    }

    /**
     * Posts a plain text send event from a worker thread, using the session id, chat kind and
     * receivers as they are when it runs. No message type is set, and exceptions go to the crash
     * reporter.
     */
    class SendMsgWorker implements Runnable{
        String message;
        public SendMsgWorker(String msg){
            message = msg;
        }
        @Override
        public void run(){
            try {
                IMMessageSendEvent send = new IMMessageSendEvent();
                send.setMessage(message);
                send.setSendUserName(ConfigUtils.getUsername(ChatingMessageActivity.this));
                send.setSendUserid(ConfigUtils.getUUID(ChatingMessageActivity.this));
                send.setSessionId(sessionid);
                send.setTransType(transType);
                List<String> lstrecvs = new ArrayList<>();
                for (String key : recvUsers) {
                    lstrecvs.add(key);
                }
                send.setRecvUserid(lstrecvs);

                EventBus.getDefault().post(send);
            } catch (Exception ex){
                CrashReport.postCatchedException(ex);
            }
        }
    }

    //消息列表适配器
    class SmsContentAdapter extends BaseAdapter {
        /**
         * Draws lstData with one row layout for both directions: rows whose sender is the current
         * user fill the 'to' panel, all others fill the 'from' panel. Within a side the type picks
         * the content: 6 is text, 7 an image by URL or path, 8 a fixed voice icon, 26 the
         * thumbnail after '<->', and, on incoming rows only, 9 a document icon chosen by
         * extension.
         */
        Context context;
        LayoutInflater inflater;

        public SmsContentAdapter(Context ctx) {
            context = ctx;
            inflater = LayoutInflater.from(context);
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder holder;
                final SmsContent content = lstData.get(position);

                // Rows are recycled through the holder kept in the view's tag. A recycled row
                // keeps its last state, so each type branch sets visibility, tag and height again.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.chatting_item_to, null);
                    holder = new ViewHolder(convertView);
                    try {
                        convertView.setTag(holder);
                    } catch (Exception e) {
                        return convertView;
                    }
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // A fresh prompt helper for each bind attaches the long-press menu to the visible
                // content view, with its manager built around this row's message.
                PromptViewHelper pvHelper = new PromptViewHelper(ChatingMessageActivity.this);

                holder.tvContentSendDate.setText(content.getSendDate());
                if (content.getSenderId().equalsIgnoreCase(getCurrUserId())) {
                    pvHelper.setPromptViewManager(new ChatPromptViewManager(ChatingMessageActivity.this, content));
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
                        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)holder.imgto.getLayoutParams();
                        layoutParams.height=LinearLayout.LayoutParams.WRAP_CONTENT;
                        holder.imgto.setLayoutParams(layoutParams);
                        String tmpurl = content.getSendContent();
                        if(!TextUtils.isEmpty(tmpurl)) Picasso.with(context).load(content.getSendContent()).into(holder.imgto);
                        pvHelper.addPrompt(holder.imgto);
                    } else if (content.getSmsType().equalsIgnoreCase(String.valueOf(8))) {
                        holder.tvContent.setVisibility(View.GONE);
                        holder.imgto.setVisibility(View.VISIBLE);
                        holder.imgto.setTag(content);

                        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)holder.imgto.getLayoutParams();
                        // Voice bubbles get a fixed height of 140, while the other types wrap
                        // their content.
                        layoutParams.height=140;
                        holder.imgto.setLayoutParams(layoutParams);
                        Picasso.with(context).load(R.drawable.chatto_voice_playing).into(holder.imgto);
                        pvHelper.addPrompt(holder.imgto);
                    } else if (content.getSmsType().equalsIgnoreCase(String.valueOf(26))) {
                        holder.tvContent.setVisibility(View.GONE);
                        holder.imgto.setVisibility(View.VISIBLE);
                        holder.imgto.setTag(content);

                        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)holder.imgto.getLayoutParams();
                        layoutParams.height=LinearLayout.LayoutParams.WRAP_CONTENT;
                        holder.imgto.setLayoutParams(layoutParams);
                        // The video text is 'videoUrl<->thumbUrl'; index 1, the thumbnail, is what
                        // gets drawn.
                        String[] pathArray = content.getSendContent().split("<->");
                        Picasso.with(context).load(pathArray[1]).into(holder.imgto);
                        pvHelper.addPrompt(holder.imgto);
                    }
                        String sUser=content.getSendName().replace("（","        ").replace("）", "  ");
                        holder.tvUser.setText(sUser);
                } else {
                    pvHelper.setPromptViewManager(new ChatPromptViewManager(ChatingMessageActivity.this, content, Location.TOP_RIGHT));
                    holder.pnlFromUser.setVisibility(View.VISIBLE);
                    holder.pnlToUser.setVisibility(View.GONE);
                    if (content.getSmsType().equalsIgnoreCase(String.valueOf(6))) {
                        holder.tvContentFrom.setText(content.getSendContent().toString());
                        holder.tvContentFrom.setVisibility(View.VISIBLE);
                        holder.imgfrom.setVisibility(View.GONE);
                        pvHelper.addPrompt(holder.tvContentFrom);
                    } else if (content.getSmsType().equalsIgnoreCase(String.valueOf(7)) ) {
                        holder.tvContentFrom.setVisibility(View.GONE);
                        holder.imgfrom.setVisibility(View.VISIBLE);
                        holder.imgfrom.setTag(content);
                        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)holder.imgfrom.getLayoutParams();
                        layoutParams.height=LinearLayout.LayoutParams.WRAP_CONTENT;
                        holder.imgfrom.setLayoutParams(layoutParams);
                        String tmpurl = content.getSendContent();
                        if(!TextUtils.isEmpty(tmpurl)) Picasso.with(context).load(tmpurl).into(holder.imgfrom);
                        pvHelper.addPrompt(holder.imgfrom);
                    } else if (content.getSmsType().equalsIgnoreCase(String.valueOf(8))) {
                        holder.tvContentFrom.setVisibility(View.GONE);
                        holder.imgfrom.setVisibility(View.VISIBLE);
                        holder.imgfrom.setTag(content);
                        holder.imgfrom.setBackground(getResources().getDrawable(R.drawable.chatfrom_bg));
                        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)holder.imgfrom.getLayoutParams();
                        layoutParams.height=140;
                        holder.imgfrom.setLayoutParams(layoutParams);
                        Picasso.with(context).load(R.drawable.chatfrom_voice_playing).into(holder.imgfrom);
                        pvHelper.addPrompt(holder.imgfrom);
                    } else if (content.getSmsType().equalsIgnoreCase(String.valueOf(26))) {
                        holder.tvContentFrom.setVisibility(View.GONE);
                        holder.imgfrom.setVisibility(View.VISIBLE);
                        holder.imgfrom.setTag(content);
                        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)holder.imgfrom.getLayoutParams();
                        layoutParams.height=LinearLayout.LayoutParams.WRAP_CONTENT;
                        holder.imgfrom.setLayoutParams(layoutParams);
                        String[] pathArray = content.getSendContent().split("<->");
                        Picasso.with(context).load(pathArray[1]).into(holder.imgfrom);
                        pvHelper.addPrompt(holder.imgfrom);
                    } else if (content.getSmsType().equalsIgnoreCase(String.valueOf(9))) {
                        holder.tvContentFrom.setVisibility(View.GONE);
                        holder.tvContentFrom.setText(content.getFilename());
                        holder.imgfrom.setVisibility(View.VISIBLE);
                        holder.imgfrom.setTag(content);
                        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)holder.imgfrom.getLayoutParams();
                        layoutParams.height=LinearLayout.LayoutParams.WRAP_CONTENT;
                        holder.imgfrom.setLayoutParams(layoutParams);
                        String tmpurl = content.getSendContent();
                        if(!TextUtils.isEmpty(tmpurl)) {
                            // The extension starts at the last '.' and is matched
                            // case-insensitively: PDF, DOC/DOCX, TXT, XLS/XLSX and PPT/PPTX each
                            // pick an icon, with TXT sharing the Word icon.
                            String fileext = tmpurl.substring(tmpurl.lastIndexOf("."));
                            if (fileext==null) fileext=".DOC";
                            if (fileext.toUpperCase().endsWith(".PDF")) {
                                Picasso.with(context).load(R.drawable.pdf).into(holder.imgfrom);
                            } else
                            if (fileext.toUpperCase().endsWith(".DOC") ||
                                    fileext.toUpperCase().endsWith(".DOCX")) {
                                Picasso.with(context).load(R.drawable.word).into(holder.imgfrom);
                            } else  if(fileext.toUpperCase().endsWith(".TXT")) {
                                Picasso.with(context).load(R.drawable.word).into(holder.imgfrom);
                            } else  if(fileext.toUpperCase().endsWith(".XLS") ||
                                    fileext.toUpperCase().endsWith(".XLSX")) {
                                Picasso.with(context).load(R.drawable.excel).into(holder.imgfrom);
                            }else  if(fileext.toUpperCase().endsWith(".PPT") ||
                                    fileext.toUpperCase().endsWith(".PPTX")) {
                                Picasso.with(context).load(R.drawable.ppt).into(holder.imgfrom);
                            }
                        }
                        pvHelper.addPrompt(holder.imgfrom);
                    }
                    String sUser=content.getSendName().replace("（","        ").replace("）", "  ");
                    holder.tvUserFrom.setText(sUser);

                }
                // Prompt menu item 0 copies the message text to the clipboard (for media, its URL
                // or path); item 1 remembers the message and opens the picker to forward it.
                pvHelper.setOnItemClickListener(new PromptViewHelper.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, Object data) {
                        SmsContent tmpContent = (SmsContent) data;
                        switch (position) {
                            case 0:
                                ClipData clip = ClipData.newPlainText("消息", tmpContent.getSendContent());
                                clipboard.setPrimaryClip(clip);
                                Toast.makeText(ChatingMessageActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                                break;
                            case 1:
                                currResendMsg = tmpContent;
                                resendMsg();
                                break;
                        }
                    }
                });
                // Taps on incoming rows pass UIUtil.isDoubleClick first. Images open full screen,
                // voice plays, video opens the player with the part before '<->', and files open
                // through openFile.
                holder.imgfrom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!UIUtil.isDoubleClick()) {
                            SmsContent content = (SmsContent) v.getTag();
                            if (content.getSmsType().equalsIgnoreCase(String.valueOf(7))) {
                                String imgurl = content.getSendContent();
                                if (!TextUtils.isEmpty(imgurl)) {
                                    Intent intent = new Intent(ChatingMessageActivity.this, DisplayImageActivity.class);
                                    intent.putExtra("imgUrl", imgurl);
                                    startActivity(intent);
                                }
                            } else if (content.getSmsType().equalsIgnoreCase(String.valueOf(8))) {
                                String voiceurl = content.getSendContent();

                                playVoice(voiceurl);
                            } else if (content.getSmsType().equalsIgnoreCase(String.valueOf(26))) {
                                String[] pathArray = content.getSendContent().split("<->");
                                playVideo(pathArray[0]);
                            } else if (content.getSmsType().equalsIgnoreCase(String.valueOf(9))) {
                                String fileurl = content.getSendContent();
                                // For a file, the local name is the URL's last segment and the URL
                                // passed on drops the extension: 'd/r.pdf' gives the name 'r.pdf'
                                // and the URL 'd/r'.
                                String filename = fileurl.substring(fileurl.lastIndexOf("/")+1);
                                fileurl = fileurl.substring(0, fileurl.lastIndexOf("."));
                                openFile(fileurl,filename);
                            }
                        }
                    }
                });
                // Taps on own rows handle images, voice and video the same way, with no
                // double-click filter and no file case.
                holder.imgto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SmsContent content = (SmsContent) v.getTag();
                        if (content.getSmsType().equalsIgnoreCase(String.valueOf(7))) {
                            String imgurl = content.getSendContent();
                            if (!TextUtils.isEmpty(imgurl)) {
                                Intent intent = new Intent(ChatingMessageActivity.this, DisplayImageActivity.class);
                                intent.putExtra("imgUrl",imgurl);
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
            } catch (Exception e){
            }
            // Also reached after a bind error, which is swallowed, so the row is returned with
            // whatever it was given up to that point.
            return convertView;
        }

        /**
         * ButterKnife binds these fields from the row view; both direction panels exist in every
         * row.
         */
        class ViewHolder {
            @Bind(R.id.tvUser)
            TextView tvUser;
            @Bind(R.id.tvContent)
            TextView tvContent;
            @Bind(R.id.imgUser)
            ImageView imgUser;
            @Bind(R.id.imgto)
            ImageView imgto;
            @Bind(R.id.pnlToAvator)
            LinearLayout pnlToAvator;
            @Bind(R.id.pnlChatto)
            LinearLayout pnlChatto;
            @Bind(R.id.tvUserFrom)
            TextView tvUserFrom;
            @Bind(R.id.tvContentFrom)
            TextView tvContentFrom;
            @Bind(R.id.imgUserFrom)
            ImageView imgUserFrom;
            @Bind(R.id.pnlChatfrom)
            LinearLayout pnlChatfrom;
            @Bind(R.id.imgfrom)
            ImageView imgfrom;
            @Bind(R.id.pnlFromUser)
            LinearLayout pnlFromUser;
            @Bind(R.id.pnlToUser)
            RelativeLayout pnlToUser;
            @Bind(R.id.tvContentSendDate)
            TextView tvContentSendDate;

        ViewHolder(View view) {
            ButterKnife.bind(this,view);
         }
        }
    }

    /**
     * Opens an attachment stored under the external storage root by its file name, downloading it
     * first if it is not there yet. A downloaded file is opened after a 3 second pause, once the
     * dialog has been dismissed. A null result or an exception shows a toast instead.
     */
    public void openFile(final String url,final String filename) {
        final File baseDir = Environment.getExternalStorageDirectory();
        final File file = new File(baseDir, filename);
        // The target has to stay inside the storage root, so a name that resolves elsewhere is
        // refused before anything is downloaded.
        if (!isInsideFolder(baseDir, file)) {
            showToast("下载文件失败");
            return;
        }

        if (file.exists()) {
            Intent intent =FileUtils.getFileIntent(file.getAbsolutePath());
            startActivity(intent);
        } else {
            pBar = new ProgressDialog(ChatingMessageActivity.this);
            pBar.setTitle("正在下载");
            pBar.setMessage("请稍候...");
            pBar.show();
            new Thread() {
                @Override
                public void run() {
                    try {
                        File file = UpgradeUtils.getFileFromServer(url, filename,pBar);
                        if (file != null && file.exists()) {
                            sleep(3000);
                            pBar.dismiss();
                            Intent intent = FileUtils.getFileIntent(file.getAbsolutePath());
                            startActivity(intent);
                        } else {
                            pBar.dismiss();
                            showToast("下载文件失败，请重新下载");
                        }
                    } catch (Exception e) {
                        pBar.dismiss();
                        showToast("下载文件失败");
                        CrashReport.postCatchedException(e);
                    }
                }
            }.start();
        }
    }

    /**
     * Compares canonical paths, which resolve '..' and links, and requires the base path plus a
     * separator as the prefix. With base '/sdcard', '/sdcard/../data/x' resolves to '/data/x' and
     * fails, and '/sdcard2/x' fails too because the prefix is '/sdcard/'. If canonicalisation
     * throws, the answer is false.
     */
    private boolean isInsideFolder(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
