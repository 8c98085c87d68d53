/*
 * Receives H.264 frames from a USB capture device through the FenvarenMxuvc callback and forwards
 * each one to the NetCap data callback. All state is static, so every instance shares one device,
 * one frame buffer and one callback. The expected order is init, which opens the video device
 * nodes through su; then setAvDataCallback; then loginNetDevice, which starts the device. Frames
 * then arrive in OnVideoFrame until logoutNetDevice or release stops and destroys the device.
 */
package sw.term.core;

import android.util.Log;

import com.example.sino.sinowavemxuvcdemo.FenvarenMxuvc;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MxuvcCap implements FenvarenMxuvc.MxuvcCallback 
{
		// CallBack
		public static NetCap.INetCapAvData avDataCb = null;
		public static final String tag = "MxuvcCap";
		public static ByteBuffer videoBuf = null;		// 视频帧缓冲区
		private static int videoWidth = 704;			// 视像分辨率
		private static int videoHeight = 576;	
		private static FenvarenMxuvc device = null;
		private static int frameCount = 0;
		
		@Override
		public void OnVideoFrame(byte[] frame, int nSize) 
		{
			// Each incoming frame starts with a 6-byte header that is skipped; only the bytes
			// after it are forwarded.
			int headerSize = 6;
		
			// The counter advances even for frames dropped below, and login resets it, so the
			// first frame after a login is reported as 1.
			frameCount++;
		  
			// Frames are dropped when no callback is set or when the size is not between 1 byte
			// and just under 2 MiB.
			if (avDataCb != null 
				&& (frame != null && 0 < nSize && nSize < 2*1024*1024)) 
			{
				int offset = 256;
				int voffset = 64;
			  
				if (videoBuf == null
						|| videoBuf.capacity() < (nSize + voffset + offset)) {
					int videoSize = nSize + voffset + offset;
					int maxFrameSize = 64 * 1024;
					// The size is rounded up to the next 64 KiB multiple, adding a full block when
					// it is already aligned: a 100000-byte frame needs 100320, which becomes
					// 131072.
					videoSize = videoSize
					        + (maxFrameSize - (videoSize % maxFrameSize));
					videoBuf = ByteBuffer.allocateDirect(videoSize);
					Log.i(tag, "重新分配视频缓存, FrameSize=" + nSize + ", newSize = "+videoSize);
				}
			  
				// The payload lands at offset 256 in the one shared buffer, which the next frame
				// reuses.
				System.arraycopy(frame, headerSize, videoBuf.array(), offset, nSize - headerSize);
				  
				avDataCb.onNetCapAvData(videoBuf, offset, nSize - headerSize, NetCap.DEV_TYPE_MEIXIN, NetCap.AV_VIDEO, NetCap.CODEC_VIDEO_FORMAT_H264, frameCount, 0, 0);
			}
		}
		
		
		public int init()
		{
			grantDeviceAccess();
			
			return 0;
		}
		
		// 通过 su 开放视频设备节点的访问权限
		private static void grantDeviceAccess() {
			// Gives this process's uid ownership of every /dev/video node and sets mode 0660,
			// piping both commands into a su shell; failures are only logged, so init returns 0
			// regardless.
			String cmd = "su -c chown " + android.os.Process.myUid() + " /dev/video* \n"
					+ "su -c chmod 0660 /dev/video* \n";

			Process process = null;
			try {
				process = Runtime.getRuntime().exec("su");
				process.getOutputStream().write(cmd.getBytes());
				process.getOutputStream().flush();
				process.getOutputStream().close();
				Log.i("", "Runtime.getRuntime().exec busybox12 shell;");
				// This waits for su to finish, so init blocks until the command completes.
				process.waitFor();
			} catch (Exception e) {
				Log.e("FenvarenMxuvc", e.getMessage());
			} finally {
				if (process != null) {
					try {
						process.getInputStream().close();
						process.getErrorStream().close();
					} catch (IOException ignored) {
					}
					process.destroy();
				}
			}
		}
		
		public int setAvDataCallback(NetCap.INetCapAvData avCallback) throws Exception {  
			if( videoBuf == null )
			videoBuf = ByteBuffer.allocateDirect(64 * 1024);
			
			avDataCb = avCallback;
			
			return 0;
		}
		
		public int loginNetDevice( String sServerIP, String sUserName, String sPassWord, 
				String sConn,		// 连接参数
				int nChannel,			// 通道号
				int nWidth, 		// 视像宽度 
				int nHeight, 		// 视像高度 
				int nBandWidth,		// 视像带宽 
				int nFrameRate 		// 帧率
				
				) throws Exception
		{
			// A login while a device is running stops and destroys it first, so repeated logins
			// restart capture. Only size, bandwidth and frame rate reach the device, and the last
			// SetVideo argument is twice the frame rate, for example 50 at 25 fps.
			if( device != null  )
			{
				device.Stop();
				
				device.Destroy();
				
				device = null;
			}
			
			if( device == null  )
				device = new FenvarenMxuvc(0, this);
			
			device.SetVideo(0, nWidth, nHeight, nFrameRate, nBandWidth, nFrameRate*2);
			
			device.Start();
			
			videoWidth = nWidth;
			videoHeight = nHeight;
			
			frameCount = 0;
			
			return 0;
		}
		
		public int logoutNetDevice()
		{
			if( device != null )
			{
				device.Stop();
				
				device.Destroy();
				
				device = null;
			}
			
			return 0;
		}
		
		public int release()
		{
			if( device != null )
			{
				device.Stop();
				
				device.Destroy();
				
				device = null;
			}
			
			return 0;
		}

		public int insetKeyFrame()
		{
			if( device != null )
			{
				device.ForceKeyFrame();
			}
			
			return 0;
		}

		public int setCodecParam(int nType,  //  0=视像带宽（KB），1=帧率
				int nValue ) throws Exception
		{
			int rt = -1;

			if( device != null )
			{
				switch(nType)
				{
				case NetCap.CODEC_PARAM_BANDWIDTH:
					device.SetVideoBitRate(nValue);
					break;
				case NetCap.CODEC_PARAM_FRAMERATE:
					device.SetVideoFrameRate(nValue);
					break;
				}
			}
			
			return rt;
		}
		
		public int codecPTZControl(int DevType, // 设备类型
				char DevAddress,     // 设备地址
				int Action,        // 控制动作
				char nParam        // 动作参数
				)
		{
			return -1;
		}
		
		/**
		 * Width and height come from the last login, or 704 by 576 before any login.
		 */
		public int getWidth()
		{
			return videoWidth;
		}
		
		public int getHeight()
		{
			return videoHeight;
		}

}
