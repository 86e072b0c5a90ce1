/*
 * Lets the user pick an album and returns the images chosen inside it. initDate reads the limit,
 * wires a two-column grid whose adapter is backed directly by the albums list, and asks
 * PhotoSelectPresenter for albums, which arrive in getAlbumSucess and refill that same list.
 * Tapping an album opens MyPhotoSelectActivity for a result, and an OK result with data is passed
 * on unchanged to whoever opened this page. The presenter's observer is registered once, after the
 * first query, and unregistered in onDestroy only if that registration happened.
 */
package com.dordetra.xinxiaoyuan.takephoto.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.MyBaseAdapter;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.permission.PermissionEnum;
import com.dordetra.xinxiaoyuan.permission.PermissionUtils;
import com.dordetra.xinxiaoyuan.presenter.PhotoSelectPresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.PhotoSelectContact;
import com.dordetra.xinxiaoyuan.takephoto.modle.Album;
import com.dordetra.xinxiaoyuan.takephoto.modle.MyImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择相册。调用者以 startActivityForResult 打开，int extra "limit" 为最多可选的张数；
 * 点开一个相册进入 MyPhotoSelectActivity 选图，选好后以 RESULT_OK 返回
 * ParcelableArrayList&lt;MyImage&gt; "images"。
 */
public class MyAlbumSelectActivity extends BaseActivity<PhotoSelectPresenter> implements PhotoSelectContact.View {

    /**
     * Shared with MyPhotoSelectActivity, which reads the limit and writes its result list under
     * these same keys.
     */
    public static final String EXTRA_LIMIT = "limit";
    public static final String EXTRA_IMAGES = "images";
    /**
     * Request code for the photo page; onActivityResult forwards only results that carry it.
     */
    private static final int REQUEST_PHOTO = 1001;
    /**
     * Checked after a permission callback to decide whether to show the no-permission message;
     * asking for the permissions is left to the presenter.
     */
    private static final PermissionEnum[] PERMISSIONS = {PermissionEnum.CAMERA,
            PermissionEnum.WRITE_EXTERNAL_STORAGE, PermissionEnum.READ_EXTERNAL_STORAGE};
    private static final int COLUMNS = 2;

    private GridView gridView;
    private TextView textEmpty;
    /**
     * The same list instance is handed to AlbumAdapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private final List<Album> albums = new ArrayList<>();
    private AlbumAdapter adapter;
    private int limit;
    /**
     * Stops the observer from being registered twice and tells onDestroy whether there is one to
     * unregister.
     */
    private boolean observerRegistered;

    @Override
    protected int getLayoutId() {
        return R.layout.takephoto_activity_album_select;
    }

    @Override
    protected void initDate() {
        initTitle();
        // Defaults to 1 when the caller passes no limit; a value below 1 closes the page further
        // down.
        limit = getIntent().getIntExtra(EXTRA_LIMIT, 1);

        gridView = (GridView) findViewById(R.id.grid_takephoto_album);
        textEmpty = (TextView) findViewById(R.id.text_takephoto_album_empty);
        gridView.setNumColumns(COLUMNS);
        adapter = new AlbumAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the album name rather than the Album object, with the same limit; the
                // photo page loads its images by that name.
                MyPhotoSelectActivity.jumpTo(MyAlbumSelectActivity.this, albums.get(position).name,
                        limit, REQUEST_PHOTO);
            }
        });

        // Checked after the grid is wired but before loading, so an invalid limit triggers no
        // presenter query and no observer registration.
        if (limit < 1) {
            showToast("最多只能选择9张图片");
            finish();
            return;
        }
        // 缺少权限时 PhotoSelectPresenter 自己申请（请求码 2000），允许后由它重新读取
        load();
    }

    /**
     * Queries albums on every call but registers the observer at most once.
     */
    private void load() {
        mPresenter.getAlbum(this);
        if (!observerRegistered) {
            // registObserver 用到 getAlbum/getImage 保存的 context，所以放在它们后面
            mPresenter.registObserver();
            observerRegistered = true;
        }
    }

    private void initTitle() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText("选择相册");
        setTitleLeftLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleRightDrawableGone();
    }

    @Override
    protected PhotoSelectPresenter onInitLogicImpl() {
        return new PhotoSelectPresenter(this);
    }

    @Override
    public void getAlbumSucess(List<Album> list) {
        // Clearing first means a null list leaves the grid empty and shows the empty text instead
        // of stale albums.
        albums.clear();
        if (list != null) {
            albums.addAll(list);
        }
        adapter.notifyDataSetChanged();
        textEmpty.setText("没有找到图片");
        textEmpty.setVisibility(albums.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 相册页只显示相册，图片列表由 MyPhotoSelectActivity 处理。
     */
    @Override
    public void getImageSucess(List<MyImage> list) {
    }

    @Override
    public void showErrorMessage(String message) {
        showToast(message);
        // The empty text is replaced only when no albums are loaded, so an error during a refresh
        // keeps the albums already on screen.
        if (albums.isEmpty()) {
            textEmpty.setText(message);
            textEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or data-less return leaves this page open so the user can choose another
        // album.
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null) {
            // 把选好的图片原样交给打开相册的页面
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The presenter sees the result first; per the comment above load, it reloads on a grant.
        mPresenter.handlerPermissionResult(requestCode, permissions, grantResults);
        // 2000 is the presenter's permission request code; other codes get no message here.
        if (requestCode == 2000 && !PermissionUtils.isGranted(this, PERMISSIONS)) {
            showErrorMessage("没有读取相册的权限");
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters only what load registered; the null check covers the case where no presenter
        // is set.
        if (mPresenter != null && observerRegistered) {
            mPresenter.unregistObserver();
        }
        super.onDestroy();
    }

    /**
     * Draws each album as a cover image with its name; its data list is the activity's albums
     * field.
     */
    private class AlbumAdapter extends MyBaseAdapter<Album> {

        private final int itemSize;

        AlbumAdapter(Context context) {
            super(context, R.layout.takephoto_item_album, albums);
            // Cover height equals column width, e.g. a 1080-pixel-wide screen over 2 columns gives
            // 540-pixel-tall covers.
            itemSize = context.getResources().getDisplayMetrics().widthPixels / COLUMNS;
        }

        @Override
        public void convert(ViewHolder holder, Album album) {
            ImageView cover = holder.getView(R.id.img_takephoto_item_album_cover);
            cover.getLayoutParams().height = itemSize;
            holder.setTextViewString(R.id.text_takephoto_item_album_name, album.name);
            // Loads the cover from its file path, showing the default logo while loading and on
            // failure.
            Glide.with(MyAlbumSelectActivity.this)
                    .load(new File(album.cover))
                    .centerCrop()
                    .placeholder(R.drawable.icon_default_logo)
                    .error(R.drawable.icon_default_logo)
                    .into(cover);
        }
    }
}
