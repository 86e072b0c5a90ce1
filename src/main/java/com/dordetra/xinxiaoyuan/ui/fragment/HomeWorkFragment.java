/*
 * Shows the signed-in user's homework page in a WebView. onInitView looks up the InfoUser for the
 * phone saved in shared preferences and finds the WebView. onResume then loads the homework URL
 * with that user's id appended, keeps link navigation inside the same WebView and enables
 * JavaScript. No presenter is used, and onLoadData2Remote fetches nothing.
 */
package com.dordetra.xinxiaoyuan.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.greendao.InfoUserDao;
import com.dordetra.xinxiaoyuan.modle.GreenDaoManager;
import com.dordetra.xinxiaoyuan.modle.InfoUser;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseFragment;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.utils.ResUtils;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;

/**
 * 作业
 */

public class HomeWorkFragment extends BaseFragment {



    private WebView webView;
    /**
     * Set in onInitView; onResume dereferences it, so a user row for the stored phone must exist.
     */
    private InfoUser user;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_homework;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        InfoUserDao userDao = GreenDaoManager.getInstance().getmDaoSession().getInfoUserDao();
        String phone = SharedPreferencesUtils.getString(SharePreTag.PHONE);
        // greenDAO's unique() returns null when no row matches and throws when more than one row
        // does.
        user = userDao.queryBuilder().where(InfoUserDao.Properties.Phone.eq(phone)).unique();
        webView = rootView.findViewById(R.id.rc_webview);


    }

    @Override
    protected BasePresneter onInitLogicImpl() {
        return null;
    }

    @Override
    protected void onLoadData2Remote() {



    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the fragment reloads the page from its start.
        webView.loadUrl(ApiConfig.HOMEWORKH5+user.getId());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each clicked link is loaded in this WebView instead of being handed to another
                // app; returning true tells the WebView the load was handled here.
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // A cached copy is used only while the server says it is still current.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);


    }

    /**
     * Shows only the middle title, set to the homework string, and hides the other three title
     * views.
     */
    private void setTitle() {
        TextView left = rootView.findViewById(R.id.text_base_title_left);
        TextView middle = rootView.findViewById(R.id.text_base_title_middle);
        TextView right = rootView.findViewById(R.id.text_base_title_right);
        ImageView imgRight = rootView.findViewById(R.id.img_base_title_right);
        left.setVisibility(View.GONE);
        middle.setVisibility(View.VISIBLE);
        right.setVisibility(View.GONE);
        imgRight.setVisibility(View.GONE);
        middle.setText(ResUtils.getString(R.string.homework));
    }


}
