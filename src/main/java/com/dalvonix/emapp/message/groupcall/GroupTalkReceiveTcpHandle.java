/*
 * Netty stream handler that copies every readable byte of each incoming ByteBuf into a new array
 * and passes it to addVoiceDataByShort on the client. Exceptions are reported to Bugly and not
 * rethrown.
 */
package com.dalvonix.emapp.message.groupcall;

import com.tencent.bugly.crashreport.CrashReport;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

public class GroupTalkReceiveTcpHandle extends SimpleChannelInboundHandler<ByteBuf> {

	GroupTalkClient client;

	public GroupTalkReceiveTcpHandle(GroupTalkClient client) {
		this.client = client;
	}

	@Override
	protected void channelRead0(ChannelHandlerContext channelHandlerContext, ByteBuf msg) throws Exception {

		try {
			ByteBuf buff = msg;
			// The copy is needed because SimpleChannelInboundHandler releases msg once this method
			// returns.
			byte[] data = new byte[buff.readableBytes()];
			buff.readBytes(data, 0, buff.readableBytes());
			client.addVoiceDataByShort(data);
		}catch (Exception e){
			CrashReport.postCatchedException(e);
		}

	}
}
