/*
 * Decodes compressed video into a Surface using an Android MediaCodec, through the codec, buffer
 * fields and helpers it inherits from CodecBase. initDecoder stores the stream size and fill mode,
 * maps the MIME type to codecTypeNo and registers for SurfaceHolder events. It then builds the
 * codec. When the surface is not valid yet, surfaceCreated builds it later, and surfaceDestroyed
 * releases it, so the codec follows the surface's lifetime. Callers feed input through inData,
 * which filters H.264 and HEVC payloads with NalParser, then poll checkOut and drain with outData.
 * Every call that touches the codec holds lock.
 */
package sw.term.core;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.nio.ByteBuffer;

import sw.pub.LogFile;

/**
硬件视频解码器
*/
class HwVideoDecoder extends CodecBase implements SurfaceHolder.Callback, IVideoCodec
{
	/** 分辨率宽 */
	private int width = 0;

	/** 分辨率高 */
	private int height = 0;

	/** 视频填充模式 */
	private int fillMode = 0;
	
	/**
	 * Only initDecoder sets this, from the MIME string: AVC gives 2, MPEG-4 gives 4 and
	 * "video/hevc" gives 6. A null or other type keeps the previous value, 0 on a new object, and
	 * checkNalUnit then passes every flag through unchanged.
	 */
	private int codecTypeNo = 0; //2-H264, 4-MPEG4, 6-HEVC

	/** Log标记
    */
	private static final String logTag	= "VideoDecHigh";

	/** SurfaceHolder对象，在外面创建的 */
	private SurfaceHolder surfaceHolder = null;
	
	private NalParser nalParser = null;
	
	/**
	 * Held around every codec operation, so the data methods cannot run while a surface callback
	 * is releasing or recreating the codec.
	 */
	private Object lock = new Object();
	
	public HwVideoDecoder()
	{
        nalParser = new NalParser();
	}
	
	/**
     *@大致描述 初始化HwVideoDecoder对象
     *@详细描述 
     *@param codectype	 编解码器类型
     *@param width		 分辨率宽
     *@param height		 分辨率高
     *@param sv 		 外部SurfaceView对象
     *@param fillMode	 视频填充模式
     *@return
     */
    public boolean initDecoder(String codectype, int width, int height, SurfaceView sv, int fillMode )
    {
        super.configure(codectype, false);
        
        LogFile.i(logTag, "init decoder, codecId="+ codecId +", type="+ codectype +", 分辨率="+ width +"x"+ height);
        this.width = width;
        this.height = height;
        this.fillMode = fillMode;
        if(codectype != null)
        {
            if(codectype.compareTo(MediaFormat.MIMETYPE_VIDEO_AVC) == 0)
                codecTypeNo = 2;
            else if(codectype.compareTo(MediaFormat.MIMETYPE_VIDEO_MPEG4) == 0)
                codecTypeNo = 4;
            else if(codectype.compareTo("video/hevc") == 0)
            	codecTypeNo = 6;
        }
        
        boolean bOK = false;
        // A null SurfaceView gives no holder, so the method logs and returns false without
        // creating a codec.
        surfaceHolder = (sv != null)?sv.getHolder():null;
        if(surfaceHolder != null)
        {
            // The callback is added before the first create attempt, so surfaceCreated can still
            // build the codec if the surface is not valid yet. createDecoder reports true in that
            // deferred case.
            surfaceHolder.addCallback(this);

            synchronized (lock)
            {
                bOK = createDecoder(surfaceHolder.getSurface());
            }
        }
        else
        	LogFile.e(logTag, "init decoder failed(invalid SurfaceView), codecId="+ codecId);

		return bOK;
	}

    /** 
    *@detail 输入待解码数据
    *@param data 输入数据
    *@param offset 偏移量
    *@param size 大小
    *@param flag 标记
    *@return
    */
    @SuppressLint("NewApi")
    public boolean inData(ByteBuffer data, int offset, int size, long presentationTimeUs, int flag)
	{
        int flagIn = flag;
        boolean rt = false;
        // checkNalUnit returns -1 when parsing rejects the payload, and the data is then dropped
        // and false returned. A caller flag of -1 asks for the parser's flag: a 20-byte H.264
        // packet that parses gets nalParser.getSyncFlag(). A packet of 5 bytes or less with flag
        // -1 stays -1 and is dropped.
        flagIn = checkNalUnit(data, offset, size, flagIn);
        if(flagIn != -1)
        {
	        synchronized (lock)
	        {
	            // The fourth argument is 0 here, whereas the encoder passes 100000.
	            rt = super.queueInput(data, offset, size, 0, presentationTimeUs, convertFlagsIn(flagIn));
	        }
        }
		
        return rt;
	}

    /** 
    *@detail 检测输出是否有可以使用
    *@param info 存储已解码的数据信息
    *@return
    */
    @SuppressLint("NewApi")
    public int checkOut(OutInfo info)
	{
        synchronized(lock)
        {
        	// Starts at -1, the value of MediaCodec.INFO_TRY_AGAIN_LATER, so an exception from
        	// checkOutput is logged and reported as that value instead of being thrown.
        	int outflag = -1;

            try
            {
                outflag = super.checkOutput(0);
            }
            catch(Exception e)
            {
                LogFile.e(logTag, "_checkOut() exception|"+ e.toString());
            }

            if(outflag >= 0)
            {
                // OutInfo is filled only for a buffer index of 0 or more. Width and height come
                // from the stored size, which the format-change branch keeps current.
                if(info != null && bufferInfo != null)
                {
                    info.size = bufferInfo.size;
                    info.flag = convertFlagsOut(bufferInfo.flags);

                    info.width = this.width;
                    info.height = this.height;
                    info.presentationTimeUs = bufferInfo.presentationTimeUs;
                }
            }
            else if(outflag == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
            {
                // On a format change the size is re-read from outputFormat. It replaces the size
                // given to initDecoder in all later OutInfo.
                this.width = outputFormat.getInteger("width");
                this.height = outputFormat.getInteger("height");
            }
            return outflag;
        }
	}
	
	/** 
    *@detail 把pos位置的解码数据缓冲拷贝到data中
    *@param data 输出缓冲
    *@param pos 位置偏移量
    *@return 返回目前位置
    */
	public int outData(ByteBuffer data, int pos, boolean render)
	{
        synchronized (lock)
        {
            // The render flag reaches readOutput unchanged; the encoder always passes false.
            return super.readOutput(data, pos, render);
        }
	}


	/** 
    *@detail 获取所支持的颜色空间
    */
	@SuppressLint("NewApi")
	public int getColorFormat()
	{
        synchronized (lock)
        {
            return outputFormat.getInteger("color-format");
        }
	}


	public void reset()
	{
        synchronized (lock)
        {
            super.flushCodec();
        }
	}
	
    @Override
    public void insetKeyFrame()
    {
        //不支持，忽略
    }


	/**
    *@detail 释放资源
	*/
	public void release()
	{
        // The callback is removed before the codec is released, so a later surfaceCreated cannot
        // rebuild a codec for a released decoder.
        if(surfaceHolder != null)
        {
            surfaceHolder.removeCallback(this);
            surfaceHolder = null;
        }

        synchronized (lock)
        {
            super.releaseCodec();
        }
        
        LogFile.i(logTag, "release decoder, codecId="+ codecId);
	}


    /**
     * data must be an array-backed ByteBuffer, because offset and offset + size are used as
     * indexes into data.array(). Only H.264 and HEVC payloads longer than 5 bytes are parsed, with
     * 1 or 2 as the last parser argument. MPEG-4, unknown types and short payloads return the flag
     * as given.
     */
    private int checkNalUnit(ByteBuffer data, int offset, int size, int flag)
    {
        if(codecTypeNo == 2)
        {
            if(size > 5)
            {
                if( ! nalParser.parseAt(data.array(), offset, offset + size, 1))
                    flag = -1;
                else if(flag == -1) 
                    flag = nalParser.getSyncFlag();
            }
        }
        else if(codecTypeNo == 4)
        {
        }
        else if(codecTypeNo == 6)
        {
            if(size > 5)
            {
                if( ! nalParser.parseAt(data.array(), offset, offset + size, 2))
                    flag = -1;
                else if(flag == -1) 
                    flag = nalParser.getSyncFlag();
            }
        }
        
        return flag;
    }

	// --------------------------------------------------------------------------------------
	// Surface及相关消息处理
	// --------------------------------------------------------------------------------------


	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w,	int h)
	{
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
        LogFile.i(logTag, "surfaceCreated");

        synchronized (lock)
        {
            Surface surface = holder.getSurface();
            // Creation runs only for a valid surface. If a codec already exists, createDecoder
            // keeps it and does nothing.
            if(surface != null && surface.isValid())
            {
                createDecoder(surface);
            }
        }
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
        LogFile.i(logTag, "surfaceDestroyed");

        synchronized (lock)
        {
            // The codec renders into this surface, so it is released along with it. The next
            // surfaceCreated builds a new one from the stored width, height and fillMode.
            super.releaseCodec();
        }
	}

    /**
    |创建video解码器
    */
    @SuppressLint("NewApi")
	private boolean createDecoder(Surface surface)
    {
        boolean bOK = false;

        // Returns true without change when a codec already exists, so repeated surfaceCreated
        // calls do not build a second codec.
        if(codec != null)
        {
            LogFile.i(logTag, "decoder exist already, skip create, codecId="+ codecId);
            bOK = true;
        }
        else if( ! surface.isValid())
        {
            //Surface无效时稍后在surfaceCreated中创建
            LogFile.e(logTag, "create decoder failed(invalid SurfaceView, create later), codecId="+ codecId);
            // True is reported although nothing was created, because creation is left to
            // surfaceCreated.
            bOK = true;
        }
        else if(width <= 0 || height <= 0)
        {
            // A non-positive width or height returns false and creates no codec.
            LogFile.e(logTag, "create decoder failed(invalid resolution), codecId="+ codecId);
        }
        else
        {
            //创建解码器
            try
            {
                codec = MediaCodec.createDecoderByType(codecType); 
            }
            catch (Exception e)
            {
                LogFile.e(logTag, "doCreateCodec() exception|"+ e.toString());
                // bOK is still false, so a creation exception returns false without setting
                // hasError.
                return bOK;
            }
            if(codec == null)
            {
                LogFile.e(logTag, "create decoder failed["+ codecType +"], codecId="+ codecId);
            }
            else
            {
                outputFormat = MediaFormat.createVideoFormat(codecType, width, height);
                try
                {
                    // Passing the surface makes decoded frames render into it. On failure hasError
                    // is set and the partly built codec is released and nulled, so a later
                    // createDecoder call starts over.
                    codec.configure(outputFormat, surface, null, 0);
                }
                catch (Exception e)
                {
                    LogFile.e(logTag, "cofigure decoder exception|"+ e.toString() +", codecId="+ codecId);
                    hasError = true;
                    codec.release();
                    codec = null;
                    return bOK;
                }

                int fillModeInner;
                // fillMode 1 selects SCALE_TO_FIT. Any other value, including the default 0,
                // selects SCALE_TO_FIT_WITH_CROPPING.
                if(fillMode == 1)
                    fillModeInner = MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT;
                else
                    fillModeInner = MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING;

                try
                {
                    codec.setVideoScalingMode(fillModeInner);
                    codec.start();
                    
                    // The buffer arrays and bufferInfo are taken only after start(). checkOut
                    // needs bufferInfo to be non-null before it fills OutInfo.
                    inputBuffers = codec.getInputBuffers();
                    outputBuffers = codec.getOutputBuffers();
                    bufferInfo = new MediaCodec.BufferInfo();
                }
                catch (Exception e)
                {
                    LogFile.e(logTag, "start decoder exception|"+ e.toString() +", codecId="+ codecId);
                    hasError = true;
                    codec.release();
                    codec = null;
                    return bOK;
                }
            
                LogFile.i(logTag, "create decoder ok, codecId="+ codecId);
                bOK = true;
            }
        }

        return bOK;
    }
}
