/*
 * Ack built by GetServerTimeHandler: result 0 with time_result set, 1 for an unknown device, 4 on
 * an exception.
 */
package com.selsabex.message.Response;

import com.google.gson.annotations.Expose;
import com.selsabex.message.Command;

public class GetServerTimeResponse extends Command {
	@Expose
	public String type;
	@Expose
	public Integer pid;
	@Expose
	public int result;	
	@Expose
	public Integer time_id;
	@Expose
	public String time_result;
}
