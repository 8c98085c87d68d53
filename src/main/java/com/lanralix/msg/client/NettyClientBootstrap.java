/*
 * Keeps one TCP client to the message server that exchanges length-prefixed protobuf Message
 * objects over Netty. Construction stores host and port, builds the bootstrap in init and
 * immediately calls doConnect, which connects on its own thread, keeps the resulting channel and
 * posts network and server status events with 1 on success or 0 on failure. Send methods read the
 * volatile channel field and silently drop messages while it is still null.
 */
package com.lanralix.msg.client;

import android.util.Log;

import com.dalvonix.emapp.message.event.NetworkStatusEvent;
import com.dalvonix.emapp.message.event.ServerStatusEvent;
import com.lanralix.msg.share.protobuf.MessageProto;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.concurrent.DefaultEventExecutorGroup;
import io.netty.util.concurrent.EventExecutorGroup;
import io.netty.util.concurrent.ScheduledFuture;

import org.greenrobot.eventbus.EventBus;

public class NettyClientBootstrap {
	public static String TAG = "NettyClientBootstrap";

	private int port;

	/**
	 * Volatile because the connect thread writes it while callers on other threads read it to
	 * send.
	 */
	private volatile SocketChannel socketChannel;

	public SocketChannel getSocketChannel() {
		return socketChannel;
	}

	public void setSocketChannel(SocketChannel socketChannel) {
		this.socketChannel = socketChannel;
	}

	private String host;
	private boolean isOnline = false;
	private boolean isStop = false;
	private static final int WRITE_WAIT_SECONDS = 7;
	private static final int RE_CONN_WAIT_SECONDS = 5;
	
	private static final EventExecutorGroup group = new DefaultEventExecutorGroup(20);
	/**
	 * Shared instance made by getInstance; once set, later host and port arguments are ignored.
	 */
	public static NettyClientBootstrap client = null;

	Bootstrap bootstrap = null;
	private ChannelFutureListener channelFutureListener;

	public NettyClientBootstrap(String host, int port) {
		this.channelFutureListener = null;
		try {
			this.port = port;
			this.host = host;
			init();
		} catch (Exception e) {
			Log.d("netty", e.getMessage());
		}
	}
    
	/**
	 * Synchronized so concurrent first calls create only one client; getInstance("h",1) followed
	 * by getInstance("x",2) both return the client for h:1.
	 */
	public synchronized static NettyClientBootstrap getInstance(String url, int port) {
		if(null == client) {
			Log.d(TAG,"创建NettyClientBootstrap");
			client = new NettyClientBootstrap(url, port);			
		}
		return client;
	}

	public void doLoginMsgServer(String userid, String pwd) {
		if(socketChannel != null) {
			MessageProto.Message.Builder builder = MessageProto.Message.newBuilder();
			// Message type 0 with user id and password forms the login request; nothing is sent
			// before a connection exists.
			builder.setMsgType(0);
			builder.setUserId(userid);
			builder.setPasswd(pwd);
			MessageProto.Message req  = builder.build();
			socketChannel.writeAndFlush(req);
		}
	}

	public void sendMessage(MessageProto.Message message) {
		if(socketChannel != null ) {
			socketChannel.writeAndFlush(message);
		}
	}

	public ScheduledFuture scheduledFuture;

	public void stopScheduled() {
		// Cancels with interruption only when a task exists and can still be cancelled; otherwise
		// does nothing.
		if (scheduledFuture!=null&&scheduledFuture.isCancellable()){
			scheduledFuture.cancel(true);
		}
	}

	  private void init() throws InterruptedException{
	        // This local loop group, not the static executor group field, runs the channel's I/O.
	        EventLoopGroup group = new NioEventLoopGroup();

	        bootstrap = new Bootstrap();
	        bootstrap.channel(NioSocketChannel.class);
	        bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
	        bootstrap.group(group);
	        bootstrap.remoteAddress(host, port);
	        bootstrap.handler(new ChannelInitializer<SocketChannel>() {
	            @Override
	            protected void initChannel(SocketChannel socketChannel) throws Exception {
	                ChannelPipeline p = socketChannel.pipeline();
					// Inbound bytes are split on varint32 length prefixes and parsed into Message;
					// outbound messages run through the handlers from the tail back, so they are
					// serialized first and then prefixed.
					p.addLast(new ProtobufVarint32FrameDecoder());
					p.addLast(new ProtobufDecoder(MessageProto.Message.getDefaultInstance()));
					p.addLast(new ProtobufVarint32LengthFieldPrepender());
					p.addLast(new ProtobufEncoder());
					// Raises idle events after 20 seconds with no reads or no writes; the all-idle
					// check is off.
					p.addLast("idleStateHandler", new IdleStateHandler(20, 20, 0));
					p.addLast(new MessageClientHander());
				}
	        });
	        // Connecting begins as soon as the bootstrap is built, so constructing the client
	        // already dials the server.
	        doConnect();
	    }
	  
	    /**
	     * 
	     * 描述：连接网络
	     * 
	     */
	    public void doConnect() {
	        //进行链接  
	    	new Thread(new Runnable(){
				@Override
				public void run() {
					try {
				        //await，get()阻塞，异步线程中没有影响的。
						ChannelFuture future =bootstrap.connect(host, port).sync();
						if(future.isSuccess()) {
							// Only a successful attempt replaces the channel; a failure leaves the
							// field as it was.
							socketChannel = (SocketChannel)future.channel();
							NetworkStatusEvent pingevent = new NetworkStatusEvent();
							pingevent.setNetworkStatus(1);
							EventBus.getDefault().post(pingevent);
							ServerStatusEvent event = new ServerStatusEvent();
							event.setStatus(1);
							EventBus.getDefault().post(event);
							Log.d(TAG,"connect im server  成功---------");
						}else {
							NetworkStatusEvent pingevent = new NetworkStatusEvent();
							pingevent.setNetworkStatus(0);
							EventBus.getDefault().post(pingevent);
							ServerStatusEvent event = new ServerStatusEvent();
							event.setStatus(0);
							EventBus.getDefault().post(event);
							Log.d(TAG,"connect im server  失败---------");
						}
					}catch (Exception e) {
						Log.e(TAG, "连接异常" + e.getMessage());
						NetworkStatusEvent pingevent = new NetworkStatusEvent();
						pingevent.setNetworkStatus(0);
						EventBus.getDefault().post(pingevent);
						ServerStatusEvent event = new ServerStatusEvent();
						event.setStatus(0);
						EventBus.getDefault().post(event);
						Log.d(TAG,"connect im server  失败---------");
					}
				}
			}).start();
	    }

}
