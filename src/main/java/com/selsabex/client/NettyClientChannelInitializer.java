/*
 * Inbound handler that logs in as soon as the channel becomes active. It sends one framed login
 * request with a fresh random device id and the encryption flag set.
 */
package com.selsabex.client;

import com.selsabex.message.Header;
import com.selsabex.message.Message;
import com.selsabex.message.Request.LoginRequest;
import com.selsabex.util.DesUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public class NettyClientChannelInitializer extends ChannelInboundHandlerAdapter {

	public void channelActive(ChannelHandlerContext ctx) throws Exception {

		String deviceId = RandomNum.createRandomString(12);
		LoginRequest login = new LoginRequest();
		login.type = "request";
		login.pid = 1;
		login.device_id = deviceId;
		login.device_os = "aaaa";
		login.login_name = "1";
		// The password is the result of DesUtil.encrypt applied to the device id followed by
		// "0000".
		login.password = DesUtil.encrypt(deviceId + "0000", "YOUR_KEY");
		byte[] data = login.toJson().getBytes();
		byte msgType = ClientDecode.LOGIN;
		byte isEncrypt = 1;
		// The header length uses the default-charset byte count while the payload uses UTF-8
		// bytes, so both encodings must give the same count.
		Header header = new Header(ClientDecode.HEADLENGTH + data.length, msgType, isEncrypt);

		Message message = new Message(header, login.toJson().getBytes("UTF-8"));

		ByteBuf buffer = Unpooled.wrappedBuffer(message.getBytes());

		ctx.writeAndFlush(buffer);

		ctx.flush();

	}

}
