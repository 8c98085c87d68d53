/*
 * Bridges a native network-device capture library to Java. Static native methods log a device in
 * and out, adjust codec and PTZ settings and report the frame size. OnAvDataCallback takes the
 * offset and size of each audio or video frame and hands the matching buffer to the listener set
 * by setAvDataCallback. The listener and both buffers are static, so every caller shares them, and
 * setAvDataCallback creates the first video buffer.
 */
package sw.term.core;

import android.util.Log;

import java.io.DataOutputStream;
import java.nio.ByteBuffer;

public class NetCapOnvif {

	private static DataOutputStream outputStream = null;
	public final static String tag = "NetCapOnvif";
	public final static boolean DEBUG = false;
	
	/**
	 * While this is null, frames that reach OnAvDataCallback are dropped after any buffer
	 * resizing.
	 */
	public static NetCap.INetCapAvData avDataCb= null;
	public static ByteBuffer videoBuf = null;
	public static ByteBuffer audioBuf = null;
	
	
	static {
		// Runs once, when the class is first used; none of the native methods can be called until
		// this library is linked.
		System.loadLibrary("NetCapOnvif");
	}
	
	public static native int init();
	public static native int release();
	public static native int loginNetDevice(String host, String user, String pwd, String host_ip, int port,int iMainSub,int code_type,int bitrate,int fps);
	public static native int logoutNetDevice();
	public static native int setCodecParam(int paramId, int value);
	public static native int codecPTZControl(int channel, char PTZControlCode, int Speed, char IsStop);
	public static native int insetKeyFrame();
	public static native int getHeight();
	public static native int getWidth();
	public static native int[] getVideoSourceParameters();
	public static native void setVideoSourceParameters(int[] param);
	public static native void test();

	
	public static int setAvDataCallback(NetCap.INetCapAvData avCallback) {
		if (videoBuf == null) {
			videoBuf = ByteBuffer.allocateDirect(64*1024);
		}
		
		avDataCb = avCallback;
		return 0;
	}
	
	// A frame that does not fit the current buffer only triggers a reallocation and is not delivered.
	public static void OnAvDataCallback(int nOffset, int nSize, int nDevType, int nAvType, int nCodecType,int nPackNo
			,int timestamp,int marker) {
		
		// Empty or negative sizes are ignored before any buffer is touched.
		if (nSize <= 0)
			return ;
	
		// The video buffer must hold the offset, the frame and 64 spare bytes.
		if (nAvType == NetCap.AV_VIDEO && (videoBuf == null || (videoBuf.capacity() < (nSize+nOffset) + 64))) {
			// round up to a multiple of 64 KiB
			int newVideoBufSize = (nSize+nOffset) + 64 + 64*1024;
			// Adding 64 KiB and then cutting off the remainder gives a multiple of 64 KiB above
			// the need: a 100000-byte frame at offset 0 needs 100064, and 165600 is cut to 131072.
			newVideoBufSize = newVideoBufSize - newVideoBufSize%(64*1024);
			
			 videoBuf = ByteBuffer.allocateDirect(newVideoBufSize);
			 
			 Log.i(tag, "重新分配视频缓存, FrameSize=" + nSize + ", newSize = " + newVideoBufSize);
		}
		else if (nAvType == NetCap.AV_AUDIO && (audioBuf == null || audioBuf.capacity() < (nSize+nOffset) + 64)) {
			Log.i(tag, "重新分配音频缓存, FrameSize=" + nSize);
			// Audio is sized exactly to the need plus 64 bytes, with no rounding.
			audioBuf = ByteBuffer.allocateDirect((nSize+nOffset + 64));
		}
		else {
			// Any type other than video, unknown types included, selects audioBuf.
			ByteBuffer curBuf = nAvType == NetCap.AV_VIDEO ? videoBuf : audioBuf;
			if (curBuf != null && avDataCb != null)
			{
				avDataCb.onNetCapAvData(curBuf, curBuf.arrayOffset()+nOffset, nSize, nDevType, nAvType, nCodecType, nPackNo, timestamp, marker);
			}
		}
	}
}
