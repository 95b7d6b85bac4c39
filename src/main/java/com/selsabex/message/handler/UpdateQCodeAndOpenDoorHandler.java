/*
 * Pushes a new QR code, optionally with an open action, to a device registered in ControllerMap,
 * and handles the device's reply. openDoor looks the device up, builds the request and writes it
 * as message type 4 on the controller's channel. Process reads the reply's device_id, zeroes that
 * controller's timeout and timeUpdateQrcode counters and returns null, so nothing is sent back.
 */
package com.selsabex.message.handler;

import com.selsabex.message.Handler;
import com.selsabex.message.Header;
import com.selsabex.message.Message;
import com.selsabex.message.Request.UpdateQCodeAndOpenDoorRequest;
import com.selsabex.message.Response.UpdateQCodeAndOpenDoorResponse;
import com.selsabex.server.Controller;
import com.selsabex.server.ControllerMap;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.apache.log4j.Logger;

public class UpdateQCodeAndOpenDoorHandler implements Handler{
	private static final Logger logger = Logger.getLogger(UpdateQCodeAndOpenDoorHandler.class);
	
	//加密key
    private static final String QR_KEY = "YOUR_QR_KEY_HERE";
	
	@Override
	public String Process(ChannelHandlerContext ctx, String data) {
		
		try {
			UpdateQCodeAndOpenDoorResponse res = UpdateQCodeAndOpenDoorResponse.fromJson(data, UpdateQCodeAndOpenDoorResponse.class);
			Controller controller = ControllerMap.getInstance().get(res.device_id);
			if(null != controller) {
				controller.timeout = 0;	
				controller.timeUpdateQrcode = 0;
			}
		}catch(Exception e) {
			logger.error(e.getMessage(),e);
		}
			
		return null;
	}
	
	
	/**
	 * Returns 0 once the request is handed to the channel, 1 when device_mac is not registered,
	 * and 2 on any exception; device_mac is looked up by the same key that LoginHandler stores
	 * device_id under.
	 */
	public static int openDoor(String device_mac,String qrCode,Integer io_action) {
		
		try
		{
			logger.warn("device_mac==== ："+device_mac+",qrCode="+qrCode + ",io_action="+io_action);
			//获取对应设备
			Controller controller = ControllerMap.getInstance().get(device_mac);
			if(null != controller) {
				//发送更新二维码***直接更新二维码／或者发送事
				ChannelHandlerContext ctx = controller.ctx;
				UpdateQCodeAndOpenDoorRequest request = new UpdateQCodeAndOpenDoorRequest();				
				request.type = "request";
				request.pid = controller.GetPid();
				request.device_id = controller.device_id;
				request.device_os = controller.device_os;
				// A non-empty qrCode is sent as given; a null or empty one falls back to
				// device_id;seconds-since-epoch, the same form LoginHandler returns.
				if(null != qrCode && qrCode.length() > 0) {
					request.qrcode = qrCode;
				}else {
					String qr_time = String.valueOf(new Date().getTime() / 1000);
					String mw_qrcode = controller.device_id + ";" + qr_time;
					request.qrcode = mw_qrcode;
				}		
				request.io_action_id = 0;
				// Only io_action 1 asks for "open"; null, 0 or any other value sends "no", so only
				// the QR code is updated.
				if(null != io_action && io_action == 1) {
					request.io_action = "open";
				}else {
					request.io_action = "no";			
				}
				request.io_port = 0;
				request.io_delay = 0;
				request.io_keep = 0;				
				byte[] data = request.toJson().getBytes();
				byte msgTypeRes = 4;			
		        byte isEncrypt = 0;
		        Header header = new Header();
				header.setMsgType(msgTypeRes);
				// As in KeepOnlineHandler, the length is the JSON payload plus 6 bytes.
				header.setMsgLength(6+data.length);
				header.setIsEncrypt(isEncrypt);
				Message messageRes = new Message();
				try {
					messageRes.setData(request.toJson().getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				messageRes.setHeader(header);
				ctx.writeAndFlush(Unpooled.copiedBuffer(messageRes.getBytes()));			
				
				logger.warn("更新二维码:"+request.toJson());
				return 0;
			}
			logger.warn("设备未连接 : "+device_mac);
			return 1;
		}catch(Exception e)
		{
			logger.error("出现异常"+e);
			logger.error(e.getMessage(), e);
		}
		
		return 2;
	}
}
