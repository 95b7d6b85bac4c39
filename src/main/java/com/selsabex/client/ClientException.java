/*
 * Checked Throwable that wraps an Exception as its cause.
 */
package com.selsabex.client;

public class ClientException extends Throwable {

	public ClientException(Exception ex) {
		super(ex);
	}

}
