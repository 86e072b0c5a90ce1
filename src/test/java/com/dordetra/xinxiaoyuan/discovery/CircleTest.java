/*
 * Exercises the class circle feed through the UI against the stub server, logged in as the seeded
 * parent. The feed's adapter holds the posts plus one trailing footer row. That is why a first
 * page of ten posts counts 11 items, and why footer() reads the last row. Each test opens the feed
 * and stores the screen and its RecyclerView in fields, then waits on item counts, toasts or
 * visibility changes. One test points ApiConfig.BASE_URL at an unreachable address for a while,
 * always restoring it in a finally block so later tests reach the server.
 */
package com.dordetra.xinxiaoyuan.discovery;

import static com.dordetra.xinxiaoyuan.discovery.Discovery.discoveryTab;
import static com.dordetra.xinxiaoyuan.discovery.Discovery.flingToEnd;
import static com.dordetra.xinxiaoyuan.discovery.Discovery.pullToRefresh;
import static com.dordetra.xinxiaoyuan.discovery.Discovery.row;
import static com.dordetra.xinxiaoyuan.discovery.Discovery.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dordetra.xinxiaoyuan.AppTestBase;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.ui.activity.MainActivity;
import com.dordetra.xinxiaoyuan.ui.activity.cicle.NewCicleActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The class circle, page by page, with its likes and comments. */
public class CircleTest extends AppTestBase {

    /**
     * Set per test by openFeed or directly; JUnit creates a new instance for each test, so nothing
     * carries over.
     */
    private NewCicleActivity feed;
    private RecyclerView list;

    private void openFeed() {
        MainActivity main = discoveryTab(PHONE);
        click(main, R.id.layout_home_fragment_discovery_circle);
        feed = next(main, NewCicleActivity.class);
        list = view(feed, R.id.recyclerView);
        // More than one item means at least one post arrived besides the footer row.
        waitFor("the first page", () -> list.getAdapter().getItemCount() > 1);
    }

    private String footer() {
        View footer = row(list, list.getAdapter().getItemCount() - 1);
        // A hidden footer reads as the empty string, so tests can assert that it disappeared.
        return footer.getVisibility() == View.VISIBLE ? Discovery.text(footer, R.id.tvLoadText) : "";
    }

    @Test
    public void feedShowsTheChildrensClassesPostsAndAPictureOpensThePreview() {
        openFeed();
        assertEquals("班级圈", text(feed, R.id.text_base_title_middle));
        // newest first: the children's classes (101, 102) and the school's posts, 10 a page
        assertEquals(11, list.getAdapter().getItemCount());
        List<String> top = rows(list).get(0);
        assertTrue(top.toString(), top.contains("五年级(2)班的同学们在科学课上种下了绿豆。"));
        assertTrue(top.toString(), top.contains("赵敏"));

        // Row 2 is the post expected to carry two pictures. Clicking the second grid cell (index
        // 1) must open the preview at position 1.
        View withPictures = row(list, 2);
        GridView grid = withPictures.findViewById(R.id.grid_item_layout_cicle_list_image);
        assertEquals(2, grid.getAdapter().getCount());
        Discovery.click(grid.getChildAt(1), R.id.img_item_layout_grid_image);
        DialogFragment preview = (DialogFragment) feed.getFragmentManager().findFragmentByTag("PrevieViewpagerDialog");
        assertNotNull("the picture preview", preview);
        assertEquals(1, preview.getArguments().getInt("Position"));
        // Dismissed so the preview does not stay over the screen for the rest of the test.
        preview.dismiss();
    }

    @Test
    public void pagingAppendsTheNextPageStopsAtTheEndAndRefreshStartsOver() {
        openFeed();
        assertEquals("上拉加载更多...", footer());
        flingToEnd(list);
        // Page 2 adds four posts (11 to 15 items). The next fling gets nothing more, so the count
        // stays 15, the toast shows and the footer hides.
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 15);
        flingToEnd(list);
        waitFor("the end of the feed", () -> "没有更多的信息了".equals(lastToast()));
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals("", footer());

        SwipeRefreshLayout swipe = view(feed, R.id.swipelayout);
        // A refresh replaces the list with page 1 rather than appending to it, bringing the count
        // back to 11 with the footer visible again.
        pullToRefresh(swipe);
        waitFor("page 1 again", () -> !swipe.isRefreshing());
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("上拉加载更多...", footer());
    }

    @Test
    public void aFailedPageIsAskedAgainAndAReturnShowsThePostsOnce() {
        MainActivity main = discoveryTab(PHONE);
        click(main, R.id.layout_home_fragment_discovery_circle);
        // The controller is kept so the screen can later be paused and resumed.
        ActivityController<NewCicleActivity> screen = Discovery.nextController(main, NewCicleActivity.class);
        feed = screen.get();
        list = view(feed, R.id.recyclerView);
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 11);
        // the server can't be reached
        String server = ApiConfig.BASE_URL;
        ApiConfig.BASE_URL = "http://127.0.0.1:9/index.php/Api20xp/";
        try {
            Discovery.idle();
            flingToEnd(list);
            // The failed load hides the footer and leaves the ten posts untouched.
            waitFor("the failed load", () -> "".equals(footer()));
            assertEquals(11, list.getAdapter().getItemCount());
        } finally {
            ApiConfig.BASE_URL = server;
        }
        // With the address restored, flinging again asks for the same page 2 and gets it, giving
        // 15 items.
        flingToEnd(list);
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 15);

        screen.pause().resume();
        // A fixed settle rather than waitFor, because the expected count after resuming is a value
        // the list may already have held, so no change marks the reload as done.
        settle();
        // Back to 11, not 26: the reload on resume replaces the list instead of appending page 1
        // to the 15 items shown.
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void likeAndCommentAreStoredAndShownUnderThePost() {
        openFeed();
        View post = row(list, 0);
        TextView thumb = post.findViewById(R.id.text_item_layout_cicle_list_thumb);
        thumb.performClick();
        // Row 0 is looked up again on each poll because the adapter may rebind or replace the
        // row's view after the like.
        waitFor("the like", () -> row(list, 0).findViewById(R.id.text_item_layout_cicle_list_thumb_person).getVisibility() == View.VISIBLE);

        Discovery.click(row(list, 0), R.id.text_item_layout_cicle_list_comment);
        assertEquals(View.VISIBLE, view(feed, R.id.layout_cicle_release).getVisibility());
        type(feed, R.id.edit_cicle_release, "种子发芽了吗？");
        click(feed, R.id.text_cicle_send);
        // The comment box hides once the send completes, which is the only visible sign that it
        // finished.
        waitFor("the comment", () -> view(feed, R.id.layout_cicle_release).getVisibility() == View.GONE);

        // read back from the server
        SwipeRefreshLayout swipe = view(feed, R.id.swipelayout);
        // Refreshing reloads page 1, so the assertions below check what the server stored, not
        // what the screen kept locally.
        pullToRefresh(swipe);
        waitFor("page 1 again", () -> !swipe.isRefreshing());
        post = row(list, 0);
        List<String> texts = visibleTexts(post);
        assertTrue(texts.toString(), texts.contains("icon张伟等1人点赞"));
        assertTrue(texts.toString(), texts.contains("张伟:种子发芽了吗？"));
        thumb = post.findViewById(R.id.text_item_layout_cicle_list_thumb);
        // Index 0 is the left compound drawable; the post the logged-in parent liked shows the
        // pressed icon.
        assertEquals(R.drawable.icon_thumb_pres, shadowOf(thumb.getCompoundDrawables()[0]).getCreatedFromResId());
        // a post someone else liked keeps the plain icon
        thumb = row(list, 2).findViewById(R.id.text_item_layout_cicle_list_thumb);
        assertEquals(R.drawable.icon_thumb, shadowOf(thumb.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void anEmptyCommentIsRefusedWithItsToast() {
        openFeed();
        Discovery.click(row(list, 0), R.id.text_item_layout_cicle_list_comment);
        // Spaces only count as empty: the toast shows, the comment box stays open and the post
        // gains no comment row.
        type(feed, R.id.edit_cicle_release, "   ");
        click(feed, R.id.text_cicle_send);
        assertEquals("评论内容不能为空", lastToast());
        assertEquals(View.VISIBLE, view(feed, R.id.layout_cicle_release).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.list_item_layout_cicle_list_comment).getVisibility());
    }
}
