/*
 * with wraps the Activity's window, statusBarDarkFont records the choice and clamps alpha, and
 * init applies it; nothing changes on screen until init is called. On 5.0 and later it clears
 * translucent status and lets the window draw the bar background, which setStatusBarColor needs.
 * destroy nulls the window, after which init does nothing.
 */
package com.dordetra.xinxiaoyuan.ui.view.titleview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 设置状态栏的颜色和图标颜色。用法：ImmersionBar.with(activity).statusBarDarkFont(true, 0.5f).init()。
 * 状态栏为白色；要求深色图标时，6.0 及以上直接使用深色图标，更早的系统不能改图标颜色，
 * 就把状态栏按 alpha 调暗，让白色图标看得清。5.0 以下不做处理。
 */
public class ImmersionBar {

    private static final int STATUS_BAR_COLOR = Color.WHITE;

    private Window window;
    private boolean darkFont;
    private float darkAlpha;

    private ImmersionBar(Activity activity) {
        this.window = activity.getWindow();
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /**
     * @param isDarkFont 状态栏图标是否用深色
     * @param alpha      系统不支持深色图标时，状态栏调暗的程度（0 不变，1 全黑）
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float alpha) {
        this.darkFont = isDarkFont;
        // Clamps to 0..1: 1.3 becomes 1 and -0.2 becomes 0.
        this.darkAlpha = Math.max(0f, Math.min(1f, alpha));
        return this;
    }

    public void init() {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // setStatusBarColor has no effect while the translucent flag is set or the window does not
        // draw system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // Starts from the current flags, so only the light-status-bar bit changes and flags set
        // elsewhere are kept.
        int flags = decor.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (darkFont) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
            window.setStatusBarColor(STATUS_BAR_COLOR);
        } else {
            // White darkened by alpha, so the light icons stay readable; without darkFont it stays
            // white.
            window.setStatusBarColor(darkFont ? blendBlack(STATUS_BAR_COLOR, darkAlpha) : STATUS_BAR_COLOR);
        }
    }

    /**
     * 页面销毁时调用，放开对窗口的引用。
     */
    public void destroy() {
        window = null;
    }

    /**
     * Scales RGB toward black and keeps alpha: white with alpha 0.5 gives (int)(255 * 0.5) = 127
     * per channel.
     */
    private static int blendBlack(int color, float alpha) {
        float keep = 1f - alpha;
        return Color.argb(Color.alpha(color),
                (int) (Color.red(color) * keep),
                (int) (Color.green(color) * keep),
                (int) (Color.blue(color) * keep));
    }
}
