/*
 * Four constants naming which system bars to hide, or to show.
 */
package com.dordetra.xinxiaoyuan.ui.view.titleview;

public enum BarHide {
    FLAG_HIDE_STATUS_BAR, FLAG_HIDE_NAVIGATION_BAR, FLAG_HIDE_BAR, FLAG_SHOW_BAR
}
