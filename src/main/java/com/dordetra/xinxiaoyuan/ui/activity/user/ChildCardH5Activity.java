/*
 * Shows a web page in a WebView under a given title. jumpTo keeps the caller's URL and title in
 * static fields; the new activity reads the title while building its title bar, and reads the URL
 * on every resume, when the page is loaded again. No presenter backs this screen.
 */
package com.dordetra.xinxiaoyuan.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.modle.UserInfoHelper;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;

public class ChildCardH5Activity extends BaseActivity {
    private WebView webView;
    private static String urlH5;


    private static String title;
    /**
     * Builds the child card page address by appending the current user's id to
     * ApiConfig.H5UserCard, ready to pass to jumpTo as url.
     */
    public static String childCardH5() { return ApiConfig.H5UserCard + UserInfoHelper.getUser().getId(); }

    public static void jumpTo(Context context, String titlename, String url) {
        Intent intent = new Intent(context, ChildCardH5Activity.class);
        context.startActivity(intent);
        // The statics are assigned after startActivity, which only queues the launch; the new
        // screen reads them later, in initDate and onResume.
        urlH5 = url;
        title = titlename;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_webview;
    }

    @Override
    protected void initDate() {
        initTilte();
        webView = (WebView) findViewById(R.id.base_webview);
    }

    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText(title);
        setTitleLeftLister(v -> finish());
        setTitleRightDrawableGone();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // This runs on every resume, so coming back to the screen reloads the page from urlH5.
        webView.loadUrl(urlH5);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    @Override
    protected BasePresneter onInitLogicImpl() {
        // No presenter is created, so mPresenter stays null for this screen.
        return null;
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
