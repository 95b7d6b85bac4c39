/*
 * Serializable wrapper for a message byte array, stamped with a System.nanoTime id when it is
 * created.
 */
package com.selsabex.client;

import java.io.Serializable;

public final class Request implements Serializable {

	private static final long serialVersionUID = 2750646443189480771L;

	private final long messageId = System.nanoTime();
	private byte[] message;

	public Request(byte[] message) {
		this.message = message;
	}

}
