/*
 * Answers an image request with the whole file <img_type>.bin from the images folder,
 * Base64-encoded in one ack with offset 0 and is_end 1. A device_id with no Controller in
 * ControllerMap gets result 1. Any exception, such as unparsable JSON or an unreadable file, gets
 * result 4.
 */
package com.selsabex.message.handler;

import com.selsabex.message.Handler;
import com.selsabex.message.Request.GetImageRequest;
import com.selsabex.message.Response.GetImageResponse;
import com.selsabex.server.Controller;
import com.selsabex.server.ControllerMap;
import com.selsabex.util.DataBmp;

import io.netty.channel.ChannelHandlerContext;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import org.apache.log4j.Logger;

public class GetImageHandler implements Handler {

	private static final Logger logger = Logger.getLogger(GetImageHandler.class);

	@Override
	public String Process(ChannelHandlerContext ctx, String data) {
		GetImageResponse res = new GetImageResponse();

		try {
			GetImageRequest req = GetImageRequest.fromJson(data, GetImageRequest.class);
			{
				res.pid = req.pid;
				res.type = "ack";
				res.img_type = req.img_type;
				Controller controller = ControllerMap.getInstance().get(req.device_id);
				if(null == controller) {
					res.result = 1;
					return res.toJson();
				}

				// The timeout field is zeroed before the file is read, so it is reset even when
				// the read then fails.
				controller.timeout = 0;

				//整张图片一次发送
				byte[] bin = Files.readAllBytes(Paths.get(DataBmp.getParallelPath(req.img_type + ".bin", "images")));
				res.data = Base64.getEncoder().encodeToString(bin);
				res.size = bin.length;
				res.offset = 0;
				res.is_end = 1;
				res.result = 0;
			}
		}catch(Exception e) {
			// Type is set again here because parsing can fail before it was assigned; in that case
			// pid and img_type stay unset.
			res.type = "ack";
			res.result = 4;
			logger.error(e.getMessage(), e);
		}
		return res.toJson();
	}
}
