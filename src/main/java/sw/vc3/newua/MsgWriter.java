/*
 * Wraps a native message builder identified by the handle from MsgSvrUA.MsgWriter.New. Each text
 * argument is converted to GBK bytes and passed along with the handle. Release passes the handle
 * to Delete once and zeroes it, so a second Release does nothing.
 */
package sw.vc3.newua;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class MsgWriter
{
	private long lWriterId = 0;
	
	public MsgWriter()
	{
		this.lWriterId = MsgSvrUA.MsgWriter.New();
	}

	public void Release()
	{
		if(lWriterId != 0)
			MsgSvrUA.MsgWriter.Delete(lWriterId);
		lWriterId = 0;
	}
	
	public int BeginReq(String sCmd, long uCSeq, String sParam)
	{
		// A null sCmd or sParam throws NullPointerException in StringToGbkBytes before the native
		// call is reached.
		return MsgSvrUA.MsgWriter.BeginReq(lWriterId, StringToGbkBytes(sCmd), uCSeq, StringToGbkBytes(sParam));
	}
	
	public int BeginRsp(String sCmd, long uCSeq, int nRspCode, String sRspDesp)
	{
		return MsgSvrUA.MsgWriter.BeginRsp(lWriterId, StringToGbkBytes(sCmd), uCSeq, nRspCode, StringToGbkBytes(sRspDesp));
	}
	
	public int WriteParam(String sKey, String sValue)
	{
		return MsgSvrUA.MsgWriter.WriteParam(lWriterId, StringToGbkBytes(sKey), StringToGbkBytes(sValue));
	}

	public int WriteContent(ByteBuffer bufDirect, int nSize)
	{
		return MsgSvrUA.MsgWriter.WriteContent(lWriterId, bufDirect, nSize);
	}
	
	
	public int WriteEndZero()
	{
		return MsgSvrUA.MsgWriter.WriteEndZero(lWriterId);
	}

	public int GetMsg(ByteBuffer bufDirect)
	{
		return MsgSvrUA.MsgWriter.GetMsg(lWriterId, bufDirect);
	}
	
	public int GetMsgSize()
	{
		return MsgSvrUA.MsgWriter.GetMsgSize(lWriterId);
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
