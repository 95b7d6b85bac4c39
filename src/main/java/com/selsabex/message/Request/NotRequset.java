/*
 * Message read by NotHandler, whose pid, key_open_id and key_result are copied unchanged into the
 * NotResponse acknowledgement.
 */
package com.selsabex.message.Request;

import com.google.gson.annotations.Expose;
import com.selsabex.message.Command;

/*
 * Not   请求
 * */
public class NotRequset extends Command {
	@Expose
	public String type;
	@Expose
	public int pid;
	@Expose
	public String device_id;
	@Expose
	public String device_os;
	@Expose
	public int key_open_id;
	@Expose
	public int key_result;
}
