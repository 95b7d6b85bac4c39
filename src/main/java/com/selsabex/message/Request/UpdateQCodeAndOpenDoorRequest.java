/*
 * Command pushed to a connected device by UpdateQCodeAndOpenDoorHandler.openDoor, carrying a
 * qrcode and an io_action of "open" or "no"; openDoor always sets io_action_id, io_port, io_delay
 * and io_keep to 0.
 */
package com.selsabex.message.Request;

import com.google.gson.annotations.Expose;
import com.selsabex.message.Command;

public class UpdateQCodeAndOpenDoorRequest extends Command {
	@Expose
	public String type;
	@Expose
	public Integer pid;
	@Expose
	public String device_id;
	@Expose
	public String device_os;
	@Expose
	public String qrcode;
	@Expose
	public Integer io_action_id;
	@Expose
	public String io_action;
	@Expose
	public Integer io_port;
	@Expose
	public Integer io_delay;
	@Expose
	public Integer io_keep;
}
