/*
 * Shows or hides the soft keyboard for an EditText through InputMethodManager.
 */
package com.dordetra.xinxiaoyuan.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 打开或关闭软键盘
 */
public class KeyBoardUtils {

    public static void openKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus is requested first because the input method shows only for the focused view.
            editText.requestFocus();
            // SHOW_IMPLICIT lets the system decline to show the keyboard, for example when a
            // hardware keyboard is attached.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding goes through the view's window token, so the EditText must be attached to a
            // window to have one.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
