/*
 * Wraps two BandwidthEstimator instances for video: a send-side one that takes sent-packet,
 * transport-feedback and receiver-report events and reports through the send callback, and a
 * receive-side one that takes arrival events and reports through the receive callback. Init()
 * stores both callbacks, sets running and starts a background ProcessTask, which drives the send
 * side every 5 s and the receive side every 200 ms. Each estimator has its own lock, shared by the
 * event methods and the timer thread. The send estimator exists only after InitSendBandWidth(),
 * and the receive one is created on the first received packet.
 */
package sw.vc3term.sdk;

import com.fenvaren.bandwidthestimator.BandwidthEstimator;

import sw.pub.PubFun;

//视频编码的带宽评估器
public class BandwidthEstimstorVideo {
    private BandwidthEstimator.SendSideCallback sendCallback = null;
    private BandwidthEstimator.ReceiveSideCallback recvCallback = null;
    private BandwidthEstimator sendEstimator = null;
    private BandwidthEstimator recvEstimator = null;
    private Object sendLock = new Object();
    private Object recvLock = new Object();
    /**
     * Event methods do nothing until Init sets this and after Release clears it.
     */
    private boolean running = false;
    private ProcessTask processTask = null;

    public void Init(BandwidthEstimator.SendSideCallback sendCallback, BandwidthEstimator.ReceiveSideCallback recvCallback) {
        running = true;
        this.sendCallback = sendCallback;
        this.recvCallback = recvCallback;
        processTask = new ProcessTask();
        new Thread(processTask).start();
    }
    
    public void Release() {
        // The worker thread ends after its current 10 ms sleep, and both estimators are kept.
        running = false;
        if (processTask != null) {
            processTask.stop();
            processTask = null;
        }
    }
    
    //----------SendSide
    public void InitSendBandWidth(int min_bitrate_bps, int start_bitrate_bps, int max_bitrate_bps) {
        synchronized(sendLock){
            if (sendEstimator == null) {
                // The estimator keeps whichever send callback is set at creation, so Init must run
                // first for reports to reach the caller.
                sendEstimator = new BandwidthEstimator(sendCallback, null);
            }
            sendEstimator.Sender_SetBweBitrates(min_bitrate_bps, start_bitrate_bps, max_bitrate_bps);
        }
    }

    public void OnSendPack(int nSendLen, long packetNo, long timeStamp) {
        if (running) {
            synchronized(sendLock){
                if (sendEstimator != null && nSendLen > 0) {
                    long arrival_time_ms = timeStamp;
                    // A timestamp of 0 means none was given, so the estimator's own clock is used.
                    if (arrival_time_ms == 0) arrival_time_ms = sendEstimator.Now();
                    // The packet number is cut to a 16-bit sequence, e.g. 65537 becomes 1.
                    sendEstimator.Sender_OnSentPacket(arrival_time_ms, (short)packetNo, nSendLen);
                }
            }
        }
    }
                        
    public void OnTransportFeedback(byte[] feedbackData, int nDatalen) // 来自对端的反馈数据
    {
        if (running) {
            synchronized(sendLock) { 
                if (sendEstimator != null && feedbackData != null && nDatalen > 0) {
                    sendEstimator.Sender_OnTransportFeedback(feedbackData, nDatalen);
                }
            }
        }
	}

    public void OnUpdateReceiverReport(byte fraction_loss, int number_of_packets, long rtt) {
        if (running) {
            synchronized(sendLock){
                if (sendEstimator != null && number_of_packets > 0) {
                    // Arguments are reordered to loss, RTT, packet count, and the estimator's
                    // current time.
                    sendEstimator.Sender_OnUpdateReceiverReport(fraction_loss, rtt, number_of_packets, sendEstimator.Now());
                }
            }
        }
    }

    //--------------RecvSide
    public void OnReceivePack(int mediaID, int receiveLen, long packetNo, long timeStamp) {
        if (running) {
            synchronized(recvLock){
                if (recvEstimator == null) {
                    // Creating the receive estimator on the first packet means Receiver_Process is
                    // skipped until traffic arrives.
                    recvEstimator = new BandwidthEstimator(null, recvCallback);
                }
                long arrival_time_ms = timeStamp;
                if (arrival_time_ms == 0) arrival_time_ms = recvEstimator.Now();
                recvEstimator.Receiver_OnReceivedPacket(arrival_time_ms, receiveLen, (short)packetNo);
            }
        }
    }

    // 定时驱动带宽估计器的发送端和接收端处理
    class ProcessTask implements Runnable {
        private volatile boolean stopped = false;
        private int sendIntervalMs = 5000;  // 发送端处理间隔
        private int recvIntervalMs = 200;
        private int statsIntervalMs = 2000;  // 统计间隔
        /**
         * These are set when the task is constructed, so the first send-side processing runs about
         * 5 s after Init.
         */
        private long now = System.currentTimeMillis();
        private long lastSendTime = now;
        private long lastRecvTime = now;; // 最后一次接收端处理的时间
        private long lastStatsTime = now;; // 最后一次统计数据的时间

        public void stop() {
            stopped = true;
        }

        @Override
        public void run() {
            while(!stopped) {
                // The 10 ms sleep sets the timing granularity, so each interval fires up to about
                // 10 ms late.
                PubFun.sleep(10);
                now = System.currentTimeMillis();

                if (now - lastSendTime >= sendIntervalMs) // 每5秒执行一次发送端处理
                {
                    synchronized(sendLock){
                        if (sendEstimator != null)  {
                            sendEstimator.Sender_Process();
                        }
                    }
                    lastSendTime = now;
                }

                if (now - lastRecvTime >= recvIntervalMs) {
                    synchronized(recvLock) {
                        if (recvEstimator != null)  {
                            recvEstimator.Receiver_Process();
                        }
                    }
                    lastRecvTime = now;
                }

                // Only the timestamp is advanced here, so no statistics are gathered.
                if (now - lastStatsTime >= statsIntervalMs) // 每2秒更新一次统计时间
				{
                    lastStatsTime = now;
				}
            }
        }
    }
}
