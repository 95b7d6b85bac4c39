/*
 * Serializable result tied to a request id that carries either a return value or a throwable; each
 * constructor sets one and leaves the other null.
 */
package com.selsabex.client;

import java.io.Serializable;

public final class Response implements Serializable {

	private final long messageId;
	private final byte[] returnValue;
	private final Throwable exception;

	public Response(long messageId, byte[] returnValue) {
		this.messageId = messageId;
		this.returnValue = returnValue;
		this.exception = null;
	}

	public Response(long messageId, Throwable exception) {
		this.messageId = messageId;
		this.returnValue = null;
		this.exception = exception;
	}

}
