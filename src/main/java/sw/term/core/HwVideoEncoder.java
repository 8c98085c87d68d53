/*
 * Encodes raw frames into a compressed stream with an Android MediaCodec configured in encoder
 * mode with no surface. initEncoder creates, configures and starts the codec. Callers then push
 * frames through inData, poll checkOut and copy results out with outData. For H.264 and HEVC,
 * outData copies the leading parameter data of the first output whose first unit the parser
 * reports as frameType 1 into codecConfig, then prepends that copy to later key frames. checkOut
 * adds the same length to its return value for key-frame buffers. Unlike the decoder, nothing here
 * is locked.
 */
package sw.term.core;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

import sw.pub.LogFile;

/**
硬件视频编码器
*/
class HwVideoEncoder extends CodecBase implements IVideoCodec
{
    /** Log标记
    */
    private static final String logTag = "VideoEncHigh";
	
	/** 分辨率宽 */
	private int width = 0;
	
	/** 分辨率高 */
	private int height = 0;
	
	/**
	 * Chooses the codecConfig extraction and prepend paths: 2 and 6 use them, while 4 and
	 * unrecognised types (0) skip them.
	 */
	private int codecTypeNo = 0; //2-H264, 4-MPEG4, 6-HEVC
	
	/**
	 * Bytes before the second start code of the first frameType-1 output, captured once by outData
	 * and cleared by release. While null, nothing is prepended.
	 */
	private byte[] codecConfig = null;
	
	private NalParser nalParser = null;
	
    public HwVideoEncoder()
    {
    	nalParser = new NalParser();
    }
    
    
    /**
     *@大致描述 初始化HwVideoEncoder对象
     *@详细描述 
     *@param codectype   编解码器类型
     *@param width       分辨率宽
     *@param height   分辨率高
     *@param framerate   帧率
     *@param iframerate   I帧间隔
     *@param bitrate	 码率(Kbps)
     */
    @SuppressLint("NewApi")
    public boolean initEncoder(String codectype, int width, int height, int colorformat, int bitrate, int framerate, int iframerate)
    {
    	super.configure(codectype, true);
    	
		this.width = width;
		this.height = height;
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
		try
		{
			codec = MediaCodec.createEncoderByType(codectype);
		}
		catch (Exception e)
		{
			LogFile.i(logTag, "init() exception|"+ e.toString());
			hasError = true;
		}
       	
		if(codec != null)
		{
	        outputFormat = MediaFormat.createVideoFormat(codectype, width, height);
	        // Bitrate is given in Kbps and multiplied by 1024, so 512 becomes 524288 bits per
	        // second.
	        outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate*1024);
	        outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, framerate);
	        outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorformat);
	        outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iframerate);
			try
			{
		        // With no surface and CONFIGURE_FLAG_ENCODE, input arrives through the input
		        // buffers fed by inData.
		        codec.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		        codec.start();
		        
		        inputBuffers = codec.getInputBuffers();
		        outputBuffers = codec.getOutputBuffers();
		        bufferInfo = new MediaCodec.BufferInfo();
		        
		        // bOK becomes true only after start and buffer retrieval all succeed. Any
		        // exception leaves it false and sets hasError.
		        bOK = true;
			}
			catch (Exception e)
			{
				LogFile.i(logTag, "init() exception|"+ e.toString());
				hasError = true;
			}
		}
		
        LogFile.i(logTag, "init encoder "+ (bOK?"ok":"failed") +", codecId="+ codecId
        		+", type="+ codectype +", resolution:"+ width +"x"+ height);
        return bOK;
    }
    
	/** 
    *@detail 输入待编码数据
    *@param data 输入数据
    *@param offset 偏移量
    *@param size 大小
    *@param flag 标记
    *@return
    */

    public boolean inData(ByteBuffer data, int offset, int size, long presentationTimeUs, int flag)
	{
    	// No NAL check and no lock here. The payload and flag go straight to queueInput, with
    	// 100000 as the fourth argument where the decoder passes 0.
    	return super.queueInput(data, offset, size, 100000, presentationTimeUs, convertFlagsIn(flag));
	}
	
	/** 
	*@detail 检测输出是否有可以使用
	*@param info 存储已编码的数据信息
	*@return		
	*/	
	@SuppressLint("NewApi")
	public int checkOut(OutInfo info)
	{
		int outflag = super.checkOutput(0);
        if(outflag >= 0)
        {
            if(info != null && bufferInfo != null)
            {
                info.size = bufferInfo.size;
                info.flag = convertFlagsOut(bufferInfo.flags);
                
                info.width = this.width;
                info.height = this.height;
                info.presentationTimeUs = bufferInfo.presentationTimeUs;

                // Only a flags value exactly equal to BUFFER_FLAG_KEY_FRAME adds the stored config
                // length. prependCodecConfig also accepts the raw value 9.
                if(bufferInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME && codecConfig != null)
                {
                    outflag += codecConfig.length;
                }
            }
        }
        else if(outflag == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
        {
            // After a format change the size is re-read from outputFormat, replacing the
            // initEncoder values in later OutInfo.
            this.width = outputFormat.getInteger("width");
            this.height = outputFormat.getInteger("height");
        }
        return outflag;
	}

	/** 
    *@detail 把pos位置的编码数据缓冲拷贝到data中
    *@param data 输出缓冲
    *@param pos 位置偏移量
    *@return 返回数据长度
    */
	public int outData(ByteBuffer data, int pos, boolean render)
	{
        int outSize = 0;
        if(bufferInfo != null)
        {
            int sizeAppend = 0;
            int sizeOut = 0;
            
            // The config is written at pos first and the encoded frame is read in right after it,
            // so the caller gets one contiguous run of sizeAppend + sizeOut bytes.
            sizeAppend = prependCodecConfig(data, pos);
            
            sizeOut = super.readOutput(data, pos +sizeAppend, false);

            // Extraction runs only while codecConfig is null. The output that supplies the config
            // is returned without a prepended copy, and only later key frames get one. data must
            // be array-backed.
            if(codecConfig == null && data != null)
            {
            	byte[] ba = data.array();
            	extractCodecConfig(ba, pos, pos +sizeOut);
            }
            
            outSize = sizeAppend +sizeOut;
        }
        
        return outSize;
	}

	/** 
    *@detail 获取所支持的颜色空间
    */
	@SuppressLint("NewApi")
	public int getColorFormat()
	{
        return outputFormat.getInteger("color-format");
	}

	public void reset()
	{
		super.flushCodec();
	}

	@SuppressLint("InlinedApi")
	@Override
	public void insetKeyFrame()
	{
	}

	public void release()
	{
		// Clearing codecConfig makes the next session capture fresh parameter data from its own
		// first key frame.
		codecConfig = null;
		super.releaseCodec();
	}

    /**
     * Despite its name, size is an end index into data: outData passes pos + sizeOut.
     */
    private void extractCodecConfig(byte[] data, int start, int size)
    {
        if(codecTypeNo == 2)
        {
    		if(size > 5)
    		{
	    		if(nalParser.parseAt(data, start, size, 1))
	    		{
	    			//当前第一帧为I帧，那么提取SPS和PPS数据(一般跟在I帧之前)
	    			if(nalParser.frameType == 1) 
	    			{
				    	//查找下一个分隔符:SPS和PPS数据长度
	    				int config_size = size - start;
				    	// Example: start 100, end 160, start code length 4. The search begins at
				    	// 104, and if startIndex comes back as 130, the 30 bytes 100..129 become
				    	// codecConfig. If startIndex is below start, all 60 bytes from start to
				    	// end are kept.
				    	int pos2 = start + nalParser.startCodeLength; //偏过当前分隔符
				    	nalParser.parseUntil(data, pos2, size, 1, 2); //下一个分隔符
				    	if(nalParser.startIndex >= start)
				    		config_size = nalParser.startIndex - start; //SPS和PPS数据长度
				    	
				    	codecConfig = new byte[config_size];
				    	System.arraycopy(data, start, codecConfig, 0, config_size);
	    			}
	    		}
    		}
        }
        else if(codecTypeNo == 4)
        {
            //do nothing
        }
        else if(codecTypeNo == 6)
        {
    		// Same steps as the H.264 branch, with 2 as the parser's type argument, applied to
    		// outputs of any size.
    		if(nalParser.parseAt(data, start, size, 2))
    		{
    			//当前第一帧为I帧，那么提取VPS,SPS和PPS数据(一般跟在I帧之前)
    			if(nalParser.frameType == 1) 
    			{
			    	//查找下一个分隔符:VPS,SPS和PPS数据长度
    				int config_size = size - start;
			    	int pos2 = start + nalParser.startCodeLength; //偏过当前分隔符
			    	nalParser.parseUntil(data, pos2, size, 2, 2); //下一个分隔符
			    	if(nalParser.startIndex >= start)
			    		config_size = nalParser.startIndex - start; //VPS,SPS和PPS数据长度
			    	
			    	codecConfig = new byte[config_size];
			    	System.arraycopy(data, start, codecConfig, 0, config_size);
    			}
    		}
        }
    }

    private int prependCodecConfig(ByteBuffer data, int offset)
    {
        int sizeAppend = 0;
        if(codecConfig != null)
        {
            // Prepends only for H.264 or HEVC when flags equal BUFFER_FLAG_KEY_FRAME or 9. data
            // must be array-backed with room for codecConfig.length bytes at offset, or arraycopy
            // throws an IndexOutOfBoundsException.
            if(codecTypeNo == 2 && (bufferInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME || bufferInfo.flags == 9))
            {
                //当前帧为I帧，那么将提前的SPS和PPS数据追加到帧数据前
                System.arraycopy(codecConfig, 0, data.array(), offset, codecConfig.length);
                sizeAppend += codecConfig.length;
            }
            else if(codecTypeNo == 6 && (bufferInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME || bufferInfo.flags == 9))
            {
                //当前帧为I帧，那么将提前的VPS,SPS和PPS数据追加到帧数据前
                System.arraycopy(codecConfig, 0, data.array(), offset, codecConfig.length);
                sizeAppend += codecConfig.length;
            }
        }
        
        return sizeAppend;
    }
}
