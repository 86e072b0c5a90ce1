/*
 * Shows a web page in a WebView under a title bar, with the address and title taken from static
 * fields set by jumpTo. The address is one of the page constants below with the signed-in user's
 * sign appended. initDate only binds the view; onResume loads the address, keeps followed links
 * inside the same WebView and turns on JavaScript.
 */
package com.dordetra.xinxiaoyuan.ui.activity.homework;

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

/**
 * @desc: H5包-成绩记录
 */

public class HomeWorkH5Activity extends BaseActivity {

    /**
     * Static and written after startActivity, so the last jumpTo decides what any open page of
     * this type loads.
     */
    private static String urlH5;
    private static String title;
    private WebView webView;

    /**
     * The pages without the user sign; jumpTo adds the sign of the user signed in at that moment.
     */
    public static final String scorerecord = ApiConfig.H5scorelist;

    public static final String scoreanalysis = ApiConfig.H5scoreanalysis;

    public static final String course1 = ApiConfig.H5course1;

    public static final String course2 = ApiConfig.H5course2;



    public static void jumpTo(Context context,String title,String url){
        Intent intent = new Intent(context,HomeWorkH5Activity.class);
        context.startActivity(intent);
        // The sign is read once here, so a later change of user shows up only on the next jumpTo.
        HomeWorkH5Activity.urlH5 = url+UserInfoHelper.getUserSign();
        HomeWorkH5Activity.title = title;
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

    private void initTilte(){
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText(title);
        setTitleLeftLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleRightDrawableGone();
    }

    @Override
    protected BasePresneter onInitLogicImpl() {
        // This screen uses no presenter.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The page is reloaded on every resume.
        webView.loadUrl(urlH5);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the link here keeps navigation inside this WebView
                // instead of handing the link to another app.
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // A cached copy is used only while the server says it is still current.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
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
