/*
 * Gathers the helpers the discovery tests share: logging in to the discovery tab, reading and
 * driving RecyclerView rows, pulling to refresh, catching the intent a screen starts, and making
 * picture files and NV21 camera frames that carry a QR code drawn with ZXing's QRCodeWriter. Most
 * interactions are followed by idle, which runs the paused main looper forward so posted work
 * finishes before the caller reads the views. Only static methods are held, and the private
 * constructor keeps the class from being instantiated.
 */
package com.dordetra.xinxiaoyuan.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dordetra.xinxiaoyuan.AppTestBase;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.ui.activity.MainActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** What the discovery tests share: the tab, lists, pictures and QR codes. */
final class Discovery {

    private Discovery() {
    }

    /** Logs in as the given parent and opens the Discovery tab, then the row with the given id. */
    static MainActivity discoveryTab(String phone) {
        MainActivity main = AppTestBase.login(phone, AppTestBase.PASSWORD);
        AppTestBase.click(main, R.id.home_radio_button_bottom_discovery);
        return main;
    }

    static void idle() {
        // idleFor moves the main looper's clock forward 500 ms and runs everything that falls due,
        // so anything posted with a longer delay needs another call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The row at an adapter position, scrolled into view as the user would. */
    static View row(RecyclerView list, int position) {
        // Scrolling first gets a holder bound for a position that is off screen, and idle lets the
        // layout pass run before the holder is looked up.
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The texts of each row on screen. */
    static List<List<String>> rows(RecyclerView list) {
        List<List<String>> out = new ArrayList<>();
        // Only laid-out children are read, in their on-screen order, so rows outside the visible
        // area are left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(AppTestBase.visibleTexts(list.getChildAt(i)));
        }
        return out;
    }

    /** A fling to the bottom of the list that comes to rest there. */
    static void flingToEnd(RecyclerView list) {
        // Starting from the top makes the smooth scroll cover the whole list on its way to the
        // last row.
        list.scrollToPosition(0);
        idle();
        // last is the final adapter position; a list of 10 items gives 9.
        int last = list.getAdapter().getItemCount() - 1;
        list.smoothScrollToPosition(last);
        // rest only counts with the last row in view; a scroll that did not start or was stopped
        // short is flung again, as the user would
        AppTestBase.waitFor("the list to come to rest at its end", () -> {
            // A list that is still moving is not at rest yet, so the check waits for the next
            // poll.
            if (list.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                return false;
            }
            // The cast requires a LinearLayoutManager; reaching the last position while idle ends
            // the wait.
            if (((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition() == last) {
                return true;
            }
            list.smoothScrollToPosition(last);
            return false;
        });
    }

    /** The user pulls the list down. */
    static void pullToRefresh(SwipeRefreshLayout swipe) {
        // The listener is read by reflection from the private field mListener; setting refreshing
        // first shows the spinner as a real pull would, and then onRefresh is called directly.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(swipe, "mListener");
        swipe.setRefreshing(true);
        listener.onRefresh();
    }

    static void click(View row, int id) {
        View v = row.findViewById(id);
        // A missing id fails with the id in the message, so the test does not stop later on a null
        // view.
        assertNotNull("view " + id, v);
        v.performClick();
        idle();
    }

    static String text(View row, int id) {
        // The view under the id has to be a TextView, or the cast fails.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Like AppTestBase.next, keeping the controller so the test can leave the screen and come back. */
    static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
        Intent started = startedForResult(from);
        // The started intent has to name the expected class before a controller is built from it.
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup();
    }

    /** The activity a screen started (for a result or not). */
    static Intent startedForResult(Activity from) {
        // A one-element array carries the intent out of the lambda, because a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        AppTestBase.waitFor("an activity to be started", () -> {
            // Each call removes the intent it returns, so polling stops at the first activity
            // started and a later call finds the next one.
            started[0] = shadowOf(from).getNextStartedActivity();
            return started[0] != null;
        });
        return started[0];
    }

    /** A real picture file (PNG or JPEG by the name), plain or holding a QR code of the text. */
    static File picture(File file, String qrText) {
        // Without text the 400 by 300 image is a gradient, with red rising across x, green rising
        // down y and blue fixed at 0x80; at x=200, y=150 red and green are both 127. With text the
        // background is white.
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 400; x++) {
                image.setRGB(x, y, qrText == null ? (x * 255 / 400) << 16 | (y * 255 / 300) << 8 | 0x80 : 0xFFFFFF);
            }
        }
        if (qrText != null) {
            // The 240-pixel code is placed at (80, 30), which centres it: 80+240+80 is 400 wide
            // and 30+240+30 is 300 high. Set modules are painted black.
            BitMatrix code = qr(qrText, 240);
            for (int y = 0; y < 240; y++) {
                for (int x = 0; x < 240; x++) {
                    if (code.get(x, y)) {
                        image.setRGB(80 + x, 30 + y, 0);
                    }
                }
            }
        }
        try {
            file.getParentFile().mkdirs();
            // The format comes from the file name: a .png ending writes PNG, and anything else
            // writes JPEG.
            ImageIO.write(image, file.getName().endsWith(".png") ? "png" : "jpg", file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return file;
    }

    /** A camera preview frame (NV21) of the given size that shows the QR code of the text. */
    static byte[] frame(int width, int height, String qrText) {
        // An NV21 buffer holds a full-size luminance plane followed by interleaved chroma at a
        // quarter of that size, so it is width*height*3/2 bytes; 640 by 480 gives 460800.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // Every byte, chroma included, is set to light grey; only luminance bytes are then
        // darkened where modules are set, and the indexing below never reaches the chroma part.
        java.util.Arrays.fill(nv21, (byte) 0xE0);
        // The code takes three quarters of the shorter side and is centred; for 640 by 480 the
        // side is 360, left is 140 and top is 60.
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix code = qr(qrText, side);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // Row-major indexing into the luminance plane: pixel (left+x, top+y) sits at
                    // (top+y)*width + left+x.
                    nv21[(top + y) * width + left + x] = 0x10;
                }
            }
        }
        return nv21;
    }

    private static BitMatrix qr(String text, int side) {
        try {
            // The code is encoded at side by side pixels so callers can index it directly; the
            // checked WriterException is rethrown unchecked.
            return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        } catch (com.google.zxing.WriterException e) {
            throw new IllegalStateException(e);
        }
    }
}
