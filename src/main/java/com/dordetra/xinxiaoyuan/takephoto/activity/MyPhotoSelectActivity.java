/*
 * Shows the images of one album in a three-column grid and lets the user tick up to limit of them.
 * jumpTo starts it for a result with an album name and limit; initDate clamps the limit to at
 * least 1, wires the grid and asks PhotoSelectPresenter for that album's images, which come back
 * in getImageSucess. Selection lives only in each MyImage's isSelected flag inside the images list
 * shared with the adapter, so toggle, getSelectedCount and updateCount all scan that list. The
 * confirm button gathers the selected items into a result Intent under EXTRA_IMAGES.
 */
package com.dordetra.xinxiaoyuan.takephoto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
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
 * 一个相册里的图片。点击图片选中或取消，最多选 "limit" 张；点"确定"以 RESULT_OK 返回
 * ParcelableArrayList&lt;MyImage&gt; "images"。
 */
public class MyPhotoSelectActivity extends BaseActivity<PhotoSelectPresenter> implements PhotoSelectContact.View, View.OnClickListener {

    /**
     * Private key that only jumpTo writes, so the album name arrives only through jumpTo.
     */
    private static final String EXTRA_ALBUM = "album";
    private static final PermissionEnum[] PERMISSIONS = {PermissionEnum.CAMERA,
            PermissionEnum.WRITE_EXTERNAL_STORAGE, PermissionEnum.READ_EXTERNAL_STORAGE};
    /**
     * Used for both setNumColumns and the adapter's cell size, which keeps the two in step.
     */
    private static final int COLUMNS = 3;

    private GridView gridView;
    private TextView textCount;
    private TextView textEmpty;
    private Button btnSure;
    /**
     * Backing list of PhotoAdapter; every change is made in place and followed by
     * notifyDataSetChanged.
     */
    private final List<MyImage> images = new ArrayList<>();
    private PhotoAdapter adapter;
    private String album;
    private int limit;
    private boolean observerRegistered;

    /**
     * Writes the limit under MyAlbumSelectActivity's key, which initDate here reads back; the
     * result goes to the given activity's onActivityResult with requestCode.
     */
    public static void jumpTo(Activity activity, String album, int limit, int requestCode) {
        Intent intent = new Intent(activity, MyPhotoSelectActivity.class);
        intent.putExtra(EXTRA_ALBUM, album);
        intent.putExtra(MyAlbumSelectActivity.EXTRA_LIMIT, limit);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.takephoto_activity_photo_select;
    }

    @Override
    protected void initDate() {
        album = getIntent().getStringExtra(EXTRA_ALBUM);
        // Clamped so at least one image can be chosen: a passed 0 or -3 becomes 1, and a missing
        // extra also means 1.
        limit = Math.max(1, getIntent().getIntExtra(MyAlbumSelectActivity.EXTRA_LIMIT, 1));
        // Must come after album is read, because the title shows the album name.
        initTitle();

        gridView = (GridView) findViewById(R.id.grid_takephoto_photo);
        textCount = (TextView) findViewById(R.id.text_takephoto_photo_count);
        textEmpty = (TextView) findViewById(R.id.text_takephoto_photo_empty);
        btnSure = (Button) findViewById(R.id.btn_takephoto_photo_sure);
        btnSure.setOnClickListener(this);

        gridView.setNumColumns(COLUMNS);
        adapter = new PhotoAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(position);
            }
        });
        // Runs before any data arrives, so the counter shows 0/limit and the confirm button starts
        // disabled.
        updateCount();

        // 缺少权限时 PhotoSelectPresenter 自己申请（请求码 2000），允许后由它重新读取
        load();
    }

    /**
     * Queries this album's images on every call but registers the observer at most once.
     */
    private void load() {
        mPresenter.getImage(this, album);
        if (!observerRegistered) {
            // registObserver 用到 getAlbum/getImage 保存的 context，所以放在它们后面
            mPresenter.registObserver();
            observerRegistered = true;
        }
    }

    private void initTitle() {
        setTitleVisible(View.VISIBLE);
        // Falls back to a generic title when no album name was passed.
        setTitleMiddleText(album == null ? "选择图片" : album);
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

    /**
     * Deselecting is always allowed. Selecting checks the current count: below the limit it just
     * selects; at the limit with a limit of 1 it clears every selection first, so the tap switches
     * images; at any other full limit it shows a toast and changes nothing. For example, with
     * limit 3 and 3 already selected, a fourth tap is refused.
     */
    private void toggle(int position) {
        MyImage image = images.get(position);
        if (image.isSelected) {
            image.isSelected = false;
        } else {
            int count = getSelectedCount();
            if (count >= limit) {
                if (limit == 1) {
                    // 只能选一张时，点另一张就换成那一张
                    for (MyImage other : images) {
                        other.isSelected = false;
                    }
                } else {
                    showToast("最多只能选择" + limit + "张图片");
                    return;
                }
            }
            image.isSelected = true;
        }
        // Redraws all cells and the counter after any accepted change.
        adapter.notifyDataSetChanged();
        updateCount();
    }

    /**
     * Counts by scanning the list, since selection state exists only in the items.
     */
    private int getSelectedCount() {
        int count = 0;
        for (MyImage image : images) {
            if (image.isSelected) {
                count++;
            }
        }
        return count;
    }

    /**
     * Keeps the counter text and the confirm button in step with the selection; the button is
     * enabled only when at least one image is selected.
     */
    private void updateCount() {
        int count = getSelectedCount();
        textCount.setText("已选择 " + count + "/" + limit);
        btnSure.setEnabled(count > 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_takephoto_photo_sure) {
            // Collects the selected images in grid order.
            ArrayList<MyImage> selected = new ArrayList<>();
            for (MyImage image : images) {
                if (image.isSelected) {
                    selected.add(image);
                }
            }
            // An empty selection shows a toast and keeps the page open rather than returning an
            // empty list.
            if (selected.isEmpty()) {
                showToast("请选择图片");
                return;
            }
            Intent data = new Intent();
            // Every MyImage added here has isSelected true, since only selected ones are
            // collected.
            data.putParcelableArrayListExtra(MyAlbumSelectActivity.EXTRA_IMAGES, selected);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * 图片页只显示图片。
     */
    @Override
    public void getAlbumSucess(List<Album> list) {
    }

    @Override
    public void getImageSucess(List<MyImage> list) {
        images.clear();
        if (list != null) {
            images.addAll(list);
        }
        // 重新加载后仍不超过可选张数
        int count = 0;
        for (MyImage image : images) {
            // The pre-increment counts only selected items, so the first limit of them in list
            // order stay selected and later ones are cleared; e.g. limit 2 with selections at
            // positions 0, 4 and 7 keeps 0 and 4.
            if (image.isSelected && ++count > limit) {
                image.isSelected = false;
            }
        }
        adapter.notifyDataSetChanged();
        // The empty text shows for an empty or null list; the counter is refreshed after the trim
        // above.
        textEmpty.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        updateCount();
    }

    @Override
    public void showErrorMessage(String message) {
        // Unlike the album page, no empty text is set; the message appears only as a toast.
        showToast(message);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
     * Draws each image in a square cell, with a mask and check mark that follow isSelected.
     */
    private class PhotoAdapter extends MyBaseAdapter<MyImage> {

        private final int itemSize;

        PhotoAdapter(Context context) {
            super(context, R.layout.takephoto_item_photo, images);
            // Cell height is screen width divided by COLUMNS, e.g. 1080 / 3 = 360 pixels.
            itemSize = context.getResources().getDisplayMetrics().widthPixels / COLUMNS;
        }

        @Override
        public void convert(ViewHolder holder, MyImage image) {
            // The height is set on every bind, so a reused cell always has the same size.
            holder.getConvertView().setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, itemSize));
            Glide.with(MyPhotoSelectActivity.this)
                    .load(new File(image.path))
                    .centerCrop()
                    .placeholder(R.drawable.icon_default_logo)
                    .error(R.drawable.icon_default_logo)
                    .into((ImageView) holder.getView(R.id.img_takephoto_item_photo));
            // Mask visibility, check state and check text are all set on every bind, so a reused
            // cell never keeps another image's state.
            holder.getView(R.id.view_takephoto_item_photo_mask).setVisibility(image.isSelected ? View.VISIBLE : View.GONE);
            TextView check = holder.getView(R.id.text_takephoto_item_photo_check);
            check.setSelected(image.isSelected);
            check.setText(image.isSelected ? "✓" : "");
        }
    }
}
