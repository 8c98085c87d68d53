/*
 * Base for send-side preprocessing: init stores the config and send callback and prepares the VSTP
 * header, while doSendPreprocess does nothing here, leaving the work to subclasses.
 */
package sw.vc3term.sdk.preprocess;

public class CMPreSendBase {

	public int mediaId;
	/**
	 * Subclasses cast this to their own config type, so it must match the subclass; setCfg
	 * replaces it without touching the header.
	 */
	public MPreSend.Cfg cfg = null;
	public MPreSend.ISendPreprocessCallback SendCallback = null;
	public CMediaPreDef.VSTP VSTPHeader;
	public CMPreSendBase(){		
		mediaId = 0;
		cfg = null;
		SendCallback = null;
		VSTPHeader = new CMediaPreDef.VSTP();
	}

	/* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *

				初始化
			
		nmediaId:写入VSTP头部的源ID值
		Mcfg: 配置信息
		sendFunc:回调函数
		
	* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */	
	public void init(int nmediaId, MPreSend.Cfg Mcfg, MPreSend.ISendPreprocessCallback sendFunc){
		
		cfg  = Mcfg;
		SendCallback = sendFunc;		
		// The reset comes first so a repeated init starts from a fresh header; init leaves the
		// mediaId field unchanged.
		VSTPHeader.Reset();
		VSTPHeader.SetuSourceIP(nmediaId); 
	}
	
	/* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *

			释放资源用
			
	* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */	
	public void release(){
		
	}
	
	public void setCfg(MPreSend.Cfg pCfg){
		cfg = pCfg;
	}
		
	/* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *

			需要对编码层的数据进行预处理后，发送到网络
				
		frameNo:帧序号
		src:源指针
		srcOffset:src中有效数据的偏移
		srcLen:需要进行处理数据的长度
		
	 * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */	
	
	public void doSendPreprocess(int frameNo, byte[] src, int srcOffset, int srcLen, 
			long timestmap, int flag){
		
	}
	
	
	
}
