/*
 * Holds one numeric game identifier as a shared static constant.
 */
package com.zenvirix.platform;

public class PlatformConfig {
    public static final int gameId = 1132672;
}
