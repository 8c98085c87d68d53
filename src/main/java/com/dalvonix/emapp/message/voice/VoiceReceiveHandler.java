/*
 * Copies each received UDP datagram's payload into a byte array and hands it to the client,
 * reporting any failure to crash reporting.
 */
package com.dalvonix.emapp.message.voice;

import com.tencent.bugly.crashreport.CrashReport;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;

public class VoiceReceiveHandler extends SimpleChannelInboundHandler<DatagramPacket>{
	Saudioclient client;
	
	public VoiceReceiveHandler(Saudioclient client){
		this.client = client;
	}

	@Override
	protected void channelRead0(ChannelHandlerContext ctx, DatagramPacket msg)
			throws Exception {
		try {
			ByteBuf buff= msg.content();
			// The copy is needed because this handler type releases the packet after the method
			// returns.
			byte[] data = new byte[buff.readableBytes()];
			buff.readBytes(data, 0, buff.readableBytes());
			client.addVoiceDataByByte(data);
		} catch (Exception e) {
			// The exception is reported but not rethrown, so one bad packet doesn't reach the
			// pipeline.
			CrashReport.postCatchedException(e);
		}
   
	}
}
