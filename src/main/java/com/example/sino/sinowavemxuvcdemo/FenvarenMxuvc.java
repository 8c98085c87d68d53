package com.example.sino.sinowavemxuvcdemo;

/**
 * @brief UVC 相机视频采集类
 * @details 提供相机视频采集,控制参数设置等功能.
  */
public class FenvarenMxuvc {
    /**
     * @brief 视频帧回调接口
     */
    public interface MxuvcCallback {
        /**
         * The byte count travels separately from the array, so consume length bytes rather than
         * frame.length.
         */
        void OnVideoFrame(byte[] frame, int length);
    }

    // 由本地代码读写的对象句柄
    private long objData;

    /**
     * OnVideoFrameCallback calls this without a null check, so the constructor must be given a
     * non-null callback.
     */
    MxuvcCallback _callback = null;
    static
    {
        // Runs once, on first use of the class. A missing library raises UnsatisfiedLinkError,
        // which is an Error and not an Exception, so it passes this catch unwrapped.
        try {
            System.loadLibrary("fenvaren_mxuvc");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * @brief 初始化
     * @param[in]   channelId   通道号
     * @param[in]	callback    回调接口
     * @ingroup  MXUVC_API
     */
    public FenvarenMxuvc(int channelId, MxuvcCallback callback) throws Exception {
        // nativeInit runs before the callback is stored. If it throws, no object is created and
        // there is nothing to Destroy.
        nativeInit(channelId);
        _callback = callback;
    }

    /**
     * @brief 释放
     * @return 无返回值
     * @ingroup  MXUVC_API
     */
    public void Destroy() {
        // Releases the native state behind objData.
        nativeFree();
    }

    /**
     * @brief 获取视频采集设备通道数
     * @return 设备通道数
     * @ingroup  MXUVC_API
     */
    public int GetVideoChannelCount() throws Exception {
        return getVideoChannelCount();
    }

    /**
     * @brief 设置视频采集参数
     * @param[in]   nFormatIndex		格式索引
     * @param[in]	nWidth              宽
     * @param[in]	nHeight             高
     * @param[in]	nFrameRate          帧率
     * @param[in]	nBitRate            码率
     * @param[in]	nKeyFrameInterval   关键帧间隔
     * @return 无返回值
     */
    public void SetVideo(
            int nFormatIndex,                  //指定取流的格式
            int nWidth,
            int nHeight,
            int nFrameRate,
            int nBitRate,
            int nKeyFrameInterval              //指定编码输出的帧间隔
    ) throws Exception {
        // Settings are applied in this order. If one throws, the earlier ones stay applied and the
        // later ones are never attempted.
        SetVideoFormat(nFormatIndex);
        SetVideoResolution(nWidth, nHeight);
        SetVideoFrameRate(nFrameRate);
        SetVideoBitRate(nBitRate);
        SetVideoKeyFrameInterval(nKeyFrameInterval);
    }

    /**
     * @brief 设置视频采集格式
     * @param[in]	indexFormat		格式索引
     * @return 无返回值
     * @see SetVideoResolution
     */
    public void SetVideoFormat(int indexFormat) throws Exception {
        setVideoFormat(indexFormat);
    }

    /**
     * @brief 设置视频采集分辨率
     * @param[in]	width		宽
     * @param[in]	height		高
     * @return 无返回值
     */
    public void SetVideoResolution(int width, int height) throws Exception {
        setVideoResolution(width, height);
    }

    /**
     * @brief 设置视频采集帧率
     * @param[in]	frameRate 帧率
     * @return 无返回值
     * @ingroup  ADVANCE_API
     */
    public void SetVideoFrameRate(int frameRate) throws Exception {
        setVideoFrameRate(frameRate);
    }

    /**
     * @brief 设置视频编码码率
     * @param[in]	bitRate 码率
     * @return 无返回值
     * @ingroup  ADVANCE_API
     */
    public void SetVideoBitRate(int bitRate) throws Exception {
        setVideoBitRate(bitRate);
    }

    /**
     * @brief 设置视频编码关键帧间隔
     * @param[in]	keyFrameInterval 关键帧间隔
     * @return 无返回值
     * @ingroup  ADVANCE_API
     */
    public void SetVideoKeyFrameInterval(int keyFrameInterval) throws Exception {
        setVideoKeyFrameInterval(keyFrameInterval);
    }

    /**
     * @brief 视频编码强制插入关键帧
     * @ingroup  ADVANCE_API
     */
    public int ForceKeyFrame() {
        return forceKeyFrame();
    }

    /**
     * Alive and Stop pass the native result code through unchanged.
     */
    public int Alive() {
        return alive();
    }
    public void Start() throws Exception {
        start();
    }
    public int Stop() {
        return stop();
    }
    /**
     * Throws NullPointerException if the constructor was given a null callback.
     */
    public void OnVideoFrameCallback(byte[] frame, int nLength) {
        _callback.OnVideoFrame(frame, nLength);
    }

    private native int       alive();
    private native void      start() throws Exception;
    private native int       stop();
    private native void      nativeInit(int channelId) throws Exception;
    private native void      nativeFree();
    private native int       getVideoChannelCount() throws Exception;
    private native void      setVideoFormat(int formatIndex) throws Exception;
    private native void      setVideoResolution(int width, int height) throws Exception;
    private native int       forceKeyFrame();
    private native void      setVideoFrameRate(int frameRate) throws Exception;
    private native void      setVideoBitRate(int bitRate) throws Exception;
    private native void      setVideoKeyFrameInterval(int keyFrameInterval) throws Exception;

    public native void      setBrightness(int value) throws Exception;
    public native void      setContrast(int value) throws Exception;
    public native void      setHue(int value) throws Exception;
    public native void      setSaturation(int value) throws Exception;
    public native int       getBrightness() throws Exception;
    public native int       getContrast() throws Exception;
    public native int       getHue() throws Exception;
    public native int       getSaturation() throws Exception;
}
