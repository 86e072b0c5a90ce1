/*
 * Plays the device side of the avatar flows. It writes a real PNG into external storage and serves
 * it through a MediaStore-shaped content provider. It then walks the app's album and photo pickers
 * and the system crop screen: it reads the intents the app started and feeds results back. Order
 * matters: onePhotoInTheAlbum must run before the picker opens, pickFromAlbum must follow the
 * click that opened the album, and crop must follow the pick. The static Media.photo is the state
 * shared between the setup and the provider's queries.
 */
package com.dordetra.xinxiaoyuan.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import com.dordetra.xinxiaoyuan.AppTestBase;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.takephoto.activity.MyAlbumSelectActivity;
import com.dordetra.xinxiaoyuan.takephoto.activity.MyPhotoSelectActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** The device's photos, album and camera as the avatar screens meet them. */
final class Photos {

    /**
     * The camera and storage permissions the avatar screens use. ProfileTest and UpdateTest grant
     * them all up front when no request should appear.
     */
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Bucket name the provider reports and filters on. The photo's path sits under DCIM/Camera to
     * match it.
     */
    static final String ALBUM = "Camera";

    private Photos() {
    }

    /** One photo in the device's "Camera" album (MediaStore answers with it). */
    static File onePhotoInTheAlbum() {
        AppTestBase.keepExternalStorage();
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0001.png");
        write(photo);
        // Registering Media under the "media" authority makes MediaStore queries reach it in this
        // process. photo is set right after, before any query can read it.
        Robolectric.setupContentProvider(Media.class, "media");
        Media.photo = photo;
        return photo;
    }

    static void write(File file) {
        // The mkdirs result is ignored: if the folder can't be made, the FileOutputStream throws
        // and the test fails with an AssertionError.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The user allows what the screen asked for. */
    static void allow(Activity activity) {
        // Takes the last request the activity made. If none was made, asked is null and the next
        // line throws, so call this only after a request.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Granting at the application level as well keeps later permission checks in line with the
        // callback's answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // One PERMISSION_GRANTED per requested name, so the arrays passed to the callback have
        // equal lengths.
        int[] granted = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
    }

    /** Follows the album the screen opened: picks the album, its first photo, and confirms. */
    static void pickFromAlbum(Activity from, boolean askedForPermission) {
        // Pass askedForPermission as true when the album screen must request permissions itself.
        // ProfileTest passes false because it granted PERMISSIONS beforehand.
        Intent asked = startedForResult(from);
        MyAlbumSelectActivity albums = AppTestBase.start(MyAlbumSelectActivity.class, asked);
        if (askedForPermission) {
            AppTestBase.waitFor("the permission request", () -> shadowOf(albums).getLastRequestedPermission() != null);
            allow(albums);
        }
        GridView grid = AppTestBase.view(albums, R.id.grid_takephoto_album);
        AppTestBase.waitFor("the albums", () -> grid.getAdapter().getCount() > 0);
        // Position 0 is the only album the provider reports, the "Camera" bucket.
        grid.performItemClick(null, 0, 0);

        // The album screen opens the photo screen for a result, and startedForResult skips any
        // permission intent in between.
        Intent open = startedForResult(albums);
        MyPhotoSelectActivity photos = AppTestBase.start(MyPhotoSelectActivity.class, open);
        GridView photoGrid = AppTestBase.view(photos, R.id.grid_takephoto_photo);
        AppTestBase.waitFor("the photos", () -> photoGrid.getAdapter().getCount() > 0);
        photoGrid.performItemClick(null, 0, 0);
        AppTestBase.click(photos, R.id.btn_takephoto_photo_sure);

        // Results travel back innermost first. The photo screen's result reaches the album screen,
        // which must then have finished itself, and its result reaches the screen that opened the
        // album.
        returnResult(albums, open, photos);
        returnResult(from, asked, albums);
    }

    /** Plays the system crop screen the app opened: it hands back a square picture. */
    static void crop(Activity from) {
        Intent asked = startedForResult(from);
        // Fails unless the app asked for the system crop action.
        assertEquals("com.android.camera.action.CROP", asked.getAction());
        Bitmap square = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        // The cropped picture comes back inline as the "data" extra with RESULT_OK.
        shadowOf(from).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("data", square));
    }

    /** The next screen the app started, skipping permission requests (the system's dialog). */
    static Intent startedForResult(Activity from) {
        // A one-element array lets the lambda hand out the intent it found, since a captured local
        // must be effectively final.
        Intent[] asked = new Intent[1];
        AppTestBase.waitFor("a screen started for a result", () -> {
            // Drains started intents until it meets one that is not a permission request.
            // Permission intents are consumed and dropped. If the queue runs dry, the lambda
            // returns false and waitFor polls again.
            do {
                asked[0] = shadowOf(from).getNextStartedActivity();
            } while (asked[0] != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked[0].getAction()));
            return asked[0] != null;
        });
        return asked[0];
    }

    private static void returnResult(Activity caller, Intent asked, Activity callee) {
        // The callee must already have called finish. Its result code and intent are then
        // delivered to the caller as the answer to the asked intent.
        assertEquals(true, callee.isFinishing());
        shadowOf(caller).receiveResult(asked, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** MediaStore of the device: the one photo, in the "Camera" album. */
    public static class Media extends ContentProvider {
        static File photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns follow the caller's projection, so a query must name its
            // columns. The loop and MatrixCursor both read the projection.
            MatrixCursor c = new MatrixCursor(projection);
            // A row comes back only for the external images URI, and only when there are no
            // selection arguments or the first one is "Camera". For example, args {"Screenshots"}
            // gets an empty cursor with the asked columns.
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && (args == null || ALBUM.equals(args[0]))) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        // The single row always has id 1. Columns not listed here are left null.
                        case MediaStore.Images.Media._ID: row[i] = 1L; break;
                        case MediaStore.Images.Media.DISPLAY_NAME: row[i] = photo.getName(); break;
                        case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: row[i] = ALBUM; break;
                        case MediaStore.Images.Media.DATA: row[i] = photo.getAbsolutePath(); break;
                        default: row[i] = null;
                    }
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
