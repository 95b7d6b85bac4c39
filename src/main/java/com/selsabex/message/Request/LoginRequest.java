/*
 * Login message read by LoginHandler, which accepts it only when password equals DesUtil.encrypt
 * applied to a value derived from device_id.
 */
package com.selsabex.message.Request;

import com.google.gson.annotations.Expose;
import com.selsabex.message.Command;

public class LoginRequest extends Command {
	@Expose
	public String type;
	@Expose
	public int pid;
	@Expose
	public String device_id;
	@Expose
	public String device_os;
	@Expose
	public String login_name;
	@Expose
	public String password;
}
