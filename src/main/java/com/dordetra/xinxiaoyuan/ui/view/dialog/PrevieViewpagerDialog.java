/*
 * onCreate reads the arguments into imageList and a start position, and resets the position to 0
 * when it is out of range. onCreateView builds the pager over that list. Each page is a new
 * ImageView that Glide loads from the address toUrl gives, and showIndex refreshes the index label
 * on every page change. The full-screen black style is set in onCreate, before the dialog exists.
 */
package com.dordetra.xinxiaoyuan.ui.view.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;

import java.util.ArrayList;

/**
 * 全屏左右翻看多张图片。参数："ImageList"（ArrayList&lt;String&gt;，以 "/" 开头的是服务器上的相对路径）
 * 和 "Position"（先显示第几张）。点击图片关闭。
 */
public class PrevieViewpagerDialog extends DialogFragment {

    /**
     * Starts empty, so size checks and the adapter work when no list is passed.
     */
    private ArrayList<String> imageList = new ArrayList<>();
    private int position;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so input must
     * come through the arguments bundle.
     */
    public PrevieViewpagerDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect when called before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        Bundle args = getArguments();
        if (args != null) {
            ArrayList<String> list = args.getStringArrayList("ImageList");
            if (list != null) {
                imageList = list;
            }
            position = args.getInt("Position", 0);
        }
        // With 3 images, Position 5 becomes 0; with an empty list, any position becomes 0.
        if (position < 0 || position >= imageList.size()) {
            position = 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_v_preview_pager, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager_dialog_v_preview);
        final TextView textIndex = (TextView) view.findViewById(R.id.text_dialog_v_preview_index);

        viewPager.setAdapter(new PreviewAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(textIndex, position);
            }
        });
        // Jumps without animation; onPageSelected does not fire when the item is already current
        // (position 0), so the label is set directly on the next line.
        viewPager.setCurrentItem(position, false);
        showIndex(textIndex, position);
        return view;
    }

    private void showIndex(TextView textIndex, int position) {
        // With 3 images at page 1 the label reads "2/3"; with one image or none it is hidden.
        if (imageList.size() > 1) {
            textIndex.setText((position + 1) + "/" + imageList.size());
            textIndex.setVisibility(View.VISIBLE);
        } else {
            textIndex.setVisibility(View.GONE);
        }
    }

    private static String toUrl(String path) {
        // "/upload/a.jpg" becomes FILE_URL + "/upload/a.jpg"; full URLs, null and paths that
        // already start with FILE_URL are returned unchanged, so the prefix is never doubled.
        if (!TextUtils.isEmpty(path) && path.startsWith("/") && !path.startsWith(ApiConfig.FILE_URL)) {
            return ApiConfig.FILE_URL + path;
        }
        return path;
    }

    private class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new ImageView that destroyItem removes, so pages are never shared
            // between positions.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A failed load shows the default logo drawable instead of an empty page.
            Glide.with(container.getContext())
                    .load(toUrl(imageList.get(position)))
                    .fitCenter()
                    .error(R.drawable.icon_default_logo)
                    .into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Allowing state loss lets a tap close the preview even after the host has
                    // saved its state, without throwing.
                    dismissAllowingStateLoss();
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
