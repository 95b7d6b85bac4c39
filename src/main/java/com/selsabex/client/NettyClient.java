/*
 * Runs a device-side Netty client against the host and port given as the first two arguments,
 * defaulting to localhost and Constants.SERVER_TCP_PORT. It keeps the calling thread blocked until
 * the connection closes.
 */
package com.selsabex.client;

import com.selsabex.util.Constants;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

/**
 * 模拟门禁设备：登录服务器，应答心跳和更新二维码/开门请求
 */
public class NettyClient {

	public static void main(String[] args) throws Exception {
		String host = args.length > 0 ? args[0] : "localhost";
		int port = args.length > 1 ? Integer.parseInt(args[1]) : Constants.SERVER_TCP_PORT;
		EventLoopGroup group = new NioEventLoopGroup();
		try {
			Bootstrap bootstrap = new Bootstrap();
			bootstrap.group(group).channel(NioSocketChannel.class).handler(new ChannelInitializer<SocketChannel>() {
				@Override
				protected void initChannel(SocketChannel ch) {
					// Inbound bytes pass through ClientDecode before they reach
					// NettyClientChannelInitializer, which is added here as an ordinary handler.
					ch.pipeline().addLast(new ClientDecode(), new NettyClientChannelInitializer());
				}
			});
			bootstrap.connect(host, port).sync().channel().closeFuture().sync();
		} finally {
			// This runs on failure as well, so the event loop threads stop whether main returns or
			// throws.
			group.shutdownGracefully();
		}
	}
}
