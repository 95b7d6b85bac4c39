/*
 * Answers a device's time query with the server's current date-time from DateUtil, but only for a
 * device registered in ControllerMap by LoginHandler. The reply echoes pid and time_id, and a
 * successful query also resets the controller's timeout counter, just as a heartbeat reply does.
 */
package com.selsabex.message.handler;

import com.selsabex.message.Handler;
import com.selsabex.message.Request.GetServerTimeRequest;
import com.selsabex.message.Response.GetServerTimeResponse;
import com.selsabex.server.Controller;
import com.selsabex.server.ControllerMap;
import com.selsabex.util.DateUtil;

import io.netty.channel.ChannelHandlerContext;

import org.apache.log4j.Logger;

public class GetServerTimeHandler implements Handler {
	
	
    private static final Logger logger = Logger.getLogger(GetServerTimeHandler.class);
	
	@Override
	public String Process(ChannelHandlerContext ctx, String data) {
		GetServerTimeResponse res = new GetServerTimeResponse();
		
		try {
			GetServerTimeRequest req = GetServerTimeRequest.fromJson(data, GetServerTimeRequest.class);
			{
				res.pid = req.pid;
				res.type = "ack";
				res.time_id = req.time_id;
				Controller controller = ControllerMap.getInstance().get(req.device_id);
				// An unknown device_id gets result 1 with no time_result; pid and time_id are
				// already copied so the device can still match the reply.
				if(null == controller) {
					res.result = 1;
					return res.toJson();
				}
				
				controller.timeout = 0;

				res.time_result = DateUtil.getNowDateTime();
				
				
				
				res.result = 0;
			}
		}catch(Exception e) {
			// Any failure yields result 4; if parsing itself failed, pid and time_id stay null.
			res.type = "ack";
			res.result = 4;
			logger.error(e.getMessage(), e);
			
		}		
		return res.toJson();
	}
}
