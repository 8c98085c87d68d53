/*
 * Pulls received video frames from the graph's raw frame buffer on a worker thread, checks their
 * sequence numbers, feeds them to a video decoder and paces the decoded frames against their
 * presentation timestamps. start() launches DecodeWorker, which repeats fetchFrame, checkFrameSeq,
 * resetDecoderIfNeeded, feedInputOnce and drainOutput, and sleeps on the graph's data event when
 * the buffer is empty. The decoder in videoDec is shared with DisplayWorker and is touched under
 * codecLock, while the graph's videoLock guards the raw buffer and videoSnapshotLock guards the
 * snapshot file name. stop() clears the running flag and signals the data event, so a waiting
 * thread can leave its loop and release the decoder. Caption changes carried in the frame info are
 * reported through the graph callback.
 */
package sw.vc3term.sdk;

import java.nio.ByteBuffer;

import sw.pub.CEvent;
import sw.pub.LogFile;
import sw.pub.PubFun;
import sw.term.core.IVideoCodec;
import sw.term.core.SwMediaCodec;
import sw.term.core.VideoDisplayConfig;
import sw.vc3term.sdk.preprocess.MPreRecv;

public class RecvGraphVideoPlay {
    private static final String LOG_TAG = "RecvGraphVideoPlay";  //模块名称
    private static final int KEY_FLAG = 0x01;    //关键帧标记

    private RecvGraphBase   graph = null;       //数据图
    private IVideoCodec     videoDec = null;    //视频解码器
    /**
     * Guards videoDec, which the decode loop recreates and releases while DisplayWorker polls it
     * for output.
     */
    private Object          codecLock = new Object();   //创建解码器操作锁
    private DecodeWorker    decodeWorker = new DecodeWorker();  //解码线程
    /**
     * Set by DisplayWorker.stop so that its wait on an idle decoder returns and its loop sees
     * running as false.
     */
    private CEvent     displayEvent = new CEvent(true, false); //显示帧数据事件

    //构造解码处理器
    public RecvGraphVideoPlay(RecvGraphBase base) {
        this.graph = base;
    }

    //启动解码显示线程
    public void start() {
        decodeWorker.start();
    }

    //停止解码显示线程
    public void stop() {
        // Returns at once; the worker releases the decoder only after its loop notices the cleared
        // flag.
        decodeWorker.stop();
    }

    //解码处理线程
    class DecodeWorker implements Runnable {
        private boolean                     running = true;     //线程运行状态
        private MPreRecv.MediaInfoVideo     prevInfo = new MPreRecv.MediaInfoVideo();   //上一帧信息
        private ByteBuffer                  rawBuf = null;          //帧数据缓存区
        private int                         rawBufCap = 0;      //缓存区容量
        private boolean                     codecFailed = false;    //创建解码器异常
        /**
         * Set after a sequence gap, a decoder reset or a failed input; while it is true, only key
         * frames pass checkFrameSeq.
         */
        private boolean                     needResync = true;      //是否需要重新对齐
        private IVideoCodec.OutInfo         outInfo = new IVideoCodec.OutInfo();    //取出帧时的附加信息
        /**
         * Pacing anchor: the wall-clock time and the frame timestamp that pacePresentation treats
         * as simultaneous, moved when timestamps stop increasing or when the wait is adjusted.
         */
        private long                        baseTimeSystem = 0;     //系统时间基准
        private long                        baseTimeFrame = 0;      //数据帧时间基准
        private long                        timestampPrev = 0;      //数据帧时间戳
        /**
         * Decremented on each failed decoder creation; at zero, codecFailed is set and creation
         * stops until the header changes.
         */
        private int                         codecRetries = 10;      //重试次数

        //启动线程
        public void start() {
            running = true;
            new Thread(this).start();
        }

        //停止线程
        public void stop() {
            running = false;
            // Wakes a thread blocked on the data event, so it rechecks running instead of waiting
            // for the next frame.
            graph.videoRawBufHaveDataEvt.setEvent();
        }

        @Override
        public void run() {
            LogFile.i(LOG_TAG, "进入视频解码线程, mediaName=" + graph.mediaName);

            MPreRecv.MediaInfoVideo info = new MPreRecv.MediaInfoVideo();
            String sLastCaption = "";
            int nCaptionColor = 0;
            boolean bCaptionUseBackColor = false;
            int nCaptionBackColor = 0;
            // Starts at the thread's start time, so the first report for a rejected frame comes at
            // least 2000 ms later.
            long lastrequestkeyframetime = System.currentTimeMillis();

            while (running) {
                int sizeRaw = fetchFrame(info); //取出数据包
                if (sizeRaw > 0) {
                    //验证数据帧
                    if (!checkFrameSeq(info)) {
                        long curtime = System.currentTimeMillis();
                        // Rejected frames report a preview state at most once per 2000 ms, and the
                        // frame is skipped without decoding.
                        if (curtime - lastrequestkeyframetime > 2000) {
                            graph.notifyUserPreviewStateChanged(2, 7);
                            lastrequestkeyframetime = curtime;
                        }
                        continue;
                    }
                    // The decoder may be released or replaced here, so this runs under the same
                    // lock DisplayWorker holds while polling.
                    synchronized (codecLock) {
                        //重新创建解码器
                        resetDecoderIfNeeded(info);
                    }
                    // rawBuf was filled by fetchFrame, and only its first sizeRaw bytes belong to
                    // this frame.
                    boolean bInputOK = feedInputOnce(rawBuf, sizeRaw, info, 1);   //提交帧数据解码
                    // After a failed input, checkFrameSeq drops the following non-key frames until
                    // a key frame arrives.
                    needResync = !bInputOK;                                     //提交失败需要重新对齐

                    // && binds tighter than ||, so any colour change notifies, while a text change
                    // counts only for non-null text; a null caption with unchanged colours sends
                    // nothing.
                    if (info.sCaption != null && !info.sCaption.equals(sLastCaption) ||
                            nCaptionColor != info.nCaptionColor ||
                            bCaptionUseBackColor != info.bUseBackColor ||
                            nCaptionBackColor != info.nBackColor) {
                        //字幕内容发生变化通知用户
                        graph.cb.onMediaRecvCaptionInfo(info.srcName, info);

                        sLastCaption = info.sCaption;
                        nCaptionColor = info.nCaptionColor;
                        bCaptionUseBackColor = info.bUseBackColor;
                        nCaptionBackColor = info.nBackColor;
                    }
                } else {
                    //没有数据则等待数据入队
                    graph.videoRawBufHaveDataEvt.resetEvent();
                    if (running)
                        graph.videoRawBufHaveDataEvt.waitEvent();
                }
            }

            //释放解码器
            synchronized (codecLock) {
                if (videoDec != null) { //视频解码器
                    videoDec.release();
                    videoDec = null;
                }
            }

            prevInfo = null;    //上一帧信息
            rawBuf = null;      //帧数据对象
            System.gc();        //触发内存垃圾回收线程，在适当的时候回收内存。

            LogFile.i(LOG_TAG, "退出视频解码线程, mediaName=" + graph.mediaName);
        }

        //清除快照文件名
        private void clearSnapshot() {
            // Drops any pending snapshot file name each time a decoded frame is produced.
            synchronized (graph.videoSnapshotLock) {
                if (graph.videoSnapshotFileName != null) {
                    graph.videoSnapshotFileName = null;
                }
            }
        }

        //显示时间调整
        private long adjustWait(long wait) {
            // Waits outside 0 to 100 become 0. Within that range, more than 3 buffered frames
            // cancel the wait and 2 or 3 frames cut it to three quarters: 40 with 2 frames gives
            // 30, 40 with 4 frames gives 0, and 150 or -5 gives 0.
            if (wait >= 0 && wait <= 100) {
                int bufferedFrames = 0;
                synchronized (graph.videoLock) {
                    if (graph.videoRawBuf != null) {
                        // Read under videoLock because fetchFrame takes frames out of this buffer
                        // under the same lock.
                        bufferedFrames = graph.videoRawBuf.count();
                    }
                }
                if (bufferedFrames > 3) {
                    wait = 0;
                } else if (bufferedFrames > 1 && bufferedFrames <= 3) {
                    wait = 3 * wait / 4;
                }
            } else {
                wait = 0;
            }

            return wait;
        }
        //依据时间戳、缓存顺次显示
        private void pacePresentation() {
            //确定显示延时
            long timeNow = System.currentTimeMillis();
            // Re-anchors on the first frame and whenever a timestamp does not increase, so a
            // backward jump never produces a huge wait.
            if (baseTimeSystem == 0 || outInfo.presentationTimeUs <= timestampPrev) {
                baseTimeSystem = timeNow;
                baseTimeFrame = outInfo.presentationTimeUs;
            }

            // With baseTimeSystem 1000, baseTimeFrame 5000, a timestamp of 5040 and a current time
            // of 1020, timePresent is 1040 and the wait is 20.
            long timePresent = baseTimeSystem + (outInfo.presentationTimeUs - baseTimeFrame);
            long timeWait = timePresent - timeNow;

            //调整显示时间
            timestampPrev = outInfo.presentationTimeUs;
            long timeWaitAdj = adjustWait(timeWait);
            // When adjustWait changed the wait, the anchor moves to this frame's actual display
            // time, so later frames do not try to win back the skipped time.
            if (timeWaitAdj != timeWait) {
                baseTimeSystem = timeNow + timeWaitAdj;
                baseTimeFrame = outInfo.presentationTimeUs;
            }

            //延时显示
            if (timeWaitAdj > 0) {
                // This sleep runs inside drainOutput, which the feed methods call with codecLock
                // held.
                PubFun.sleep(timeWaitAdj);
            }
        }
        //取解码数据,并控制显示
        private void drainOutput() {
            if (null == videoDec) {
                return;
            }
            // Keeps polling while checkOut returns a frame, -2 or -3; any other negative result
            // ends draining.
            while (true) {
                int outFlag = videoDec.checkOut(outInfo);
                if (outFlag >= 0) {
                    // The first decoded frame after the graph sets videoWaitFirstDecFrame is
                    // reported once.
                    if (graph.videoWaitFirstDecFrame) {
                        graph.videoWaitFirstDecFrame = false;
                        graph.notifyUserPreviewStateChanged(2, 1);
                    }
                    clearSnapshot();
                    pacePresentation();
                    // The output frame goes back to the decoder only after pacing, so it is handed
                    // back no earlier than its scheduled time.
                    videoDec.outData(null, 0, true);
                }

                if (outFlag >= 0 || outFlag == -2 || outFlag == -3) {
                    continue;
                }
                break;
            }
        }

        //取出帧内容
        private int fetchFrame(MPreRecv.MediaInfoVideo info) {
            //从缓存中取出一帧数据（缓存队列满后丢弃帧数据）
            int size = 0;
            // videoLock is held from reading the frame info through copying the frame out, so the
            // queue cannot change in between.
            synchronized (graph.videoLock) {
                //视频缓存已创建且有数据
                if (graph.videoRawBuf != null && !graph.videoRawBuf.isEmpty()) {
                    size = graph.videoRawBuf.getFrameInfo(info);    //获取帧信息
                    //扩充合并后的缓存区至合适的容量
                    if (size > rawBufCap) {
                        // Rounds up to the next multiple of 1024 and adds a whole extra block on
                        // exact multiples: 1500 gives 2048 and 2048 gives 3072. The buffer only
                        // grows, and rawBufCap keeps its current size.
                        int newSize = size + 1024 - size % 1024;
                        rawBuf = ByteBuffer.allocate(newSize);
                        rawBufCap = newSize;
                    }

                    //将缓存数据取出到抽包后连续空间中
                    if (size > 0) {
                        // The copy happens only when the header reports data, and the count
                        // returned here is what run feeds to the decoder.
                        size = graph.videoRawBuf.outFrame(rawBuf.array(), 0);
                    }
                }
            }

            return size;
        }
        //视频帧有效性验证
        private boolean checkFrameSeq(MPreRecv.MediaInfoVideo info) {
            boolean bValid = true;

            // A previous frame number of 0 skips the sequence checks.
            if (0 != prevInfo.frameNo) {
                //视频序号递减乱序
                if (info.frameNo < prevInfo.frameNo) {
                    LogFile.i(LOG_TAG, "视频帧乱序, PrevFrameNo=" + prevInfo.frameNo +
                            ", CurFrameNo=" + info.frameNo + ", mediaName=" + graph.mediaName);
                    //乱序后需要重新同步到关键帧
                    if(!needResync) //同步要求帧头要求
                        needResync = true;
                }
                //视频序号重复
                else if (info.frameNo == prevInfo.frameNo) {
                    //不是关键帧，都丢弃
                    if (info.flag != KEY_FLAG) {
                        LogFile.i(LOG_TAG, "视频帧重复, FrameNo=" + info.frameNo + ", mediaName=" + graph.mediaName);
                        bValid = false;
                    }
                }
                //视频序号未连续递增
                else if (info.frameNo != prevInfo.frameNo + 1) {
                    LogFile.i(LOG_TAG, "视频丢帧, PrevFrameNo=" + prevInfo.frameNo +
                            ", CurFrameNo=" + info.frameNo +
                            ", 共" + (info.frameNo - prevInfo.frameNo - 1) + "帧" +
                            ", mediaName=" + graph.mediaName);
                    //丢帧后需要重新同步到关键帧
                    if (!needResync) //同步要求帧头要求
                        needResync = true;
                }
            }

            //更新帧信息
            prevInfo.frameNo = info.frameNo;
            //需要重新同步时非关键帧都丢弃
            if (needResync && info.flag != KEY_FLAG)
                bValid = false;
            //负的时间戳按无符号32位处理
            if(info.timestamp < 0)
                info.timestamp = info.timestamp & 0xFFFFFFFFL;

            return bValid;
        }

        //连续多次尝试，完整输入视频数据
        private boolean feedInputWhole(ByteBuffer rawBuf, int rawSize, MPreRecv.MediaInfoVideo info, int retrytimes) {
            //尝试提交解码
            boolean bInputOK = false;

            // Splits the frame at each 00 00 00 01 start code and feeds the pieces one by one. The
            // outer loop repeats the whole frame while retrytimes remain, the last piece was
            // refused and running is still true.
            do {
                synchronized (codecLock) {
                    // With no decoder, or when SdkConfig.useNewAudioPath is set, the method
                    // returns false without feeding.
                    if (null == videoDec || SdkConfig.useNewAudioPath) {
                        retrytimes = 0;
                        break;
                    }

                    int nOffset = 0;                //偏移起始位置
                    int lPayLoadLeft = rawSize;     //剩余有效负荷
                    byte[] rawData = rawBuf.array();//首地址

                    //尝试分割不同图像数据并输入
                    while (lPayLoadLeft > 0) {
                        //查找NALU起始标识
                        boolean bMultiNalu = false; //是否有多个NALU(起始标识)
                        // The search starts 3 bytes in, so the piece's own leading start code is
                        // not found again, and it stops once fewer than 4 bytes would follow; with
                        // 10 bytes left it checks offsets 3 to 5.
                        int nSendLen = 3;           //发送数据长度(含NALU头的起始标记)
                        while (nSendLen + 4 < lPayLoadLeft) {
                            if (rawData[nOffset + nSendLen] == 0 &&
                                rawData[nOffset + nSendLen + 1] == 0 &&
                                rawData[nOffset + nSendLen + 2] == 0 &&
                                rawData[nOffset + nSendLen + 3] == 1) {
                                // nSendLen now ends just before the next start code, which begins
                                // the following piece.
                                bMultiNalu = true;
                                break;
                            }
                            nSendLen++;
                        }

                        //未发现多个NALU，此帧剩余数据作为完整子帧发送
                        if (!bMultiNalu)
                            nSendLen = lPayLoadLeft;

                        //尝试多次输入子帧数据
                        int nCount = 0;
                        while (true) {
                            //尝试提交解码数据
                            bInputOK = videoDec.inData(rawBuf, nOffset, nSendLen, info.timestamp, -1);
                            //成功继续下一次输入
                            if (bInputOK) {
                                drainOutput();
                                break;
                            }

                            //失败尝试直至次数用尽
                            PubFun.sleep(1);
                            // After 101 failed attempts and 101 pauses of 1 ms, the count exceeds
                            // 100 and the loop moves on to the next piece anyway.
                            if (++nCount > 100) {
                                LogFile.i(LOG_TAG, "decode videoDec.inData fail");
                                break;
                            }
                        }

                        nOffset += nSendLen;        //偏移新的pos
                        lPayLoadLeft -=nSendLen;    //剩余长度
                    }

                    retrytimes -= 1;
                }
            } while (retrytimes > 0 && !bInputOK && running);

            return bInputOK;
        }
        //单次输入(用于输入多次不成功的处理方法)
        private boolean feedInputOnce(ByteBuffer rawBuf, int rawSize, MPreRecv.MediaInfoVideo info, int retrytimes) {
            // Makes up to 20 whole-frame attempts with 5 ms pauses between them, so a decoder that
            // keeps refusing delays this thread by about 95 ms per frame.
            int nCount = 20;    //剩余尝试次数
            boolean bInputOK = false;

            do {
                //尝试提交解码数据
                synchronized (codecLock) {
                    // The lock is released before each pause, so DisplayWorker can poll for output
                    // between attempts.
                    if (videoDec != null && !SdkConfig.useNewAudioPath) {
                        bInputOK = videoDec.inData(rawBuf, 0, rawSize, info.timestamp, -1);
                        if (bInputOK) {
                            drainOutput();      //取解码数据,并控制显示
                            break;
                        }
                        nCount--;
                    } else
                        break;
                }

                //失败后适当延时再次尝试
                if (!bInputOK && nCount > 0)
                    PubFun.sleep(5);
            } while (nCount > 0 && !bInputOK && running);

            return bInputOK;
        }
        //创建解码器
        private void resetDecoderIfNeeded(MPreRecv.MediaInfoVideo info) {
            //解码器不存在或者视频分辨率变化，尝试创建解码器
            if ((null == videoDec && !codecFailed) ||
                prevInfo.codec != info.codec || prevInfo.width != info.width || prevInfo.height != info.height || graph.videoDecReStart)
            {
                // Reached on the first frame, after a change in codec, width or height, or when
                // the graph sets videoDecReStart; while codecFailed is set and the header is
                // unchanged, no new decoder is attempted.
                graph.videoDecReStart = false;
                codecFailed = false;

                //记录新的帧头信息
                graph.videoHeadHelp.copyHead(info, prevInfo);
                // A fresh decoder needs a key frame, so non-key frames are dropped until one
                // arrives.
                needResync = true;  //同步要求帧头要求

                //关闭旧解码器
                if (videoDec != null) {
                    videoDec.release();
                    videoDec = null;
                }

                //选择编解码器类型
                int codecType = 2;
                if (prevInfo.codec == 1 ||
                        prevInfo.codec == 2)
                {
                    if (SdkConfig.videoCfg.decType == 21)
                        codecType = 1;
                    else
                        codecType = 2;
                }
                else if (prevInfo.codec == 5 ||
                        prevInfo.codec == 6)
                    codecType = 6;
                else {
                    codecFailed = true;
                    LogFile.i(LOG_TAG, "videoDecNotSupport codec = " + prevInfo.codec);
                }

                //尝试启动解码器
                if (!codecFailed) {
                    // The decoder is created for the header's width and height and is given
                    // graph.previewSurface and the configured fill mode.
                    VideoDisplayConfig displayCfg = new VideoDisplayConfig(graph.previewSurface, SdkConfig.videoCfg.fillmode, 5);
                    videoDec = SwMediaCodec.createVideoDec(codecType, prevInfo.width, prevInfo.height, displayCfg);

                    //创建失败处理
                    if(null == videoDec)
                    {
                        // With 10 retries, creation is tried on up to 10 frames, and the tenth
                        // failure sets codecFailed.
                        codecRetries--;
                        if(codecRetries <= 0){
                            codecFailed = true;
                            LogFile.i(LOG_TAG, "retryCreateCodecTimes " + 10 + " createVideoDec fail!");
                        }
                        LogFile.i(LOG_TAG, "createVideoDec fail");
                    }
                }
            }
        }
    }
    //媒体流显示的线程
    class DisplayWorker implements Runnable {
        /**
         * Polls the shared decoder for finished frames on its own thread and paces them the same
         * way pacePresentation does, but it sleeps outside codecLock.
         */
        private boolean running = true;

        void start() {
            running = true;
            new Thread(this).start();
        }

        void stop() {
            running = false;
            // Wakes the wait on displayEvent so that the loop rechecks running.
            displayEvent.setEvent();
        }

        private long adjustWait(long wait) {
            // Same rule as DecodeWorker.adjustWait, using the raw buffer's frame count read under
            // videoLock.
            if (wait >= 0 && wait <= 100) {
                int bufferedFrames = 0;
                synchronized (graph.videoLock) {
                    if (graph.videoRawBuf != null) {
                        bufferedFrames = graph.videoRawBuf.count();
                    }
                }
                if (bufferedFrames > 3) {
                    wait = 0;
                } else if (bufferedFrames > 1 && bufferedFrames <= 3) {
                    wait = 3 * wait / 4;
                }
            } else {
                wait = 0;
            }

            return wait;
        }
        private void clearSnapshot() {
            synchronized (graph.videoSnapshotLock) {
                if (graph.videoSnapshotFileName != null) {
                    graph.videoSnapshotFileName = null;
                }
            }
        }

        @Override
        public void run() {
            LogFile.i(LOG_TAG, "进入视频显示线程, 媒体名:" + graph.mediaName);
            // Runs at maximum priority, since the pacing below depends on the thread waking on
            // time.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

            // This pacing state is local to this thread and separate from the decode worker's
            // fields.
            IVideoCodec.OutInfo outInfo = new IVideoCodec.OutInfo();
            long baseTimeSystem = 0;
            long baseTimeFrame = 0;
            long timestampPrev = 0;
            while (running) {
                int outFlag = -1;
                // codecLock is held only for the poll, so the pacing sleep below does not block
                // decoder input.
                synchronized (codecLock) {
                    if (videoDec != null) {
                        outFlag = videoDec.checkOut(outInfo);
                    }
                }

                if (outFlag >= 0) {
                    if (graph.videoWaitFirstDecFrame) {
                        graph.videoWaitFirstDecFrame = false;
                        graph.notifyUserPreviewStateChanged(2, 1);
                    }

                    //确定显示延时
                    long timeNow = System.currentTimeMillis();
                    if (baseTimeSystem == 0 || outInfo.presentationTimeUs <= timestampPrev) {
                        baseTimeSystem = timeNow;
                        baseTimeFrame = outInfo.presentationTimeUs;
                    }

                    long timePresent = baseTimeSystem + (outInfo.presentationTimeUs - baseTimeFrame);
                    long timeWait = timePresent - timeNow;

                    //调整显示时间
                    timestampPrev = outInfo.presentationTimeUs;
                    long timeWaitAdj = adjustWait(timeWait);
                    if (timeWaitAdj != timeWait) {
                        baseTimeSystem = timeNow + timeWaitAdj;
                        baseTimeFrame = outInfo.presentationTimeUs;
                    }

                    //延时显示
                    if (timeWaitAdj > 0) {
                        PubFun.sleep(timeWaitAdj);
                    }

                    // The decoder may have been released during the sleep, so it is checked again
                    // under the lock before the frame is handed back.
                    synchronized (codecLock) {
                        //清除快照文件名
                        clearSnapshot();

                        if (videoDec != null) {
                            videoDec.outData(null, 0, true);
                        }
                    }
                } else if (outFlag != -2 &&
                        outFlag != -3) {
                    // A result other than a frame, -2 or -3 waits on displayEvent, which stop()
                    // sets, and running is rechecked after the reset as in the decode loop.
                    displayEvent.resetEvent();
                    if (running)
                        displayEvent.waitEvent();
                }
            }

            LogFile.i(LOG_TAG, "退出视频显示线程, 媒体名:" + graph.mediaName);
        }
    }
}
