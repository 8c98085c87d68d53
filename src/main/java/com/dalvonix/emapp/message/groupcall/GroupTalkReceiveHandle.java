/*
 * Netty datagram handler that copies each packet's payload into a new byte array and hands it to
 * addVoiceData on the client. Any exception is reported to Bugly and not rethrown.
 */
package com.dalvonix.emapp.message.groupcall;

import com.tencent.bugly.crashreport.CrashReport;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;

public class GroupTalkReceiveHandle extends SimpleChannelInboundHandler<DatagramPacket> {

	GroupTalkClient client;

	public GroupTalkReceiveHandle(GroupTalkClient client) {
		this.client = client;
	}

	@Override
	protected void channelRead0(ChannelHandlerContext channelHandlerContext, DatagramPacket msg) throws Exception {
		try {
			ByteBuf buff = msg.content();
			// The copy is needed because SimpleChannelInboundHandler releases the packet after
			// channelRead0 returns, so the buffer itself must not be kept.
			byte[] data = new byte[buff.readableBytes()];
			buff.readBytes(data, 0, buff.readableBytes());
			client.addVoiceData(data);

		}catch (Exception e){
			CrashReport.postCatchedException(e);
		}

	}
}
