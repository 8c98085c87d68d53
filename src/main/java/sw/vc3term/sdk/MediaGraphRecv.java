package sw.vc3term.sdk;

import android.view.SurfaceView;

import sw.pub.FrameBuffers;
import sw.vc3term.sdk.preprocess.MPreRecv;

/**
 * Receive graph of one media id: stream packets go through MPreRecv (depacketizing, FEC, jitter)
 * into the raw frame buffers, which RecvGraphVideoPlay and RecvGraphAudioPlay decode and render.
 */
class MediaGraphRecv extends RecvGraphBase implements MPreRecv.IRecvPreprocessCallback, MPreRecv.IRecvStatInfo {
	private MPreRecv.MediaInfoVideo videoInfo = new MPreRecv.MediaInfoVideo();
	private MPreRecv.MediaInfoAudio audioInfo = new MPreRecv.MediaInfoAudio();
	private MPreRecv.RecvStatInfo videoStat = new MPreRecv.RecvStatInfo();
	private MPreRecv.RecvStatInfo audioStat = new MPreRecv.RecvStatInfo();

	void bindGraph(MediaGraph graph, String mediaName, int mediaId) {
		this.cb = graph;
		this.mediaName = mediaName;
		this.mediaId = mediaId;
	}

	/** mediaType bits: 2 video (shown on sv), 1 audio. */
	void startMedia(int mediaType, SurfaceView sv, int userdata) {
		this.userdata = userdata;
		if ((mediaType & 2) != 0) {
			synchronized (videoLock) {
				previewSurface = sv;
				if (!videoStart) {
					videoRawBuf = new FrameBuffers();
					videoRawBuf.init(MAX_VIDEO_RAW_BUF_FRAMES, 64 * 1024, videoHeadHelp, mediaName);
					videoPreprocess = new MPreRecv();
					videoPreprocess.init(mediaId, 2, this, this);
					videoWaitFirstDecFrame = true;
					videoPlay = new RecvGraphVideoPlay(this);
					videoPlay.start();
					videoStart = true;
				} else {
					videoDecReStart = true;
				}
			}
		}
		if ((mediaType & 1) != 0) {
			synchronized (audioLock) {
				if (!audioStart) {
					audioRawBuf = new FrameBuffers();
					audioRawBuf.init(MAX_AUDIO_RAW_BUF_FRAMES, 2048, audioHeadHelp, mediaName);
					audioPreprocess = new MPreRecv();
					audioPreprocess.init(mediaId, 1, this, this);
					audioPlay = new RecvGraphAudioPlay(this);
					audioPlay.start();
					audioStart = true;
				}
			}
		}
	}

	void stopMedia(int mediaType) {
		if ((mediaType & 2) != 0) {
			synchronized (videoLock) {
				if (videoStart) {
					videoStart = false;
					videoPlay.stop();
					videoPlay = null;
					videoPreprocess.release();
				}
			}
		}
		if ((mediaType & 1) != 0) {
			synchronized (audioLock) {
				if (audioStart) {
					audioStart = false;
					audioPlay.stop();
					audioPlay = null;
					audioPreprocess.release();
				}
			}
		}
	}

	boolean isIdle() {
		return !videoStart && !audioStart;
	}

	void releaseBuffers() {
		synchronized (videoLock) {
			if (videoRawBuf != null) {
				videoRawBuf.release();
				videoRawBuf = null;
			}
			videoPreprocess = null;
		}
		synchronized (audioLock) {
			if (audioRawBuf != null) {
				audioRawBuf.release();
				audioRawBuf = null;
			}
			audioPreprocess = null;
		}
	}

	String getMediaName() {
		return mediaName;
	}

	void setSnapshotFileName(String filename) {
		synchronized (videoSnapshotLock) {
			videoSnapshotFileName = filename;
		}
	}

	/** statType 0: bit rate, 1: frame rate, of the last statistics of that media type. */
	int getBitRate(String termName, int mediaType, int statType) {
		MPreRecv.RecvStatInfo stat = (mediaType == 2) ? videoStat : audioStat;
		return statType == 0 ? stat.bitRate : (statType == 1 ? stat.frameRate : 0);
	}

	/** Packets from MediaStream; mediaType 2 video, 1 audio. */
	void feedRecvData(int mediaType, byte[] data, int offset, int size) {
		if (mediaType == 2) {
			synchronized (videoLock) {
				if (videoStart)
					videoPreprocess.doRecvPreprocess(data, offset, size);
			}
		} else if (mediaType == 1) {
			synchronized (audioLock) {
				if (audioStart)
					audioPreprocess.doRecvPreprocess(data, offset, size);
			}
		}
	}

	MPreRecv.MediaInfo getMediaInfo(int mediaType) {
		return mediaType == 2 ? videoInfo : audioInfo;
	}

	/** A whole frame from MPreRecv (called under the lock taken in feedRecvData). */
	@Override
	public void onAfterRecvPreprocess(MPreRecv.MediaInfo mInfo, byte[] data, int offset, int size) {
		if (mInfo instanceof MPreRecv.MediaInfoVideo) {
			videoHeadHelp.copyHead(mInfo, videoInfo);
			if (videoRawBuf != null) {
				videoRawBuf.inFrame(data, offset, size, mInfo);
				videoRawBufHaveDataEvt.setEvent();
			}
		} else if (mInfo instanceof MPreRecv.MediaInfoAudio) {
			audioHeadHelp.copyHead(mInfo, audioInfo);
			if (audioRawBuf != null) {
				audioRawBuf.inFrame(data, offset, size, mInfo);
				audioRawBufHaveDataEvt.setEvent();
			}
		}
	}

	@Override
	public void onRecvStatInfo(MPreRecv.RecvStatInfo statInfo) {
		if (statInfo.mediaType == 2)
			videoStat = statInfo;
		else
			audioStat = statInfo;
		if (cb != null)
			cb.onMediaRecvGraphStatInfo(mediaName, statInfo);
	}
}
