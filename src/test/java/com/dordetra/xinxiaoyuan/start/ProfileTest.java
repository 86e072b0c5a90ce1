/*
 * Walks the screens reachable from the main screen after login: the four bottom tabs and their
 * titles, the my tab's user card and avatar preview, the children list with an avatar change, the
 * card reissue web page, and the contact page. The my-tab cases start from Screens.myTab. The
 * avatar case leans on Photos to supply a picture, pick it and crop it. The card case logs out and
 * back in as the second seeded account to check that the page follows whoever is signed in.
 */
package com.dordetra.xinxiaoyuan.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dordetra.xinxiaoyuan.AppTestBase;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.MyBaseAdapter;
import com.dordetra.xinxiaoyuan.modle.StudentBeanHelper;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.ui.activity.LoginActivity;
import com.dordetra.xinxiaoyuan.ui.activity.MainActivity;
import com.dordetra.xinxiaoyuan.ui.activity.scan.ScanActivity;
import com.dordetra.xinxiaoyuan.ui.activity.user.ChildCardH5Activity;
import com.dordetra.xinxiaoyuan.ui.activity.user.ChildInfoActivity;
import com.dordetra.xinxiaoyuan.ui.activity.user.ForgetPasswordActivity;
import com.dordetra.xinxiaoyuan.ui.view.dialog.PreviewDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Main tabs, my tab, my children, card reissue, contact us. */
public class ProfileTest extends AppTestBase {

    @Test
    public void fourTabsSwitchWithTheirTitlesAndTheScanIconOpensScan() {
        MainActivity main = login();
        assertEquals("首页", text(main, R.id.text_base_title_middle));
        click(main, R.id.home_radio_button_bottom_homework);
        assertEquals("消息", text(main, R.id.text_base_title_middle));
        click(main, R.id.home_radio_button_bottom_discovery);
        assertEquals("发现", text(main, R.id.text_base_title_middle));
        click(main, R.id.home_radio_button_bottom_my);
        // The my tab hides the shared title bar. Going back to the first tab must show it again.
        assertEquals(View.GONE, view(main, R.id.base_title).getVisibility());
        assertTrue(main.findViewById(R.id.text_fragment_my_user_name).isShown());
        click(main, R.id.home_radio_button_bottom_msg);
        assertEquals("首页", text(main, R.id.text_base_title_middle));
        assertTrue(view(main, R.id.base_title).isShown());
        // On the first tab, the title bar's right icon opens the scan screen.
        click(main, R.id.img_base_title_right);
        next(main, ScanActivity.class);
    }

    @Test
    public void myTabShowsTheUserAndPreviewsTheAvatar() {
        MainActivity main = Screens.myTab();
        assertEquals("张伟", text(main, R.id.text_fragment_my_user_name));
        assertEquals(PHONE, text(main, R.id.text_fragment_my_user_phone));
        assertEquals("家长", text(main, R.id.text_fragment_my_user_type));
        ImageView sex = view(main, R.id.img_fragment_my_user_sex);
        // getCreatedFromResId tells which drawable resource was loaded, so the sex icon is checked
        // without comparing bitmaps.
        assertEquals(R.drawable.male, shadowOf(sex.getDrawable()).getCreatedFromResId());
        click(main, R.id.img_fragment_my_user_head);
        assertTrue(latestDialog() instanceof PreviewDialog && latestDialog().isShowing());
    }

    @Test
    public void myChildrenAreListedAndAChildsAvatarIsChanged() {
        // The photo and its provider must exist before the picker opens. The permissions are
        // granted here, which is why pickFromAlbum is called with false.
        Photos.onePhotoInTheAlbum();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Photos.PERMISSIONS);
        MainActivity main = Screens.myTab();
        click(main, R.id.text_fragment_my_child_info);
        ChildInfoActivity children = next(main, ChildInfoActivity.class);
        ListView list = view(children, R.id.listview_child_info);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The row's visible texts, in order: name, date, and school with class.
        assertEquals("[张小明, 2015-03-02, 新星实验小学 三年级(1)班]", visibleTexts(row).toString());
        // Handing row 0's view back as convertView checks that the adapter reuses it and rebinds
        // its holder to position 1.
        View reused = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals(1, ((MyBaseAdapter.ViewHolder) reused.getTag()).getPosition());

        list.performItemClick(row, 0, 0);
        // Clicking a child opens a dialog, and its picture choice starts the album picker that
        // Photos then plays through.
        latestDialog().findViewById(R.id.text_cicle_dialog_picture).performClick();
        Photos.pickFromAlbum(children, false);
        Photos.crop(children);
        // The stored first child is polled until its logo points under "/Uploads/img/", meaning
        // the upload's answer was saved locally.
        waitFor("the new avatar", () -> StudentBeanHelper.getAllStudnetByParentPhone(PHONE).get(0).getLogo().contains("/Uploads/img/"));
    }

    @Test
    public void cardReissuePageIsTheSignedInParents() {
        MainActivity main = Screens.myTab();
        click(main, R.id.text_fragment_my_child_card);
        // The card page URL is ApiConfig.H5UserCard with a suffix: "301" for the seeded parent.
        assertEquals(ApiConfig.H5UserCard + "301", cardPageUrl(main, false));

        // After exiting, the second account logs in, and its page must carry "302". That shows the
        // URL is not kept from the first parent.
        click(main, R.id.text_fragment_my_app_exit);
        next(main, LoginActivity.class);
        main = login("13800000002", PASSWORD);
        click(main, R.id.home_radio_button_bottom_my);
        click(main, R.id.text_fragment_my_child_card);
        assertEquals(ApiConfig.H5UserCard + "302", cardPageUrl(main, true));
    }

    /** Opens the card page the My tab started; away in the background and back when asked. */
    private static String cardPageUrl(MainActivity main, boolean backgroundAndBack) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<ChildCardH5Activity> card = Robolectric.buildActivity(ChildCardH5Activity.class, intent).setup();
        assertEquals("申请补卡", text(card.get(), R.id.text_base_title_middle));
        if (backgroundAndBack) {
            // Pause, stop, restart, start, resume is the lifecycle of going to the background and
            // coming back. The last loaded URL must still be the current parent's afterwards.
            card.pause().stop().restart().start().resume();
        }
        WebView web = view(card.get(), R.id.base_webview);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void contactUsOpensTheContactPage() {
        MainActivity main = Screens.myTab();
        click(main, R.id.text_fragment_my_contact_us);
        ForgetPasswordActivity contact = next(main, ForgetPasswordActivity.class);
        assertEquals("联系我们", text(contact, R.id.text_base_title_middle));
        // The contact page reuses the forgot-password screen, with its back-to-login link and its
        // tip hidden.
        assertEquals(View.GONE, view(contact, R.id.text_activity_forgetpass_gologin).getVisibility());
        assertEquals(View.GONE, view(contact, R.id.text_activity_forgetpass_tip).getVisibility());
    }
}
