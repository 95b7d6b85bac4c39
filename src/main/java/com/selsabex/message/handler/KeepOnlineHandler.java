/*
 * Keeps device connections alive in both directions through ControllerMap. Process handles a
 * device's heartbeat reply: it reads device_id, zeroes the matching controller's timeout and
 * returns null, so nothing is written back. RefreshKeepAlive sends a heartbeat to a registered
 * device over the channel stored in its controller, framed as message type 3.
 */
package com.selsabex.message.handler;

import com.selsabex.message.Handler;
import com.selsabex.message.Header;
import com.selsabex.message.Message;
import com.selsabex.message.Request.KeepAliveRequest;
import com.selsabex.message.Response.KeepAliveResponse;
import com.selsabex.server.Controller;
import com.selsabex.server.ControllerMap;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;

import org.apache.log4j.Logger;

public class KeepOnlineHandler implements Handler{
	private static final Logger logger = Logger.getLogger(KeepOnlineHandler.class);
	
	@Override
	public String Process(ChannelHandlerContext ctx, String data) {
		
		try {
			KeepAliveResponse res = KeepAliveResponse.fromJson(data, KeepAliveResponse.class);
			// Only device_id is used; an unknown device is ignored and any error is only logged.
			Controller controller = ControllerMap.getInstance().get(res.device_id);
			if(null != controller) {
				controller.timeout = 0;
			}
		}catch(Exception e) {
			logger.error(e.getMessage(),e);
		}
			
		return null;
	}
	
	public static void RefreshKeepAlive(String device_id) {
		try {
			Controller controller = ControllerMap.getInstance().get(device_id);
			// Does nothing when the device is not registered, so a heartbeat goes only to devices
			// that have logged in.
			if(null != controller) {
				ChannelHandlerContext ctx = controller.ctx;
				KeepAliveRequest request = new KeepAliveRequest();
				request.type = "request";	
				request.device_id = controller.device_id;
				request.device_os = controller.device_os;
				request.pid = controller.GetPid();
				byte[] data = request.toJson().getBytes();
				byte msgTypeRes = 3;	
				byte isEncrypt = 0;
				Header header = new Header();
				header.setMsgType(msgTypeRes);
				// The length counts 6 bytes on top of the JSON payload; for example, a 90-byte
				// body gives 96.
				header.setMsgLength(6 + data.length);
				header.setIsEncrypt(isEncrypt);
				Message messageRes = new Message();				
				messageRes.setData(request.toJson().getBytes("UTF-8"));
				messageRes.setHeader(header);
				ctx.writeAndFlush(Unpooled.copiedBuffer(messageRes.getBytes()));
			}
			
		}catch(Exception e) {
			logger.error(e.getMessage(), e);
		}
	}
}
