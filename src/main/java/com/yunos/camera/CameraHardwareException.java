package com.yunos.camera;

/**
 * A class to indicate that the camera hardware has something wrong.
 */
public class CameraHardwareException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Keeps the underlying cause so callers can inspect the original failure.
	 */
	public CameraHardwareException(Throwable throwable) {
        super(throwable);
    }
}
