/*
 * Acknowledges a Not message by echoing pid, key_open_id and key_result with type "ack" and result
 * 0. When the input cannot be read, the reply still has type "ack" and result 0, but pid,
 * key_open_id and key_result stay 0.
 */
package com.selsabex.message.handler;

import com.selsabex.message.Handler;
import com.selsabex.message.Request.NotRequset;
import com.selsabex.message.Response.NotResponse;

import io.netty.channel.ChannelHandlerContext;

/*
 * Not 处理*/
public class NotHandler implements Handler {

	@Override
	public String Process(ChannelHandlerContext ctx, String data) {
		NotResponse res = new NotResponse();
		
		try {
			NotRequset req = NotRequset.fromJson(data, NotRequset.class);
			{
				//设置返回 Response
				res.type = "ack";
				res.result = 0;
				res.pid = req.pid;
				res.key_open_id = req.key_open_id;
				res.key_result = req.key_result;
			}
		}catch(Exception e) {
			res.type = "ack";
			res.result = 0;
			
		}	
		return res.toJson();
	}
}
