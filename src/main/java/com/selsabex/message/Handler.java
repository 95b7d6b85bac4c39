/*
 * Callback contract: Process takes a channel context and text data and returns text.
 */
package com.selsabex.message;

import io.netty.channel.ChannelHandlerContext;

public interface Handler {
	public String Process(ChannelHandlerContext ctx,final String data);
}
