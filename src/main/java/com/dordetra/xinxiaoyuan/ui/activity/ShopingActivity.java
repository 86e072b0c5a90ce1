/*
 * Shopping-mall screen that only sets up its title bar: the left button closes the screen and the
 * right image button shows a toast.
 */
package com.dordetra.xinxiaoyuan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.utils.ResUtils;

/**
 * 描述:     商城
 */
public class ShopingActivity extends BaseActivity {

    /**
     * Starts this screen from any Context with a plain explicit intent that carries no extras.
     */
    public static void jumpTo(Context context) {
        Intent intent = new Intent(context, ShopingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shopping;
    }

    @Override
    protected void initDate() {
        initTilte();
    }

    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText(ResUtils.getString(R.string.shopping_mall));
        setTitleLeftLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right side uses an image button instead of text; tapping it only shows a toast and
        // opens nothing.
        setImgRightImageView(R.drawable.arrow_right);
        setImgRightLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("搜索");
            }
        });
    }

    @Override
    protected BasePresneter onInitLogicImpl() {
        // Returns null because this screen has no presenter, and nothing here reads mPresenter.
        return null;
    }
}
