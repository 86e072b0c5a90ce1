/*
 * Edits the user profile end to end. Name, sex and birthday are set through EditUserActivity, and
 * the avatar comes from the album or the camera, followed by a crop and an upload to the test
 * server. The Photos helpers fill the album, answer permission requests and run the crop, and
 * Photos.write puts the camera's photo in place. Saved values are checked by logging in again and
 * reading the user that UserInfoHelper stored.
 */
package com.dordetra.xinxiaoyuan.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;

import com.dordetra.xinxiaoyuan.AppTestBase;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.constant.AppConfig;
import com.dordetra.xinxiaoyuan.modle.UserInfo;
import com.dordetra.xinxiaoyuan.modle.UserInfoHelper;
import com.dordetra.xinxiaoyuan.takephoto.activity.MyAlbumSelectActivity;
import com.dordetra.xinxiaoyuan.takephoto.utils.MyTakePhoto;
import com.dordetra.xinxiaoyuan.ui.activity.MainActivity;
import com.dordetra.xinxiaoyuan.ui.activity.user.EditUserActivity;
import com.dordetra.xinxiaoyuan.ui.view.dialog.DatePickerDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** Edit profile (name, sex, birthday, avatar from the album or the camera). */
public class EditProfileTest extends AppTestBase {

    /**
     * The helper takes a month counted from 1, while DatePicker counts from 0, hence month - 1.
     * For example, pickBirthday(edit, 1985, 6, 1) sets 1985, 5, 1, and the field then shows
     * 1985-06-01. The dialog is looked up by its fragment tag, so the click must already have
     * shown it.
     */
    private static DatePickerDialog pickBirthday(EditUserActivity edit, int year, int month, int day) {
        click(edit, R.id.text_user_edit_birth);
        DatePickerDialog picker = (DatePickerDialog) edit.getFragmentManager().findFragmentByTag("DatePickerDialog");
        DatePicker date = picker.getView().findViewById(R.id.picker_dialog_fragment_datapicker);
        date.updateDate(year, month - 1, day);
        return picker;
    }

    @Test
    public void nameSexBirthdayAndAlbumAvatarAreSavedAndShownOnTheMyTab() {
        Photos.onePhotoInTheAlbum();
        MainActivity main = Screens.myTab();
        click(main, R.id.text_fragment_my_user_edit);
        EditUserActivity edit = next(main, EditUserActivity.class);
        assertEquals("1984-05-12", text(edit, R.id.text_user_edit_birth));
        type(edit, R.id.edit_user_edit_name, "张大伟");
        click(edit, R.id.radio_group_user_edit_female);
        // Cancel must leave the shown birthday unchanged. Only the confirm button applies the
        // picked date.
        pickBirthday(edit, 1990, 1, 2).getView().findViewById(R.id.text_dialog_fragment_datapicker_cancle).performClick();
        assertEquals("1984-05-12", text(edit, R.id.text_user_edit_birth));
        pickBirthday(edit, 1985, 6, 1).getView().findViewById(R.id.text_dialog_fragment_datapicker_sure).performClick();
        assertEquals("1985-06-01", text(edit, R.id.text_user_edit_birth));

        click(edit, R.id.image_user_edit_head);
        // The picture option takes the avatar from the album. The upload is awaited and pending
        // work is settled before saving, so the save can carry the uploaded file.
        latestDialog().findViewById(R.id.text_cicle_dialog_picture).performClick();
        Photos.pickFromAlbum(edit, true);
        Photos.crop(edit);
        waitFor("the upload", () -> !server.uploadedFiles().isEmpty());
        settle();
        click(edit, R.id.text_base_title_right);
        waitFor("the saved profile", edit::isFinishing);

        // Back on the tab, the new name and the female drawable must show. Logging in again
        // reloads the stored user, whose logo must end with the uploaded file name.
        Screens.comeBack(main);
        assertEquals("张大伟", text(main, R.id.text_fragment_my_user_name));
        ImageView sex = view(main, R.id.img_fragment_my_user_sex);
        assertEquals(R.drawable.female, shadowOf(sex.getDrawable()).getCreatedFromResId());
        login();
        UserInfo saved = UserInfoHelper.getUser();
        assertEquals("[张大伟, 女, 1985-06-01]", "[" + saved.getName() + ", " + saved.getSex() + ", " + saved.getBirth() + "]");
        assertTrue(saved.getLogo(), saved.getLogo().endsWith(server.uploadedFiles().get(0)));
    }

    @Test
    public void cameraShotStartsOnceAllowedAndItsPhotoIsCropped() {
        keepExternalStorage();
        login();
        EditUserActivity edit = start(EditUserActivity.class);
        click(edit, R.id.image_user_edit_head);
        latestDialog().findViewById(R.id.text_cicle_dialog_shoot).performClick();
        Photos.allow(edit);

        Intent shot = Photos.startedForResult(edit);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // Both the read and the write grant flags must be set on the capture intent, which is
        // checked by masking with their union.
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        assertEquals(grants, shot.getFlags() & grants);
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes the photo where it was asked to: external/<path> of the app's file provider
        Photos.write(new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length())));
        // RESULT_OK comes with no data, so the photo can only be found at the output the intent
        // named. The crop then follows.
        shadowOf(edit).receiveResult(shot, Activity.RESULT_OK, null);
        Photos.crop(edit);
    }

    @Test
    public void aCallersOwnRequestCodeComesBackWithTheShotAllowedLate() {
        keepExternalStorage();
        login();
        EditUserActivity edit = start(EditUserActivity.class);
        // Calls the camera helper directly with request code 4000. After the late grant, other
        // started-for-result intents are skipped until the capture intent, whose code must still
        // be 4000.
        MyTakePhoto.takePhotoByCamera(edit, AppConfig.IAMGE + "own.jpg", 4000);
        Photos.allow(edit);
        ShadowActivity.IntentForResult shot;
        do {
            shot = shadowOf(edit).getNextStartedActivityForResult();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(shot.intent.getAction()));
        assertEquals(4000, shot.requestCode);
    }

    @Test
    public void albumsLoadWhenStorageIsAllowedAfterACameraOnlyAnswer() {
        Photos.onePhotoInTheAlbum();
        MyAlbumSelectActivity albums = start(MyAlbumSelectActivity.class, new Intent().putExtra("limit", 1));
        waitFor("the permission request", () -> shadowOf(albums).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(albums).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A grant result of 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, so only the first
        // requested permission is answered as granted. CAMERA is also granted at the application
        // level.
        albums.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, -1, -1});
        // a new photo on the device: the screen looks again and asks again
        albums.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        // The second request is a new object, so comparing by identity with the first one detects
        // it. After it is allowed, the album grid must fill.
        waitFor("the second request", () -> shadowOf(albums).getLastRequestedPermission() != asked);
        Photos.allow(albums);
        GridView grid = view(albums, R.id.grid_takephoto_album);
        waitFor("the albums", () -> grid.getAdapter().getCount() > 0);
    }

    @Test
    public void savingWithNoStoredUserGoesBackToLogin() {
        login();
        // With the stored user deleted, saving must return the app to login, which shows up as the
        // edit screen finishing.
        UserInfoHelper.deletUserInfo(UserInfoHelper.getUser());
        EditUserActivity edit = start(EditUserActivity.class);
        click(edit, R.id.text_base_title_right);
        waitFor("login", edit::isFinishing);
    }
}
