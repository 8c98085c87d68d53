/*
 * Base for receive-side preprocessing: init stores the media id, type and two callbacks in public
 * fields. doRecvPreprocess and release do nothing here and GetPacketNum returns 0, leaving the
 * work to subclasses.
 */
package sw.vc3term.sdk.preprocess;

/* * * * * * * * * * * * * * * * * * * * * * * 

		数据接收预处理接口
					    
   * * * * * * * * * * * * * * * * * * * * * *  */

//需要预处理数据，需要子类去实现该接口
public class CMPreRecvBase {

	public int mediaId;
	public int mediaType;
	public MPreRecv.IRecvPreprocessCallback RecvCallback;
	public MPreRecv.IRecvStatInfo StatCallback;
	/**
	 * Stays 0 until setDejitter is called; init does not reset it.
	 */
	public int jitterRestorePacks;

	public CMPreRecvBase(){		
		mediaId = 0;
		mediaType = 0;
		RecvCallback = null;
		StatCallback = null;
		jitterRestorePacks = 0;
	}

	/* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *

				初始化
			
		nmediaId:媒体ID值
		nmediaType:媒体类型
		recvFunc:回调函数
		StatFunc:统计信息回调
		
	* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */	
	public void init(int nmediaId, int nmediaType, MPreRecv.IRecvPreprocessCallback recvFunc, MPreRecv.IRecvStatInfo StatFunc){
		
		mediaId = nmediaId;
		mediaType = nmediaType;
		RecvCallback = recvFunc;
		StatCallback = StatFunc;
	}
	
	/* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *

			释放资源用
			
	* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */	
	public void release(){
		
	}

	/**
	 * Only stores the value; nothing in this class reads it.
	 */
	public void setDejitter(int nVal){
		
		jitterRestorePacks = nVal;
	}
	
	/* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *

		接收到网络层数据后进入该回调
				
		src:接收缓冲区指针
		srclen:接收数据长度
		
	 * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */	
	public void doRecvPreprocess(byte[] src, int ndataOffset, int srclen){
		
	}
	public long GetPacketNum(byte[] src, int nDataOffset, int ndatalen){
		return 0;
	}
	
	
}
