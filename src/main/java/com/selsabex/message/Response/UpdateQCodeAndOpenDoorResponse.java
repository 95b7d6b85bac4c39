/*
 * Device's reply to an update or open command; UpdateQCodeAndOpenDoorHandler.Process reads only
 * device_id from it to reset that controller's counters.
 */
package com.selsabex.message.Response;

import com.google.gson.annotations.Expose;
import com.selsabex.message.Command;

public class UpdateQCodeAndOpenDoorResponse extends Command {
	@Expose
	public String type;
	@Expose
	public int pid;
	@Expose
	public int result;
	@Expose
	public String device_id;
	@Expose
	public String device_os;
	@Expose
	public int io_action_id;
	@Expose
	public int io_result;
}
