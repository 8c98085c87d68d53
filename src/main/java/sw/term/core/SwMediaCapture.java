/*
 * Factory for capture sources. Audio always goes through AudioRecordCapture. Video ids pick a
 * built-in camera while they fall within the device's camera count, and otherwise map fixed ids to
 * USB or network sources.
 */
package sw.term.core;

import android.hardware.Camera;

public class SwMediaCapture {

	public static final String version = "1.0.0.30";
	
	public static IAudioCapture openAudioCapture(int audioSource, int sampleRate, int bitsPerSample, int channels, IAudioCapture.IAudioCaptureCallback dataCallback) {
		IAudioCapture capture = null;
		// The capture object is returned without checking whether the source opened.
		capture = new AudioRecordCapture(audioSource, sampleRate, bitsPerSample, channels, dataCallback);
		
		return capture;
	}
	
	public static int getNumberOfCameras(){
		return Camera.getNumberOfCameras();
	}
	
	public static void getCameraInfo(int cameraId, android.hardware.Camera.CameraInfo cameraInfo){
		int camNum = Camera.getNumberOfCameras();
		// For an out-of-range id, cameraInfo is left untouched.
		if (cameraId >= 0 && cameraId < camNum) {
			Camera.getCameraInfo(cameraId, cameraInfo);
		}
	}
	
	
	public static IVideoCapture openVideoCapture(int cameraId, IVideoCapture.IVideoCaptureCallback dataCallback) {
		int camNum = Camera.getNumberOfCameras();
		IVideoCapture cap = null;
		
		// Built-in cameras win, so on a device with five or more cameras, id 4 opens a camera
		// rather than USB.
		if (cameraId >= 0 && cameraId < camNum)
			cap = new CameraVideoCapture(cameraId, dataCallback);
		else {
			// ids beyond the built-in cameras select USB (4, 5, 8) or network (6, 7) sources
			if (cameraId == 4
					|| cameraId == 5
					|| cameraId == 8) {
				cap = new VideoCaptureUsb(cameraId, dataCallback);
			}
			else if (cameraId == 6
					|| cameraId == 7) {
				cap = new VideoCaptureNet(cameraId, dataCallback);
			}
		}
		
		// Null for any id that neither range nor list matches.
		return cap;
	}
}
