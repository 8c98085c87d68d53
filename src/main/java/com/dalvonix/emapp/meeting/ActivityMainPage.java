/*
 * Runs a test screen for a video terminal built on the LogicMain SDK. onCreate creates and
 * configures the SDK and starts the local camera preview. Login runs on a worker thread; a success
 * code enables the call buttons. The buttons start or end a one-to-one talk through modeFree, or
 * join or leave a conference through modeMember. SDK events arrive in LogicEventCallback, which
 * updates the shared fields sCurCallPeerName, sTips, bInConf and InCallDlg and posts screen
 * changes with runOnUiThread. onDestroy logs out and releases the SDK.
 */
package com.dalvonix.emapp.meeting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvonix.empapp.R;

import java.io.File;

import sw.vc3term.logic.LogicDef;
import sw.vc3term.logic.LogicMain;

/**
 * Acts as click listener for all four buttons, so onClick must tell them apart by view id.
 */
public class ActivityMainPage extends Activity implements View.OnClickListener{
    /**
     * Server address passed as the first argument of swSDK.login.
     */
    private static final String sMcuIP = "10.16.6.158";
    private static final String sTitle = "视频终端测试程序";
    /**
     * Filled from the edit fields when the login button is pressed; empty before that.
     */
    private String sMyID = "";
    private String sPeerID = "";

	/**
	 * Null until onCreate runs and set back to null in onDestroy; every button and event handler
	 * calls through it.
	 */
	private LogicMain swSDK = null;
	private LogicEventCallback eventCallback = null;
	/**
	 * Written by the login worker thread and read by the UI runnable it posts; 0 is the only value
	 * the code treats as logged in.
	 */
	private int nLoginResult = 0;
    /**
     * Peer whose remote video and audio are opened and closed; set to empty when no talk or
     * conference is active.
     */
    private String sCurCallPeerName = "";
	/**
	 * Message for the text_tips view, composed in one place and shown later from a posted
	 * runnable, so a newer event can replace it before it is shown.
	 */
	private String sTips = "";
	/**
	 * Keeps the incoming-call dialog so a timeout or remote hang-up can dismiss it; null when none
	 * is showing.
	 */
	private AlertDialog InCallDlg = null;
	/**
	 * Chooses what the hang-up button does: leave a conference when true, stop a one-to-one talk
	 * when false.
	 */
	private boolean bInConf = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_page);
        
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_call_out).setOnClickListener(this);
        findViewById(R.id.btn_call_hangup).setOnClickListener(this);
        findViewById(R.id.btn_remote_snapshot).setOnClickListener(this);
		// These three buttons stay disabled until login returns 0.
		findViewById(R.id.btn_call_out).setEnabled(false);
		findViewById(R.id.btn_call_hangup).setEnabled(false);
		findViewById(R.id.btn_remote_snapshot).setEnabled(false);
		
		// Creates the Android folder under external storage only when it is absent; the mkdir
		// result is not checked.
		File tempfile = new File(Environment.getExternalStorageDirectory()+"/Android");  
        if(!tempfile.exists() && !tempfile.isDirectory()) {
        	tempfile.mkdir();
        }

		// Creates the SDK and its callback only once per activity instance.
		if(swSDK== null) {
			swSDK = new LogicMain();
			eventCallback = new LogicEventCallback();

			// When init returns false, all configuration and the camera preview are skipped, but
			// swSDK stays assigned.
			boolean bInitSuccess = swSDK.init(this.getApplicationContext());
			if(bInitSuccess) {
				//配置通知回调接口
				final LogicDef.IConfig cfg = swSDK.config();
				// From here on, SDK events are delivered to eventCallback.onLogicEvent.
				cfg.setEventCallback(eventCallback);
				//设置音频编码类型
				cfg.setAudioEncType(LogicDef.AudioCodecType.OPUS);
				//设置视频编码类型
				cfg.setVideoEncType(LogicDef.VideoCodecType.H264_HIGH);
				//设置视频编码比特率kbps
				cfg.setVideoEncBandwidth(1024);
				//设置视频采集摄像头
				cfg.setVideoCapDev(cfg.getCameraId(1));
				//设置视频分辨率
				cfg.setVideoSize(640, 480);
				cfg.setVideoCapFlipUV(true);
				//设置音频输出设备
				cfg.setAudioOutDev(LogicDef.AudioOutDev.SPEAKER);

				//设置注册的协议类型以及端口
				cfg.setRegisterType(2, 9);

				//设置终端能力
				cfg.setTermCapability(LogicDef.TermCapability.TERM_CAP_CONFLIST);

				//显示本地视频画面
				SurfaceView camera_view = (SurfaceView)findViewById(R.id.surface_1);
				// Local camera goes to surface_1; remote video goes to surface_2 in onOpenPreview.
				swSDK.preview().setCameraPreviewSurface(camera_view);
			}
		}
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Logout comes before release; the field is then cleared so no later call reaches a
		// released SDK through it.
		if(swSDK!= null) {
			swSDK.logout();
			swSDK.release();
			swSDK = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btn_login: {
				final EditText editMyId = (EditText)findViewById(R.id.edit_my_id);
				final EditText editPeerId = (EditText)findViewById(R.id.edit_peer_id);
				// Both IDs are read once here; locking the fields and the login button stops them
				// changing after login starts.
				sMyID = editMyId.getText().toString();
				sPeerID = editPeerId.getText().toString();
				editMyId.setEnabled(false);
				editPeerId.setEnabled(false);
				findViewById(R.id.btn_login).setEnabled(false);
				
				//开始登录
				new Thread(new Runnable(){   
					@Override
					public void run(){
						// Login runs on this worker thread; the result is kept in a field because
						// the UI runnable reads it after the thread posts it.
						nLoginResult = swSDK.login(sMcuIP, sMyID, "");
						//切换线程更新UI
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								TextView txt = (TextView)findViewById(R.id.text_title);
 								txt.setText(String.format("%s(%s)", sTitle, nLoginResult == 0 ? "已登录" : "未登录"));
								if(nLoginResult == 0) {
                                    findViewById(R.id.btn_call_out).setEnabled(true);
                                    findViewById(R.id.btn_call_hangup).setEnabled(true);
                                    findViewById(R.id.btn_remote_snapshot).setEnabled(true);
								}
							}
						});
					}
				}).start();
            }
            break;
            case R.id.btn_call_out: {
                // Remembered so a 200 reply to this call and a later hang-up use the same peer
                // name.
                sCurCallPeerName = sPeerID;
                swSDK.modeFree().startTalk(sPeerID);

                TextView txt = (TextView)findViewById(R.id.text_tips);
                txt.setText(String.format("正在呼叫 [%s] ...", sPeerID));
            }
            break;
            case R.id.btn_call_hangup: {
				if(!bInConf) {
					// stopTalk returns the talk length in seconds, which goes into the tip text.
					int nTalkTimeLen = swSDK.modeFree().stopTalk(sCurCallPeerName);
					onClosePreview(sCurCallPeerName);
					sTips = String.format("结束视频通话, 通话时长: %d(秒)", nTalkTimeLen);
				}
				else
				{
					swSDK.modeMember().leave();
					bInConf = false;
					// The conference branch closes the preview opened when joining or accepting
					// the invite.
					onClosePreview(sCurCallPeerName);
					sTips = String.format("结束当前会议, 主席 %s", sCurCallPeerName);
				}
				
                TextView txt = (TextView)findViewById(R.id.text_tips);
                txt.setText(sTips);
                // Cleared after both branches so the next call or event starts with no peer.
                sCurCallPeerName = "";
            }
            break;
            case R.id.btn_remote_snapshot: {
                // Joins the conference named by sPeerID with argument 1, then opens preview for
                // whatever name sCurCallPeerName holds now; ER_CONF_JOIN_RESP opens preview again
                // for the responding name when it gets 200.
                swSDK.modeMember().join(sPeerID, 1);
                onOpenPreview(sCurCallPeerName);
            }
			break;
		}
	}
	
	/**
	 * Shows remote video on surface_2 and starts remote audio with no surface, both keyed by peer
	 * name.
	 */
	void onOpenPreview(String sPeerName) {
		//显示远端视频
		SurfaceView video_view = (SurfaceView)findViewById(R.id.surface_2);
		swSDK.preview().startPreview(sPeerName, LogicDef.MediaType.VIDEO, video_view, 0);
		swSDK.preview().startPreview(sPeerName, LogicDef.MediaType.AUDIO, null, 0);
	}
	
	/**
	 * Stops both media types for the same peer name, mirroring onOpenPreview.
	 */
	void onClosePreview(String sPeerName) {
		swSDK.preview().stopPreview(sPeerName, LogicDef.MediaType.VIDEO);
		swSDK.preview().stopPreview(sPeerName, LogicDef.MediaType.AUDIO);
	}
	
    /**
     * Each branch sets fields first and then posts view changes with runOnUiThread, because views
     * are only touched on the UI thread.
     */
    class LogicEventCallback implements LogicDef.ILogicEventCallback {
		@Override
		public void onLogicEvent(int eventCode, LogicDef.EventInfo info) {
            System.out.println("eventCode=" + eventCode);
			if(eventCode==LogicDef.EventCode.EL_REMOTE_SNAPSHOT_RESULT) {
				//抓拍结果
				final LogicDef.EventInfoSnapshotResult evtInfo = (LogicDef.EventInfoSnapshotResult)info;
				
				// Shows success or failure and the file name the SDK reports.
				sTips = String.format("远程抓拍%s, 文件位于: %s", evtInfo.success ? "成功" : "失败", evtInfo.filename);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						TextView txt = (TextView)findViewById(R.id.text_tips);
						txt.setText(sTips);

						findViewById(R.id.btn_remote_snapshot).setEnabled(true);
					}
				});
			}
            else if(eventCode==LogicDef.EventCode.ER_START_TALK_REQ) {
                //视频通话请求
                final LogicDef.EventInfoReqMsg evtInfo = (LogicDef.EventInfoReqMsg)info;
                // bExpire separates a live incoming request, which shows a dialog, from an expired
                // one, which clears the peer and dismisses any open dialog.
                if(!evtInfo.bExpire) {
                    sCurCallPeerName = evtInfo.msgFrom;
                    sTips = String.format("[%s] 请求与您建立视频通话, 是否接听?", evtInfo.msgFrom);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final TextView txt = (TextView)findViewById(R.id.text_tips);
                            txt.setText(sTips);

                            // Stored in InCallDlg so the timeout and stop-talk branches can
                            // dismiss it.
                            InCallDlg = new AlertDialog.Builder(ActivityMainPage.this)
                                    .setTitle("In Call")
                                    .setMessage(sTips)
                                    .setPositiveButton("接听", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // Accepting answers true and opens remote preview for
                                            // the caller at once.
                                            swSDK.modeFree().answerTalk(sCurCallPeerName, true);
                                            onOpenPreview(sCurCallPeerName);
                                            txt.setText("视频通话已建立");
                                        }
                                    })
                                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            swSDK.modeFree().answerTalk(sCurCallPeerName, false);
                                            txt.setText("拒绝了视频通话");
                                            // A refused call clears the peer so a later hang-up
                                            // does not act on it.
                                            sCurCallPeerName = "";
                                        }
                                    }).show();
                        }
                    });
                }
                else {
                    sCurCallPeerName = "";
                    sTips = "呼叫超时";

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final TextView txt = (TextView)findViewById(R.id.text_tips);
                            txt.setText(sTips);

                            // The null check covers an expiry that arrives when no dialog was
                            // shown.
                            if(InCallDlg!=null) {
                                InCallDlg.dismiss();
                                InCallDlg = null;
                            }
                        }
                    });
                }
            }
            else if(eventCode==LogicDef.EventCode.ER_START_TALK_RESP) {
                //视频通话应答
                final LogicDef.EventInfoRespMsg evtInfo = (LogicDef.EventInfoRespMsg)info;
                // For a call this side started, 200 opens remote preview; 400 or 408 set a failure
                // tip; any other code leaves sTips as it was, and that older text is still shown.
                if(evtInfo.respCode==200) {
                    sTips = "视频通话已建立";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onOpenPreview(sCurCallPeerName);
                        }
                    });
                }
                else if(evtInfo.respCode==400 || evtInfo.respCode==408) {
                    sTips = "对方不方便接听, 视频通话建立失败";
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView txt = (TextView)findViewById(R.id.text_tips);
                        txt.setText(sTips);
                    }
                });
            }
            else if(eventCode==LogicDef.EventCode.ER_STOP_TALK_REQ) {
                //对方结束视频通话
                final LogicDef.EventInfoReqMsg evtInfo = (LogicDef.EventInfoReqMsg)info;
                // iMsg carries the talk length in seconds that the remote side reports.
                sTips = String.format("[%s] 结束了视频通话, 通话时长: %d(秒)", evtInfo.msgFrom, evtInfo.iMsg);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView txt = (TextView)findViewById(R.id.text_tips);
                        txt.setText(sTips);

                        // Closes the preview of the current peer and then dismisses any open
                        // incoming-call dialog.
                        onClosePreview(sCurCallPeerName);

                        if(InCallDlg!=null) {
                            InCallDlg.dismiss();
                            InCallDlg = null;
                        }
                    }
                });
            }
            else if(eventCode==LogicDef.EventCode.ER_STOP_TALK_RESP) {
                //不处理
            }
			else if(eventCode==LogicDef.EventCode.ER_CONF_INVITE_REQ) {
				//会议邀请
				final LogicDef.EventInfoReqMsg evtInfo = (LogicDef.EventInfoReqMsg)info;
                // A live conference invite is accepted at once, without a dialog, and sets bInConf
                // so hang-up leaves the conference.
                if(!evtInfo.bExpire) {
                    sCurCallPeerName = evtInfo.msgFrom;
                    bInConf = true;
					swSDK.modeMember().answerInvite(evtInfo.msgFrom, true);
                    onOpenPreview(evtInfo.msgFrom);
					sTips = "进入会议，主席 " + evtInfo.msgFrom;
                }
                else {
                    sCurCallPeerName = "";
                    sTips = "呼叫超时";
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView txt = (TextView)findViewById(R.id.text_tips);
                        txt.setText(sTips);
                    }
                });
			}
            else if(eventCode==LogicDef.EventCode.ER_CONF_JOIN_RESP) {
                //入会申请应答
                final LogicDef.EventInfoRespMsg evtInfo = (LogicDef.EventInfoRespMsg)info;
                // On 200 the responder becomes the current peer and bInConf is set; 400 and 408
                // only change the tip.
                if(evtInfo.respCode==200) {
                    sCurCallPeerName = evtInfo.msgFrom;
                    bInConf = true;
                    onOpenPreview(evtInfo.msgFrom);
					sTips = "进入会议，主席 " + evtInfo.msgFrom;
                }
                else if(evtInfo.respCode==400) {
					sTips = "拒绝了入会申请，主席 " + evtInfo.msgFrom;
                }
                else if(evtInfo.respCode==408) {
					sTips = "入会请求超时，主席 " + evtInfo.msgFrom;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView txt = (TextView)findViewById(R.id.text_tips);
                        txt.setText(sTips);
                    }
                });
            }
            else if(eventCode==LogicDef.EventCode.ER_CONF_END_REQ) {
                //会议结束
                final LogicDef.EventInfoReqMsg msg = (LogicDef.EventInfoReqMsg)info;
                // Closing the preview, clearing the peer and resetting bInConf all run on the UI
                // thread, after any hang-up click already queued there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onClosePreview(sCurCallPeerName);
                        sCurCallPeerName = "";
                        bInConf = false;

                        TextView txt = (TextView)findViewById(R.id.text_tips);
                        txt.setText("会议结束");
                    }
                });
            }
		}
    }
}
