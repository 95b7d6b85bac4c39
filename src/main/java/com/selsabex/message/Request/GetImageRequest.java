/*
 * Message body carrying device identity, img_type and mark, with every field marked @Expose for
 * Gson through Command.
 */
package com.selsabex.message.Request;

import com.google.gson.annotations.Expose;
import com.selsabex.message.Command;

public class GetImageRequest extends Command {
	@Expose
	public String type;
	@Expose
	public Integer pid;
	@Expose
	public String device_id;
	@Expose
	public String device_os;
	@Expose
	public String img_type;
	@Expose
	public String mark;
}
