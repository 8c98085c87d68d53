/*
 * Routes media for a conference terminal between one shared MediaStream, one MediaGraphSend and a
 * map of MediaGraphRecv instances keyed by media id. Calls that name the current terminal go to
 * the send graph, and calls that name any other terminal go to receive graphs. init must run
 * first. After release nulls each part under its own lock, the graph methods fall through their
 * null checks. Incoming packets are dispatched in onRecvData, and local output returns through
 * onSendData to the stream. A start without a media id is parked as a PendingTask until finishTask
 * supplies the id. Receive-side events are forwarded to the MediaGraphCallback given to init.
 */
package sw.vc3term.sdk;

import android.annotation.SuppressLint;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;

import sw.pub.LogFile;
import sw.pub.PubCfg;
import sw.pub.PubFun;
import sw.vc3term.sdk.preprocess.MPreRecv;

/**
 * Implements the four callback interfaces so that the stream, the receive graphs, the send graph
 * and direct share all report back into this one object.
 */
class MediaGraph implements
        MediaGraphDirectShare.FrameCallback,
        MediaStream.RecvCallback,
        RecvGraphBase.IMGraphRecvCallback,
        MediaGraphSend.SendCallback {
    /**
     * Tracks, per media-id key, a terminal name and when an echo packet from it was last seen,
     * while a background thread scans for entries that have been silent for a minute or more.
     */
    public class EchoStatusManager
    {
        public class EchoInfo
        {
            public String   sName = null;
            public long     lastTime = 0;
        }
        /**
         * Guards echoTerms, a plain HashMap touched by the scan thread, by the receive path
         * through onRecvEchoData and by AddTerm and RemoveTerm.
         */
        private Object echoLock = new Object();
        private Map<String, EchoInfo> echoTerms =  new HashMap<String, EchoInfo>();
        /**
         * Volatile so that the scan thread sees the false written by Release and leaves its loop.
         */
        private volatile boolean     running = false;
        private EchoSender  echoSender = null;

        class EchoSender implements Runnable {
            public void run() {
                while( running ) {
                    // When no terms are registered the thread only sleeps in 100 ms steps.
                    if( echoTerms.isEmpty() ) {
                        PubFun.sleep(100);
                        continue;
                    }
                    int nSendCount = 0;
                    // At most 64 names are collected per pass; once 64 is reached the scan stops,
                    // and the remaining entries wait for a later pass.
                    String sendDest[] = new String[64];
                    synchronized(echoLock) {
                        for(String key : echoTerms.keySet()) {
                            if( key == null || nSendCount >= 64 ) {
                                break;
                            }
                            long curTime = System.currentTimeMillis();
                            // Entries heard from within the last 60000 ms are skipped; for
                            // example, an entry last refreshed 30 s ago gives 30000 < 60000 and is
                            // not collected.
                            if( curTime - echoTerms.get(key).lastTime < 60*1000 ) {
                                continue;
                            }
                            sendDest[nSendCount] = echoTerms.get(key).sName;
                            nSendCount++;
                        }
                    }

                    for( int i=0; i<nSendCount; i++ ) {
                    }
                }
            }
        }

        /**
         * Starts the scan thread. Release only clears the flag, so the thread ends at its next
         * loop check rather than at once.
         */
        public void Init() {
            running = true;
            echoSender = new EchoSender();
            new Thread(echoSender).start();
        }

        public void Release() {
            running = false;
            echoSender = null;

        }
        /**
         * Keyed by media id. A duplicate id keeps the existing entry and its name. lastTime starts
         * at now, so a new term gets a full minute before it can be collected.
         */
        public void AddTerm(String sTermName, String sTermMeidaID) {
            synchronized (echoLock) {
                if( ! echoTerms.containsKey(sTermMeidaID) ) {
                    EchoInfo info = new EchoInfo();
                    info.sName = sTermName;
                    info.lastTime = System.currentTimeMillis();
                    echoTerms.put(sTermMeidaID, info);
                }
            }
        }
        /**
         * Removal is by media id only; the terminal name plays no part.
         */
        public void RemoveTerm(String sTermName, String sTermMeidaID) {
            synchronized (echoLock) {
                if( echoTerms.containsKey(sTermMeidaID) ) {
                    echoTerms.remove(sTermMeidaID);
                }
            }
        }
        /**
         * The key comes from onRecvData as the decimal string of the id in the packet, so terms
         * must be registered under that same decimal form. Ids that were never added are ignored.
         */
        public void onRecvEchoData(String sMediaID) {
            if( echoTerms.containsKey(sMediaID) ) {
                synchronized (echoLock) {
                    EchoInfo info = echoTerms.get(sMediaID);
                    if( info != null ) {
                        info.lastTime = System.currentTimeMillis();
                        echoTerms.put(sMediaID, info);
                    }
                }
            }
        }
    }
    private static final String TAG = "MediaGraph";

    /**
     * Forwarded synchronously from whichever thread called into this class, including the stream
     * receive path.
     */
    interface MediaGraphCallback {
        void onMediaStart(String mediaName, int mediaType);            // on video start
        void onDestinationStop(int mediaType);                          // on destination stop
        void onMediaStop(String mediaName, int mediaType);             // on video stop

        void onDestinationStart(int mediaType, String dstIP);          // on destination start
        void onSnapshotResult(String termName, String filename, boolean bSuccess); // on picture done

        void onPreviewState(String mediaName, int mediaType, int state, int userdata); // on preivew state
        void onRecvStatInfo(String mediaName, MPreRecv.RecvStatInfo stat); // on media recv stat info
        void onCaptionInfo(String mediaName, MPreRecv.MediaInfoVideo captionInfo); // on media recv caption
    }
    /**
     * Set once by init and checked for null at the forwarding sites.
     */
    private MediaGraphCallback  callback    = null;

    // media stream.
    private Object              streamLock  = new Object();
    private MediaStream         mediaStream = null;

    // send graph.
    private Object              sendLock    = new Object();
    private MediaGraphSend      sendGraph   = null;

    // receive graph.
    private Object              recvLock    = new Object();
    /**
     * Receive graphs keyed by media id. This map and pendingTasks are both guarded by recvLock and
     * are created and released together.
     */
    private HashMap<Integer, MediaGraphRecv> recvGraphs = null;

    /**
     * Start requests that arrived with media id 0 and are waiting for finishTask to supply the id.
     */
    private LinkedList<PendingTask> pendingTasks = null;
    /**
     * Operation codes for updateTask.
     */
    class TaskMethod {
        public static final int METHOD_START = 1;
        public static final int METHOD_FINISH = 2;
        public static final int METHOD_STOP_TYPE = 3;
        public static final int METHOD_CLEAR = 4;
    }
    class PendingTask {
        /**
         * A pending task is dropped once 10000 ms pass without a start refreshing it.
         */
        public static final int TIMEOUT_MS = 10000;
        public String           mediaName   = null;
        public int              mediaType   = 0;
        public SurfaceView      surface     = null;
        public int              userdata    = 0;
        public long             expireTime  = 0;

        public void refreshExpiry() {
            expireTime = System.currentTimeMillis() + TIMEOUT_MS;
        }
    }

    private SdkMain sdkMain = null;
    private MediaGraphDirectShare directShare = null;

    /**
     * Created only when PubCfg.bUseNewUAMode is set at init. Otherwise it stays null, and both
     * echo packets and addEchoTerm are ignored.
     */
    private EchoStatusManager echoStatus = null;

    /**
     * Each part is built under the lock that later users of that part take. Direct share is
     * created only when its config flag is on and no instance exists yet.
     */
    @SuppressLint("UseSparseArrays")
    public void init(MediaGraphCallback cb, SdkMain sdkMain) {
        this.callback = cb;
        this.sdkMain = sdkMain;

        synchronized (streamLock) {
            mediaStream = new MediaStream();
            mediaStream.init(this);
        }
        synchronized (sendLock) {
            sendGraph = new MediaGraphSend();
            sendGraph.setup(this, sdkMain);
        }
        synchronized (recvLock) {
            recvGraphs = new HashMap<Integer, MediaGraphRecv>(31);
            pendingTasks = new LinkedList<PendingTask>();
        }
        if( PubCfg.bDirectShareReplaceVideo && directShare == null ) {
            directShare = new MediaGraphDirectShare(sdkMain, this);
        }

        if( PubCfg.bUseNewUAMode ) {
            echoStatus = new EchoStatusManager();
            echoStatus.Init();
        }
    }
    
    public void release() {
        // stop all media and then release mediastream.
        clearDestination(255);
        stopAll();
        
        synchronized (streamLock) {
            if( mediaStream != null ) {
                mediaStream.release();
                mediaStream = null;
            }
        }
        synchronized (sendLock) {
            if( sendGraph != null ) {
                sendGraph.releaseDevices();
                sendGraph = null;
            }
        }
        synchronized (recvLock) {
            if( recvGraphs != null ) {
                recvGraphs.clear();
                recvGraphs = null;
            }
            if( pendingTasks != null ) {
                pendingTasks.clear();
                pendingTasks = null;
            }
        }
        if( directShare != null ) {
            directShare = null;
        }
        if(echoStatus != null ) {
            // Clears the running flag of the echo scan thread.
            echoStatus.Release();
            echoStatus = null;
        }
    }
    
    // send/recv use same stream instance.
    public void startStream() {
        synchronized (streamLock) {
            if( mediaStream != null ) {
                mediaStream.start();
            }
        }
    }
    public void stopStream() {
        synchronized (streamLock) {
            if( mediaStream != null ) {
                mediaStream.stop();
            }
        }
    }
    /**
     * Read without streamLock, so callers can get null after release.
     */
    public MediaStream getMediaStream() {
        return this.mediaStream;
    }
    public MediaGraphSend getSendGraph() {
        return sendGraph;
    }

    // start/stop single or group video.
    public void startMedia(String mediaName, int mediaId, int mediaType, SurfaceView sv, int userdata) {
        // For the local terminal only the send graph starts. For other terminals, media id 0 means
        // the id is not yet known, so the request is parked by updateTask and completed later by
        // finishTask. onMediaStart fires for every remote start that is not rejected, whether it
        // was started now or parked.
        if( SdkConfig.isCurrentTerm(mediaName) ) {
            synchronized (sendLock) {
                if( sendGraph != null ) {
                    sendGraph.startMedia(mediaType, 1);
                }
            }
        } else {
            // A request with bit 2 set whose surface is the local camera preview surface is
            // refused with a log entry and gets no onMediaStart.
            if( ((mediaType & 2) != 0) && (sv == SdkConfig.previewSurface) ) {
                LogFile.e(TAG, "can't preview video on local camera preview surface");
            }
            else {
                synchronized (recvLock) {
                    if( mediaId != 0 ) {
                        getOrCreateRecvGraph(mediaName, mediaId, mediaType, sv, userdata);
                    } else {
                        updateTask(TaskMethod.METHOD_START, mediaName, mediaType, sv, userdata);
                    }
                }
                if( callback != null ) {
                    callback.onMediaStart(mediaName, mediaType);
                }
            }
        }
    }
    public void stopMedia(String mediaName, int mediaType) {
        // For remote names, onMediaStop fires before the graphs stop. The pending task's type bits
        // are also cleared, so a later finishTask does not start the stopped types.
        if( SdkConfig.isCurrentTerm(mediaName) ) {
            synchronized (sendLock) {
                if( sendGraph != null ) {
                    sendGraph.stopMedia(mediaType, 1);
                }
            }
        }
        else {
            if( callback != null ) {
                callback.onMediaStop(mediaName, mediaType);
            }
            synchronized (recvLock) {
                updateTask(TaskMethod.METHOD_STOP_TYPE, mediaName, mediaType, null, 0);
                stopRecvGraphs(false, mediaName, mediaType);
            }
        }
    }
    // stop all video.
    public void stopAll() {
        // Stops every send type by passing 255, drops all pending tasks, and stops and removes
        // every receive graph; stopRecvGraphs reports onMediaStop for each of them.
        synchronized (sendLock) {
            if( sendGraph != null ) {
                sendGraph.stopMedia(255, 1);
            }
        }
        synchronized (recvLock) {
            updateTask(TaskMethod.METHOD_CLEAR, null, 0, null, 0);
            stopRecvGraphs(true, null, 255);
        }
    }

    // start/stop destination.
    public void setDestination(int mediaType, String dstIP, int destPort, boolean bP2P) {
            // The stream address is set before the send graph starts. onDestinationStart fires
            // even when both parts are null.
            synchronized (streamLock) {
                if( mediaStream != null ) {
                    mediaStream.setDstIP(dstIP, destPort,mediaType,bP2P);
                }
            }
            synchronized (sendLock) {
                if( sendGraph != null ) {
                    sendGraph.startMedia(mediaType, 2);
                }
            }
        if( callback != null ) {
            callback.onDestinationStart(mediaType, dstIP);
        }
    }
    /**
     * The send graph stops before the stream address is cleared, which is the reverse of
     * setDestination. release passes 255 for all types.
     */
    public void clearDestination(int mediaType) {
        synchronized (sendLock) {
            if( sendGraph != null ) {
                sendGraph.stopMedia(mediaType, 2);
            }
        }
        synchronized (streamLock) {
            if( mediaStream != null ) {
                // A null address with port 0 is what this class passes to clear the destination
                // for the given type.
                mediaStream.setDstIP(null, 0, mediaType, false);
            }
        }
        if( callback != null ) {
            callback.onDestinationStop(mediaType);
        }
    }

    // take picture.
    public void takeSnapshot(String mediaName, String filename) {
        // A null name or file name is ignored, and no result callback follows.
        if( mediaName == null || filename == null ) {
            return;
        }
        
        if( SdkConfig.isCurrentTerm(mediaName) ) {
            synchronized (sendLock) {
                if( sendGraph != null ) {
                    sendGraph.takePicture(filename);
                }
            }
        } else {
            // Every receive graph whose name matches is given the file name, so a name bound to
            // several ids yields one request per graph. Results arrive later through
            // onMediaRecvGraphSnapshotResult.
            synchronized (recvLock) {
                if( recvGraphs != null ) {
                    for( Iterator<Map.Entry<Integer, MediaGraphRecv>> it
                        = recvGraphs.entrySet().iterator();
                        it.hasNext(); ) {
                        Map.Entry<Integer, MediaGraphRecv> entry = it.next();
                        MediaGraphRecv rcvGraph = entry.getValue();
                        if( rcvGraph != null ) {
                            String graphMediaName = rcvGraph.getMediaName();
                            if( graphMediaName != null && graphMediaName.compareTo(mediaName) == 0 ) {
                                rcvGraph.setSnapshotFileName(filename);
                            }
                        }
                    }
                }
            }
        }
    }
    
    // for video/audio.
    public int queryStat(String termName, int mediaType, int statType) {
        // recvLock is held for the whole scan, so no graph is added or removed while one is being
        // asked.
        synchronized (recvLock) {
            if( recvGraphs != null ) {
                for( Iterator<Map.Entry<Integer, MediaGraphRecv>> it
                        = recvGraphs.entrySet().iterator();
                        it.hasNext(); ) {
                    Map.Entry<Integer, MediaGraphRecv> entry = it.next();
                    MediaGraphRecv rcvGraph = entry.getValue();
                    if( rcvGraph != null ) {
                        String graphMediaName = rcvGraph.getMediaName();
                        // get bitrate.
                        if( graphMediaName != null && graphMediaName.compareTo(termName) == 0 ) {
                            // Only the first graph whose name matches is asked. Returns 0 when no
                            // graph matches or after release.
                            return rcvGraph.getBitRate(termName, mediaType, statType);
                        }
                    }
                }
            }
        }
        return 0;
    }
    

    // MediaStream callback: data received from the stream.
    @Override
    public void onRecvData(int mediaType, byte[] data, int offset, int size,MediaStream stream) {
        // Dispatches by type: 8 goes to direct share with the stream's source address, and 512
        // goes to echo tracking. Any other packet must begin with the ASCII bytes V, S, T, P,
        // followed by the id.
        if( mediaType == 8 && directShare != null ) {
            directShare.inData(data, offset, size, stream.getDirectShareSrcAddr());
        }
        else if( mediaType == 512 ) {
            // 判断是哪一个终端发来的Echo包.
            if( echoStatus != null && size >= 8 ) {
                // Bytes 4 to 7 form a little-endian int, and each byte is masked with 0xff so that
                // negative Java bytes do not sign-extend. For example, 0x10, 0x27, 0, 0 gives
                // 0x2710 = 10000, which is looked up as "10000".
                int mediaId = (((int )data[4] & 0xff)|(((int)data[5] & 0xff)<<8)
                        |(((int)data[6] & 0xff)<<16)|(((int)data[7] & 0xff)<<24));
                echoStatus.onRecvEchoData(""+mediaId);
            }
        } else if( size >= 8 && (data[0] == 'V' && data[1] == 'S' && data[2] == 'T' && data[3] == 'P') ) {
            // The same little-endian id selects the receive graph, and packets for an id with no
            // graph are dropped.
            int mediaId = (((int )data[4] & 0xff)|(((int)data[5] & 0xff)<<8)|(((int)data[6] & 0xff)<<16)|(((int)data[7] & 0xff)<<24));
            synchronized (recvLock) {
                if( recvGraphs != null ) {
                    MediaGraphRecv rcvGraph = recvGraphs.get(mediaId);
                    if( rcvGraph != null ) {
                        rcvGraph.feedRecvData(mediaType, data, offset, size);
                    }
                }
            }
        }
    }
    // data from local-preview processing.
    @Override
    public void onSendData(int mediaType, byte[] data, int offset, int size) {
        // Type 2 output is withheld only when direct share both replaces video and is started; in
        // that mode the stream is fed with direct-share frames through onFrameData. All other
        // types and modes go to the stream.
        if( !(PubCfg.bDirectShareReplaceVideo && PubCfg.bStartDirectShare && mediaType==2) ) {
            synchronized (streamLock) {
                if (mediaStream != null) {
                    mediaStream.sendData(mediaType, data, offset, size);
                }
                if( directShare != null ) {
                    if( mediaType == 2) {
                        // Each type 2 frame sent while direct share exists restarts its frame
                        // counter at 0.
                        directShare.setFrameNo(0);
                    }
                }
            }
        }
    }
    // snapshot result.
    @Override
    public void onPictureResult(String filename, boolean bSuccess) {
        if( callback != null ) {
            // Local snapshot results are reported under SdkConfig.termName, not under the name
            // that was asked for.
            callback.onSnapshotResult(SdkConfig.termName, filename, bSuccess);
        }
    }
    // snapshot result of recver.
    @Override
    public void onMediaRecvGraphSnapshotResult(String mediaName, String filename, boolean bSuccess) {
        if( callback != null ) {
            callback.onSnapshotResult(mediaName, filename, bSuccess);
        }
    }
    // preview state of recver.
    @Override
    public void onMediaRecvGraphPreviewState(
            String mediaName, int mediaType, int state, int userdata) {
        if( callback != null ) {
            callback.onPreviewState(mediaName, mediaType, state, userdata);
        }
    }
    // statistic info of recver.
    @Override
    public void onMediaRecvGraphStatInfo(String mediaName, MPreRecv.RecvStatInfo stat) {
        if( callback != null ) {
            callback.onRecvStatInfo(mediaName, stat);
        }
    }
    // caption info of video recver.
    @Override
    public void onMediaRecvCaptionInfo(String mediaName, MPreRecv.MediaInfoVideo captionInfo) {
        if( callback != null ) {
            callback.onCaptionInfo(mediaName, captionInfo);
        }
    }

    @Override
    public void onBandwidthEstimstor(int mediaID,
			int nEvent, int lostPacketNum,
			int totalPacketNum, int jitterNum,
			byte[] feedbackData, int feedbackDataLen) {

        // Read without streamLock.
        if( mediaStream != null ) {
            mediaStream.onBandwidthEstimstor(mediaID,nEvent,lostPacketNum,totalPacketNum,jitterNum,feedbackData, feedbackDataLen);
        }
    }

    // task control.
    public void finishTask(String mediaName, int mediaId) {
        // Completes a parked start: the task for the name is removed, and if it has not expired,
        // its merged types, surface and userdata start a receive graph under the now-known id. An
        // expired or absent task starts nothing.
        synchronized (recvLock) {
            PendingTask task = updateTask(TaskMethod.METHOD_FINISH, mediaName, 0, null, 0);
            if( task != null ) {
                getOrCreateRecvGraph(mediaName, mediaId, task.mediaType, task.surface, task.userdata);
            }
        }
    }
    
    /**
     * Ignored when echo tracking was not enabled at init.
     */
    public void addEchoTerm(String sTermName, String sTermMeidaID) {
        if( echoStatus != null ) {
            echoStatus.AddTerm(sTermName, sTermMeidaID);
        }
    }
    
    public void removeEchoTerm(String sTermName, String sTermMeidaID) {
        
    }

    // returns the receive graph of mediaId, creating it if needed, and starts the media on it.
    private MediaGraphRecv getOrCreateRecvGraph(String mediaName, int mediaId, int mediaType, SurfaceView sv, int userdata) {
        MediaGraphRecv rcvGraph = null;
        // Callers hold recvLock. A null map means release has run, and null is returned. An
        // existing graph for the id keeps the name it was bound with. startMedia runs on both new
        // and existing graphs.
        if( recvGraphs != null ) {
            rcvGraph = recvGraphs.get(mediaId);
            if( rcvGraph == null ) {
                rcvGraph = new MediaGraphRecv();
                rcvGraph.bindGraph(this, mediaName, mediaId);
                recvGraphs.put(mediaId, rcvGraph);
            }
            rcvGraph.startMedia(mediaType, sv, userdata);
        }
        return rcvGraph;
    }
    
    /**
     * Callers hold recvLock. With removeAll, every graph gets type 255 and is reported through
     * onMediaStop. Otherwise only graphs whose name equals name get the given type, with no
     * callback.
     */
    private void stopRecvGraphs(boolean removeAll, String name, int mediaType) {
        if( recvGraphs == null ) {
            return;
        }
        for( Iterator<Map.Entry<Integer, MediaGraphRecv>> it
            = recvGraphs.entrySet().iterator();
            it.hasNext(); ) {
            Map.Entry<Integer, MediaGraphRecv> entry = it.next();
            MediaGraphRecv rcvGraph = entry.getValue();
            if( rcvGraph != null ) {
                String mediaName = rcvGraph.getMediaName();
                if( removeAll ||
                        (mediaName != null && name != null && mediaName.compareTo(name) == 0) ) {
                    mediaType = removeAll ? 255 : mediaType;
                    rcvGraph.stopMedia(mediaType);
                    // A graph leaves the map and has its buffers freed only once isIdle reports
                    // that nothing is left running on it.
                    if( rcvGraph.isIdle() ) {
                        it.remove();
                        // 没有引用--我们就释放它的内存...
                        rcvGraph.releaseBuffers();
                    }
                    if( removeAll ) {
                        callback.onMediaStop(mediaName, mediaType);
                    }
                }
            }
        }
        if( removeAll ) {
            // With removeAll, graphs that were not idle are dropped from the map as well.
            recvGraphs.clear();
        }
        // Requests a garbage collection after every stop pass.
        System.gc();
    }
    
    /**
     * Returns the matched task for START (merged or newly added) and FINISH (removed). Returns
     * null for STOP_TYPE, for CLEAR, and after release.
     */
    private PendingTask updateTask(int method, String mediaName, int mediaType, SurfaceView sv, int userdata) {
        PendingTask taskMatch = null;
        if( pendingTasks == null ) {
            return taskMatch;
        }
        
        if( method == TaskMethod.METHOD_CLEAR ) {
            pendingTasks.clear();
            return taskMatch; 
        }
        // One pass does the method's work on tasks with the same name and drops expired tasks of
        // other names.
        long tNow = System.currentTimeMillis();
        ListIterator<PendingTask> it = pendingTasks.listIterator();
        while( it.hasNext() ) {
            PendingTask task = it.next();
            if( task.mediaName != null && mediaName != null && task.mediaName.compareTo(mediaName) == 0 ) {
                if( method == TaskMethod.METHOD_START ) {
                    taskMatch = task;
                    // Merge example: a pending task of type 1 plus a start of type 2 with surface
                    // s becomes type 3 with surface s. The first request's userdata is kept, and
                    // the expiry restarts at now + 10000 ms.
                    taskMatch.mediaType |= mediaType;
                    if( (mediaType & 2) != 0 ) {
                        taskMatch.surface = sv;
                    }
                    taskMatch.refreshExpiry();
                    continue;
                }
                else if( method == TaskMethod.METHOD_FINISH ) {
                    // Removes the task and hands it to the caller unless it has expired.
                    taskMatch = tNow > task.expireTime ? null : task;
                    it.remove();
                    continue;
                }
                else if( method == TaskMethod.METHOD_STOP_TYPE ) {
                    // For example, a task of type 3 stopped with 1 keeps type 2, and a later stop
                    // of 2 leaves 0, which removes the task.
                    task.mediaType &= ~mediaType;   // clear flag.
                    if( task.mediaType == 0 ) {
                        it.remove();
                    }
                    continue;
                }
            }
            // remove expired task.
            if( tNow > task.expireTime ) {
                // Tasks matched by name in this call are not checked here; FINISH checks its match
                // above.
                it.remove();
            }
        }
        // The first start for a name creates a task from all the request fields.
        if( method == TaskMethod.METHOD_START && taskMatch == null ) {
            taskMatch = new PendingTask();
            taskMatch.mediaName = mediaName;
            taskMatch.mediaType = mediaType;
            taskMatch.surface = sv;
            taskMatch.userdata = userdata;
            taskMatch.refreshExpiry();
            pendingTasks.add(taskMatch);
        }
        return taskMatch;
    }

    private void visitRecvGraphs() {
        synchronized (recvLock) {
            if( recvGraphs != null ) {
                for( Iterator<Map.Entry<Integer, MediaGraphRecv>> it
                        = recvGraphs.entrySet().iterator();
                        it.hasNext(); ) {
                    Map.Entry<Integer, MediaGraphRecv> entry = it.next();
                    MediaGraphRecv rcvGraph = entry.getValue();
                }
            }
        }
    }

    /**
     * Returns {0, 0} for a null name or when nothing is found. The local terminal reports the
     * capture size from its video config, and other names report the width and height of the first
     * matching graph's getMediaInfo(2).
     */
    public int[] getVideoSize(String termName) {
        int rx = 0;
        int ry = 0;
        int data[] = {rx, ry, };
        if( termName != null ) {
            if( SdkConfig.isCurrentTerm(termName) ) {
                if( sdkMain != null && sdkMain.config() != null ) {
                    SdkDef.VideoCfg videoCfg = sdkMain.config().getVideoCfg(true);
                    data[0] = videoCfg.capWidth;
                    data[1] = videoCfg.capHeight;
                }
            } else {
                synchronized (recvLock) {
                    if( recvGraphs != null ) {
                        for( Iterator<Map.Entry<Integer, MediaGraphRecv>> it
                                = recvGraphs.entrySet().iterator();
                                it.hasNext(); ) {
                            Map.Entry<Integer, MediaGraphRecv> entry = it.next();
                            MediaGraphRecv rcvGraph = entry.getValue();
                            if( rcvGraph != null ) {
                                String graphMediaName = rcvGraph.getMediaName();
                                if( graphMediaName != null && graphMediaName.compareTo(termName) == 0 ) {
                                    // found here.
                                    MPreRecv.MediaInfoVideo mediaInfo = (MPreRecv.MediaInfoVideo) rcvGraph.getMediaInfo(2);
                                    data[0] = mediaInfo.width;
                                    data[1] = mediaInfo.height;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return data;
    }

	@Override
	public void onFrameData(int mediaId, int mediaType, byte[] data, int offset, int size) {
	    // sendGraph is read under sendLock, but isSending is checked after the lock is released,
	    // so sendLock and streamLock are not held together here.
	    MediaGraphSend graph;
	    synchronized (sendLock) { graph = sendGraph; }
	    // Direct-share frames reach the stream only while both config flags are on and the send
	    // graph reports that it is sending.
	    if( PubCfg.bDirectShareReplaceVideo && PubCfg.bStartDirectShare && graph != null && graph.isSending()) {
            synchronized (streamLock) {
                if( mediaStream != null ) {
                    mediaStream.sendData(mediaType, data, offset, size);
                }
            }
        }
	}
}
