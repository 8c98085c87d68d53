/*
 * Supplies video from a networked device through the NetCap bridge, behind the IVideoCapture
 * interface. Callers set server and stream parameters, call init to register as NetCap's data
 * listener and start the display thread, then call start to log in to the device. Each H.264
 * packet arriving in onNetCapAvData is offered to the inner Display's frame queue and also handed
 * to the capture callback. The display thread dequeues frames, builds a decoder bound to the
 * chosen SurfaceView, feeds it and paces rendered output by presentation time. stop only pauses
 * display, while release stops the thread and logs out.
 */
package sw.term.core;

import android.hardware.Camera;
import android.media.MediaCodec;
import android.text.TextUtils;
import android.view.SurfaceView;

import java.nio.ByteBuffer;
import java.util.List;

import sw.pub.FrameBuffers;
import sw.pub.LogFile;
import sw.pub.PubFun;

public class VideoCaptureNet implements IVideoCapture, NetCap.INetCapAvData
{
  /**
   * A null callback makes onNetCapAvData drop every packet; cameraId is only reported back by
   * getCameraId.
   */
  public VideoCaptureNet(int _cameraId, IVideoCapture.IVideoCaptureCallback _callback)
  {
    LogFile.i(TAG, "VideoCaptureNet()");
    synchronized (lock) {
      cameraId = _cameraId;
      callback = _callback;
    }
  }

  /**
   * Stored without locking and used only at the next start, whose comparison with the last* copies
   * triggers a fresh login.
   */
  public void setServerParam(int _deviceType, String _serverIP, String _user, String _pwd, String _conn, int _channel)
  {
    LogFile.i(TAG, "setServerParam(" + _deviceType + ", " + _serverIP + ", " + _user + ", " + "***" + ", " + _channel + ")");

    deviceType = _deviceType;
    serverIP = _serverIP;
    user = _user;
    pwd = _pwd;
    conn = _conn;
    channel = _channel;
  }

  /**
   * Non-positive values keep the current setting, e.g. (1280, 0, 30, -1) changes only width and
   * fps.
   */
  public void setVideoStreamParam(int _width, int _height, int _frameRate, int _bitRate)
  {
    LogFile.i(TAG, "setVideoStreamParam(" + _width + ", " + _height + ", " + _frameRate + ", " + _bitRate + ")");
    if (_width > 0)
      width = _width;
    if (_height > 0)
      height = _height;
    if (_frameRate > 0)
      fps = _frameRate;
    if (_bitRate > 0)
      bandwidth = _bitRate;
  }

  /**
   * Returns true only when setAvDataCallback returns 0; an exception leaves rt at -1. The display
   * thread is started either way.
   */
  public boolean init() {
    int rt = -1;
    synchronized (lock) {
      NetCap.init(deviceType);
      try
      {
        rt = NetCap.setAvDataCallback(this);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    display.start();
    LogFile.i(TAG, "init() rt=" + rt);
    return rt == 0;
  }

  public boolean start(SurfaceView sv, int _width, int _height, int _fps)
  {
    display.enable();

    boolean bOK = false;
    synchronized (lock) {
      // Only records the surface; the display thread adopts it in configureDecoder, which rebuilds
      // the decoder whenever pending and active surfaces differ.
      if (sv != activeSurface) {
        pendingSurface = sv;
      }
      if ((_width > 0) && (_height > 0)) {
        width = _width;
        height = _height;
      }
      if (_fps > 0)
        fps = _fps;
      // lastActiveTime starts at 0, so the first call always logs in. Size and rate are compared
      // as raw arguments, so passing 0 again matches a stored 0 even though the effective width is
      // unchanged.
      long timeNow = System.currentTimeMillis();
      // Log in again when any parameter changed or no data arrived for 15 seconds
      if ((lastWidth != _width) || (lastHeight != _height) || (lastFps != _fps) || (lastBandwidth != bandwidth) || (!TextUtils.equals(lastServerIP, serverIP)) || (!TextUtils.equals(lastUser, user)) || (!TextUtils.equals(lastPwd, pwd)) || (!TextUtils.equals(lastConn, conn)) || (lastChannel != channel) || (timeNow - lastActiveTime > 15000L))
      {
        // Set before logging in, so a failed login is not retried until a parameter changes or 15
        // seconds pass.
        lastActiveTime = timeNow;

        if ((serverIP != null) && (!serverIP.isEmpty())) {
          // Cleared while the session is rebuilt, so insetKeyFrame does not call NetCap during the
          // teardown.
          running = false;

          LogFile.i(TAG, "loginNetDevice() serverIP = " + serverIP + ", " + user + ", " + "***" + ", " + conn + ", " + channel + ", " + width + ", " + height + ", " + bandwidth + ", " + fps);

          // The whole NetCap session is torn down and rebuilt, re-registering this object as
          // listener before the login.
          NetCap.logoutNetDevice();
          NetCap.release();
          NetCap.init(deviceType);
          try {
            NetCap.setAvDataCallback(this);
          } catch (Exception e) {
            e.printStackTrace();
          }

          int rt = -1;
          try {
            // Uses the effective size and rate, which may come from earlier calls, not only from
            // this call's arguments.
            rt = NetCap.loginNetDevice(serverIP, user, pwd, conn, channel, width, height, bandwidth, fps);
          } catch (Exception e) {
            e.printStackTrace();
          }

          // Recorded even when login failed, so an identical call within 15 seconds returns
          // running, which is then false.
          lastWidth = _width;
          lastHeight = _height;
          lastFps = _fps;
          lastBandwidth = bandwidth;
          lastServerIP = serverIP;
          lastUser = user;
          lastPwd = pwd;
          lastConn = conn;
          lastChannel = channel;

          if (rt == 0)
            bOK = true;
          else
            bOK = false;
        }
        else {
          bOK = false;
        }
      }
      else
        bOK = running;
    }
    if (bOK) {
      running = true;
    } else {
      running = false;
    }
    LogFile.i(TAG, "start() rt=" + bOK);
    return bOK;
  }

  public void stop()
  {
    LogFile.i(TAG, "stop()");
    // Only pauses local display; the session stays logged in, packets still reach the callback,
    // and the display thread discards queued frames.
    display.disable();
  }

  public void insetKeyFrame()
  {
    // Does nothing until a start has succeeded.
    if (running)
      synchronized (lock) {
        NetCap.insetKeyFrame();
      }
  }

  /**
   * These capability queries return null, so callers must handle a null list.
   */
  public List<Camera.Size> getSupportedVideoSize()
  {
    return null;
  }

  public List<Integer> getSupportedVideoFps() {
    return null;
  }

  public List<String> getSupportedWhiteBalance() {
    return null;
  }

  public List<String> getSupportedColorEffects() {
    return null;
  }

  /**
   * Key 1 expects int[] {width, height}, applied only when both are positive; key 2 expects an
   * Integer fps, applied as is, even zero. Other keys are ignored; a wrong value type throws
   * ClassCastException.
   */
  public void setProp(int key, Object value) {
    switch (key)
    {
    case 1:
      int[] size = (int[])value;
      if ((size[0] > 0) && (size[1] > 0)) {
        width = size[0];
        height = size[1];
      }

      break;
    case 2:
      Integer fps = (Integer)value;
      this.fps = fps.intValue();
      break;
    default:
    	break;
    }
  }

  public Object getProp(int key) {
    Object value = null;
    switch (key) {
    case 1:
      // A new array each call, so callers cannot change the stored size through it.
      int[] sz = { width, height };
      value = sz;
      break;
    case 2:
      value = Integer.valueOf(fps); break;
    default:
    	break;
    }
    return value;
  }

  /**
   * Camera-only operations are fixed stubs: zoom is 0, autoFocus and restartPreview do nothing,
   * takePicture returns true.
   */
  public int getMaxZoom() {
    return 0; }

  public int getCameraId() {
    return cameraId; }

  public void autoFocus(Camera.AutoFocusCallback cb) {
  }

  public boolean takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
    return true; }

  public void release() {
    synchronized (lock) {
      // Only signals the display thread; that thread releases its decoder when its loop exits.
      display.release();
      NetCap.logoutNetDevice();
      NetCap.release();
    }
  }

  public void restartPreview() {
  }

  public void onNetCapAvData(ByteBuffer directBuf, int nOffset, int nSize, int nDevType, int nAvType, int nCodecType, int nPackNo, int timestamp, int marker)
  {
    // Updated before filtering, so audio or other codecs also count as activity for start's
    // 15-second check.
    lastActiveTime = System.currentTimeMillis();

    if ((callback == null) || 
      (nAvType != NetCap.AV_VIDEO) || 
      (nCodecType != NetCap.CODEC_VIDEO_FORMAT_H264))
    {
      return;
    }

    // Prefers the size NetCap reports, falling back to the configured size when it is zero or
    // negative.
    int w = NetCap.getWidth();
    if (w <= 0)
      w = width;
    int h = NetCap.getHeight();
    if (h <= 0) {
      h = height;
    }
    // Queued whether or not display is enabled; the callback receives the same bytes afterwards.
    display.pushFrame(directBuf, nOffset, nSize, w, h, nCodecType, nPackNo, timestamp);

    callback.onVideoNetCapData(directBuf.array(), nOffset, nSize, w, h, nCodecType, nPackNo, timestamp, marker, this);
  }

  private static final String TAG = "VideoCaptureNet";
  private int deviceType = 0;
  private int cameraId = -1;

  private Object lock = new Object();
  private SurfaceView activeSurface = null;

  private IVideoCapture.IVideoCaptureCallback callback = null;

  /**
   * Defaults used for login until overridden; the last* copies below hold the same values.
   */
  private int width = 704;
  private int height = 576;
  private int fps = 25;
  private int bandwidth = 2048;
  private String serverIP = "";
  private String user = "";
  private String pwd = "";
  private String conn = "";
  private int channel = 0;

  private VideoCaptureNet.Display display = new Display();
  /**
   * Written by start under the outer lock and read by the display thread without it.
   */
  private SurfaceView pendingSurface = null;

  private int lastWidth = 704;
  private int lastHeight = 576;
  private int lastFps = 25;
  private int lastBandwidth = 2048;
  private String lastServerIP = "";
  private String lastUser = "";
  private String lastPwd = "";
  private String lastConn = "";
  private int lastChannel = 0;
  private long lastActiveTime = 0L;

  private boolean running = false;

  /**
   * Sits between the network callback thread, which pushes frames, and its own display thread,
   * which owns the decoder.
   */
  class Display {
    /**
     * Format the current decoder was built for; configureDecoder compares incoming frames against
     * these.
     */
    int codecType = 0;
    int width = 0;
    int height = 0;

    /**
     * Set after a non-H.264 stream or a failed creation, so no decoder is retried until format or
     * surface changes.
     */
    boolean noHwDecoder = false;
    boolean displayEnabled = false;
    /**
     * While true, run feeds only SPS, PPS or IDR units, so decoding restarts on a decodable frame.
     */
    boolean needKeyFrame = true;

    private Object lock = new Object();
    IVideoCodec decoder = null;
    IVideoCodec.OutInfo outInfo = new IVideoCodec.OutInfo();
    private FrameBuffers frameBuffers = null;
    FrameBuffers.IHeadHelper headHelper = new CaptureHelpVideo();
    /**
     * One header object is refilled for every pushed frame.
     */
    VideoCaptureNet.Display.CaptureInfoVideo frameInfo = new CaptureInfoVideo();
    VideoCaptureNet.Display.DisplayThread displayThread = new DisplayThread();

    void start()
    {
      displayThread.start();
    }

    void release() {
      displayThread.stop();
      displayThread = null;
    }

    void enable() {
      displayEnabled = true;
    }

    void disable() {
      displayEnabled = false;
    }

    void pushFrame(ByteBuffer directBuf, int nOffset, int nSize, int w, int h, int nCodecType, int nPackNo, int timestamp) {
      // Empty or sizeless frames are dropped; the queue is created lazily on the first valid one.
      if ((directBuf == null) || (nSize <= 0) || (w <= 0) || (h <= 0))
      {
        return;
      }

      if (frameBuffers == null) {
        frameBuffers = new FrameBuffers();
        frameBuffers.init(10, 1024, headHelper, "VideoRecv");
      }

      // A full queue loses its five oldest frames to make room for the new one.
      if (frameBuffers.isFull()) {
        LogFile.i(VideoCaptureNet.TAG, "网采缓存满, 丢弃5帧老数据");
        frameBuffers.removeHeadFrames(5);
      }

      frameInfo.codecType = nCodecType;
      frameInfo.width = w;
      frameInfo.height = h;
      // Rate and bitrate are not known per packet, so they are stored as 0.
      frameInfo.fps = 0;
      frameInfo.bitrate = 0;
      frameInfo.size = nSize;
      frameInfo.timestamp = timestamp;
      frameInfo.packNo = nPackNo;
      frameBuffers.inFrame(directBuf.array(), nOffset, nSize, frameInfo);
    }

    /**
     * Returns 1 when a new decoder was created, -1 when creation failed, and 0 when nothing
     * changed or the codec is not H.264.
     */
    int configureDecoder(int nCodecType, int w, int h)
    {
      int nRet = 0;

      // Recreate the decoder when none exists yet or the stream format or surface changed
      if (((decoder == null) && (!noHwDecoder)) || (codecType != nCodecType) || (width != w) || (height != h) || 
        (pendingSurface != activeSurface))
      {
        // After releasing, waits 100 ms (200 ms if the old width was at least 1280) and requests
        // GC before the new decoder is made.
        if (decoder != null) {
          decoder.release();
          decoder = null;

          PubFun.sleep(100L);
          if (width >= 1280) {
            PubFun.sleep(100L);
          }
          System.gc();
        }
        activeSurface = pendingSurface;

        noHwDecoder = false;
        codecType = nCodecType;
        width = w;
        height = h;

        needKeyFrame = true;
        int codec = 0;
        // Only H.264 gets a decoder; other codecs leave decoder null, so run skips their frames.
        if (codecType == NetCap.CODEC_VIDEO_FORMAT_H264)
          codec = 2;
        else {
          noHwDecoder = true;
        }
        if (!noHwDecoder)
        {
          VideoDisplayConfig displayCfg = new VideoDisplayConfig(activeSurface, 1, 5);

          decoder = SwMediaCodec.createVideoDec(codec, width, height, displayCfg);

          // A positive result makes run reset lastDisplayTime.
          nRet = 1;
          if (decoder == null)
          {
            noHwDecoder = true;
            nRet = -1;
          }
        }
      }
      return nRet;
    }

    class DisplayThread implements Runnable
    {
      private volatile boolean running = true;
      /**
       * wallClockBase and ptsBase map a presentation time onto the wall clock; lastPts detects
       * timestamps that stop increasing.
       */
      private long wallClockBase = 0L;
      private long ptsBase = 0L;
      private long lastPts = 0L;

      DisplayThread()
      {
      }
      void start() {
        running = true;
        new Thread(this).start();
      }
      /**
       * Only clears the flag; the loop finishes its current pass, then releases the decoder on
       * this thread.
       */
      void stop() {
        running = false;
      }

      /**
       * Waits below 0 or above 100 become 0. More than 6 queued frames also gives 0, 2 or 3 queued
       * shortens it by a quarter (40 becomes 30), otherwise it is unchanged.
       */
      private long adjustWait(long wait)
      {
        if ((wait < 0L) || (wait > 100L)) {
          wait = 0L;
          return wait;
        }
        int bufferedFrames = 0;
        if (frameBuffers != null) {
          bufferedFrames = frameBuffers.count();
        }
        if (bufferedFrames > 6)
          wait = 0L;
        else if ((bufferedFrames > 1) && (bufferedFrames <= 3)) {
          wait = wait * 3L / 4L;
        }
        return wait;
      }

      /**
       * Example: base 1000 at pts 0, next pts 40 at time 1010 gives wait 30; with 2 frames queued
       * it becomes 22, the base moves to 1032 at pts 40, and the thread sleeps 17.
       */
      private void paceFrame()
      {
        long timeNow = System.currentTimeMillis();
        if ((wallClockBase == 0L) || (outInfo.presentationTimeUs <= lastPts)) {
          wallClockBase = timeNow;
          ptsBase = outInfo.presentationTimeUs;
        }
        long timePresent = wallClockBase + (outInfo.presentationTimeUs - ptsBase);
        long timeWait = timePresent - timeNow;
        lastPts = outInfo.presentationTimeUs;

        long timeWaitAdj = adjustWait(timeWait);
        if (timeWaitAdj != timeWait) {
          wallClockBase = timeNow + timeWaitAdj;
          ptsBase = outInfo.presentationTimeUs;
        }
        if ((timeWaitAdj > 5L) && (timeWaitAdj < 1000L))
          PubFun.sleep(timeWaitAdj - 5L);
      }

      private void drainOutput()
      {
        if (decoder != null) {
          while (true) { int outFlag = decoder.checkOut(outInfo);
            if (outFlag >= 0) {
              paceFrame();
              decoder.outData(null, 0, true);
            }
            if ((outFlag < 0) && 
              (outFlag != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) && 
              (outFlag != MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED))
              break;
          }
        }
      }

      public void run()
      {
        LogFile.i(VideoCaptureNet.TAG, "进入网采视频显示线程");
        VideoCaptureNet.Display.CaptureInfoVideo decInfo = new CaptureInfoVideo();

        // 256 KiB to start; it grows when a frame is larger.
        int rawFrameBufSize = 262144;
        ByteBuffer rawFrameBuf = ByteBuffer.allocate(rawFrameBufSize);
        long lastDisplayTime = System.currentTimeMillis();

        while (running) {
          int nSize = 0;
          int nOffset = 0;

          if ((frameBuffers != null) && (!frameBuffers.isEmpty())) {
            nSize = frameBuffers.getFrameInfo(decInfo);
            if (nSize > rawFrameBufSize) {
              // Rounds up past the next 1024 boundary, e.g. 300000 becomes 300032.
              int newSize = nSize + 1024 - nSize % 1024;
              rawFrameBuf = ByteBuffer.allocate(newSize);
              rawFrameBufSize = newSize;
            }
            nSize = frameBuffers.outFrame(rawFrameBuf.array(), rawFrameBuf.arrayOffset());

            nOffset += rawFrameBuf.arrayOffset();
          }

          // Disabled display still dequeues, so queued frames are discarded at up to one per 5 ms
          // pass.
          if (!displayEnabled) {
            PubFun.sleep(5L);

            if (nSize > 0) {
              lastDisplayTime = System.currentTimeMillis();
            }
            continue;
          }

          // Needs both a frame and a surface; otherwise it idles 5 ms.
          if ((nSize > 0) && (pendingSurface != null))
          {
            long timeNow = System.currentTimeMillis();

            if (timeNow - lastDisplayTime > 30000L)
            {
            }

            int nRet = configureDecoder(decInfo.codecType, decInfo.width, decInfo.height);
            if (nRet > 0) {
              lastDisplayTime = System.currentTimeMillis();
            }
            if ((decoder == null) || (nSize <= 0)) {
              PubFun.sleep(5L);
              continue;
            }

            // Until a frame is accepted, skip everything but SPS, PPS and IDR NAL units
            if (needKeyFrame) {
              // Reads the byte after a 4-byte start code; its low five bits are the H.264 NAL
              // type, e.g. 0x67 gives 7. Skipped frames are already dequeued, so they are lost.
              byte b5 = rawFrameBuf.get(nOffset + 4);
              b5 = (byte)(b5 & 0x1F);
              if ((b5 != 7) && (b5 != 8) && (b5 != 5)) {
                continue;
              }
            }

            // Up to 20 attempts 5 ms apart, ended early if display is disabled.
            int retrytimes = 20;
            boolean bInputOK;
            do {
              retrytimes--;
              bInputOK = decoder.inData(rawFrameBuf, nOffset, nSize, decInfo.timestamp, -1);
              if (outInfo == null) {
                outInfo = new IVideoCodec.OutInfo();
              }
              if (bInputOK) {
                int outFlag;
                // Keeps pulling output through format and buffer change codes, ending at any other
                // negative code.
                do {
                  outFlag = decoder.checkOut(outInfo);
                  if (outFlag >= 0) {
                    paceFrame();
                    decoder.outData(null, 0, true);

                    lastDisplayTime = System.currentTimeMillis();
                  }
                  if ((outFlag < 0) && 
                    (outFlag != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) && 
                    (outFlag != MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED))
                    break;
                }
                while (true);
              }
              if (!bInputOK) {
                if (retrytimes <= 0) break;
                PubFun.sleep(5L);
              }
            }
            while ((retrytimes > 0) && (!bInputOK) && (displayEnabled));

            // A frame the decoder never accepted makes later frames wait for a key frame again.
            needKeyFrame = (!bInputOK);
          }
          else
          {
            PubFun.sleep(5L);
          }
        }
        // The decoder is released here, on the thread that used it.
        if (decoder != null) {
          decoder.release();
          decoder = null;
        }

        LogFile.i(VideoCaptureNet.TAG, "退出网采视频显示线程");
      }
    }

    /**
     * Per-frame header stored beside each frame in the queue.
     */
    public class CaptureInfoVideo
    {
      public int codecType;
      public int width;
      public int height;
      public int fps;
      public int bitrate;
      public int size;
      public long timestamp;
      public int packNo;
    }

    /**
     * Lets FrameBuffers create headers and copy them field by field; copyHead ignores a null
     * source or target.
     */
    public class CaptureHelpVideo
      implements FrameBuffers.IHeadHelper
    {
      public CaptureHelpVideo()
      {
      }

      public Object newHead()
      {
        return new VideoCaptureNet.Display.CaptureInfoVideo();
      }

      public void copyHead(Object src, Object dst) {
        if ((src == null) || (dst == null)) {
          return;
        }
        VideoCaptureNet.Display.CaptureInfoVideo mivSrc = (VideoCaptureNet.Display.CaptureInfoVideo)src;
        VideoCaptureNet.Display.CaptureInfoVideo mivDst = (VideoCaptureNet.Display.CaptureInfoVideo)dst;

        mivDst.codecType = mivSrc.codecType;
        mivDst.width = mivSrc.width;
        mivDst.height = mivSrc.height;
        mivDst.fps = mivSrc.fps;
        mivDst.bitrate = mivSrc.bitrate;
        mivDst.size = mivSrc.size;
        mivDst.timestamp = mivSrc.timestamp;
        mivDst.packNo = mivSrc.packNo;
      }
    }
  }
}
