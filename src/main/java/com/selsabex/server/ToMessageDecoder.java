/*
 * Turns a buffer that holds exactly one frame into a Message of Header and body bytes, using the
 * same 6-byte header layout as ProcessServerHandler; if the readable bytes differ from the
 * declared length it emits nothing and leaves the bytes for a later call.
 */
package com.selsabex.server;

import com.selsabex.message.Header;
import com.selsabex.message.Message;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

import org.apache.log4j.Logger;

public class ToMessageDecoder extends ByteToMessageDecoder {
    private static final Logger log = Logger.getLogger(ToMessageDecoder.class);

    public static final int HEADLENGTH = 6;

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf byteBuf, List<Object> out) throws Exception {

        int bytesLen = byteBuf.readableBytes();
        // Fewer than 6 readable bytes cannot hold the header, so nothing is decoded yet.
        if (bytesLen >= HEADLENGTH) {
            // 可读长度必须大于基本长度
            byteBuf.markReaderIndex();
            int msgLength = byteBuf.readInt();

            byte msgType = byteBuf.readByte();
            byte isEncrypt = byteBuf.readByte();

            byte[] msgData = null;


            // 读到的消息长度如果不等于传送过来的消息长度
            if (msgLength != bytesLen) {

                log.warn("length is not correct2 :" + byteBuf);
                // The length must equal all readable bytes, e.g. 12 declared with 12 readable; a
                // partial frame or two frames arriving together both fail this, and the buffer is
                // rewound to the mark.
                byteBuf.resetReaderIndex();
                // 消息体长度不符，这里进行重置，保留当前数据
                return;
            }
            if (msgLength >= HEADLENGTH) {
                // The body is everything after the header, e.g. a 12-byte frame gives a 6-byte
                // body.
                msgData = new byte[msgLength - HEADLENGTH];
                byteBuf.readBytes(msgData);
            } else {
                byteBuf.resetReaderIndex();
                log.warn("length is not correct1 :" + byteBuf);
                return;
            }

            Header header = new Header(msgLength, msgType, isEncrypt);
            Message message = new Message(header, msgData);

            // Each call emits at most one Message.
            out.add(message);
        } else {
            log.warn("length is not correct :" + byteBuf);
            byteBuf.resetReaderIndex();
        }
    }

    /**
     * 出现异常时
     */
    @Override
    public void exceptionCaught(final ChannelHandlerContext ctx, final Throwable cause) throws Exception {
        // Closes the connection on any decode error.
        ctx.close();
        log.error(cause.getMessage());
    }

}
