/*
 * Turns preview, media-channel and snapshot requests into SDK calls. Requests to start or stop a
 * preview and to open or close a media channel are packed into small data objects and queued as
 * one-shot, zero-delay tasks on the logic's task loop. The task thread later calls onTaskRun,
 * which picks the action by task name and calls the SDK's user agent and media graph. Statistics,
 * video size, surface and snapshot calls go to the SDK at once, on the caller's thread. attach
 * must come before any call, because every path goes through the stored logic object.
 */
package sw.vc3term.logic;

import android.view.SurfaceView;

import sw.pub.TermProtoDef;

class PreviewController implements LogicDef.IPreview, TaskManager.TaskHandler {
    private LogicMainImpl logic = null;
    /**
     * Guarded by this object's lock; onTaskRun acts only while it is true.
     */
    private boolean running = false;
    /**
     * Only stored and returned here: setCurrentMediaType writes it and
     * getMediaTypeCurrentPreviewByOther reads it.
     */
    private int currentMediaType = 0;

    /**
     * onTaskRun compares task names with ==, which holds because every task this class queues
     * passes these same constant strings.
     */
    class TaskNames {
        public static final String MEDIA_SWITCH = "MediaSwitch";
        public static final String START_PREVIEW = "StartPreview";
        public static final String STOP_PREVIEW = "StopPreview";
    }
    /*
     * 媒体通道开闭
     */
    class MediaSwitchData {
        public String termName = null;
        public int recvOrSend = 0;  //0：接收 1：发送
        public int closeOrOpen = 0; //0：关闭 1：开启
        public int mediaType = 0;

        public MediaSwitchData(String termName, int rs, int co, int mediaType) {
            this.termName = termName;
            recvOrSend = rs;
            closeOrOpen = co;
            this.mediaType = mediaType;
        }
    }
    //预览起、停
    class StartPreviewData {
        public String termName = null;
        public int mediaType = 0;
        /**
         * Passed on to createMediaPreviewGraph on the task thread, after startPreview has already
         * returned.
         */
        public SurfaceView surface = null;
        public int userdata = 0;
    }
    class StopPreviewData {
        public String termName = null;
        public int mediaType = 0;
    }

    /**
     * Synchronized with onTaskRun, so the task thread sees the new logic object and running flag
     * together.
     */
    public synchronized void attach(LogicMainImpl logic) {
        this.logic = logic;
        running = true;
    }

    public void detach() {
        // Pending tasks of this handler are cancelled first. Setting running to false under the
        // lock then waits for a callback in progress, and any later callback returns without acting.
        logic.getTaskLoop().cancelTasksByHandle(this);
        synchronized (this) {
            running = false;
        }
    }

    @Override
    public int getMediaStatInfo(String termName, int mediaType, int statType) {
        return logic.getSdk().mediaGraph().getMediaStatInfo(termName, mediaType, statType);
    }

    @Override
    public int[] getVideoSize(String termName) {
        return logic.getSdk().mediaGraph().getVideoSize(termName);
    }

    @Override
    public int startRecord(String termName, int mediaType, String filename) {
        return 0;
    }

    @Override
    public int stopRecord(String termName, int mediaType) {
        return 0;
    }

    /**
     @brief 设置本地摄像机预览显示表面
     @param[in] sv 预览显示表面
     */
    @Override
    public void setCameraPreviewSurface(SurfaceView sv) {
        // Index 0 is the main camera and index 1, in setExCameraPreviewSurface, the secondary
        // camera.
        logic.getSdk().config().setVideoCapPreviewSurface(sv, 0);
    }

    /**
     @brief 设置本地次摄像机预览显示表面
     @param[in] sv 预览显示表面
     */
    @Override
    public void setExCameraPreviewSurface(SurfaceView sv) {
        logic.getSdk().config().setVideoCapPreviewSurface(sv, 1);
    }

    /**
     @brief 启动视频图像预览
     @param[in] termName 点名字
     @param[in] mediaType 媒体类型
     @param[in] sv 预览显示表面
     @param[in] userdata 个用户扩展数据域.
     */
    @Override
    public void startPreview(String termName, int mediaType, SurfaceView sv, int userdata) {
        StartPreviewData data = new StartPreviewData();
        data.termName = termName;
        data.mediaType = mediaType;
        data.surface = sv;
        data.userdata = userdata;
        // Delay 0 and period 0 make the task run once on the task thread; addTask wakes that
        // thread at once. The preview graph is therefore created after this method returns.
        logic.getTaskLoop().addTask(TaskNames.START_PREVIEW, this, 0, 0, 0, data);
    }

    /**
     @brief 停止视频图像预览
     @param[in] termName 点名字;如果参数<code>termName</code>等于<code>null</code>时，表示结束所有当前的预览
     @param[in] mediaType 媒体类型
     @see #stopAllPreview()
     */
    @Override
    public void stopPreview(String termName, int mediaType) {
        StopPreviewData data = new StopPreviewData();
        data.termName = termName;
        data.mediaType = mediaType;
        // A null termName is queued as it is and makes onTaskRun destroy every preview graph.
        logic.getTaskLoop().addTask(TaskNames.STOP_PREVIEW, this, 0, 0, 0, data);
    }

    /**
     @brief 停止所有视频图像预览
     @note 相当于调用<code>stopPreview(null, 0)</code>，关闭全部点的预览;
     @see #stopPreview(String, int)
     */
    @Override
    public void stopAllPreview() {
        this.stopPreview(null, 0);
    }

    /**
     @return 当前记录的媒体类型
     */
    @Override
    public int getMediaTypeCurrentPreviewByOther() {
        return currentMediaType;
    }

    @Override
    public void snapshot(String termName, String filename) {
        logic.getSdk().mediaGraph().snapshot(termName, filename);
    }

    @Override
    public void remoteSnapshot(String termName, String filename) {
        // The message text is the local user name, a space and then the filename, e.g. user "u1"
        // and file "a.jpg" give "u1 a.jpg".
        logic.getSdk().msgSender().sendMsg(termName, TermProtoDef.CMD_REMOTE_SNAPSHOT, 0, logic.getUserName() + " " + filename);
    }

    @Override
    public int screenSnapshot(String filename) {
        // TODO 屏幕抓拍
        return 0;
    }

    public void setCurrentMediaType(int mediaType) {
        currentMediaType = mediaType;
    }

    /**
     * FreeMode calls these around a talk with a camera-type terminal (type 3 or 7). Automatic
     * group joining belongs to the chairman side, which has no implementation here, so there is
     * nothing to pause or resume.
     */
    public void pauseAutoJoin(String termName, int joinType) {
    }

    public void resumeAutoJoin(String termName, int joinType) {
    }

    public void sendOpen(String termName, int mediaType) {
        // rs=1 and co=1 open the local user's stream to termName.
        MediaSwitchData data = new MediaSwitchData(termName, 1, 1, mediaType);
        logic.getTaskLoop().addTask(TaskNames.MEDIA_SWITCH, this, 0, 0, 0, data);
    }

    public void sendClose(String termName, int mediaType) {
        // rs=1 and co=0 tear down the local user's stream to termName.
        MediaSwitchData data = new MediaSwitchData(termName, 1, 0, mediaType);
        logic.getTaskLoop().addTask(TaskNames.MEDIA_SWITCH, this, 0, 0, 0, data);
    }

    public void sendExcludeTermTypes(final int[] excludeTermTypes) {
        StringBuilder sb = new StringBuilder(); //命令
        // Each type becomes "-<type> ", so {3, 7} yields "-3 -7 " with a trailing space, and an
        // empty array sends an empty string.
        for(int i=0; i<excludeTermTypes.length; ++i) {
            sb.append('-');
            sb.append(excludeTermTypes[i]);
            sb.append(' ');
        }
        String excludeStr = sb.toString();
        logic.getSdk().msgSender().sendMcuCmd(1001, 0, excludeStr);
    }

    @Override
    public void mediaRecvOpen(String termName, int mediaType) {
        // rs=0 means the stream runs from termName to the local user.
        MediaSwitchData data = new MediaSwitchData(termName, 0, 1, mediaType);
        logic.getTaskLoop().addTask(TaskNames.MEDIA_SWITCH, this, 0, 0, 0, data);
    }

    @Override
    public void mediaRecvClose(String termName, int mediaType) {
        MediaSwitchData data = new MediaSwitchData(termName, 0, 0, mediaType);
        logic.getTaskLoop().addTask(TaskNames.MEDIA_SWITCH, this, 0, 0, 0, data);
    }

    @Override
    public synchronized void onTaskRun(final TaskManager.TaskInfo t) {
        // Work that was queued before detach but is still reaching this handler is dropped here.
        if(running == false)
            return;

        if(t.tname == TaskNames.MEDIA_SWITCH) { //将发送或接收的媒体关闭或重开
            MediaSwitchData data = (MediaSwitchData)t.u2;
            if(data != null && data.termName != null) {
                String src, dst;
                // For example, mediaRecvOpen("T1", m) gives recvOrSend 0, so src is T1 and dst is
                // the local user.
                if(data.recvOrSend == 0) {
                    src = data.termName;
                    dst = logic.getUserName();
                }
                else {
                    src = logic.getUserName();
                    dst = data.termName;
                }
                if(data.closeOrOpen == 0) {
                    logic.getSdk().ua().destroyAvTransmission(src, dst, data.mediaType);
                }
                else {
                    // 发送NAT穿越信息
                    logic.getSdk().sendNATInfoToDest(src, data.mediaType);
                    logic.getSdk().ua().createAvTransmission(src, dst, data.mediaType);
                }
            }
        }
        else if(t.tname == TaskNames.START_PREVIEW) {
            StartPreviewData data = (StartPreviewData)t.u2;
            // Requests without a terminal name or with media type 0 are dropped without any
            // report.
            if(data!=null && data.termName!=null && data.mediaType!=0) {
                // 发送NAT穿越信息
                logic.getSdk().sendNATInfoToDest(data.termName, data.mediaType);
                // 创建预览媒体图
                logic.getSdk().mediaGraph().createMediaPreviewGraph(data.termName, data.mediaType,
                    data.surface, data.userdata);
            }
        }
        else if(t.tname == TaskNames.STOP_PREVIEW) {
            StopPreviewData data = (StopPreviewData)t.u2;
            if(data != null) {
                if(data.termName!=null) {
                    // 停止单个点的预览
                    logic.getSdk().mediaGraph().destroyMediaPreviewGraph(data.termName, data.mediaType);
                }
                else{
                    // 停止所有点的预览
                    logic.getSdk().mediaGraph().destroyMediaPreviewGraphAll();
                }
            }
        }
    }
}
