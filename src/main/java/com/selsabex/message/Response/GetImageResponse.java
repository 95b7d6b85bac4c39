/*
 * Reply to an image request with result, img_type, url and data plus the offset, size and is_end
 * fields, all marked @Expose for Gson.
 */
package com.selsabex.message.Response;

import com.google.gson.annotations.Expose;
import com.selsabex.message.Command;

public class GetImageResponse extends Command {
	@Expose
	public String type;
	@Expose
	public Integer pid;
	@Expose
	public int result;
	@Expose
	public String img_type;
	@Expose
	public Integer offset;
	@Expose
	public String url;
	@Expose
	public String data;
	@Expose
	public Integer size;
	@Expose
	public Integer is_end;
}
