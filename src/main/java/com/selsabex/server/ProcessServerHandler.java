/*
 * Last inbound handler on each connection: it takes a frame already split by the length-field
 * decoder, parses the 6-byte header, decodes the body as UTF-8 and dispatches it by message type
 * to a new handler object. A non-null string from that handler is sent back, framed with the same
 * type and encryption byte. Connected channels are also collected in a static group shared by all
 * instances.
 */
package com.selsabex.server;

import com.selsabex.message.Header;
import com.selsabex.message.Message;
import com.selsabex.message.handler.GetImageHandler;
import com.selsabex.message.handler.GetServerTimeHandler;
import com.selsabex.message.handler.KeepOnlineHandler;
import com.selsabex.message.handler.LoginHandler;
import com.selsabex.message.handler.NotHandler;
import com.selsabex.message.handler.UpdateQCodeAndOpenDoorHandler;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.util.CharsetUtil;
import io.netty.util.concurrent.GlobalEventExecutor;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;

import org.apache.log4j.Logger;

@ChannelHandler.Sharable
class ProcessServerHandler extends ChannelInboundHandlerAdapter {

    private static final Logger log = Logger.getLogger(ProcessServerHandler.class);

    /**
     * DefaultChannelGroup drops channels when they close, so it holds only open connections.
     */
    static final ChannelGroup channels = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);

    public static final int LOGIN = 2;  //登录
    public static final int KEEPONLINE = 3; //心跳包
    public static final int OPENDOOR = 4;   //更新二维码

    public static final int GETSERVERTIME = 9;  //获取服务器最新时间

    public static final int GETIMAGE = 11;  //获取人脸库图片


    /**
     * 4-byte length, which counts the whole frame including itself, plus 1-byte type and 1-byte
     * encryption flag.
     */
    public static final int HEADLENGTH = 6;


    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        // The frame decoder ahead of this handler passes only whole frames of the declared length,
        // so the body read below ends exactly at the frame end.
        ByteBuf byteBuf = (ByteBuf) msg;
        //处理消息

        int msgLength = byteBuf.readInt();
        byte msgType = byteBuf.readByte();
        byte isEncrypt = byteBuf.readByte();

        // Example: a length field of 20 gives a 14-byte body after the 6 header bytes.
        byte[] msgData = new byte[msgLength - HEADLENGTH];
        byteBuf.readBytes(msgData);
        // As the last handler in the pipeline, this one releases the frame once the body is copied
        // out.
        byteBuf.release();


        String dataString = new String(msgData, CharsetUtil.UTF_8);

        log.debug("Receive:" + getMsgTypeName(msgType) + "," + dataString);

        String result = process(ctx, msgType, dataString);

        // A null result sends no reply.
        if (null != result) {
            try {
                byte[] data = result.getBytes("UTF-8");
                // The reply echoes the request's type and encryption byte; its length is header
                // plus UTF-8 body, e.g. a 10-byte body gives 16.
                Header header = new Header(HEADLENGTH + data.length, msgType, isEncrypt);
                Message messageRes = new Message(header, result.getBytes(CharsetUtil.UTF_8));

                ByteBuf buffer = Unpooled.wrappedBuffer(messageRes.getBytes());
                ctx.writeAndFlush(buffer);
                log.debug("return：" + getMsgTypeName(msgType) + "," + result);

            } catch (UnsupportedEncodingException e) {
                log.error(e);
            }
        }
    }

    public String process(ChannelHandlerContext ctx, byte msgType, String data) {

        // Types without a case, including ones getMsgTypeName can name such as 1 or 5, go to
        // NotHandler.
        switch (msgType) {
            case LOGIN:
                LoginHandler loginHandler = new LoginHandler();
                return loginHandler.Process(ctx, data);

            case KEEPONLINE:
                KeepOnlineHandler keepOnlineHandler = new KeepOnlineHandler();
                return keepOnlineHandler.Process(ctx, data);

            case OPENDOOR:
                UpdateQCodeAndOpenDoorHandler updateQCodeAndOpenDoorHandler = new UpdateQCodeAndOpenDoorHandler();
                return updateQCodeAndOpenDoorHandler.Process(ctx, data);

            case GETSERVERTIME:
                GetServerTimeHandler getServerTimeHandler = new GetServerTimeHandler();
                return getServerTimeHandler.Process(ctx, data);

            case GETIMAGE:
                GetImageHandler getImageHandler = new GetImageHandler();
                return getImageHandler.Process(ctx, data);

            default:
                NotHandler notHandler = new NotHandler();
                return notHandler.Process(ctx, data);

        }
    }

    /**
     * Used only to build log text; it names more types than process dispatches.
     */
    public String getMsgTypeName(byte msgType) {
        switch (msgType) {
            case 0x01:
                return "注册";

            case 0x02:
                return "登录";

            case 0x03:
                return "心跳包";

            case 0x04:
                return "更新二维码";


            case 0x05:
                return "上传开门结果";

            case 0x06:
                return "修改信息";

            case 0x07:
                return "上传刷卡信息";

            case 0x08:
                return "上传门磁信息";

            case 0x09:
                return "设备获取时间";


            case 0x0A:
                return "上传出门按钮信息";


            case 0x0B:
                return "设备获取图片";
            default:
                return "未知";
        }
    }


    /**
     * 每当服务端收到新的客户端连接时
     */
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {

        InetSocketAddress insocket;
        insocket = (InetSocketAddress) ctx.channel().remoteAddress();
        insocket.getAddress().getHostAddress();

        // Adds the channel to the static group on connect; nothing is put in ControllerMap here.
        channels.add(ctx.channel());
    }

    /**
     * 每当客户端断开服务端的链接后
     */
    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        log.warn("Disconnected client " + ctx.channel().remoteAddress());
    }

    /**
     * 出现异常时
     */
    @Override
    public void exceptionCaught(final ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // Any exception raised in the pipeline closes the connection before it is logged.
        ctx.close();
        log.error(cause.getMessage(), cause);
    }
}
