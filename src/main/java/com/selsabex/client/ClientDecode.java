/*
 * Splits inbound bytes into frames made of a 6-byte header and a payload, and emits each frame as
 * a Message. It also replies at once to some frame types. The payload is read as UTF-8 text and
 * passed to process, which picks a JSON reply by type. A non-null reply is framed with the
 * request's type and flag and written back through the context.
 */
package com.selsabex.client;

import com.selsabex.message.Header;
import com.selsabex.message.Message;
import com.selsabex.message.Request.KeepAliveRequest;
import com.selsabex.message.Request.UpdateQCodeAndOpenDoorRequest;
import com.selsabex.message.Response.KeepAliveResponse;
import com.selsabex.message.Response.UpdateQCodeAndOpenDoorResponse;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.util.CharsetUtil;

import java.util.List;

import org.apache.log4j.Logger;

public class ClientDecode extends ByteToMessageDecoder {

	private static final Logger log = Logger.getLogger(ClientDecode.class);
	public static final int HEADLENGTH = 6;
	public static final int LOGIN = 2;
	public static final int KEEPONLINE = 3;
	public static final int OPENDOOR = 4;
	public static final int GETSERVERTIME = 9;
	public static final int GETIMAGE = 11;

	@Override
	protected void decode(ChannelHandlerContext channelHandlerContext, ByteBuf byteBuf, List<Object> out)
			throws Exception {

		int length = byteBuf.readableBytes();

		// With fewer than 6 bytes nothing is consumed, so decode returns and runs again when more
		// bytes arrive.
		if (length < HEADLENGTH) {
			log.info("length is not correct :" + byteBuf);
			return;
		}
		byteBuf.markReaderIndex();
		int msgLength = byteBuf.readInt();// 读取长度信息
		byte msgType = byteBuf.readByte();
		byte isEncrypt = byteBuf.readByte();// 是否为加密有效信息

		// 检测空头包长度是否正常
		if (length < msgLength || msgLength <= HEADLENGTH) {
			// Only an incomplete frame rewinds to the mark, so its header is read again once the
			// rest of the frame arrives.
			if (length < msgLength) {
				byteBuf.resetReaderIndex();
			}
			log.info("length is not correct :" + byteBuf);
			return;
		}
		// The payload size is the declared length minus the header, e.g. a length of 20 gives 14
		// payload bytes.
		byte[] msgData = new byte[msgLength - HEADLENGTH];
		byteBuf.readBytes(msgData);

		Header header = new Header(msgLength, msgType, isEncrypt);
		Message message = new Message(header, msgData);
		String dataString = new String(message.getData(), CharsetUtil.UTF_8);

		out.add(message);
		log.warn("接收：" + getMsgTypeName(msgType) + "- " + dataString);

		String result = process(msgType, dataString);

		if (result != null) {

			byte[] resultBytes = result.getBytes("UTF-8");
			// The reply length comes from its UTF-8 byte count, e.g. a 40-byte JSON reply gives a
			// header length of 46.
			Header resultHeader = new Header(HEADLENGTH + resultBytes.length, msgType, isEncrypt);

			Message messageRes = new Message(resultHeader, result.getBytes(CharsetUtil.UTF_8));

			ByteBuf buffer = Unpooled.wrappedBuffer(messageRes.getBytes());

			channelHandlerContext.writeAndFlush(buffer);
			System.out.println("发送：" + getMsgTypeName(msgType) + "- " + result);

		}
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
	 * Returns reply JSON for types 3 and 4; any other type returns null, which makes decode send
	 * nothing.
	 */
	public String process(byte msgType, String data) {
		switch (msgType) {
		case KEEPONLINE:
			return keepReq(data);
		case OPENDOOR:
			return updateQrcode(data);
		default:
			return null;
		}

	}

	/**
	 * Builds a reply with result 0 that echoes device_id, device_os and pid from the request.
	 */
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

	public String updateQrcode(String data) {
		UpdateQCodeAndOpenDoorResponse response = new UpdateQCodeAndOpenDoorResponse();
		UpdateQCodeAndOpenDoorRequest request = UpdateQCodeAndOpenDoorRequest.fromJson(data, UpdateQCodeAndOpenDoorRequest.class);
		response.result = 0;
		response.device_id = request.device_id;
		response.device_os = request.device_os;
		response.type = "response";
		response.pid = request.pid;
		// A missing io_action_id is sent as 0 rather than left null.
		response.io_action_id = request.io_action_id == null ? 0 : request.io_action_id;
		response.io_result = 0;
		
		return response.toJson();
	}

}
