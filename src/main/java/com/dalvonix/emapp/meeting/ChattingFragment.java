/*
 * Shows one chat session as a message list with a text box, a send button and an attachment panel.
 * It exchanges data with the rest of the app through EventBus events and FileService uploads. It
 * posts IMQuerySessionContentEvent, IMMessageSendEvent and IMUpdateContentStatusEvent, and on the
 * main thread it receives history, send results, single SmsContent messages and image-file
 * requests, appending each to lstData for the inner SmsContentAdapter to draw. Gallery pictures
 * are compressed with Luban, shown at once as a local row, and uploaded; the returned URL is then
 * posted as an image message. Pictures picked under REQUEST_CODE_GALLERY_PANO are first collected
 * until all are compressed, then stitched by OpenCvHelper. Callers set sessionid and recvUsersStr
 * before getContent or any send, and events reach the fragment only between onCreateView and
 * onDestroyView.
 */
package com.dalvonix.emapp.meeting;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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

import com.kaopiz.kprogresshud.KProgressHUD;
import com.dalvonix.EmpApplication;
import com.dalvonix.emapp.base.BaseFragment;
import com.dalvonix.emapp.message.DisplayImageActivity;
import com.dalvonix.emapp.message.event.IMMessageSendEvent;
import com.dalvonix.emapp.message.event.IMMessageSendResultEvent;
import com.dalvonix.emapp.message.event.IMQuerySessionContentEvent;
import com.dalvonix.emapp.message.event.IMResendSelectUser;
import com.dalvonix.emapp.message.event.IMSendImageFileEvent;
import com.dalvonix.emapp.message.event.IMSessionContentResultEvent;
import com.dalvonix.emapp.message.event.IMUpdateContentStatusEvent;
import com.dalvonix.emapp.message.model.IMSession;
import com.dalvonix.emapp.message.model.SmsContent;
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
import com.dalvonix.empapp.R;
import com.lanralix.lpimage.OpenCvHelper;
import com.squareup.picasso.Picasso;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;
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
import retrofit2.Callback;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * onCompressStart and onCompressEnd implement ImageCompresser.CompressListener. The gallery paths
 * in this class compress with Luban instead.
 */
public class ChattingFragment extends BaseFragment implements ImageCompresser.CompressListener {


    /**
     * ButterKnife assigns these views in onCreateView and sets them to null in onDestroyView.
     * Outside that window every one of them reads as null.
     */
    @Bind(R.id.lvView)
    ListView lvView;
    @Bind(R.id.mic_image)
    ImageView micImage;
    @Bind(R.id.recording_hint)
    TextView recordingHint;
    @Bind(R.id.view_talk)
    LinearLayout viewTalk;
    @Bind(R.id.btn_set_mode_voice)
    Button btnSetModeVoice;
    @Bind(R.id.btn_set_mode_keyboard)
    Button btnSetModeKeyboard;
    @Bind(R.id.btn_press_to_speak)
    LinearLayout btnPressToSpeak;
    @Bind(R.id.et_sendmessage)
    EditText etSendmessage;
    @Bind(R.id.iv_emoticons_normal)
    ImageView ivEmoticonsNormal;
    @Bind(R.id.iv_emoticons_checked)
    ImageView ivEmoticonsChecked;
    @Bind(R.id.edittext_layout)
    RelativeLayout edittextLayout;
    @Bind(R.id.btn_more)
    Button btnMore;
    @Bind(R.id.btn_send)
    Button btnSend;
    @Bind(R.id.sendMsgLayout)
    LinearLayout sendMsgLayout;
    @Bind(R.id.imgSelPhoto)
    ImageView imgSelPhoto;
    @Bind(R.id.view_photo)
    LinearLayout viewPhoto;
    @Bind(R.id.imgSelCamera)
    ImageView imgSelCamera;
    @Bind(R.id.view_camera)
    LinearLayout viewCamera;
    @Bind(R.id.imgSelVideo)
    ImageView imgSelVideo;
    @Bind(R.id.pnlVideo)
    LinearLayout pnlVideo;
    @Bind(R.id.imgSelVoice)
    ImageView imgSelVoice;
    @Bind(R.id.view_voice)
    LinearLayout viewVoice;
    @Bind(R.id.imgPhotoSitch)
    ImageView imgPhotoSitch;
    @Bind(R.id.pnl_photositch)
    LinearLayout pnlPhotositch;
    @Bind(R.id.custom_botton)
    LinearLayout customBotton;
    @Bind(R.id.panel_root)
    KPSwitchPanelLinearLayout panelRoot;


    /**
     * context is first set by setActivityContext and is overwritten with the hosting activity in
     * onViewCreated. The adapter, the clipboard and every ConfigUtils lookup use it.
     */
    Context context;
    /**
     * recvUsersStr keeps the raw comma-separated receiver list. recvUsers holds its split form and
     * is the list actually attached to queries and outgoing messages.
     */
    String recvUsersStr;
    String[] recvUsers;


    ProgressDialog pBar;
    KProgressHUD kProgressHUD;
    /**
     * currResendMsg is set when prompt-menu item 1 is chosen on a row. setSelectRecv forwards this
     * message once a receiver selection arrives.
     */
    SmsContent currResendMsg;
    ClipboardManager clipboard;
    String[] recvUuids;
    String[] recvMobiles;
    String recvUuidsStr;
    String recvMobilesStr;
    String title;
    /**
     * A sessionid of -1 means no session exists yet. In that case processSendResult adopts the
     * session id from the first send result it sees.
     */
    int sessionid;
    IMSession session;




    /**
     * These request codes go to GalleryFinal and come back in onHanlderSuccess. There they tell
     * apart which picker produced a result.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    private final int REQUEST_CODE_CROP = 1002;
    private final int REQUEST_CODE_EDIT = 1003;
    private final int REQUEST_CODE_VIDEO = 1004;
    private final int REQUEST_CODE_VIDEO_CAP = 1005;
    private final int REQUEST_CODE_GALLERY_PANO = 1006;

    private HashMap<String, OrgManager> recvs = new HashMap<>();



    public String getRecvUsersStr() {
        return recvUsersStr;
    }

    /**
     * The string is split on bare commas without trimming, so "a, b" yields "a" and " b". Null or
     * empty input leaves recvUsers at its previous value.
     */
    public void setRecvUsersStr(String recvUsersStr) {
        this.recvUsersStr = recvUsersStr;
        if (!TextUtils.isEmpty(recvUsersStr)) {
            recvUsers = recvUsersStr.split(",");
        }


    }


    public int getSessionid() {
        return sessionid;
    }

    public void setSessionid(int sessionid) {
        this.sessionid = sessionid;
    }


    /**
     * onViewCreated replaces this value, so it matters only for calls made before the view exists.
     */
    public void setActivityContext(Context theContext) {
        this.context = theContext;


    }

    /**
     * Binding and EventBus registration start here and are undone together in onDestroyView.
     * Keeping the two paired lets subscriber methods touch views only while those views are bound.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chatting, container, false);
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);

        return view;
    }

    /**
     * The adapter reads lstData directly. Every change to lstData must therefore be followed by
     * notifyDataSetChanged on the main thread.
     */
    SmsContentAdapter adapter;
    ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = this.getActivity();
        // The clipboard is fetched once here and is used by the copy action in each row's prompt
        // menu.
        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        adapter = new SmsContentAdapter(context);
        lvView.setAdapter(adapter);


        // When a finger lifts inside the list, both the attachment panel and the keyboard are
        // hidden. Returning false leaves scrolling and row clicks to the list.
        lvView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
                }
                return false;
            }
        });

        // KeyboardUtil.attach returns the layout listener it installs. Keeping that listener lets
        // onDestroyView detach the same instance.
        keyboardListener = KeyboardUtil.attach(getActivity(), panelRoot, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                Log.d("", String.format("Keyboard is %s", isShowing ? "showing" : "hiding"));
            }
        });


        // Ties btnMore, the text box and panelRoot together so that btnMore switches between the
        // panel and the keyboard. The callback here only moves focus around that switch.
        KPSwitchConflictUtil.attach(panelRoot, btnMore, etSendmessage, new KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(final boolean switchToPanel) {

                        // Switching to the panel clears focus from the text box. Switching back
                        // restores focus and selects the last row, keeping the newest message in
                        // view.
                        if (switchToPanel) {
                            etSendmessage.clearFocus();
                        } else {
                            etSendmessage.requestFocus();
                            lvView.setSelection(lvView.getCount() - 1);

                        }
                    }
                }
        );
        etSendmessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Exactly one of the two buttons is visible at a time: any text in the box shows
                // Send, and an empty box shows More.
                if (!TextUtils.isEmpty(s)) {
                    btnMore.setVisibility(View.GONE);
                    btnSend.setVisibility(View.VISIBLE);
                } else {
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


    }


    /**
     * The first branch handles a sessionid of -1. The first send result then fixes sessionid and
     * destUUID, and from then on, as in the second branch, results for any other session are
     * dropped before a row is added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSendResult(IMMessageSendResultEvent msg) {
        if (sessionid == -1) {
            sessionid = msg.getSessionId();
            destUUID = msg.getGroupId();

        } else {
            if (sessionid != msg.getSessionId()) {
                return;
            }

        }


        SmsContent content = new SmsContent();
        // Maps the event's message type to the smsType codes the adapter draws: 15 becomes 6, 25
        // becomes 8, 17 becomes 7 and 27 becomes 26. Any other type gets no smsType.
        if (msg.getMsgType() == 15) {
            content.setSmsType(String.valueOf(6));

        }
        else if (msg.getMsgType() == 25) {
            content.setSmsType(String.valueOf(8));

        }
        else if (msg.getMsgType() == 17) {
            content.setSmsType(String.valueOf(7));

        }
        else if (msg.getMsgType() == 27) {
            content.setSmsType(String.valueOf(26));

        }

        // The echoed row takes its sender from the event and its name from the local user. The
        // adapter therefore draws it on the outgoing side whenever that sender equals
        // getCurrUserId().
        content.setSenderId(msg.getSendUserid());
        content.setSendName(ConfigUtils.getUsername(context));
        content.setSendContent(msg.getMessage());
        lstData.add(content);
        adapter.notifyDataSetChanged();
        // getCount() - 1 selects the last row, so the list scrolls to the message that was just
        // added.
        lvView.setSelection(lvView.getCount() - 1);


    }

    /**
     * Queries history for one session and returns at once. The answer arrives later as
     * IMSessionContentResultEvent in processGetSessionMsgs. A null recvUsers sends an empty
     * receiver list.
     */
    public void getContent(int sessionid) {
        IMQuerySessionContentEvent event = new IMQuerySessionContentEvent();
        event.setSendUserid(ConfigUtils.getUUID(context));
        event.setSessionId(sessionid);
        event.setTransType(transType);

        List<String> lstrecvs = new ArrayList<>();
        if (recvUsers != null) {

            for (String key : recvUsers
                    ) {


                lstrecvs.add(key);
            }
        }
        event.setRecvUserid(lstrecvs);
        EventBus.getDefault().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processGetSessionMsgs(IMSessionContentResultEvent event) {

        // Results are appended after any rows already present, and the event's session is not
        // compared with sessionid.
        List<SmsContent> msgs = event.getContents();

        if (msgs != null && msgs.size() > 0) {

            lstData.addAll(msgs);
            adapter.notifyDataSetChanged();
            lvView.setSelection(lvView.getCount() - 1);
            // contentid requests a jump to one message. After the scroll to the end, the first row
            // whose id equals contentid is selected, and contentid is reset to -1 so later loads
            // scroll to the end again. For example, a contentid of 42 held by row 3 of 10 leaves
            // row 3 selected.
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
            // Each non-empty load also reports rows whose state is still "0", through
            // updateContentStatus.
            updateContentStatus();
        }


    }

    /**
     * Copies lstData before starting the worker, so the worker iterates a fixed list while the
     * main thread keeps appending. One IMUpdateContentStatusEvent is posted per message whose
     * smsState is "0", case-insensitively. The posts happen on the worker thread, so subscribers
     * that use the default thread mode run there as well.
     */
    public void updateContentStatus() {

        final List<SmsContent> snapshot = new ArrayList<>(lstData);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String sendUserid = ConfigUtils.getUUID(getActivity());

                    for (SmsContent content : snapshot
                            ) {
                        // A null smsState throws here. The catch reports the exception, and the
                        // remaining rows in the snapshot are not processed.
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
     * Adds a message only when its smsSessionId equals the current sessionid; while sessionid is
     * -1, only messages carrying -1 pass. The upload methods also call this directly to show a
     * local preview row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processReceiveMsg(SmsContent msg) {

        if (msg != null && sessionid == msg.getSmsSessionId()) {
            lstData.add(msg);
            adapter.notifyDataSetChanged();
            lvView.setSelection(lvView.getCount() - 1);
        }


    }

    /**
     * Text that is empty or only whitespace is not sent. The box is cleared at once, and the event
     * is posted later from a new thread.
     */
    @OnClick(R.id.btn_send)
    public void doSend() {
        String message = etSendmessage.getText().toString();
        if (message != null && message.trim().length() > 0) {

            // The worker reads sessionid, recvUsers and transType when its thread runs, not at
            // this point.
            ChattingFragment.SendMsgWorker smw = new ChattingFragment.SendMsgWorker(message);
            Thread thb = new Thread(smw);
            thb.start();

            etSendmessage.setText("");
            this.closeInputMethod();

        }
    }

    /**
     * In gallery mode, each picked photo is compressed and uploaded on its own, so three picks
     * produce three image messages. In stitch mode, the expected count is stored and the
     * collection list is emptied before any compression starts. This order matters because each
     * compression callback compares the list size against that count.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {

        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                if (reqeustCode == REQUEST_CODE_GALLERY) {
                    for (PhotoInfo photoInfo : resultList
                            ) {
                        compressImgWithLuban(photoInfo.getPhotoPath());
                    }

                }
                else if (reqeustCode == REQUEST_CODE_GALLERY_PANO) {
                    // For example, four picked photos set currStitchFileCount to 4, and stitchFile
                    // starts when the fourth compressed file is added.
                    currStitchFileCount = resultList.size();
                    lstSitchSrcFile.clear();
                    // The wait indicator stays visible until stitchFile finishes or a compression
                    // error calls hideWait.
                    showWait();
                    for (PhotoInfo photoInfo : resultList
                            ) {


                        compressImgWithLubanForStitch(photoInfo.getPhotoPath());
                    }


                }
            }

        }

        // Picker failures are ignored, and the user sees nothing.
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };


    @OnClick(R.id.imgSelPhoto)
    public void openSelPhoto() {
        // Opens the multi-select gallery with the app-wide function config. Results arrive in
        // mOnHanlderResultCallback under REQUEST_CODE_GALLERY.
        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, EmpApplication.getInstance().getFunctionConfig(), mOnHanlderResultCallback);

    }

    @OnClick(R.id.imgSelCamera)
    public void openCamera() {
        GalleryFinal.openCamera(REQUEST_CODE_CAMERA, EmpApplication
                .getInstance().getFunctionConfig(), mOnHanlderResultCallback);

    }

    /**
     * Compresses one file with Luban's third gear and hands the output to uploadImageFile. A
     * compression error is dropped, so that photo is never shown or sent.
     */
    public void compressImgWithLuban(String filepath) {
        File f = new File(filepath);
        Luban.get(context)
                .load(f)
                .putGear(Luban.THIRD_GEAR)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        uploadImageFile(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }).launch();

    }

    /**
     * Compressed stitch inputs are added in the order their compressions finish. That order
     * becomes the numbering of the copied files.
     */
    List<File> lstSitchSrcFile = new ArrayList<>();
    /**
     * Holds the expected number of stitch inputs, or -1 after a compression error. No list size
     * equals -1, so a failed batch never reaches stitchFile.
     */
    public int currStitchFileCount = 0;
    MediaPlayer mediaPlayer = null;

    /**
     * Runs on a worker thread. Each compressed input is copied into empapp/sitchimg under external
     * storage, the widths are summed, and the last input's height is kept. OpenCvHelper then
     * stitches that many images, and the file at the returned path is uploaded if it exists.
     */
    public void stitchFile() {


        new Thread() {
            @Override
            public void run() {
                try {
                    String thumbpath = Environment.getExternalStorageDirectory().toString() + "/empapp/sitchimg/";
                    File fpath = new File(thumbpath);
                    if (!fpath.exists()) {
                        // mkdir creates only the last folder. It does not create empapp if that
                        // folder is missing.
                        fpath.mkdir();
                    }

                    int i = 0;

                    int width = 0;
                    int height = 0;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, decodeFile reads only the image size into
                    // options and returns no pixels. Each pass overwrites outWidth and outHeight.
                    options.inJustDecodeBounds = true;
                    for (File photoInfo : lstSitchSrcFile
                            ) {


                        BitmapFactory.decodeFile(photoInfo.getAbsolutePath(), options);
                        // For example, inputs of 800x600, 900x600 and 700x620 give a width of 2400
                        // and a height of 620, the last file's height.
                        width = width + options.outWidth;
                        height = options.outHeight;
                        // The copies are named by loop index, from 0.jpg upward, in list order.
                        FileUtils.copyFile(photoInfo.getAbsolutePath(), thumbpath + i + ".jpg", true);
                        i++;


                    }

                    OpenCvHelper helper = new OpenCvHelper();

                    String path = helper.sitchImages(width, height, lstSitchSrcFile.size());


                    File endFile = new File(path);

                    // Nothing is uploaded when the returned path names no existing file, but the
                    // wait indicator is still hidden.
                    if (endFile.exists()) {
                        uploadImageFile(endFile);
                    }

                    hideWait();

                } catch (Exception e) {
                    // Any exception during copying or stitching is reported, and the wait
                    // indicator is hidden, so the screen is not left waiting.
                    CrashReport.postCatchedException(e);

                    hideWait();
                }
            }
        }.start();


    }

    /**
     * Same compression as compressImgWithLuban, but each output goes into the stitch list instead
     * of straight to upload.
     */
    public void compressImgWithLubanForStitch(String filepath) {
        File f = new File(filepath);
        Luban.get(context)
                .load(f)
                .putGear(Luban.THIRD_GEAR)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        lstSitchSrcFile.add(file);
                        // Stitching starts only on exact equality. It fires once, when the last
                        // expected file arrives.
                        if (lstSitchSrcFile.size() == currStitchFileCount) {
                            stitchFile();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error abandons the batch. Files already compressed stay in the list
                        // until the next stitch pick clears it.
                        currStitchFileCount = -1;
                        hideWait();
                    }
                }).launch();
    }


    /**
     * Maps a random UUID string to each local image path queued for upload. The worker threads in
     * uploadImageFile add entries, and nothing in this class removes them.
     */
    ConcurrentHashMap<String, String> sendCompressedImages = new ConcurrentHashMap<>();

    @Override
    public void onCompressStart() {

    }

    @Override
    public void onCompressEnd(ImageCompresser.CompressResult imageOutPath) {
        // Every status other than 1 leads to an upload. This path runs on the caller's thread and
        // does not stamp smsSessionId on the preview row.
        if (imageOutPath.getStatus() != 1) {
            File picture = new File(imageOutPath.getOutPath());
            UUID fid = UUID.randomUUID();

            sendCompressedImages.put(fid.toString(), imageOutPath.getOutPath());
            SmsContent content = new SmsContent();
            content.setSmsType(String.valueOf(7));
            content.setSendContent(imageOutPath.getOutPath());
            content.setSenderId(getCurrUserId());
            processReceiveMsg(content);
            final RequestBody pictureNameBody = RequestBody.create(MediaType.parse("multipart/form-data"), "pictureName");
            final RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), picture);
            final MultipartBody.Part picturePart = MultipartBody.Part.createFormData("picture", picture.getName(), requestFile);
            // The upload request has the same shape as in uploadImageFile: a text part
            // "pictureName" and a file part named "picture".
            Call<ComResult> call = fileService.uploadImage(pictureNameBody, picturePart);
            call.enqueue(new Callback<ComResult>() {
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSendImageFile(IMSendImageFileEvent event) {

        File f = new File(event.getFile());
        if (f.exists()) {
            uploadImageFile(f);
        }

    }


    /**
     * Runs on a new thread, because its callers include Luban callbacks and the stitching worker.
     * The preview row shows the local absolute path, while the message sent afterwards carries the
     * server URL.
     */
    public void uploadImageFile(File picture) {
        new Thread(new Runnable() {
            @Override
            public void run() {


                UUID fid = UUID.randomUUID();

                sendCompressedImages.put(fid.toString(), picture.getAbsolutePath());
                SmsContent content = new SmsContent();
                content.setSmsType(String.valueOf(7));
                content.setSendContent(picture.getAbsolutePath());
                content.setSenderId(getCurrUserId());
                // The preview is posted to the main looper, because processReceiveMsg changes
                // lstData and the adapter. sessionid is stamped inside that runnable, so the row
                // uses the session current when the runnable runs.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        content.setSmsSessionId(sessionid);
                        processReceiveMsg(content);
                    }
                });
                // The request carries a text part containing the literal "pictureName" and a file
                // part named "picture" under the file's own name.
                final RequestBody pictureNameBody = RequestBody.create(MediaType.parse("multipart/form-data"), "pictureName");
                final RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), picture);
                final MultipartBody.Part picturePart = MultipartBody.Part.createFormData("picture", picture.getName(), requestFile);
                Call<ComResult> call = fileService.uploadImage(pictureNameBody, picturePart);
                // enqueue returns immediately, and Retrofit on Android delivers both callbacks on
                // the main thread.
                call.enqueue(new Callback<ComResult>() {
                    @Override
                    public void onResponse(Call<ComResult> call, Response<ComResult> response) {

                        ComResult rst = response.body();
                        // A response without a body, such as an HTTP error, sends no message. The
                        // local preview row stays in the list either way.
                        if (rst != null) {
                            String fileurl = rst.getMessage();
                            sendImageMessage(fileurl);
                        }


                    }

                    @Override
                    public void onFailure(Call<ComResult> call, Throwable t) {
                        // Upload failures are only logged. No message is sent, and the preview row
                        // remains.
                        Log.d("upload", String.valueOf(t.getMessage()));
                    }
                });
            }
        }).start();

    }


    /**
     * Posts an image message with type 7 to the current session and receivers, using the URL
     * returned by the upload.
     */
    public void sendImageMessage(String fileurl) {
        IMMessageSendEvent send = new IMMessageSendEvent();

        send.setMsgType(7);
        send.setMessage(fileurl);
        send.setSessionId(sessionid);
        send.setSendUserName(ConfigUtils.getUsername(context));
        send.setSendUserid(ConfigUtils.getUUID(context));
        send.setTransType(transType);
        List<String> lstrecvs = new ArrayList<>();
        if (recvUsers != null) {
            for (String key : recvUsers
                    ) {
                lstrecvs.add(key);
            }
        }
        send.setRecvUserid(lstrecvs);
        EventBus.getDefault().post(send);
        // closeInputMethod is called right after the post.
        this.closeInputMethod();

    }


    /**
     * Draws lstData using one row layout for both directions. Rows whose sender is the current
     * user show pnlToUser, and all others show pnlFromUser. Within each side, smsType 6 shows
     * text, 7 loads sendContent as an image, 8 shows a fixed drawable at 140 pixels high, and 26
     * loads the second "<->" part. Type 9 is handled on the incoming side only.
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
            // Every row reports id 0, so no code may rely on item ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Any exception in this block, such as a null field on the message, is swallowed. The
            // row is then returned as it stands and may still show a recycled message.
            try {
                final SmsContent content = lstData.get(position);
                if (convertView == null) {
                    // Recycled rows keep their earlier visibility, tag, height and background.
                    // Each branch below sets only what it needs, so a type with no branch keeps
                    // the old state.
                    convertView = inflater.inflate(R.layout.chatting_item_to, null);
                    ViewHolder holder = new ViewHolder(convertView);
                    try {
                        convertView.setTag(holder);
                    } catch (Exception ex) {
                        return convertView;
                    }

                }
                final ViewHolder holder = (ViewHolder) convertView.getTag();

                // A new helper is made on every getView call and bound to the message drawn now,
                // so its menu always acts on that message.
                final PromptViewHelper pvHelper = new PromptViewHelper(getActivity());
                // The side is chosen by a case-insensitive comparison of senderId with
                // getCurrUserId(). A null senderId throws into the catch.
                if (content.getSenderId().equalsIgnoreCase(getCurrUserId())) {
                    pvHelper.setPromptViewManager(new ChatPromptViewManager(getActivity(), content));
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
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imgto.getLayoutParams();
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        holder.imgto.setLayoutParams(layoutParams);
                        // For preview rows added by the upload methods, sendContent is a local
                        // file path; otherwise it is whatever the message carried. An empty value
                        // loads nothing.
                        String tmpurl = content.getSendContent();

                        if (!TextUtils.isEmpty(tmpurl)) {
                            Picasso.with(context).load(content.getSendContent()).into(holder.imgto);
                        }
                    }
                    else if (content.getSmsType().equalsIgnoreCase(String.valueOf(8))) {
                        holder.tvContent.setVisibility(View.GONE);
                        holder.imgto.setVisibility(View.VISIBLE);
                        holder.imgto.setTag(content);
                        holder.imgto.setBackground(getResources().getDrawable(R.drawable.chatto_bg));
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imgto.getLayoutParams();
                        // The height 140 is in pixels, as LayoutParams heights are. Type 7 and
                        // type 26 rows reset the height to WRAP_CONTENT when a recycled row is
                        // reused.
                        layoutParams.height = 140;
                        holder.imgto.setLayoutParams(layoutParams);
                        Picasso.with(context).load(R.drawable.chatto_voice_playing).into(holder.imgto);
                    }
                    else if (content.getSmsType().equalsIgnoreCase(String.valueOf(26))) {
                        holder.tvContent.setVisibility(View.GONE);
                        holder.imgto.setVisibility(View.VISIBLE);
                        holder.imgto.setTag(content);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imgto.getLayoutParams();
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        holder.imgto.setLayoutParams(layoutParams);

                        // sendContent must contain "<->", and the part after the first separator
                        // is loaded. For example, "a<->b" loads "b". Without a separator, index 1
                        // throws and the row stays unfinished.
                        String[] pathArray = content.getSendContent().split("<->");
                        Picasso.with(context).load(pathArray[1]).into(holder.imgto);
                    }
                    // Full-width parentheses in the sender's name are replaced with spaces, eight
                    // for the opening one and two for the closing one. For example, "A（B）" becomes
                    // "A        B  ".
                    String sUser = content.getSendName().replace("（","        ").replace("）","  ");
                    holder.tvUser.setText(sUser);
                } else {
                    pvHelper.setPromptViewManager(new ChatPromptViewManager(getActivity(), content, Location.TOP_RIGHT));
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
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        holder.imgfrom.setLayoutParams(layoutParams);
                        String tmpurl = content.getSendContent();
                        if (!TextUtils.isEmpty(tmpurl)) {

                            Picasso.with(context).load(tmpurl).into(holder.imgfrom);


                        }
                    }
                    else if (content.getSmsType().equalsIgnoreCase(String.valueOf(8))) {
                        holder.tvContentFrom.setVisibility(View.GONE);
                        holder.imgfrom.setVisibility(View.VISIBLE);
                        holder.imgfrom.setTag(content);
                        holder.imgfrom.setBackground(getResources().getDrawable(R.drawable.chatfrom_bg));
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imgfrom.getLayoutParams();
                        layoutParams.height = 140;
                        holder.imgfrom.setLayoutParams(layoutParams);
                        Picasso.with(context).load(R.drawable.chatfrom_voice_playing).into(holder.imgfrom);


                    }
                    else if (content.getSmsType().equalsIgnoreCase(String.valueOf(26))) {
                        holder.tvContentFrom.setVisibility(View.GONE);
                        holder.imgfrom.setVisibility(View.VISIBLE);
                        holder.imgfrom.setTag(content);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imgfrom.getLayoutParams();
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        holder.imgfrom.setLayoutParams(layoutParams);
                        String[] pathArray = content.getSendContent().split("<->");
                        Picasso.with(context).load(pathArray[1]).into(holder.imgfrom);
                    }
                   else if (content.getSmsType().equalsIgnoreCase(String.valueOf(9))) {
                        holder.tvContentFrom.setVisibility(View.VISIBLE);
                        holder.tvContentFrom.setText(content.getFilename());
                        holder.imgfrom.setVisibility(View.VISIBLE);
                        holder.imgfrom.setTag(content);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imgfrom.getLayoutParams();
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        holder.imgfrom.setLayoutParams(layoutParams);


                        String fileurl = content.getSendContent();

                        // the file type icon is chosen from the file name's extension
                        String fileext = content.getFilename();
                        if (fileext.toUpperCase().endsWith(".PDF")) {
                            Picasso.with(context).load(R.drawable.pdf).into(holder.imgfrom);
                        } else if (fileext.toUpperCase().endsWith(".DOC") || fileext.toUpperCase().endsWith(".DOCX")) {
                            Picasso.with(context).load(R.drawable.word).into(holder.imgfrom);

                        } else if (fileext.toUpperCase().endsWith(".TXT")) {
                            Picasso.with(context).load(R.drawable.word).into(holder.imgfrom);

                        } else if (fileext.toUpperCase().endsWith(".XLS") || fileext.toUpperCase().endsWith(".XLSX")) {
                            Picasso.with(context).load(R.drawable.excel).into(holder.imgfrom);

                        } else if (fileext.toUpperCase().endsWith(".PPT") || fileext.toUpperCase().endsWith(".PPTX")) {
                            Picasso.with(context).load(R.drawable.ppt).into(holder.imgfrom);

                        }

                    }
                    String sUser = content.getSendName().replace("（","        ").replace("）","  ");
                    holder.tvUserFrom.setText(sUser);

                }

                // Menu item 0 copies sendContent to the clipboard and shows a toast. Item 1 only
                // stores the message in currResendMsg for setSelectRecv, and other positions do
                // nothing.
                pvHelper.setOnItemClickListener(new PromptViewHelper.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, Object data) {
                        SmsContent tmpContent = (SmsContent) data;

                        switch (position) {
                            case 0:
                                ClipData clip = ClipData.newPlainText("消息", tmpContent.getSendContent());
                                clipboard.setPrimaryClip(clip);
                                Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                                break;
                            case 1:
                                currResendMsg = tmpContent;
                                break;
                        }
                    }
                });

                // The message is read from the view's tag, set above, so it is the one currently
                // drawn. Images open in DisplayImageActivity, and file rows go through openFile,
                // which opens the file or downloads it first.
                holder.imgfrom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SmsContent content = (SmsContent) v.getTag();
                        if (content.getSmsType().equalsIgnoreCase(String.valueOf(7))) {
                            String imgurl = content.getSendContent();
                            if (!TextUtils.isEmpty(imgurl)) {
                                Intent intent = new Intent(context, DisplayImageActivity.class);
                                intent.putExtra("imgUrl", imgurl);
                                startActivity(intent);
                            }
                        }

                        else if (content.getSmsType().equalsIgnoreCase(String.valueOf(9))) {
                            String fileurl = content.getSendContent();

                            String filename = content.getFilename();

                            openFile(fileurl, filename);

                        }

                    }
                });

                // Outgoing rows handle only image taps, because type 9 is never drawn on this
                // side.
                holder.imgto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SmsContent content = (SmsContent) v.getTag();
                        if (content.getSmsType().equalsIgnoreCase(String.valueOf(7))) {
                            String imgurl = content.getSendContent();
                            if (!TextUtils.isEmpty(imgurl)) {
                                Intent intent = new Intent(context, DisplayImageActivity.class);
                                intent.putExtra("imgUrl", imgurl);
                                startActivity(intent);
                            }
                        }
                    }
                });


            } catch (Exception e) {

            }


            return convertView;
        }

        /**
         * One holder is created per inflated row and stored as that row's tag. ButterKnife fills
         * its eleven fields from the row view.
         */
        class ViewHolder {
            @Bind(R.id.imgUser)
            ImageView imgUser;
            @Bind(R.id.tvUser)
            TextView tvUser;
            @Bind(R.id.pnlToAvator)
            LinearLayout pnlToAvator;
            @Bind(R.id.tvContent)
            TextView tvContent;
            @Bind(R.id.imgto)
            ImageView imgto;
            @Bind(R.id.pnlToUser)
            RelativeLayout pnlToUser;

            @Bind(R.id.imgUserFrom)
            ImageView imgUserFrom;
            @Bind(R.id.tvUserFrom)
            TextView tvUserFrom;
            @Bind(R.id.tvContentFrom)
            TextView tvContentFrom;
            @Bind(R.id.imgfrom)
            ImageView imgfrom;

            @Bind(R.id.pnlFromUser)
            LinearLayout pnlFromUser;


            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

        }
    }

    /**
     * Rows are only ever appended; nothing in this class removes or reorders them.
     */
    List<SmsContent> lstData = new ArrayList<>();
    /**
     * -1 means there is no row to jump to after the next history load.
     */
    int contentid = -1;


    /**
     * Set only when processSendResult adopts a session, from the result's group id.
     */
    String destUUID;

    /**
     * Both services are looked up by name when the fragment is constructed. fileService carries
     * every image upload.
     */
    SmsService smsService = (SmsService) NetUtils.getNetService("SmsService");
    FileService fileService = (FileService) NetUtils.getNetService("FileService");
    /**
     * Sent unchanged with history queries and with text and image messages. setSelectRecv picks
     * its own value instead.
     */
    int transType = 1;
    /**
     * Posts one text message from a background thread, and no message type is set on the event.
     * Failures, including a null recvUsers, are reported to CrashReport instead of crashing.
     */
    class SendMsgWorker implements Runnable {
        String message;

        public SendMsgWorker(String msg) {
            message = msg;
        }

        @Override
        public void run() {
            try {


                IMMessageSendEvent send = new IMMessageSendEvent();
                send.setMessage(message);
                send.setSendUserName(ConfigUtils.getUsername(context));
                send.setSendUserid(ConfigUtils.getUUID(context));
                send.setSessionId(sessionid);
                send.setTransType(transType);
                List<String> lstrecvs = new ArrayList<>();
                // The receiver strings are passed exactly as split from recvUsersStr.
                for (String key : recvUsers
                        ) {
                    lstrecvs.add(key);
                }
                send.setRecvUserid(lstrecvs);
                EventBus.getDefault().post(send);
            }
            catch (Exception e)
            {
                CrashReport.postCatchedException(e);

            }
        }
    }

    /**
     * Opens the user picker in multi-select mode without the chat screen. setSelectRecv handles
     * the IMResendSelectUser event that carries a selection.
     */
    public void resendMsg() {
        Intent intent = new Intent(getActivity(), UsersMainActivity.class);
        intent.putExtra("isMutil", "1");
        intent.putExtra("isShowChatting", false);
        this.startActivity(intent);

    }

    /**
     * No thread mode is given, so this runs on whichever thread posts the event. The stored
     * message is forwarded as a new message with session id -1. A null currResendMsg throws into
     * the catch, and nothing is sent.
     */
    @Subscribe
    public void setSelectRecv(IMResendSelectUser event) {
        String sendUserid = ConfigUtils.getUUID(context);
        String senderName = ConfigUtils.getUsername(context);
        String senderMobile = ConfigUtils.getMobile(context);

        List<OrgManager> users = event.getLstSelUsers();
        if (users != null && users.size() > 0) {
            StringBuilder sbrecvtmp = new StringBuilder();


            try {
                IMMessageSendEvent send = new IMMessageSendEvent();

                // Type "6" is kept as 6, and every other stored type is forwarded as 7.
                if (this.currResendMsg.getSmsType().equalsIgnoreCase(String.valueOf(6))) {
                    send.setMsgType(6);
                } else {
                    send.setMsgType(7);
                }

                send.setMessage(currResendMsg.getSendContent());
                send.setSendUserName(ConfigUtils.getUsername(context));
                send.setSendUserid(ConfigUtils.getUUID(context));
                send.setSessionId(-1);
                // More than one receiver selects transType 1, and exactly one selects 0.
                if (users.size() > 1) {
                    send.setTransType(1);
                } else {
                    send.setTransType(0);
                }
                List<String> lstrecvs = new ArrayList<>();
                for (int i = 0; i < users.size(); i++) {
                    OrgManager user = users.get(i);
                    // Each receiver is encoded as uuid, colon, name, semicolon. For example, users
                    // u1 named Ann and u2 named Bo give "u1:Ann;" and "u2:Bo;".
                    String str = user.getUuid() + ":" + user.getName() + ";";

                    lstrecvs.add(str);
                }
                send.setRecvUserid(lstrecvs);
                EventBus.getDefault().post(send);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);

            }
        }
    }






    /**
     * Compares canonical paths, which resolve "." and ".." segments and symbolic links. A
     * separator is appended to the base so that "/sdcard2/x" is not counted as inside "/sdcard".
     * Any IOException counts as outside.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * filename is resolved under the external storage root, and a name that resolves outside it is
     * ignored. An existing file opens at once through FileUtils' intent.
     */
    public void openFile(final String url, final String filename) {
        File base = Environment.getExternalStorageDirectory();
        File file = new File(base, filename);
        if (!isInsideFolder(base, file)) {
            return;
        }
        if (file.exists()) {
            Intent intent = FileUtils.getFileIntent(file.getAbsolutePath());
            this.startActivity(intent);
        } else {
            // A missing file is downloaded on a worker thread behind a progress dialog, and the
            // dialog is dismissed on every path.
            pBar = new ProgressDialog(getActivity());
            pBar.setTitle("正在下载");
            pBar.setMessage("请稍候...");
            pBar.show();
            new Thread() {
                public void run() {
                    try {
                        File file = UpgradeUtils.getFileFromServer(url, filename, pBar);
                        if (file != null && file.exists()) {
                            // After a successful download, the thread waits three seconds before
                            // dismissing the dialog and opening the file.
                            sleep(3000);
                            pBar.dismiss();
                            Intent intent = com.dalvonix.emapp.utils.FileUtils.getFileIntent(file.getAbsolutePath());
                            startActivity(intent);

                        } else {
                            pBar.dismiss();
                        }
                    } catch (Exception e) {
                        CrashReport.postCatchedException(e);
                        pBar.dismiss();
                    }
                }
            }.start();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the same listener instance that was attached in onViewCreated. After
        // unregister, no further event reaches the fragment.
        KeyboardUtil.detach(getActivity(), keyboardListener);
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }


}
