package com.umeng.socialize.shareboard;

/** Stand-in for the Umeng share SDK (no registry serves it): a platform as the share board shows it. */
public class SnsPlatform {
    public final String mShowWord;

    public SnsPlatform(String showWord) {
        // Only the label is kept; the SDK's SnsPlatform also carries a keyword and icons.
        mShowWord = showWord;
    }
}
