/*
 * Wraps a native message parser identified by the handle from MsgSvrUA.MsgReader.New. Parse loads
 * a message from a direct buffer, and each getter then queries it through the same handle. Text
 * fields arrive as GBK bytes and are decoded here. Release passes the handle to Delete once and
 * zeroes it, so a second Release does nothing.
 */
package sw.vc3.newua;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class MsgReader
{
	private long lReaderId = 0;
	
	public MsgReader()
	{
		this.lReaderId = MsgSvrUA.MsgReader.New();
	}

	public void Release()
	{
		if(lReaderId != 0)
			MsgSvrUA.MsgReader.Delete(lReaderId);
		lReaderId = 0;
	}
	
	public int Parse(ByteBuffer bufDirect, int nMsgSize)
	{
		return MsgSvrUA.MsgReader.Parse(lReaderId, bufDirect, nMsgSize);
	}
	
	public boolean IsReq()
	{
		return MsgSvrUA.MsgReader.IsReq(lReaderId);
	}
	
	public boolean IsRsp()
	{
		return MsgSvrUA.MsgReader.IsRsp(lReaderId);
	}
	
	public String GetProtocol()
	{
		byte[] baRet = MsgSvrUA.MsgReader.GetProtocol(lReaderId);
		// GbkBytesToString turns a null array or a decoding failure into an empty string, so the
		// text getters never return null.
		return this.GbkBytesToString(baRet);
	}
	
	public String GetCmd()
	{
		byte[] baRet = MsgSvrUA.MsgReader.GetCmd(lReaderId);
		return this.GbkBytesToString(baRet);
	}
	
	public String GetCmdParam()
	{
		byte[] baRet = MsgSvrUA.MsgReader.GetCmdParam(lReaderId);
		return this.GbkBytesToString(baRet);
	}
	
	public int GetRspCode()
	{
		return MsgSvrUA.MsgReader.GetRspCode(lReaderId);
	}
	
	public String GetRspDescription()
	{
		byte[] baRet = MsgSvrUA.MsgReader.GetRspDescription(lReaderId);
		return this.GbkBytesToString(baRet);
	}
	
	public long GetCSeq()
	{
		return MsgSvrUA.MsgReader.GetCSeq(lReaderId);
	}

	public String GetParam(String sName)
	{
		// sName is GBK-encoded for the lookup; a null sName throws NullPointerException in
		// StringToGbkBytes.
		byte[] baRet = MsgSvrUA.MsgReader.GetParam(lReaderId, this.StringToGbkBytes(sName));
		return this.GbkBytesToString(baRet);
	}
	
	public int GetContent(ByteBuffer bufDirect)
	{
		return MsgSvrUA.MsgReader.GetContent(lReaderId, bufDirect);
	}
	
	private String GbkBytesToString(byte[] strArr)
	{
		String strRet = null;
		
		if(strArr != null)
		{
		    try
		    {
		    	strRet = new String(strArr, "GBK");
			}
		    catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
		
		if(strRet == null)
			strRet = new String("");
		
		return strRet;
	}

	private byte[] StringToGbkBytes(String str)
	{
		byte[] baRet = null;
		
	    try
	    {
	    	baRet = str.getBytes("GBK");
		}
	    catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		return baRet;
	}
}
