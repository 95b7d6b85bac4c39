/*
 * Starts the device-facing TCP server on Constants.SERVER_TCP_PORT. One boss thread accepts
 * connections, and a default-sized worker group serves them through
 * SelsaBexServerChannelInitializer. On success both groups are left running, because they carry
 * the server after doStart returns. On failure both groups are shut down and the error is rethrown
 * with the port.
 */
package com.selsabex.server;

import com.selsabex.util.Constants;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import org.apache.log4j.Logger;

public class SelsaBexServer {
    private static final Logger log = Logger.getLogger(SelsaBexServer.class);

    /**
     * 绑定端口后立即返回，不等待通道关闭
     */
    public void doStart() {
        EventLoopGroup bossGroup = new NioEventLoopGroup(1);
        EventLoopGroup workerGroup = new NioEventLoopGroup();
        int port = Constants.SERVER_TCP_PORT;
        try {
            ServerBootstrap bootstrap = new ServerBootstrap();
            bootstrap.group(bossGroup, workerGroup)
                    .channel(NioServerSocketChannel.class)
                    .childHandler(new SelsaBexServerChannelInitializer());
            // sync() blocks until the bind completes, and it throws if the port is already taken.
            bootstrap.bind(port).sync();
            log.info("server started on port " + port);
        } catch (Exception e) {
            bossGroup.shutdownGracefully();
            workerGroup.shutdownGracefully();
            throw new IllegalStateException("cannot bind port " + port, e);
        }
    }
}
