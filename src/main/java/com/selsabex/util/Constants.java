/*
 * Holds one shared, non-final static setting: the TCP port 8888.
 */
package com.selsabex.util;

public class Constants {
    public static int SERVER_TCP_PORT = 8888;
}
