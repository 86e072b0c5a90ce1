/*
 * Drives posting to the circle feed: opening the release screen from the feed's title button,
 * adding photos from the album screen and the camera through the grid's add cell, deleting one,
 * choosing who may see the post, and finding the post at the top of the refreshed feed.
 * openRelease sets the feed, release and grid fields that the other helpers use, so it runs first
 * in every test. Photo answers are replayed with receiveResult on the release screen's shadow, and
 * waitForUploads polls the screen's private list field, treating null entries as uploads that have
 * not answered yet.
 */
package com.dordetra.xinxiaoyuan.discovery;

import static com.dordetra.xinxiaoyuan.discovery.Discovery.discoveryTab;
import static com.dordetra.xinxiaoyuan.discovery.Discovery.picture;
import static com.dordetra.xinxiaoyuan.discovery.Discovery.row;
import static com.dordetra.xinxiaoyuan.discovery.Discovery.startedForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dordetra.xinxiaoyuan.AppTestBase;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.takephoto.activity.MyAlbumSelectActivity;
import com.dordetra.xinxiaoyuan.takephoto.modle.MyImage;
import com.dordetra.xinxiaoyuan.ui.activity.MainActivity;
import com.dordetra.xinxiaoyuan.ui.activity.cicle.CicleReleaseActivity;
import com.dordetra.xinxiaoyuan.ui.activity.cicle.NewCicleActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A post with text and photos, to a class or the school. */
public class ReleaseTest extends AppTestBase {

    /**
     * Set by openRelease: the feed it came from, the release screen, and that screen's photo grid.
     */
    private NewCicleActivity feed;
    private CicleReleaseActivity release;
    private GridView grid;

    private void openRelease() {
        MainActivity main = discoveryTab(PHONE);
        click(main, R.id.layout_home_fragment_discovery_circle);
        feed = next(main, NewCicleActivity.class);
        click(feed, R.id.img_base_title_right);
        release = next(feed, CicleReleaseActivity.class);
        grid = view(release, R.id.grid_activity_release_cicle_images);
    }

    /** Taps the last cell (the add button) and an item of the dialog; returns what it started. */
    private Intent addPhoto(int dialogItem) {
        // Idling first makes sure the grid's cells are laid out before the last one is tapped.
        Discovery.idle();
        int last = grid.getChildCount() - 1;
        // The add button is always the last cell, so position and id are both its index.
        grid.performItemClick(grid.getChildAt(last), last, last);
        latestDialog().findViewById(dialogItem).performClick();
        return startedForResult(release);
    }

    private void waitForUploads(int count) {
        // The list object is fetched once and then polled, so the wait sees entries the screen
        // adds later.
        List<String> uploaded = ReflectionHelpers.getField(release, "list");
        // Done means exactly count entries with none still null.
        waitFor(count + " uploads", () -> uploaded.size() == count && !uploaded.contains(null));
    }

    @Test
    public void postWithAlbumAndCameraPhotosToAClassHeadsTheFeed() {
        openRelease();
        type(release, R.id.edit_activity_release_cicle_content, "春游合影");

        Intent album = addPhoto(R.id.text_cicle_dialog_picture);
        assertEquals(MyAlbumSelectActivity.class.getName(), album.getComponent().getClassName());
        // The album screen is asked to allow at most nine pictures.
        assertEquals(9, album.getIntExtra("limit", 0));
        File picked = picture(new File(release.getExternalCacheDir(), "album/spring.jpg"), null);
        ArrayList<MyImage> images = new ArrayList<>();
        // The album answer is a single MyImage built from the picked file's name and path.
        images.add(new MyImage(1, picked.getName(), picked.getPath(), true));
        shadowOf(release).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", images));
        waitForUploads(1);

        // The camera path checks these permissions, so they are granted before the add cell is
        // tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        keepExternalStorage();
        Intent camera = addPhoto(R.id.text_cicle_dialog_shoot);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes its shot where it is told
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri has to start with the external segment, so the rest of its path can be
        // mapped to a file under the external storage directory; a path /external/a/b.jpg becomes
        // a/b.jpg there.
        assertEquals("external", out.getPathSegments().get(0));
        picture(new File(Environment.getExternalStorageDirectory(), out.getPath().substring("/external/".length())), null);
        // The camera answer carries no data, since the shot is already in the file the screen
        // named.
        shadowOf(release).receiveResult(camera, Activity.RESULT_OK, null);
        waitForUploads(2);
        Discovery.idle();
        // Two photos plus the add cell make three cells.
        assertEquals(3, grid.getAdapter().getCount());

        // the album photo is taken off again
        grid.getChildAt(0).findViewById(R.id.img_item_layout_resease_cicle_delete).performClick();
        // Deleting the first cell drops the album photo, which leaves the camera photo and the add
        // cell.
        Discovery.idle();
        assertEquals(2, grid.getAdapter().getCount());

        click(release, R.id.text_activity_release_cicle_choose);
        ListView targets = view(release, R.id.list_activity_release_cicle_choose);
        Discovery.idle();
        // Row 0 is the whole school and row 2 is a class; only those two rows are checked.
        assertEquals(List.of("新星实验小学全校"), visibleTexts(targets.getChildAt(0)));
        assertEquals(List.of("新星实验小学 五年级(2)班"), visibleTexts(targets.getChildAt(2)));
        // Picking row 2 makes the class the post's audience and writes its name into the choose
        // text.
        targets.performItemClick(targets.getChildAt(2), 2, 2);
        assertEquals("新星实验小学 五年级(2)班", text(release, R.id.text_activity_release_cicle_choose));

        // The title's right text sends the post, and the screen finishes once the post is stored.
        click(release, R.id.text_base_title_right);
        waitFor("the post to be stored", release::isFinishing);

        SwipeRefreshLayout swipe = view(feed, R.id.swipelayout);
        // The feed does not reload by itself after the release screen closes, so the test pulls to
        // refresh and waits for the spinner to stop.
        Discovery.pullToRefresh(swipe);
        waitFor("the feed again", () -> !swipe.isRefreshing());
        RecyclerView list = view(feed, R.id.recyclerView);
        View top = row(list, 0);
        assertEquals("春游合影", Discovery.text(top, R.id.text_item_layout_cicle_list_content));
        assertEquals("张伟", Discovery.text(top, R.id.text_item_layout_cicle_list_name));
        GridView pictures = top.findViewById(R.id.grid_item_layout_cicle_list_image);
        // Only the camera photo remains, and the feed shows it by its uploaded server path.
        assertEquals(1, pictures.getAdapter().getCount());
        assertTrue((String) pictures.getAdapter().getItem(0), ((String) pictures.getAdapter().getItem(0)).startsWith("/Uploads/img/"));
    }

    @Test
    public void aPostWithoutTextOrClassIsRefused() {
        openRelease();
        // Empty content is checked first; once text is typed, the missing class is the next
        // refusal.
        click(release, R.id.text_base_title_right);
        assertEquals("内容不能为空", lastToast());
        type(release, R.id.edit_activity_release_cicle_content, "没有选班级");
        click(release, R.id.text_base_title_right);
        assertEquals("请选择可见班级", lastToast());
        assertFalse(release.isFinishing());
    }

    @Test
    public void aPictureDeletedBeforeItsUploadReturnsIsNotSent() {
        openRelease();
        Intent album = addPhoto(R.id.text_cicle_dialog_picture);
        File picked = picture(new File(release.getExternalCacheDir(), "album/early.jpg"), null);
        ArrayList<MyImage> images = new ArrayList<>();
        images.add(new MyImage(1, picked.getName(), picked.getPath(), true));
        shadowOf(release).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", images));
        // Two cells are the picked picture plus the add cell; its upload has not answered yet.
        waitFor("the picture", () -> grid.getAdapter().getCount() == 2);
        // The delete happens before the upload returns, and the late answer must not put an entry
        // back.
        grid.getChildAt(0).findViewById(R.id.img_item_layout_resease_cicle_delete).performClick();
        settle();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(List.of(), ReflectionHelpers.getField(release, "list"));
    }

    @Test
    public void anAlbumAnsweringWithoutPicturesAddsNone() {
        openRelease();
        Intent album = addPhoto(R.id.text_cicle_dialog_picture);
        // An OK answer with no data adds nothing, so only the add cell remains.
        shadowOf(release).receiveResult(album, Activity.RESULT_OK, null);
        settle();
        assertEquals(1, grid.getAdapter().getCount());
    }
}
