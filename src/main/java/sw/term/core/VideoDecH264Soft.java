/*
 * Decodes H.264 through a native H264Dec_FF handle and can draw the frames on a SurfaceView. In
 * synchronous mode, inData feeds the decoder and outData pulls one frame straight into the
 * caller's buffer. In async mode, each accepted packet is decoded at once into a ring of five
 * direct buffers with matching timestamps. checkOut then reports the oldest queued frame, and
 * outData copies it out and advances the read index. readIndex, writeIndex and bufferFull together
 * tell an empty ring from a full one when the two indices are equal.
 */
package sw.term.core;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaCodecInfo;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import sw.pub.LogFile;

public class VideoDecH264Soft implements IVideoCodec {
    private static final String TAG = "VideoDecH264Soft";
	private static final int MAX_BUFFERS = 5;

    /**
     * 0 means no decoder, and inData returns false while it is 0.
     */
    private int decoderHandle = 0;
	private int width = 0, height = 0;
    private SurfaceHolder surfaceHolder = null;
    private int fillMode = 0;
    private boolean asyncMode = false;
    private int frameSize = 0;

	private ByteBuffer[] buffers = null;
	private long[] timestamps = null;
	private int readIndex = 0;
	private int writeIndex = 0;
	private boolean bufferFull = false;


    private Bitmap outBitmap = null;
    private Rect dstRect = new Rect(0, 0, 1, 1);

    public boolean init(int width, int height, SurfaceView sv, int fillMode, boolean asyncMode) {
		this.width = width;
		this.height = height;
    	this.surfaceHolder = (sv != null ? sv.getHolder() : null);
    	this.fillMode = fillMode;
    	this.asyncMode = asyncMode;
        // Two bytes per pixel matches the RGB_565 bitmap that renderFrame fills: 640x480 gives
        // 614400 bytes.
        frameSize = width * height * 2;

		decoderHandle = H264Dec_FF.initDec();
		LogFile.i(TAG, "init h.264 decoder["+width+"x"+height+"], decoder=" + decoderHandle);
        // The ring is built only in async mode with a live decoder.
        if(decoderHandle != 0 && asyncMode) {
			buffers = new ByteBuffer[MAX_BUFFERS];
			for(int i=0; i<MAX_BUFFERS; i++) {
				buffers[i] = ByteBuffer.allocateDirect(frameSize);
				((Buffer) buffers[i]).clear();
			}
			timestamps = new long[MAX_BUFFERS];

			readIndex = 0;
			writeIndex = 0;
			bufferFull = false;
        }
        return (decoderHandle != 0);
    }

    public boolean inData(ByteBuffer srcData, int srcOffset, int srcLen, long pts, int flags) {
        if (decoderHandle == 0) {
        	return false;
        }
    	if (asyncMode) {
    		return inAsyncData(srcData, srcOffset, srcLen, pts);
    	} else {
	    	int ret = H264Dec_FF.inData(decoderHandle, srcData, srcOffset, srcLen, 0);
	    	return (ret > 0);
    	}
    }

    public int checkOut(OutInfo info) {
	    // Reports the oldest queued frame and its timestamp without removing it; outData does the
	    // removal.
	    if(asyncMode && (readIndex != writeIndex || bufferFull == true)) {
			info.size = frameSize;
			info.flag = 0;
			info.width = width;
			info.height = height;
			info.presentationTimeUs = timestamps[readIndex];
			return frameSize;
		}
		return -1;
    }

	public int outData(ByteBuffer dstData, int dstLen, boolean isRender) {
		if(asyncMode) {
			// in async mode the frame size is reported by checkOut
			outAsyncData(dstData, dstLen, isRender);
			return 0;
		} else {
			long pts = -1L;
			if(dstData != null) {
				// A -1 result means no frame was produced, so 0 is returned and nothing is
				// rendered.
				pts =  H264Dec_FF.outData(decoderHandle, dstData, 1);
				if(isRender) renderFrame(dstData);
			}
			return (pts != -1) ? frameSize : 0;
		}
    }

	@SuppressLint("InlinedApi")
	public int getColorFormat() {
		return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
	}

	/**
	 * Empties the ring without touching the decoder or the slot contents.
	 */
	public void reset() {
		readIndex = 0;
		writeIndex = 0;
		bufferFull = false;
	}

	public void insetKeyFrame() {
		// not support
	}

    public void release() {
    	LogFile.i(TAG, "release h.264 decoder, decoder=" + decoderHandle);
    	if (decoderHandle != 0) {
    		H264Dec_FF.freeDec(decoderHandle);
    		decoderHandle = 0;
    	}
		if(buffers != null) {
			for(int i=0; i<MAX_BUFFERS; i++) {
				buffers[i] = null;
			}
			buffers = null;
		}
		timestamps = null;
    	if(outBitmap != null && !outBitmap.isRecycled()) {
    		outBitmap.recycle();
    	}
    	outBitmap = null;
    	dstRect = null;
    	System.gc();
    }

	private boolean inAsyncData(ByteBuffer srcData, int srcOffset, int srcLen, long pts) {
		// a full queue rejects the input
		if(buffers == null || bufferFull) {
			return false;
		}
		int ret = H264Dec_FF.inData(decoderHandle, srcData, srcOffset, srcLen, 0);
		// A packet that yields no decoded frame still returns true, so the caller treats it as
		// consumed.
		if (ret > 0) {
			((Buffer) buffers[writeIndex]).clear();
			if (H264Dec_FF.outData(decoderHandle, buffers[writeIndex], 1) != -1L) {
				timestamps[writeIndex] = pts;
				// Example: with writeIndex 4 and readIndex 0, the write wraps to 0, equals
				// readIndex and marks all five slots full.
				writeIndex = (writeIndex + 1)%MAX_BUFFERS;
				//判断是否满
				if(writeIndex == readIndex) {
					bufferFull = true;
				}
			}
		}

        return true;
    }

	private void outAsyncData(ByteBuffer dstData, int dstLen, boolean isRender) {
    	if((readIndex != writeIndex || bufferFull == true)) {
			// renderFrame clears the slot before copying, so rendering still works after put has
			// consumed the slot's remaining bytes.
			if(dstData != null) dstData.put(buffers[readIndex]);
			if(isRender) renderFrame(buffers[readIndex]);
			readIndex = (readIndex + 1)%MAX_BUFFERS;
			bufferFull = false; //因为由读变为未满，恢复为未满状态
    	}
    }

    private void renderFrame(ByteBuffer dstData) {
    	if (outBitmap == null) {
    		// Created once at the decoder's size; frames are copied in as 2-byte RGB_565 pixels.
    		outBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
    	}
        if (surfaceHolder == null
        		|| !surfaceHolder.getSurface().isValid()
        		|| outBitmap == null
				|| dstRect == null) {
            return;
        }

        Canvas canvas = surfaceHolder.lockCanvas();
        if (canvas != null) {
       		((Buffer) dstData).clear();
       		outBitmap.copyPixelsFromBuffer(dstData);
        	// Stretches the frame over the whole canvas.
        	dstRect.right = canvas.getWidth();
        	dstRect.bottom = canvas.getHeight();
       		canvas.drawBitmap(outBitmap, null, dstRect, null);
       		surfaceHolder.unlockCanvasAndPost(canvas);
       }
    }
}
