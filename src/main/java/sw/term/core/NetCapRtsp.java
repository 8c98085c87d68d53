/*
 * Java side of a native RTSP capture library, with the same shape as the ONVIF bridge. Native
 * methods log in with a stream path, media type, transport and timeout, and OnAvDataCallback
 * passes each frame's buffer to the static listener. The listener and the buffers are static state
 * that all callers share.
 */
package sw.term.core;

import android.util.Log;

import java.io.DataOutputStream;
import java.nio.ByteBuffer;

public class NetCapRtsp {

	private static DataOutputStream outputStream = null;
	public final static String tag = "NetCapRtsp";
	public final static boolean DEBUG = false;
	
	public static NetCap.INetCapAvData avDataCb= null;
	public static ByteBuffer videoBuf = null;
	public static ByteBuffer audioBuf = null;
	
	
	static {
		// The library must be linked before any native method here is called.
		System.loadLibrary("NetCapRtsp");
	}
	
	public static native int init();
	public static native int release();
	public static native int loginNetDevice(String user, String pwd, String host_ip, String path, int port,int iMainSub,int nMediaType,int nTransportType,int nTimeout);
	public static native int logoutNetDevice();
	public static native int setCodecParam(int paramId, int value);
	public static native int codecPTZControl(int nOpType, char cPTZCode, int nSpeed, char cStop);
	public static native int insetKeyFrame();
	public static native int getHeight();
	public static native int getWidth();
	public static native void test();

	
	public static int setAvDataCallback(NetCap.INetCapAvData avCallback) {
		if (videoBuf == null) {
			// The initial 64 KiB video buffer exists only once a listener has been set; until
			// then, the first video frame just allocates a buffer.
			videoBuf = ByteBuffer.allocateDirect(64*1024);
		}
		
		avDataCb = avCallback;
		return 0;
	}
	
	// A frame that does not fit the current buffer only triggers a reallocation and is not delivered.
	public static void OnAvDataCallback(int nOffset, int nSize, int nDevType, int nAvType, int nCodecType,int nPackNo
			,int timestamp,int marker) {
		
		if (nSize <= 0)
			return ;
		
		// Video needs the offset plus the frame plus 64 spare bytes.
		if (nAvType == NetCap.AV_VIDEO && (videoBuf == null || (videoBuf.capacity() < (nSize+nOffset) + 64))) {
			// round up to a multiple of 64 KiB
			int newVideoBufSize = (nSize+nOffset) + 64 + 64*1024;
			// Adds 64 KiB and drops the remainder, so a need of 70000 becomes 135600, which is cut
			// to 131072.
			newVideoBufSize = newVideoBufSize - newVideoBufSize%(64*1024);
			
			 videoBuf = ByteBuffer.allocateDirect(newVideoBufSize);
			 
			 Log.i(tag, "重新分配视频缓存, FrameSize=" + nSize + ", newSize = " + newVideoBufSize);
		}
		else if (nAvType == NetCap.AV_AUDIO && (audioBuf == null || audioBuf.capacity() < (nSize+nOffset))) {
			Log.i(tag, "重新分配音频缓存, FrameSize=" + nSize);
			audioBuf = ByteBuffer.allocateDirect((nSize+nOffset + 64));
		}
		else {
			// Types other than video fall back to audioBuf.
			ByteBuffer curBuf = nAvType == NetCap.AV_VIDEO ? videoBuf : audioBuf;
			if (curBuf != null && avDataCb != null)
				avDataCb.onNetCapAvData(curBuf, curBuf.arrayOffset()+nOffset, nSize, nDevType, nAvType, nCodecType, nPackNo, timestamp, marker);
		}
	}
}
