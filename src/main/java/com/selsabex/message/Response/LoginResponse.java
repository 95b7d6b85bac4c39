/*
 * Built by LoginHandler: result 0 with new_device_id and qrcode on success, 2 for a wrong
 * password, 4 on any exception; company_name and department_name are not set there.
 */
package com.selsabex.message.Response;

import com.google.gson.annotations.Expose;
import com.selsabex.message.Command;

public class LoginResponse extends Command {
	@Expose
	public String type;
	@Expose
	public int pid;
	@Expose
	public int result;
	@Expose
	public String new_device_id;
	@Expose
	public String company_name;
	@Expose
	public String department_name;
	@Expose
	public String qrcode;
}
