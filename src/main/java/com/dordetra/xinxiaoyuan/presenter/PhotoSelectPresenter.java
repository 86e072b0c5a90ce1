/*
 * Reads device images from the MediaStore on background threads and passes them to the attached
 * view through a Handler. There are two kinds of load: one album per bucket name, each with its
 * newest existing file as the cover, or every existing image in one named bucket. getAlbum and
 * getImage store the context and album name in fields that the loader runnables, the handler, the
 * observer and the permission callback all read. So registObserver and unregistObserver work only
 * after one of those calls. A load with missing permissions asks for them, and
 * handlerPermissionResult starts the same kind of load again once all are granted.
 */
package com.dordetra.xinxiaoyuan.presenter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.dordetra.xinxiaoyuan.mvplib.base.BaseApplication;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.permission.PermissionEnum;
import com.dordetra.xinxiaoyuan.permission.PermissionUtils;
import com.dordetra.xinxiaoyuan.presenter.contract.PhotoSelectContact;
import com.dordetra.xinxiaoyuan.takephoto.activity.MyAlbumSelectActivity;
import com.dordetra.xinxiaoyuan.takephoto.activity.MyPhotoSelectActivity;
import com.dordetra.xinxiaoyuan.takephoto.modle.Album;
import com.dordetra.xinxiaoyuan.takephoto.modle.MyImage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PhotoSelectPresenter extends BasePresneter<PhotoSelectContact.View> implements PhotoSelectContact {

    /**
     * Album query columns, read by position: index 0 is the bucket name and index 1 is the file
     * path.
     */
    private final String[] projection = new String[]{
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
    /**
     * Image query columns, read by position 0 to 2 as id, display name and file path.
     */
    private final String[] imageProjection = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA
    };
    /**
     * Permission names for the runtime request; they are the same three that both loaders check
     * with isGranted.
     */
    private final String[] permission = {PermissionEnum.CAMERA.toString(), PermissionEnum.WRITE_EXTERNAL_STORAGE.toString(), PermissionEnum.READ_EXTERNAL_STORAGE.toString()};

    /**
     * Set only by getAlbum and getImage, and null until one of them runs; the observer, the
     * handler and the permission callback all read it.
     */
    private Context context;
    private ContentObserver observer;
    /**
     * Created lazily and then cleared and refilled in place by AlbumLoaderRunnable, so the list
     * object already given to the view gets the new content.
     */
    private List<Album> albums;
    /**
     * Filled like albums by ImageLoaderRunnable, which also reads it at the start of each load to
     * carry earlier selections forward.
     */
    private List<MyImage> images;
    /**
     * Bucket-name filter for the image query; the observer and the permission callback reuse it to
     * reload the same album.
     */
    private String albumName;
    /**
     * Scratch list, refilled on each permission answer.
     */
    private ArrayList<PermissionEnum> permissionsGranted = new ArrayList<PermissionEnum>();
    /**
     * Last loader thread created by getAlbum or getImage. A finished thread cannot be started
     * again, so handlerPermissionResult loads anew instead.
     */
    private Thread thread;

    public PhotoSelectPresenter(PhotoSelectContact.View view) {
        super();
        // Attaches the view here, because the handler and callbacks call getView.
        attachView(view);

    }

    /**
     * Starts a fresh thread on each call; the previous thread is not interrupted, so two loads can
     * overlap and both write albums.
     */
    @Override
    public void getAlbum(Context context) {
        this.context = context;
        AlbumLoaderRunnable runnableAlbum = new AlbumLoaderRunnable();
        thread = new Thread(runnableAlbum);
        thread.start();
    }

    /**
     * Stores the album name before starting the thread, because the runnable reads the field
     * rather than taking a parameter.
     */
    @Override
    public void getImage(Context context, String albumName) {
        this.context = context;
        this.albumName = albumName;
        ImageLoaderRunnable runnableImage = new ImageLoaderRunnable();
        thread = new Thread(runnableImage);
        thread.start();
    }

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the presenter; messages from the loader threads are handled there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 2001 is posted at the start of every load and ignored. 2002 hands both lists to the
            // view, so after only an album load the view receives a null image list. 2004 and 2005
            // come from the permission and null-cursor branches.
            switch (msg.what) {
                case 2001:
                    break;
                case 2002:
                    getView().getAlbumSucess(albums);
                    getView().getImageSucess(images);
                    break;
                case 2004:
                    // Request code 2000 is the one handlerPermissionResult matches.
                    PermissionUtils.askPermission(context, permission, 2000);
                    break;
                case 2005:
                    // Fixed message shown when a query returns a null cursor.
                    getView().showErrorMessage("相册读取错误");
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * 注册监听
     */
    public void registObserver() {
        // Passing the handler makes onChange run on the handler's thread.
        observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                // The stored context's activity type decides which load is repeated; any other
                // context type triggers nothing.
                if (context instanceof MyAlbumSelectActivity) {
                    getAlbum(context);
                } else if (context instanceof MyPhotoSelectActivity) {
                    getImage(context, albumName);
                }
            }
        };
        // With notifyForDescendants set to false, only notifications for this exact URI trigger
        // onChange, not those for its descendant item URIs.
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                false, observer);
    }

    /**
     * 注销监听
     */
    public void unregistObserver() {
        // Needs registObserver to have run first; before that, observer is null.
        context.getContentResolver().unregisterContentObserver(observer);
    }

    /**
     * 处理权限管理结果回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void handlerPermissionResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Only request code 2000, the one sent from the handler, is acted on.
        switch (requestCode) {
            case 2000:
                // Below API 23 the answer is ignored and no reload happens.
                if (Build.VERSION.SDK_INT >= 23) {
                    // Counted anew for each answer, so grants of an earlier, partly refused
                    // request don't push the count past this one's.
                    permissionsGranted.clear();
                    // Checks each permission's current state instead of reading grantResults. For
                    // example, with three permissions of which two are granted, the count is 2
                    // against a length of 3, so no reload happens.
                    for (int i = 0; i < permissions.length; i++) {
                        int result = ContextCompat.checkSelfPermission(context, permissions[i]);
                        if (result == PackageManager.PERMISSION_GRANTED) {
                            PermissionEnum permissionGranted = PermissionEnum.fromManifestPermission(permissions[i]);
                            permissionsGranted.add(permissionGranted);
                        }
                    }
                    // Loads again, as the observer does, only when every permission in this
                    // callback counts as granted.
                    if (permissionsGranted.size() == permissions.length) {
                        if (context instanceof MyAlbumSelectActivity) {
                            getAlbum(context);
                        } else if (context instanceof MyPhotoSelectActivity) {
                            getImage(context, albumName);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * 查询相册封面线程
     */
    private class AlbumLoaderRunnable implements Runnable {
        @Override
        public void run() {
            // Background priority keeps the query from competing with the UI thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            Message message = handler.obtainMessage();
            message.what = 2001;
            message.sendToTarget();

            // Thread.interrupted also clears the flag, so each check consumes one interrupt.
            if (Thread.interrupted()) {
                return;
            }

            boolean isGranted = PermissionUtils.isGranted(context, PermissionEnum.CAMERA, PermissionEnum.WRITE_EXTERNAL_STORAGE, PermissionEnum.READ_EXTERNAL_STORAGE);

            if (!isGranted) {
                message = handler.obtainMessage();
                message.what = 2004;
                message.sendToTarget();
            } else {
                // This query uses the application context, while the image loader queries through
                // the stored context.
                Cursor cursor = BaseApplication.getContext().getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        null,
                        null,
                        MediaStore.Images.Media.DATE_ADDED);

                // On a null cursor, albums keeps its previous content and only the error message
                // is posted.
                if (cursor == null) {
                    message = handler.obtainMessage();
                    message.what = 2005;
                    message.sendToTarget();
                    return;
                }

                // The row count is an upper bound; the list ends up with at most one entry per
                // bucket name.
                ArrayList<Album> tempFolders = new ArrayList<>(cursor.getCount());
                HashSet<String> stringHashSet = new HashSet<>();
                // Rows are sorted by DATE_ADDED ascending and walked from the last row, so the
                // newest row comes first. For example, if bucket A has a1 (older) and a2 (newer),
                // a2 becomes the cover when its file exists; otherwise a1 does.
                if (cursor.moveToLast()) {
                    do {
                        // An interrupt here returns before albums is touched and before any
                        // success message.
                        if (Thread.interrupted()) {
                            return;
                        }
                        String name = cursor.getString(cursor.getColumnIndex(projection[0]));
                        String path = cursor.getString(cursor.getColumnIndex(projection[1]));
                        File file = new File(path);
                        // Rows whose file no longer exists are skipped, so that bucket's
                        // next-newest existing file can still become the cover.
                        if (file.exists() && !stringHashSet.contains(name)) {
                            tempFolders.add(new Album(name, path));
                            stringHashSet.add(name);
                        }
                    } while (cursor.moveToPrevious());
                }
                cursor.close();

                if (albums == null) {
                    albums = new ArrayList<>();
                }
                albums.clear();
                albums.addAll(tempFolders);

                message = handler.obtainMessage();
                message.what = 2002;
                message.sendToTarget();
                // Clears any interrupt flag left on this thread before it ends.
                Thread.interrupted();
            }
        }
    }

    /**
     * 查询图片线程
     */
    private class ImageLoaderRunnable implements Runnable {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            Message message = handler.obtainMessage();
            message.what = 2001;
            message.sendToTarget();

            if (Thread.interrupted()) {
                return;
            }
            // Ids of previously loaded images that are selected and whose files still exist; rows
            // with these ids come back marked as selected.
            HashSet<Long> selectedImages = new HashSet<>();
            if (images != null) {
                for (int i = 0, l = images.size(); i < l; i++) {
                    MyImage image = images.get(i);
                    File file = new File(image.path);
                    if (file.exists() && image.isSelected) {
                        selectedImages.add(image.id);
                    }
                }
            }
            boolean isGranted = PermissionUtils.isGranted(context, PermissionEnum.CAMERA, PermissionEnum.WRITE_EXTERNAL_STORAGE, PermissionEnum.READ_EXTERNAL_STORAGE);

            if (!isGranted) {
                message = handler.obtainMessage();
                message.what = 2004;
                message.sendToTarget();
            } else {
                // Selection argument is the stored album name, so only images from that bucket are
                // returned.
                Cursor cursor = context.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        imageProjection,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =?",
                        new String[]{albumName},
                        MediaStore.Images.Media.DATE_ADDED);

                if (cursor == null) {
                    message = handler.obtainMessage();
                    message.what = 2005;
                    message.sendToTarget();
                    return;
                }

                // Counts rows whose id was in the carried-over selection; the total is sent as
                // arg1 of the result message.
                int tempCountSelected = 0;
                ArrayList<MyImage> tempImages = new ArrayList<>(cursor.getCount());
                // Walked newest-first, like the album query, so the list is ordered from newest to
                // oldest.
                if (cursor.moveToLast()) {
                    do {
                        if (Thread.interrupted()) {
                            return;
                        }
                        long id = cursor.getLong(cursor.getColumnIndex(imageProjection[0]));
                        String name = cursor.getString(cursor.getColumnIndex(imageProjection[1]));
                        String path = cursor.getString(cursor.getColumnIndex(imageProjection[2]));
                        boolean isSelected = selectedImages.contains(id);
                        if (isSelected) {
                            tempCountSelected++;
                        }
                        File file = new File(path);
                        // Missing files are dropped, but they have already been counted in
                        // tempCountSelected if selected.
                        if (!file.exists()) {
                            continue;
                        }
                        tempImages.add(new MyImage(id, name, path, isSelected));
                    } while (cursor.moveToPrevious());
                }
                cursor.close();

                if (images == null) {
                    images = new ArrayList<>();
                }
                // Refilled in place so the list object held by the view is updated rather than
                // replaced.
                images.clear();
                images.addAll(tempImages);

                message = handler.obtainMessage();
                message.what = 2002;
                message.arg1 = tempCountSelected;
                message.sendToTarget();
                Thread.interrupted();
            }
        }


    }

}
