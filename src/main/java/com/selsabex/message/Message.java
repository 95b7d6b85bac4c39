/*
 * Holds one frame as a 6-byte header plus its data, and flattens both into a single array.
 */
package com.selsabex.message;

public class Message {
	private Header header;
	private byte[] data;

	public Message() {
	}

	public Message(Header header, byte[] data) {
		this.header = header;
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setHeader(Header header) {
		this.header = header;
	}

	public byte[] getBytes() {
		// Both fields must be set first, and only the first 6 bytes of the header are copied.
		byte[] buffer = new byte[6 + data.length];
		System.arraycopy(header.getBytes(), 0, buffer, 0, 6);
		System.arraycopy(data, 0, buffer, 6, data.length);
		return buffer;
	}
}
