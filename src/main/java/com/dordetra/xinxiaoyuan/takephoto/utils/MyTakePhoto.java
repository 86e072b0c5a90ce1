/*
 * Starts the system camera so that it writes a photo to a given path, from either a Fragment or an
 * Activity. Each entry point saves its context, path, host and request code in static fields, then
 * checks the camera and storage permissions. If any permission is missing, it asks for all three
 * with request code 2000. Otherwise it builds an ACTION_IMAGE_CAPTURE intent whose EXTRA_OUTPUT
 * points at the file from FileUtils.createImageFile. The host has to pass its permission result to
 * handlerPermissionResult with "fragment" or "activity", which calls the matching entry point
 * again from the saved state. A later call overwrites the saved path, context and request code of
 * an earlier one.
 */
package com.dordetra.xinxiaoyuan.takephoto.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import com.dordetra.xinxiaoyuan.permission.PermissionEnum;
import com.dordetra.xinxiaoyuan.permission.PermissionUtils;
import com.dordetra.xinxiaoyuan.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class MyTakePhoto {


    /**
     * Values for the from argument of handlerPermissionResult, where they choose between the saved
     * fragment and the saved activity for the retry; as compile-time constants they can serve as
     * switch labels.
     */
    public static final String fragment = "fragment";
    public static final String activity = "activity";

    /**
     * Set by each takePhotoByCamera call and read by handlerPermissionResult to check permissions
     * again, so one of the entry points must have run before a result arrives.
     */
    private static Context context;
    /**
     * The same three permissions that isGranted checks, as strings for askPermission.
     */
    private static final String[] permission = {
            PermissionEnum.CAMERA.toString(),
            PermissionEnum.WRITE_EXTERNAL_STORAGE.toString(),
            PermissionEnum.READ_EXTERNAL_STORAGE.toString()
    };
    /**
     * Rebuilt on every permission result; it is cleared first so permissions granted in an earlier
     * result are not counted twice.
     */
    private static ArrayList<PermissionEnum> permissionsGranted = new ArrayList<>();

    /**
     * Saved so that the retry after a grant writes to the same path the caller gave.
     */
    private static String imagePath = null;
    /**
     * The caller's request code, which the camera is retried with once permissions are granted.
     */
    private static int cameraRequestCode;

    /**
     * fragment调用takePhotoByCamera方法需要的全局变量
     */
    public static Fragment fra = null;
    /**
     * activty调用takePhotoByCamera方法需要的全局变量
     */
    public static Activity act = null;

    /**
     * 用户在fragment里直接调用
     * @param fragment
     * @param imagePath
     * @param requestCode
     */
    public static void takePhotoByCamera(Fragment fragment, String imagePath, int requestCode) {
        context = fragment.getContext();
        MyTakePhoto.imagePath = imagePath;
        MyTakePhoto.fra = fragment;
        MyTakePhoto.cameraRequestCode = requestCode;
        // All three permissions must be granted. A single missing one sends the request for the
        // whole set.
        boolean flag = PermissionUtils.isGranted(fragment.getContext(), PermissionEnum.CAMERA,
                PermissionEnum.WRITE_EXTERNAL_STORAGE, PermissionEnum.READ_EXTERNAL_STORAGE);
        // The permission request does not block, and because the if below sees the same false
        // flag, this call ends without opening the camera. The photo is taken only when
        // handlerPermissionResult calls this method again.
        if (flag != true) {
            //申请权限
            PermissionUtils.askPermission(fragment, permission, 2000);
        }

        if (flag) {
            // If createImageFile returns null, the intent is built but never started, and the
            // caller gets neither a result nor an error.
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 创建存放照片的文件
            File photoFile = FileUtils.createImageFile(imagePath);
            // 存放照片的文件不为空
            if (photoFile != null) {
                Uri photoURI;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // 7.0需要共享文件
                    String authorities = AppUtils.getPackageInfo(fragment.getContext()).packageName + ".fileprovider";
                    photoURI = FileProvider.getUriForFile(fragment.getContext(), authorities, photoFile);
                    // setFlags replaces any existing flags with read, then addFlags adds write,
                    // since the camera app must write into the shared file.
                    takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    // 小于7.0不需要共享文件,使用原方法
                    photoURI = Uri.fromFile(photoFile);
                }
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // The result reaches this fragment's onActivityResult with requestCode. The
                // picture is stored in photoFile, not returned in the result intent.
                fragment.startActivityForResult(takePictureIntent, requestCode);
            }
        }
    }

    /**
     * 用户在activity里直接调用的方法，和fragment的用许还不一样
     * @param activity 传this
     * @param imagePath
     * @param requestCode
     */
    public static void takePhotoByCamera(Activity activity, String imagePath, int requestCode) {
        // The activity serves as the context, both here and for the later permission check.
        context = activity;
        MyTakePhoto.imagePath = imagePath;
        MyTakePhoto.act = activity;
        MyTakePhoto.cameraRequestCode = requestCode;
        boolean flag = PermissionUtils.isGranted(activity, PermissionEnum.CAMERA,
                PermissionEnum.WRITE_EXTERNAL_STORAGE, PermissionEnum.READ_EXTERNAL_STORAGE);
        if (flag != true) {
            //申请权限
            PermissionUtils.askPermission(activity, permission, 2000);
        }

        if (flag) {
            // Built empty, with the action set further down; the finished intent is the same as in
            // the fragment version.
            Intent takePictureIntent = new Intent();
            // 创建存放照片的文件
            File photoFile = FileUtils.createImageFile(imagePath);
            // 存放照片的文件不为空
            if (photoFile != null) {
                Uri photoURI;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // 7.0需要共享文件
                    String authorities = AppUtils.getPackageInfo(activity).packageName + ".fileprovider";
                    photoURI = FileProvider.getUriForFile(activity, authorities, photoFile);
                    takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    // 小于7.0不需要共享文件,使用原方法
                    photoURI = Uri.fromFile(photoFile);
                }
                takePictureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                activity.startActivityForResult(takePictureIntent, requestCode);
            }
        }
    }


    /**
     * 处理权限请求的结果
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public static void handlerPermissionResult(String from, int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {

        // Only request code 2000, the one both entry points use, is handled. Results for any other
        // code are ignored.
        switch (requestCode) {
            case 2000:

                // Below API 23 there are no runtime permission results, so nothing happens.
                if (Build.VERSION.SDK_INT >= 23) {
                    permissionsGranted.clear();
                    // Each permission is checked again with checkSelfPermission rather than read
                    // from grantResults. For example, with all three granted the list size 3
                    // equals permissions.length 3.
                    for (int i = 0; i < permissions.length; i++) {
                        //循环判断申请的权限是否已经获取到了
                        int result = ContextCompat.checkSelfPermission(context, permissions[i]);
                        if (result == PackageManager.PERMISSION_GRANTED) {//已经拥有权限
                            //将已经有的权限放到一个数组里面，然后下面会做判断，如果是所以请求的权限都同意了，直接调用选取图片，如果不是，有同意有拒绝，将已拥有的权限放到同意的数组里那
                            permissionsGranted.add(PermissionEnum.fromManifestPermission(permissions[i]));
                        }
                    }
                    // The camera is retried only when every requested permission is granted,
                    // with the request code passed first. A partial grant does nothing.
                    if (permissionsGranted.size() == permissions.length) {//全部都同意了
                        // from must be non-null, because a switch on a null String throws
                        // NullPointerException. A string other than the two constants matches no
                        // case and starts nothing.
                        switch (from) {
                            case fragment:
                                takePhotoByCamera(fra, imagePath, cameraRequestCode);
                                break;
                            case activity:
                                takePhotoByCamera(act, imagePath, cameraRequestCode);
                                break;
                        }
                    }
                }
                break;
        }
    }
}
