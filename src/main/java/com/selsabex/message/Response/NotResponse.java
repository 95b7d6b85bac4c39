/*
 * Acknowledgement built by NotHandler that echoes pid, key_open_id and key_result with type "ack"
 * and result 0.
 */
package com.selsabex.message.Response;

import com.google.gson.annotations.Expose;
import com.selsabex.message.Command;

public class NotResponse extends Command {
	@Expose
	public String type;
	@Expose
	public int pid;
	@Expose
	public int result;
	@Expose
	public int key_open_id;
	@Expose
	public int key_result;
}
