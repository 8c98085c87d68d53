package com.fenvaren.bandwidthestimator;

public class BandwidthEstimator {

    static {
        try {
            // If the library cannot be loaded, the resulting error leaves this static initializer,
            // and the class then fails to initialize.
            System.loadLibrary("SWBandWidthEstimator");
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    SendSideCallback _sendSideCallback;
    ReceiveSideCallback _receiveSideCallback;
    //for native code
    private long objData;


    public interface SendSideCallback{
        /**
         * fraction_loss is a signed Java byte, so mask it with 0xFF to read it as 0 to 255.
         */
        void OnSendSideCallback(int bitrate_bps, byte fraction_loss, long rtt_ms);
    }

    public interface  ReceiveSideCallback
    {
        void OnReceiveSideCallback(byte[] feedbackData, int dataLen);
    }

    /**
     * @param sendSideCallback callback for the send side
     * @param receiveSideCallback callback for the receive side
     */
    public BandwidthEstimator(SendSideCallback sendSideCallback, ReceiveSideCallback receiveSideCallback) {
        // The callbacks are stored before create() runs. If it throws, the exception is only
        // printed, and the constructor still returns.
        _sendSideCallback = sendSideCallback;
        _receiveSideCallback = receiveSideCallback;
        try {
            create();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void Destroy(){
        destroy();
    }

    public long Now() {
        return now();
    }

    // for send side
    public void Sender_SetBweBitrates(int min_bitrate_bps, int start_bitrate_bps, int max_bitrate_bps) {
        sender_SetBweBitrates(min_bitrate_bps,  start_bitrate_bps,  max_bitrate_bps);
    }

    /**
     * The 16-bit sequence number travels as a signed short, so values above 32767 arrive negative
     * with their bit pattern unchanged.
     */
    public void Sender_OnSentPacket(long send_time_ms, short transportSequenceNumber, int packetSize){
        sender_OnSentPacket(send_time_ms, transportSequenceNumber, packetSize);
    }

    public void Sender_OnTransportFeedback(byte[] feedbackData, int dataLen){
        sender_OnTransportFeedback(feedbackData, dataLen);
    }

    public void Sender_OnUpdateReceiverReport(byte fraction_loss, long rtt, int number_of_packets, long now_ms){
        sender_OnUpdateReceiverReport(fraction_loss, rtt, number_of_packets, now_ms);
    }

    // for receive side
    public void Receiver_OnReceivedPacket(long arrival_time_ms, int payload_size, short transportSequenceNumber){
        receiver_OnReceivedPacket(arrival_time_ms, payload_size, transportSequenceNumber);
    }

    public void Process(){
        process();
    }

    // for send side
    public void Sender_Process(){
        sender_Process();
    }

    // for receive side
    public void Receiver_Process(){
        receiver_Process();
    }

    public  long  GetNextProcessTime() {
        return getNextProcessTime();
    }

    //for send side, forwards the estimated bitrate to the callback
    public void OnSendSideCallback(int bitrate_bps, byte fraction_loss, long rtt_ms){
        // Throws NullPointerException if the send-side callback was null.
        _sendSideCallback.OnSendSideCallback(bitrate_bps, fraction_loss, rtt_ms);
    }

    //for receive side, forwards feedback data to the callback
    public void OnReceiveSideCallback(byte[] feedbackData, int dataLen){
        // Throws NullPointerException if the receive-side callback was null.
        _receiveSideCallback.OnReceiveSideCallback(feedbackData, dataLen);
    }

    //--------------------native method-------------------------------------------
    // call before use other method
    private native boolean create();

    // call after no longer to use
    private native void destroy();

    //for send side
    private native void sender_SetBweBitrates(int min_bitrate_bps, int start_bitrate_bps, int max_bitrate_bps);

    //for send side, batch call process method
    private native void sender_Process();

    //for receive side, batch call process method
    private native void receiver_Process();

    //for send side
    private native void sender_OnSentPacket(long send_time_ms, short transportSequenceNumber, int packetSize);

    //for send side
    private native void sender_OnTransportFeedback(byte[] feedbackData, int dataLen);

    //for send side
    private native void sender_OnUpdateReceiverReport(byte fraction_loss, long rtt, int number_of_packets, long now_ms);

    //get tick count
    private native  long now();

    //for receive side
    private native void receiver_OnReceivedPacket(long arrival_time_ms, int payload_size, short transportSequenceNumber);

    private native void process();

    private native long getNextProcessTime();
}
