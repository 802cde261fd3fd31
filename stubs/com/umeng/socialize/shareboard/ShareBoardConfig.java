package com.umeng.socialize.shareboard;

import android.widget.PopupWindow;

/** Stand-in for the Umeng share SDK (no registry serves it): the share board's settings. */
public class ShareBoardConfig {
    public PopupWindow.OnDismissListener dismissListener;

    /**
     * Of the SDK's many board settings, only the dismiss listener exists here.
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }
}
