/*
 * patch records the decor view and the content view's bottom padding at that moment. enable sets
 * resize mode and registers a global-layout listener on the decor view, and from then on every
 * layout pass calls adjust. adjust compares the visible window frame with the screen height and
 * with the content view's bottom on screen. It calls setPadding only when the needed extra padding
 * changes, so its own padding change does not trigger yet another change on the following layout.
 */
package com.dordetra.xinxiaoyuan.ui.view.titleview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

/**
 * 让输入框所在的内容布局不被软键盘挡住：每次布局变化时量出键盘挡住了内容布局底部多少，
 * 就给内容布局加多少底部内边距；键盘收起后恢复原来的内边距。
 * 用法：KeyboardPatch.patch(activity, contentView).enable()。
 */
public class KeyboardPatch {

    private final Activity activity;
    private final View decorView;
    private final View contentView;
    /**
     * Captured once at patch time; bottom padding set by other code afterwards is overwritten by
     * adjust.
     */
    private final int basePaddingBottom;
    /**
     * The extra padding currently applied, in pixels; 0 while the keyboard is hidden.
     */
    private int extraPadding;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            adjust();
        }
    };

    private KeyboardPatch(Activity activity, View contentView) {
        this.activity = activity;
        this.decorView = activity.getWindow().getDecorView();
        this.contentView = contentView;
        this.basePaddingBottom = contentView.getPaddingBottom();
    }

    public static KeyboardPatch patch(Activity activity, View contentView) {
        return new KeyboardPatch(activity, contentView);
    }

    public void enable() {
        // 由内容布局自己让出键盘的位置，不让系统平移整个窗口
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Registered on the decor view, so adjust runs after every layout in the window, including
        // keyboard show and hide.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void adjust() {
        // Skips passes before the content view has been measured.
        if (contentView.getHeight() == 0) {
            return;
        }
        Rect visible = new Rect();
        decorView.getWindowVisibleDisplayFrame(visible);
        int[] location = new int[2];
        contentView.getLocationOnScreen(location);
        int contentBottom = location[1] + contentView.getHeight();
        int screenHeight = decorView.getRootView().getHeight();
        // Screen 2000 px, visible bottom 1200: keyboard 800 > 2000 / 5 = 400, so it counts; with
        // the content bottom at 1900, needed = 700.
        int keyboardHeight = screenHeight - visible.bottom;

        // Reset to 0 whenever no keyboard is detected, which restores the base padding.
        int needed = 0;
        // 不到屏幕高度的 1/5 的差值是导航栏之类，不算键盘
        if (keyboardHeight > screenHeight / 5) {
            // Content that already ends above the keyboard needs no extra padding.
            needed = Math.max(0, contentBottom - visible.bottom);
        }
        // setPadding requests a new layout, so the comparison keeps the listener from setting the
        // same value on every pass.
        if (needed != extraPadding) {
            extraPadding = needed;
            contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(),
                    contentView.getPaddingRight(), basePaddingBottom + extraPadding);
        }
    }
}
