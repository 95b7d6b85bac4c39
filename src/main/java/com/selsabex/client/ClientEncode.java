/*
 * Acts as an outbound encoder that copies each ByteBuf message unchanged into the output buffer.
 * When the copy holds a complete frame, encode also decodes its header and payload, but only to
 * log them. Afterward the reader index is restored so every copied byte is still written. process
 * and keepReq build the same heartbeat reply as their counterparts in ClientDecode.
 */
package com.selsabex.client;

import com.selsabex.message.Header;
import com.selsabex.message.Message;
import com.selsabex.message.Request.KeepAliveRequest;
import com.selsabex.message.Response.KeepAliveResponse;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;
import io.netty.util.CharsetUtil;

import org.apache.log4j.Logger;

public class ClientEncode extends MessageToByteEncoder {

	public static final int HEADLENGTH = 6;
	private static final Logger log = Logger.getLogger(ClientDecode.class);
	public static final int LOGIN = 2;
	public static final int KEEPONLINE = 3;
	public static final int OPENDOOR = 4;
	public static final int GETSERVERTIME = 9;
	public static final int GETIMAGE = 11;

	@Override
	protected void encode(ChannelHandlerContext channelHandlerContext, Object out, ByteBuf byteBuf) throws Exception {

		// The message must be a ByteBuf; any other type fails this cast.
		byteBuf.writeBytes((ByteBuf) out);
		int length = byteBuf.readableBytes();
		System.out.println("length==" + length + "," + byteBuf);

		// Uses the same header layout and length rule as ClientDecode, e.g. a declared length of
		// 30 needs 30 readable bytes.
		if (length >= HEADLENGTH) {
			byteBuf.markReaderIndex();
			int msgLength = byteBuf.readInt();// 读取长度信息
			byte msgType = byteBuf.readByte();
			byte isEncrypt = byteBuf.readByte();// 是否为加密有效信息

			// 检测空头包长度是否正常
			if (length < msgLength || msgLength <= HEADLENGTH) {

				log.info("length is not correct :" + byteBuf);
			} else {
				byte[] msgData = new byte[msgLength - HEADLENGTH];
				byteBuf.readBytes(msgData);

				Header header = new Header(msgLength, msgType, isEncrypt);
				Message message = new Message(header, msgData);
				String dataString = new String(message.getData(), CharsetUtil.UTF_8);

				log.warn("接收1：" + getMsgTypeName(msgType) + "- " + dataString);
			}
		} else {
			log.info("length is not correct :" + byteBuf);
		}
		// Without this rewind the logged frame would already be read, and those bytes would not
		// reach the channel.
		byteBuf.resetReaderIndex();

	}

	public String getMsgTypeName(byte msgType) {

		switch (msgType) {
		case 1:
			return "注册";
		case 2:
			return "登录";
		case 3:
			return "心跳包";
		case 4:
			return "更新二维码";
		case 5:
			return "上传开门结果";
		case 6:
			return "修改信息";
		case 7:
			return "上传刷卡信息";
		case 8:
			return "上传门磁信息";
		case 9:
			return "设备获取时间";
		case 10:
			return "上传出门按钮信息";
		case 11:
			return "设备获取图片";
		default:
			return "未知";
		}
	}

	/**
	 * Returns heartbeat reply JSON for type 3 and null for every other type.
	 */
	public String process(byte msgType, String data) {
		switch (msgType) {
		case KEEPONLINE:
			return keepReq(data);
		default:
			return null;
		}
	}

	public String keepReq(String data) {
		KeepAliveResponse response = new KeepAliveResponse();
		KeepAliveRequest request = KeepAliveRequest.fromJson(data, KeepAliveRequest.class);
		response.result = 0;
		response.device_id = request.device_id;
		response.device_os = request.device_os;
		response.type = "response";
		response.pid = request.pid;
		return response.toJson();
	}
}
