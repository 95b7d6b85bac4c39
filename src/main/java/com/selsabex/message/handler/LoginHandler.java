/*
 * Checks a connecting device's password and registers it in ControllerMap. The password must equal
 * DesUtil.encrypt under KEY of the first 12 characters of device_id followed by "0000". On a
 * match, any controller already stored for that device_id is replaced by a new one bound to this
 * channel with its counters zeroed. The reply then carries a qrcode of the form
 * device_id;seconds-since-epoch.
 */
package com.selsabex.message.handler;

import com.selsabex.message.Handler;
import com.selsabex.message.Request.LoginRequest;
import com.selsabex.message.Response.LoginResponse;
import com.selsabex.server.Controller;
import com.selsabex.server.ControllerMap;
import com.selsabex.util.DateUtil;
import com.selsabex.util.DesUtil;

import io.netty.channel.ChannelHandlerContext;

import java.util.Date;

import org.apache.log4j.Logger;

public class LoginHandler implements Handler {
	private static final Logger logger = Logger.getLogger(LoginHandler.class);
	private static String KEY = "YOUR_KEY";
	//加密key
    private static final String QR_KEY = "YOUR_QR_KEY_HERE";
    
	@Override
	public String Process(ChannelHandlerContext ctx, String data) {
		LoginResponse res = new LoginResponse();
		try {
			LoginRequest req = LoginRequest.fromJson(data, LoginRequest.class);
			{
				// substring(0, 12) needs a device_id of at least 12 characters; a shorter or null
				// one throws and ends in result 4. For example, "AABBCCDDEEFF01" becomes
				// "AABBCCDDEEFF0000".
				String str_device_id = req.device_id.substring(0, 12) + "0000";
				String mw_dervice_id = DesUtil.encrypt(str_device_id, KEY);
				
				if(!req.password.equals(mw_dervice_id)) {
					res.result = 2;
					return res.toJson();
				}
				
				res.result = 0;
				res.new_device_id = req.device_id;
				String qrTime = DateUtil.getNowTimeString().substring(6, 14);
				ControllerMap map = ControllerMap.getInstance();
				// On a reconnect the earlier controller is dropped, so the map only reaches the
				// newest channel.
				if (map.isExistKey(req.device_id)) {//存在先删除
					map.remove(req.device_id);
				}
				Controller controller = new Controller(ctx);
				controller.device_id = req.device_id;
				
				controller.timeout = 0;	
				controller.timeUpdateQrcode = 0;
				controller.device_os = req.device_os;
				controller.qrTime = qrTime;
				// Whole seconds since the epoch; for example, 1234567 ms gives "1234", so the
				// qrcode of device "AB12" is "AB12;1234".
				String qr_time = String.valueOf(new Date().getTime() / 1000);
				String mw_qrcode = controller.device_id + ";" + qr_time;
				res.qrcode = mw_qrcode;
				map.add(req.device_id, controller);
			}
		}catch(Exception e) {
			res.result = 4;
			res.type = "ack";
			logger.warn(data);
			logger.error(e.getMessage(), e);
			
		}	
		return res.toJson();
	}

}
