/*
 * Time query read by GetServerTimeHandler, which echoes pid and time_id and looks the controller
 * up by device_id.
 */
package com.selsabex.message.Request;

import com.google.gson.annotations.Expose;
import com.selsabex.message.Command;

public class GetServerTimeRequest extends Command {
	@Expose
	public String type;
	@Expose
	public Integer pid;
	@Expose
	public String device_id;
	@Expose
	public String device_os;
	@Expose
	public Integer time_id;
}
