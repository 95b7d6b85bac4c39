/*
 * Frame header that holds the length as 4 big-endian bytes plus a type byte and an encryption
 * flag. getBytes lays these out as the 6-byte prefix that decoders read back with readInt and
 * readByte.
 */
package com.selsabex.message;

import java.nio.ByteBuffer;

public class Header {
	private byte[] msgLength;
	private byte msgType;
	private byte isEncrypt;

	public int getMsgLength() {

		ByteBuffer b = ByteBuffer.wrap(msgLength);

		return b.getInt();
	}

	/**
	 * Leaves the length bytes null, so setMsgLength must run before getMsgLength or getBytes.
	 */
	public Header() {
	}

	public Header(int msgLength, byte msgType, byte isEncrypt) {
		ByteBuffer b = ByteBuffer.allocate(4);

		b.putInt(msgLength);
		this.msgLength = b.array(); // 长度验证信息 num+type+isEncrypt
		this.msgType = msgType;
		this.isEncrypt = isEncrypt; // 是否加密 0：无、1：有
	}

	public void setMsgLength(int msgLength) {
		ByteBuffer b = ByteBuffer.allocate(4);

		b.putInt(msgLength);
		this.msgLength = b.array();
	}

	public byte getMsgType() {
		return msgType;
	}

	public void setMsgType(byte msgType) {
		this.msgType = msgType;
	}

	public byte getIsEncrypt() {
		return isEncrypt;
	}

	public void setIsEncrypt(byte isEncrypt) {
		this.isEncrypt = isEncrypt;
	}

	public byte[] getBytes() {
		byte[] buffer = new byte[6];
		System.arraycopy(msgLength, 0, buffer, 0, 4);
		buffer[4] = msgType;
		buffer[5] = isEncrypt;
		return buffer;
	}

}
