/*
 * Runs one meeting chat room inside a fragment. Stored history is fetched over HTTP when the view
 * is created, and live traffic goes through a WebView page that opens a WebSocket and passes
 * received messages back through a JavaScript bridge. Typed text, and images or documents once the
 * server returns their URL, are serialised to JSON and handed to the page's sendMsg function.
 * Items collect in lstData, which the inner adapter renders as own or others' bubbles, and worker
 * threads and callbacks reach the views through fragHandler. The host must call the room, user,
 * name and mobile setters and setActivityContext before the view is created, and must implement
 * OnFragmentInteractionListener.
 */
package com.dalvonix.emapp.meeting;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.alibaba.fastjson.JSONObject;
import com.leon.lfilepickerlibrary.LFilePicker;
import com.dalvonix.EmpApplication;
import com.dalvonix.emapp.base.BaseFragment;
import com.dalvonix.emapp.meeting.model.MsgContent;
import com.dalvonix.emapp.meeting.model.MsgSendData;
import com.dalvonix.emapp.message.DisplayImageActivity;
import com.dalvonix.emapp.message.event.IMMessageSendEvent;
import com.dalvonix.emapp.message.event.IMResendSelectUser;
import com.dalvonix.emapp.model.ComResult;
import com.dalvonix.emapp.model.LayimMessage;
import com.dalvonix.emapp.net.FileService;
import com.dalvonix.emapp.net.LayimService;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.UpgradeUtils;
import com.dalvonix.emapp.ui.components.promptview.ChatPromptViewManager;
import com.dalvonix.emapp.ui.components.promptview.Location;
import com.dalvonix.emapp.ui.components.promptview.PromptViewHelper;
import com.dalvonix.emapp.users.UsersMainActivity;
import com.dalvonix.emapp.users.model.OrgManager;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.emapp.utils.FileUtils;
import com.dalvonix.empapp.R;
import com.squareup.picasso.Picasso;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ChattingSocketFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request code given to the file picker in openSelFile; the picker is started from the host
     * activity, so its result is delivered there under this code rather than to this fragment.
     */
    public static final int FILE_SELECT_CODE = 2000;


    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Room id kept as text. doSend and the upload callbacks parse it with Integer.parseInt, so a
     * null or non-numeric value throws there. It is also spliced into the history query and the
     * socket URL.
     */
    private String roomId;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    private String username;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    private String mobile;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Parsed as an int together with roomId whenever an outgoing message is built, so it must hold
     * digits only.
     */
    private String userId;

    private String mParam1;
    private String mParam2;

    @Bind(R.id.panel_root)
    KPSwitchPanelLinearLayout panelRoot;

    @Bind(R.id.lvView)
    ListView lvView;
    // 按住说话
    @Bind(R.id.mic_image)
    ImageView micImage;
    @Bind(R.id.recording_hint)
    TextView recordingHint;
    @Bind(R.id.view_talk)
    LinearLayout viewTalk;
    // 切换键盘
    @Bind(R.id.btn_set_mode_voice)
    Button btnSetModeVoice;

    // 按住说话
    @Bind(R.id.btn_press_to_speak)
    LinearLayout btnPressToSpeak;
    // 发送消息
    @Bind(R.id.et_sendmessage)
    EditText etSendmessage;
    @Bind(R.id.edittext_layout)
    RelativeLayout edittextLayout;

    // 更多
    @Bind(R.id.btn_more)
    Button btnMore;
    // 发送
    @Bind(R.id.btn_send)
    Button btnSend;
    @Bind(R.id.sendMsgLayout)
    LinearLayout sendMsgLayout;


    // 发送文字按钮
    @OnClick(R.id.btn_send)
    public void doSend() {
        // Blank or whitespace-only input is ignored; otherwise the text is wrapped in a
        // MsgSendData for this room and user, serialised and handed to the page. Nothing is added
        // to lstData here, so the list changes only when onMessage or the history load delivers
        // items.
        String message=etSendmessage.getText().toString();
        // Example: "   " trims to length 0, so the method returns without sending and without
        // clearing the field.
        if ((message == null) || (message.trim().length() <= 0)) {
            return;
        }

        // Integer.parseInt throws NumberFormatException if roomId or userId is null or not a
        // number; the field is then left holding the text because the clear below is never
        // reached.
        MsgSendData msgData=new MsgSendData(Integer.parseInt(roomId),Integer.parseInt(userId),username,mobile);
        msgData.setMsgContent(message);

        String msgStr= JSON.toJSONString(msgData);
        // 以转义后的JS字符串字面量传入，避免消息中的引号破坏脚本
        chatWebView.loadUrl("javascript:sendMsg("+JSON.toJSONString(msgStr)+")");
        // Clearing the field fires the TextWatcher, which swaps btnSend back to btnMore;
        // hideSendMenu then also forces btnMore visible.
        etSendmessage.setText("");
        closeInputMethod();
        hideSendMenu();
    }


    @Bind(R.id.btn_set_mode_keyboard)
    Button btnSetModeKeyboard;


    /**
     * Set in onAttach from the host activity and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Obtained from the activity in onViewCreated and used by the copy entry of a bubble's popup.
     */
    ClipboardManager clipboard;

    @Bind(R.id.iv_emoticons_normal)
    ImageView ivEmoticonsNormal;
    @Bind(R.id.iv_emoticons_checked)
    ImageView ivEmoticonsChecked;

    @Bind(R.id.custom_botton)
    LinearLayout customBotton;

    // Camera
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;

    /**
     * Created in onViewCreated; getHisMsgs and fragHandler call notifyDataSetChanged on it after
     * changing lstData.
     */
    SmsContentAdapter adapter;
    ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    /**
     * Backing list read directly by the adapter. History loading clears and refills it, and live
     * messages append to it through fragHandler.
     */
    List<MsgContent> lstData = new ArrayList<MsgContent>();

    /**
     * Supplied by setActivityContext, not by onAttach. The adapter, Luban, toasts,
     * openExpertOpinion and the casts to VMeetingListActivity all use it, so it must be set before
     * onViewCreated.
     */
    Context context;
    @Bind(R.id.imgSelCamera)
    ImageView imgSelCamera;
    @Bind(R.id.view_camera)
    LinearLayout viewCamera;
    @Bind(R.id.imgSelPhoto)
    ImageView imgSelPhoto;
    @Bind(R.id.view_photo)
    LinearLayout viewPhoto;
    @Bind(R.id.imgSelVideo)
    ImageView imgSelVideo;
    @Bind(R.id.pnlVideo)
    LinearLayout pnlVideo;
    @Bind(R.id.imgSelVoice)
    ImageView imgSelVoice;
    @Bind(R.id.view_voice)
    LinearLayout viewVoice;
    @Bind(R.id.chatWebView)
    WebView chatWebView;
    private LayimService layimService;


    /**
     * Field initialisers, including fileService, fragHandler and the GalleryFinal callback, run
     * before this body, so fragHandler is tied to the Looper of the thread that constructs the
     * fragment.
     */
    public ChattingSocketFragment() {
        layimService = (LayimService) NetUtils.getNetService("LayimService");
    }


    /**
     * The two params go into the arguments bundle, which survives fragment recreation, and
     * onCreate reads them back; room and user data are not passed this way and must be set through
     * the setters.
     */
    public static ChattingSocketFragment newInstance(String param1, String param2) {
        ChattingSocketFragment fragment = new ChattingSocketFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chatting_socket, container, false);
        // Binding here, before onViewCreated runs, makes lvView, panelRoot and the other view
        // fields non-null for the setup that follows, and wires the five click handlers.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so setSelectRecv receives resend
        // selections only while the view exists.
        EventBus.getDefault().register(this);
        // Uses the context field, so setActivityContext must already have been called.
        adapter = new SmsContentAdapter(context);
        lvView.setAdapter(adapter);

        lvView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction()==MotionEvent.ACTION_UP){
                    // 隐藏底部面板和键盘
                    KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
                }
                // Returning false lets the list still handle the touch for scrolling and taps;
                // ACTION_UP only adds the side effect of closing the panel and keyboard.
                return false;
            }
        });
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The returned listener is kept so onDestroyView can detach it; the visibility callback
        // itself does nothing.
        keyboardListener = KeyboardUtil.attach(getActivity(), panelRoot,
                isShowing -> {
                });
        KPSwitchConflictUtil.attach(panelRoot, btnMore, etSendmessage,
                new KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(boolean switchToPanel) {
                        // Switching to the panel drops focus from the input. Switching back
                        // refocuses it and jumps to the last row, so with 20 rows it selects index
                        // 19.
                        if (switchToPanel) {
                            etSendmessage.clearFocus();
                        } else {
                            etSendmessage.requestFocus();
                            lvView.setSelection(lvView.getCount() - 1);
                        }
                    }
                });

        etSendmessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text, even a single space, shows Send in place of More; doSend still ignores
                // whitespace-only text.
                if (!TextUtils.isEmpty(s)) {
                    btnMore.setVisibility(View.GONE);
                    btnSend.setVisibility(View.VISIBLE);
                } else {
                    btnMore.setVisibility(View.VISIBLE);
                    btnSend.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The voice-mode toggle starts hidden, and hideSendMenu keeps it hidden afterward.
        btnSetModeVoice.setVisibility(View.GONE);

        // The thread only starts the request; enqueue is itself asynchronous, and the result
        // arrives through the callbacks in getHisMsgs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getHisMsgs();
            }
        }).start();

        try {
            // JavaScript must be enabled before the page loads, because Java later calls the
            // page's init and sendMsg functions.
            chatWebView.getSettings().setJavaScriptEnabled(true);
            chatWebView.loadUrl(ConfigUtils.getDataServerUrl(getActivity())+"websocket.html");
            // Exposed to the page's scripts under the name chatsocket. Any failure in this setup
            // block is only printed, leaving the chat without live traffic.
            chatWebView.addJavascriptInterface(new JavascriptInterface(this.getActivity()), "chatsocket");
            chatWebView.setWebViewClient(new MyWebViewClient());
            chatWebView.setWebChromeClient(new MyWebChromeClient());
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Requests the stored messages for this room by user name, mobile and room id. On a response,
     * the list is cleared and, if the body has items, refilled with one MsgContent per
     * LayimMessage in server order, then scrolled to the end. A failed request is only reported to
     * the crash reporter, and lstData stays as it was.
     */
    private void getHisMsgs(){
        Call<List<LayimMessage>> call=layimService.getHisMessages(username,mobile,roomId);
        call.enqueue(new Callback<List<LayimMessage>>() {
            @Override
            public void onResponse(Call<List<LayimMessage>> call, Response<List<LayimMessage>> response) {
                // A null body, as Retrofit gives for an error status, is treated the same as an
                // empty list.
                List<LayimMessage> lst=response.body();
                lstData.clear();
                if ((lst!=null)&&(lst.size()>0)) {
                    // The refill and the notify run together in one post, so the adapter sees the
                    // new count and the new data in the same main-thread step.
                    lvView.post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < lst.size(); i++) {
                                MsgContent msg = new MsgContent(lst.get(i));
                                lstData.add(msg);
                            }
                            adapter.notifyDataSetChanged();
                            // Example: after loading 15 items it scrolls toward position 14.
                            lvView.smoothScrollToPosition(lvView.getAdapter().getCount() - 1);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<List<LayimMessage>> call, Throwable t) {
                CrashReport.postCatchedException(t);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other context fails attachment with a
        // RuntimeException naming that context.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        // Tears down what onViewCreated set up: the keyboard listener and the EventBus
        // registration go first, then ButterKnife.unbind nulls the bound view fields.
        super.onDestroyView();
        KeyboardUtil.detach(getActivity(), keyboardListener);
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }

    /**
     * Must be called by the host before the view is created; the context given here, not the
     * attached one, is what the adapter, toasts and upload paths use.
     */
    public void setActivityContext(Context theContext) {
        this.context = theContext;
    }

    /**
     * Message chosen for forwarding from a bubble's popup. It is set just before resendMsg opens
     * the picker and read in setSelectRecv when the selection arrives.
     */
    MsgContent currResendMsg;
    /**
     * Opens the user picker in multi-select mode without its chat screen; the selection is handled
     * in setSelectRecv when an IMResendSelectUser event is posted.
     */
    public void resendMsg() {
        Intent intent=new Intent(getActivity(), UsersMainActivity.class);
        intent.putExtra("isMutil","1");
        intent.putExtra("isShowChatting",false);
        startActivity(intent);
    }

    /**
     * Forwards currResendMsg to the chosen users by posting an IMMessageSendEvent on EventBus, and
     * does nothing for an empty or null selection. Any exception while building the event,
     * including a null currResendMsg, goes to the crash reporter, and no toast is shown.
     */
    @Subscribe
    public void setSelectRecv(IMResendSelectUser event) {
        String senduuid=ConfigUtils.getUUID(getActivity());
        String sendname=ConfigUtils.getUsername(getActivity());
        String sendmobile = ConfigUtils.getMobile(getActivity());
        List<OrgManager> users = event.getLstSelUsers();
        if ((users == null) || (users.size() <= 0)) {
            return;
        } else {
            String result = "";
            try {
                // 判断是否群发还是单发
                // 立即发送消息
                IMMessageSendEvent send = new IMMessageSendEvent();
                // Text, image and every other message type each map to one of the three type codes
                // set here.
                if (currResendMsg.getMsgType()==MsgContent.MSG_TEXT) {
                    send.setMsgType(6);
                }else if (currResendMsg.getMsgType()==MsgContent.MSG_IMG){
                    send.setMsgType(7);
                }else{
                    send.setMsgType(9);
                }

                send.setMessage(currResendMsg.getData().getContent());
                send.setSendUserName(ConfigUtils.getUsername(getActivity()));
                send.setSendUserid(ConfigUtils.getUUID(getActivity()));
                send.setSessionId(-1);
                // Example: picking three users sets transfer type 1; picking a single user sets 0.
                if (users.size() > 1) {
                    send.setTransType(1);
                } else {
                    send.setTransType(0);
                }
                List<String> lstrecvs = new ArrayList<>();
                for (int i = 0; i < users.size(); i++) {
                    OrgManager user = users.get(i);
                    // Example: a user with uuid u1 and name N becomes the entry u1:N; in the
                    // recipient list.
                    String str = user.getUuid() + ":" + user.getName() + ";";
                    lstrecvs.add(str);
                }
                send.setRecvUserid(lstrecvs);
                EventBus.getDefault().post(send);
                // The toast is shown as soon as the event is posted, before any send result is
                // known.
                Toast.makeText(getActivity(),"\u53d1\u9001\u6d88\u606f\u6210\u529f",Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                CrashReport.postCatchedException(ex);
            }
        }
    }

    ProgressDialog pBar;

    /**
     * 根据url打开文件，本地没有时先下载
     * @param url
     * @param filename
     */
    public void openFile(final String url, final String filename) {
        // 先判断文件是否已经下载过
        File baseDir = Environment.getExternalStorageDirectory();
        File file = new File(baseDir, filename);
        // A name that resolves outside the storage root, such as /../x.pdf, fails the containment
        // check, and the method returns without any message.
        if (!isInsideFolder(baseDir, file)) {
            return;
        }
        // An existing local file is opened straight away without contacting the server.
        if (file.exists()) {
            Intent intent = FileUtils.getFileIntent(file.getAbsolutePath());
            // 打开下载的文件
            startActivity(intent);
        } else {
            // The dialog is created on the calling thread and passed to the download helper, and
            // every exit of the worker below dismisses it.
            pBar = new ProgressDialog(getActivity());
            pBar.setTitle("\u6b63\u5728\u4e0b\u8f7d");
            pBar.setMessage("\u8bf7\u7a0d\u5019...");
            pBar.show();
            new Thread() {
                public void run() {
                    try {
                        final File file = UpgradeUtils.getFileFromServer(url, filename, pBar);
                        if ((file != null) && (file.exists())) {
                            // After a successful download, waits 3 seconds before closing the
                            // dialog and opening the file. On a null or missing result the dialog
                            // is closed at once.
                            sleep(3000);
                            pBar.dismiss();
                            Intent intent = FileUtils.getFileIntent(file.getAbsolutePath());
                            startActivity(intent);
                        } else {
                            pBar.dismiss();
                        }
                    } catch (Exception ex) {
                        pBar.dismiss();
                        CrashReport.postCatchedException(ex);
                    }
                }
            }.start();
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, and requires the file path
     * to start with the base path plus a separator. Example: with base /sdcard, /sdcard/a.pdf
     * gives true, but /sdcard2/a.pdf gives false because the prefix checked is /sdcard/.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            // If either path cannot be resolved the answer is false, so openFile does nothing.
            return false;
        }
    }

    /**
     * WebSocket回调函数
     * @param message
     */
    public void onMessage(String message){
        // Runs on the thread WebView uses for JavascriptInterface calls, not the main thread.
        // lstData is appended through fragHandler, which alone touches the adapter and views. If the
        // text is not valid JSON, parseObject throws back into the bridge call.
        JSONObject json=com.alibaba.fastjson.JSON.parseObject(message);
        MsgContent content = new MsgContent(json);
        if (lstData==null) {
            lstData= new ArrayList<>();
        }
        // The append is posted before the changeMsgData message is sent. Both go to the same
        // handler queue, so the add runs before handleMessage calls notifyDataSetChanged.
        fragHandler.post(() -> lstData.add(content));
        Message hmsg = new Message();
        Bundle data = new Bundle();
        data.putString("action", "changeMsgData");
        data.putString("result", "true");
        hmsg.setData(data);
        fragHandler.sendMessage(hmsg);
    }

    /**
     * Main-thread dispatcher keyed by the action string in each message's bundle: changeMsgData
     * refreshes the list, and sendFile closes the wait and lets the host activity finish its file
     * flow. Every message sent here must carry an action.
     */
    Handler fragHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String action = data.getString("action");
            // hideWait runs for every message, so a wait started by afterSelFile closes on the
            // next message of either kind.
            hideWait();
            if (action.equalsIgnoreCase("changeMsgData")) {
                // Only the string true, in any case, counts as success; any other result closes
                // the input and shows the failure toast.
                if (data.getString("result").equalsIgnoreCase("true")) {
                    adapter.notifyDataSetChanged();
                    lvView.smoothScrollToPosition(lvView.getAdapter().getCount() - 1);
                    closeInputMethod();
                    hideSendMenu();
                }else{
                    closeInputMethod();
                    hideSendMenu();
                    Toast.makeText(context,"\u53d1\u9001\u5931\u8d25",Toast.LENGTH_SHORT).show();
                }
            }else if (action.equalsIgnoreCase("sendFile")) {
                hideWait();
                // The result value is not read for sendFile, so success and failure both end here;
                // context must be a VMeetingListActivity or the cast throws.
                VMeetingListActivity act = (VMeetingListActivity) context;
                act.afterChoose();
            }
        }
    };
    /**
     * Defers to the default alert handling for the page's alert calls.
     */
    private class MyWebChromeClient extends WebChromeClient{
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result){
            return super.onJsAlert(view,url,message,result);
        }
    }

    private class MyWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Repeated here and in onPageStarted so script stays enabled for every page this
            // WebView loads.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            String wsAddress=ConfigUtils.getDataServerUrl(getActivity());
            wsAddress=wsAddress.replace("http:","ws:") + "websocket/"+roomId+"/"+
                    ConfigUtils.getUsername(getActivity())+"-"+
                    ConfigUtils.getMobile(getActivity());
            // init is called only after the page has finished loading, since the page's script is
            // not defined before then.
            chatWebView.loadUrl("javascript:init('"+wsAddress+"')");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            //设置JavaScript可以执行
            view.getSettings().setJavaScriptEnabled(true);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }


    /**
     * Only methods carrying the JavascriptInterface annotation can be called from the page.
     */
    public class JavascriptInterface{

        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * 页面中WebSocket连接成功时调用
         */
        @android.webkit.JavascriptInterface
        public void onOpenSocket(){
            Log.i("WebSocket","WebSocket Connected");
        }

        /***
         * H5页面收到消息时调用
         * @param msg
         */
        @android.webkit.JavascriptInterface
        public void onGetMessage(final String msg){
            Log.i("WebSocket","WebSocket getMessage:"+ msg);
            // Passes the raw text to the fragment's onMessage on this same bridge thread.
            onMessage(msg);
        }

    }

    // adapter
    class SmsContentAdapter extends BaseAdapter {

        /**
         * Holds the context passed from onViewCreated; Picasso and the image viewer intents use
         * it.
         */
        Context context;

        public SmsContentAdapter(Context ctx) {
            context = ctx;
            inflater = LayoutInflater.from(ctx);
        }

        LayoutInflater inflater;

        @Override
        public int getCount() {
            // Reads lstData directly; the adapter keeps no copy of its own.
            return lstData.size();
        }

        @Override
        public Object getItem(int position) {
            return lstData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so rows cannot be told apart by id.
            return 0;
        }

        /**
         * Each row holds both an own-message panel and an others' panel, and the message's mine
         * flag picks which one shows. Text, image and file messages then set the bubble's text or
         * icon. Each bubble gets a PromptViewHelper popup, and taps on images or files open the
         * viewer or openFile.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                MsgContent content = lstData.get(position);
                ViewHolder holder;

                if (convertView == null) {
                    // Both directions share this one layout, so a recycled row can come from
                    // either side, and each branch below sets the visibility of both panels.
                    convertView = inflater.inflate(R.layout.chatting_item_to, null);
                    holder = new ViewHolder(convertView);
                    try {
                        convertView.setTag(holder);
                    } catch (Exception err) {
                        return convertView;
                    }
                } else {
                    // A recycled row carries the holder stored in its tag when it was first
                    // inflated.
                    holder = (ViewHolder)convertView.getTag();
                }

                PromptViewHelper pvHelper = new PromptViewHelper(getActivity());
                // Only the text true, in any case, marks the user's own message; anything else
                // renders on the other side, and a null mine value throws into the outer catch.
                if (content.getData().getMine().equalsIgnoreCase("true")) {
                    pvHelper.setPromptViewManager(new ChatPromptViewManager(getActivity(), content));
                    holder.pnlFromUser.setVisibility(View.GONE);
                    holder.pnlToUser.setVisibility(View.VISIBLE);
                    if (content.getMsgType() == MsgContent.MSG_TEXT) {
                        holder.tvContent.setText(content.getData().getContent());
                        holder.tvContent.setVisibility(View.VISIBLE);
                        holder.imgto.setVisibility(View.GONE);
                        pvHelper.addPrompt(holder.tvContent);
                    } else if (content.getMsgType() == MsgContent.MSG_IMG) {
                        holder.tvContent.setVisibility(View.GONE);
                        holder.imgto.setVisibility(View.VISIBLE);
                        holder.imgto.setTag(content);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imgto.getLayoutParams();
                        // Height is reset to wrap content because a recycled row may still carry
                        // the 140-pixel height from a file message.
                        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        holder.imgto.setLayoutParams(layoutParams);
                        String tmpurl=content.getMsgUrl(ConfigUtils.getDataServerUrl(getActivity()));
                        if (!TextUtils.isEmpty(tmpurl)) {
                            Picasso.with(context).load(tmpurl).into(holder.imgto);
                        }
                        pvHelper.addPrompt(holder.imgto);
                    }else if (content.getMsgType() == MsgContent.MSG_FILE) {
                        holder.tvContent.setVisibility(View.GONE);
                        holder.imgto.setVisibility(View.VISIBLE);
                        holder.imgto.setTag(content);
                        holder.imgto.setBackground(getResources().getDrawable(R.drawable.chatto_bg));
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imgto.getLayoutParams();
                        // Layout params are in pixels, so file icons are 140 px tall on any screen
                        // density.
                        layoutParams.height = 140;
                        holder.imgto.setLayoutParams(layoutParams);
                        String tmpurl=content.getMsgUrl(ConfigUtils.getDataServerUrl(getActivity()));
                        if (!TextUtils.isEmpty(tmpurl)) {
                            // The extension runs from the last "." to the end, so ".DOC" does not
                            // match ".DOCX". A URL with no "." throws here, and the outer catch
                            // hides the row's panels.
                            String fileext=tmpurl.substring(tmpurl.lastIndexOf(".")).toUpperCase();
                            if (fileext.toUpperCase().endsWith(".PDF")) {
                                Picasso.with(context).load(R.drawable.pdf).into(holder.imgto);
                            }else if (fileext.toUpperCase().endsWith(".DOC")) {
                                Picasso.with(context).load(R.drawable.word).into(holder.imgto);
                            }else if (fileext.toUpperCase().endsWith(".DOCX")) {
                                Picasso.with(context).load(R.drawable.word).into(holder.imgto);
                            }else if (fileext.toUpperCase().endsWith(".TXT")) {
                                Picasso.with(context).load(R.drawable.word).into(holder.imgto);
                            }else if (fileext.toUpperCase().endsWith(".XLS")) {
                                Picasso.with(context).load(R.drawable.excel).into(holder.imgto);
                            }else if (fileext.toUpperCase().endsWith(".XLSX")) {
                                Picasso.with(context).load(R.drawable.excel).into(holder.imgto);
                            }else if (fileext.toUpperCase().endsWith(".PPT")) {
                                Picasso.with(context).load(R.drawable.ppt).into(holder.imgto);
                            }else if (fileext.toUpperCase().endsWith(".PPTX")) {
                                Picasso.with(context).load(R.drawable.ppt).into(holder.imgto);
                            }else{
                                Picasso.with(context).load(R.drawable.file_from).into(holder.imgto);
                            }
                        }
                        pvHelper.addPrompt(holder.imgto);
                    }
                    String sUser = content.getData().getUsername();
                    holder.tvUser.setText(sUser);
                }else{
                    // The popup for others' messages is anchored top-right; the own-message popup
                    // uses the manager's default location.
                    pvHelper.setPromptViewManager(new ChatPromptViewManager(getActivity(), content, Location.TOP_RIGHT));
                    holder.pnlFromUser.setVisibility(View.VISIBLE);
                    holder.pnlToUser.setVisibility(View.GONE);
                    if (content.getMsgType() == MsgContent.MSG_TEXT) {
                        holder.tvContentFrom.setText(content.getData().getContent());
                        holder.tvContentFrom.setVisibility(View.VISIBLE);
                        holder.imgfrom.setVisibility(View.GONE);
                        pvHelper.addPrompt(holder.tvContentFrom);
                    } else if (content.getMsgType() == MsgContent.MSG_IMG) {
                        holder.tvContentFrom.setVisibility(View.GONE);
                        holder.imgfrom.setVisibility(View.VISIBLE);
                        holder.imgfrom.setTag(content);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imgfrom.getLayoutParams();
                        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        holder.imgfrom.setLayoutParams(layoutParams);
                        String tmpurl=content.getMsgUrl(ConfigUtils.getDataServerUrl(getActivity()));
                        if (!TextUtils.isEmpty(tmpurl)) {
                            Picasso.with(context).load(tmpurl).into(holder.imgfrom);
                        }
                        pvHelper.addPrompt(holder.imgfrom);
                    }else if (content.getMsgType() == MsgContent.MSG_FILE) {
                        holder.tvContentFrom.setVisibility(View.GONE);
                        holder.tvContentFrom.setText("");
                        holder.imgfrom.setVisibility(View.VISIBLE);
                        holder.imgfrom.setTag(content);
                        holder.imgfrom.setBackground(getResources().getDrawable(R.drawable.chatfrom_bg));
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imgfrom.getLayoutParams();
                        layoutParams.height = 140;
                        holder.imgfrom.setLayoutParams(layoutParams);
                        String tmpurl=content.getMsgUrl(ConfigUtils.getDataServerUrl(getActivity()));
                        if (!TextUtils.isEmpty(tmpurl)) {
                            String fileext=tmpurl.substring(tmpurl.lastIndexOf(".")).toUpperCase();
                            if (fileext.toUpperCase().endsWith(".PDF")) {
                                Picasso.with(context).load(R.drawable.pdf).into(holder.imgfrom);
                            }else if (fileext.toUpperCase().endsWith(".DOC")) {
                                Picasso.with(context).load(R.drawable.word).into(holder.imgfrom);
                            }else if (fileext.toUpperCase().endsWith(".DOCX")) {
                                Picasso.with(context).load(R.drawable.word).into(holder.imgfrom);
                            }else if (fileext.toUpperCase().endsWith(".TXT")) {
                                Picasso.with(context).load(R.drawable.word).into(holder.imgfrom);
                            }else if (fileext.toUpperCase().endsWith(".XLS")) {
                                Picasso.with(context).load(R.drawable.excel).into(holder.imgfrom);
                            }else if (fileext.toUpperCase().endsWith(".XLSX")) {
                                Picasso.with(context).load(R.drawable.excel).into(holder.imgfrom);
                            }else if (fileext.toUpperCase().endsWith(".PPT")) {
                                Picasso.with(context).load(R.drawable.ppt).into(holder.imgfrom);
                            }else if (fileext.toUpperCase().endsWith(".PPTX")) {
                                Picasso.with(context).load(R.drawable.ppt).into(holder.imgfrom);
                            }else{
                                Picasso.with(context).load(R.drawable.file_to).into(holder.imgfrom);
                            }
                        }
                        pvHelper.addPrompt(holder.imgfrom);
                    }
                    String sUser = content.getData().getUsername();
                    holder.tvUserFrom.setText(sUser);
                }

                // Popup entry 0 copies the message text to the clipboard. Entry 1 stores the
                // message as currResendMsg before opening the picker, and any other position does
                // nothing.
                pvHelper.setOnItemClickListener(new PromptViewHelper.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, Object data) {
                        MsgContent tmpContent = (MsgContent)data;
                        switch (position) {
                            case 0: {
                                ClipData clip = ClipData.newPlainText("\u6d88\u606f", tmpContent.getData().getContent());
                                clipboard.setPrimaryClip(clip);
                                Toast.makeText(getActivity(), "\u590d\u5236\u6210\u529f", Toast.LENGTH_SHORT).show();
                            }
                            break;
                            case 1: {
                                currResendMsg = tmpContent;
                                resendMsg();
                            }
                            break;
                        }
                    }
                });

                // The send-date view is hidden on every row that reaches this point.
                holder.tvContentSendDate.setVisibility(View.GONE);
                if (!content.getData().getMine().equalsIgnoreCase("true")) {
                    holder.imgfrom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The message comes from the view's tag set above, not from the
                            // position captured with this listener, so a recycled view opens what
                            // it currently shows.
                            MsgContent content = (MsgContent)v.getTag();
                            if (content.getMsgType()==MsgContent.MSG_IMG){
                                String imgurl=content.getMsgUrl(ConfigUtils.getDataServerUrl(getActivity()));
                                if (!TextUtils.isEmpty(imgurl)) {
                                    Intent intent=new Intent(context, DisplayImageActivity.class);
                                    intent.putExtra("imgUrl",imgurl);
                                    startActivity(intent);
                                }
                            }else if (content.getMsgType()==MsgContent.MSG_FILE){
                                String fileurl=content.getMsgUrl(ConfigUtils.getDataServerUrl(getActivity()));
                                // Example: .../f/report.pdf yields /report.pdf with the slash
                                // kept, and openFile joins it under external storage.
                                String filename=fileurl.substring(fileurl.lastIndexOf("/"));
                                openFile(fileurl,filename);
                            }
                        }
                    });
                }else{
                    holder.imgto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MsgContent content = (MsgContent)v.getTag();
                            if (content.getMsgType()==MsgContent.MSG_IMG){
                                String imgurl=content.getMsgUrl(ConfigUtils.getDataServerUrl(getActivity()));
                                if (!TextUtils.isEmpty(imgurl)) {
                                    Intent intent=new Intent(context, DisplayImageActivity.class);
                                    intent.putExtra("imgUrl",imgurl);
                                    startActivity(intent);
                                }
                            }else if (content.getMsgType()==MsgContent.MSG_FILE){
                                String fileurl=content.getMsgUrl(ConfigUtils.getDataServerUrl(getActivity()));
                                String filename=fileurl.substring(fileurl.lastIndexOf("/"));
                                openFile(fileurl,filename);
                            }
                        }
                    });
                }

            }catch(Exception ex){
                CrashReport.postCatchedException(ex);
                // The tag check skips hiding when the failure happened before a holder was
                // attached, for example during inflation.
                if ((convertView != null) && (convertView.getTag() instanceof ViewHolder)) {
                    ViewHolder stale = (ViewHolder) convertView.getTag();
                    stale.pnlToUser.setVisibility(View.GONE);
                    stale.pnlFromUser.setVisibility(View.GONE);
                }
            }
            // Any exception while binding is reported, and the row's panels are hidden.
            return convertView;
        }

        /**
         * Filled by the ViewHolder binder in the constructor, so every field is set before the
         * adapter reads it.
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

            // 接收人部分
            @Bind(R.id.imgUserFrom)
            ImageView imgUserFrom;
            @Bind(R.id.tvUserFrom)
            TextView tvUserFrom;
            @Bind(R.id.tvContentFrom)
            TextView tvContentFrom;
            // 发送时间
            @Bind(R.id.tvContentSendDate)
            TextView tvContentSendDate;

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
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Shared by gallery and camera picks: each returned photo path is compressed and then uploaded
     * on its own. A failure shows the library's error text.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                // Example: three gallery picks under code 1001 start three separate compressions;
                // results under any other code are dropped.
                if ((reqeustCode == REQUEST_CODE_GALLERY) || (reqeustCode == REQUEST_CODE_CAMERA)) {
                    for (PhotoInfo info : resultList) {
                        compressImgWithLuban(info.getPhotoPath());
                    }
                }
            }
        }
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(context,errorMsg,Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Looked up once per instance, like layimService, and used for both image and document
     * uploads.
     */
    FileService fileService = (FileService) NetUtils.getNetService("FileService");
    /**
     * Each upload puts a fresh random id mapped to the file's absolute path; entries are put from
     * worker threads, which a concurrent map tolerates.
     */
    ConcurrentHashMap<String, String> sendCompressedImages = new ConcurrentHashMap<>();

    /**
     * 打开相册
     */
    @OnClick(R.id.imgSelPhoto)
    public void openSelPhoto() {
        // Opens the multi-select gallery with the app-wide function config; results arrive in
        // mOnHanlderResultCallback under REQUEST_CODE_GALLERY.
        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, EmpApplication.getInstance().getFunctionConfig(), mOnHanlderResultCallback);
    }

    /**
     * 拍照
     */
    @OnClick(R.id.imgSelCamera)
    public void openCamera() {
        // The photo taken comes back through the same callback under REQUEST_CODE_CAMERA and
        // follows the gallery path.
        GalleryFinal.openCamera(REQUEST_CODE_CAMERA, EmpApplication.getInstance().getFunctionConfig(), mOnHanlderResultCallback);
    }

    public void compressImgWithLuban(String filepath) {
        File f = new File(filepath);
        // Luban builds from the context field, which setActivityContext must have set. A
        // compression error sends nothing.
        Luban.get(context).load(f).putGear(3).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                // The compressed file goes to uploadImageFile, which uploads it and then sends it
                // as an image message.
                uploadImageFile(file);
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(context,"\u538b\u7f29\u56fe\u7247\u5931\u8d25",Toast.LENGTH_SHORT).show();
            }

        }).launch();
    }

    /**
     * Uploads one image as a multipart part named picture, along with a fixed pictureName part. On
     * success it sends a message with the URL that the server returned in ComResult's message.
     * Success and failure both post a sendFile message to fragHandler.
     */
    public void uploadImageFile(final File picture) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UUID fid = UUID.randomUUID();
                sendCompressedImages.put(fid.toString(), picture.getAbsolutePath());
                RequestBody pictureNameBody = RequestBody.create(MediaType.parse("multipart/form-data"), "pictureName");
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), picture);
                MultipartBody.Part picturePart = MultipartBody.Part.createFormData("picture", picture.getName(), requestFile);
                Call<ComResult> call = fileService.uploadImage(pictureNameBody, picturePart);
                call.enqueue(new Callback<ComResult>() {
                    @Override
                    public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                        ComResult rst = response.body();
                        if (rst != null) {
                            String fileurl = rst.getMessage();
                            // Example: a returned URL u/a.jpg gives the content img[u/a.jpg].
                            String content="img[" + fileurl + "]";

                            MsgSendData msgData=new MsgSendData(Integer.parseInt(roomId),Integer.parseInt(userId),username,mobile);
                            msgData.setMsgContent(content);

                            String msgStr= JSON.toJSONString(msgData);
                            // Same double encoding as doSend, so the JSON text reaches sendMsg as
                            // one string argument.
                            chatWebView.loadUrl("javascript:sendMsg("+JSON.toJSONString(msgStr)+")");
                            Message hmsg = new Message();
                            Bundle data = new Bundle();
                            data.putString("action", "sendFile");
                            data.putString("result", "true");
                            hmsg.setData(data);
                            fragHandler.sendMessage(hmsg);
                        } else {
                            Message hmsg = new Message();
                            Bundle data = new Bundle();
                            data.putString("action", "sendFile");
                            data.putString("result", "false");
                            hmsg.setData(data);
                            fragHandler.sendMessage(hmsg);
                        }
                    }
                    @Override
                    public void onFailure(Call<ComResult> call, Throwable t) {
                        Message hmsg = new Message();
                        Bundle data = new Bundle();
                        data.putString("action", "sendFile");
                        data.putString("result", "false");
                        hmsg.setData(data);
                        fragHandler.sendMessage(hmsg);
                    }
                });
            }
        }).start();
    }

    /**
     * 打开本地文件
     */
    @OnClick(R.id.imgSelVideo)
    public void openSelFile() {
        // The picker is launched from the host activity, so context must be a
        // VMeetingListActivity; otherwise the cast fails, and the error is only reported.
        try {
            // 跳转到文件列表界面
            VMeetingListActivity act=(VMeetingListActivity)context;
            new LFilePicker()
                    .withActivity(act)
                    .withRequestCode(FILE_SELECT_CODE)
                    .withBackgroundColor("#ff009688")
                    .start();

        } catch (Exception err) {
            CrashReport.postCatchedException(err);
        }
    }

    /**
     * Resolves the Uri to a path and uploads the file only for the six extensions listed. The test
     * is case-sensitive, so report.PDF is refused through the else branch, as is a Uri that
     * getPath cannot resolve. Unlike the String overload, this one shows no wait dialog.
     */
    public void afterSelFile(Uri uri) {
        String path= getPath(context, uri);
        if (path != null && (path.endsWith(".doc")||path.endsWith(".docx") ||
                path.endsWith(".xls")||path.endsWith(".xlsx") ||
                path.endsWith(".pdf")||path.endsWith(".txt"))) {
            File file = new File(path);
            uploadFile(file);
        }else{
            closeInputMethod();
            hideSendMenu();
            Toast.makeText(context,"\u4e0d\u652f\u6301\u9009\u62e9\u7684\u6587\u4ef6\u7c7b\u578b",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies the same extension rule as the Uri overload, but path must not be null. A wait
     * dialog is shown before uploading, and the sendFile message from uploadFile's callback closes
     * it.
     */
    public void afterSelFile(String path) {
        if (path.endsWith(".doc")||path.endsWith(".docx") ||
                path.endsWith(".xls")||path.endsWith(".xlsx") ||
                path.endsWith(".pdf")||path.endsWith(".txt")) {
            File file = new File(path);
            showWait("\u6b63\u5728\u53d1\u9001\u6587\u4ef6");
            uploadFile(file);
        }else{
            closeInputMethod();
            hideSendMenu();
            Toast.makeText(context,"\u4e0d\u652f\u6301\u9009\u62e9\u7684\u6587\u4ef6\u7c7b\u578b",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Follows the same flow as uploadImageFile but uses the file endpoint. The message content is
     * file(url) followed by a fixed bracketed label.
     */
    public void uploadFile(final File picture) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UUID fid = UUID.randomUUID();
                sendCompressedImages.put(fid.toString(), picture.getAbsolutePath());
                RequestBody pictureNameBody = RequestBody.create(MediaType.parse("multipart/form-data"), "pictureName");
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), picture);
                MultipartBody.Part picturePart = MultipartBody.Part.createFormData("picture", picture.getName(), requestFile);
                Call<ComResult> call = fileService.uploadFile(pictureNameBody, picturePart);
                call.enqueue(new Callback<ComResult>() {
                    @Override
                    public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                        ComResult rst = response.body();
                        if (rst != null) {
                            String fileurl = rst.getMessage();
                            // Example: a returned URL u/r.pdf gives file(u/r.pdf) followed by the
                            // bracketed label.
                            String content="file(" + fileurl + ")[\u4e0b\u8f7d\u6587\u4ef6]";

                            MsgSendData msgData=new MsgSendData(Integer.parseInt(roomId),Integer.parseInt(userId),username,mobile);
                            msgData.setMsgContent(content);

                            String msgStr= JSON.toJSONString(msgData);
                            chatWebView.loadUrl("javascript:sendMsg("+JSON.toJSONString(msgStr)+")");

                            Message hmsg = new Message();
                            Bundle data = new Bundle();
                            data.putString("action", "sendFile");
                            data.putString("result", "true");
                            hmsg.setData(data);
                            fragHandler.sendMessage(hmsg);
                        } else {
                            Message hmsg = new Message();
                            Bundle data = new Bundle();
                            data.putString("action", "sendFile");
                            data.putString("result", "false");
                            hmsg.setData(data);
                            fragHandler.sendMessage(hmsg);
                        }
                    }

                    @Override
                    public void onFailure(Call<ComResult> call, Throwable t) {
                        Message hmsg = new Message();
                        Bundle data = new Bundle();
                        data.putString("action", "sendFile");
                        data.putString("result", "false");
                        hmsg.setData(data);
                        fragHandler.sendMessage(hmsg);
                    }
                });
            }
        }).start();
    }

    /**
     * Content Uris are queried for the _data column and the first row's value is returned; file
     * Uris give their path. Any other scheme, an empty cursor or any query error gives null.
     */
    public static String getPath(Context context, Uri uri) {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = { "_data" };
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                // getColumnIndexOrThrow throws when the provider has no _data column; the empty
                // catch turns that into a null result, and finally still closes the cursor.
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * 打开专家意见
     */
    @OnClick({R.id.imgSelVoice})
    public void openExpertOpinion() {
        // Started through the context field, so this also depends on setActivityContext.
        Intent intent = new Intent(context, ExpertOpinionActivity.class);
        context.startActivity(intent);
    }

    /**
     * Returns the input bar to its resting state: the text box is shown, the voice controls and
     * the panel are hidden, and btnMore is visible even if the box still holds text.
     */
    private void hideSendMenu() {
        btnPressToSpeak.setVisibility(View.GONE);
        edittextLayout.setVisibility(View.VISIBLE);
        panelRoot.setVisibility(View.GONE);
        btnSetModeKeyboard.setVisibility(View.GONE);
        btnSetModeVoice.setVisibility(View.GONE);
        btnMore.setVisibility(View.VISIBLE);
    }
}
