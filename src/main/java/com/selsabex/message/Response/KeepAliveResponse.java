/*
 * Device's heartbeat reply; KeepOnlineHandler.Process reads only device_id from it to reset that
 * controller's timeout.
 */
package com.selsabex.message.Response;

import com.google.gson.annotations.Expose;
import com.selsabex.message.Command;

public class KeepAliveResponse extends Command {
	@Expose
	public String type;
	@Expose
	public int pid;
	@Expose
	public String device_id;
	@Expose
	public String device_os;
	@Expose
	public int result;
}
