package com.umeng.socialize;

/** Stand-in for the Umeng share SDK (no registry serves it): the SDK's debug flag. */
public class Config {
    /**
     * Nothing in this stub reads the flag, whereas the SDK uses it to turn on debug logging.
     */
    public static boolean DEBUG;
}
