/*
 * Builds each new connection's pipeline: a length-field frame decoder followed by a new
 * ProcessServerHandler.
 */
package com.selsabex.server;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

public class SelsaBexServerChannelInitializer extends ChannelInitializer<SocketChannel> {

    @Override
    public void initChannel(SocketChannel ch) throws Exception {
        // Frames are at most 1024 bytes; the 4-byte length at offset 0 counts itself, hence the -4
        // adjustment, and nothing is stripped, so the handler still reads the header.
        ch.pipeline()
                .addLast(
                        // 消息解码器使用io.netty.handler.codec.LengthFieldBasedFrameDecoder
                        new LengthFieldBasedFrameDecoder(1024, 0, 4, -4, 0));
        ch.pipeline().addLast(new ProcessServerHandler());
    }

}
