/*
 * Checks the scan screen, which asks CaptureActivity to read a QR code either from the camera's
 * preview or from a picked image and then shows what came back. showToCamera and answer are also
 * used by DeviceTest: the first starts CaptureActivity with the asking screen's request, feeds it
 * one NV21 frame sized to the camera's preview and idles so decoding can finish; the second checks
 * that CaptureActivity has finished and replays its result code and intent on the asker's shadow,
 * standing in for the system. The picked-image test needs native graphics to decode a real PNG.
 */
package com.dordetra.xinxiaoyuan.discovery;

import static com.dordetra.xinxiaoyuan.discovery.Discovery.discoveryTab;
import static com.dordetra.xinxiaoyuan.discovery.Discovery.startedForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;

import com.dordetra.xinxiaoyuan.AppTestBase;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.ui.activity.MainActivity;
import com.dordetra.xinxiaoyuan.ui.activity.scan.ScanActivity;
import com.dordetra.xinxiaoyuan.zxing.activity.CaptureActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** A QR code read from the camera's preview frames or from a picked image. */
public class ScanTest extends AppTestBase {

    private ScanActivity scan;

    private void openScan() {
        MainActivity main = discoveryTab(PHONE);
        click(main, R.id.layout_home_fragment_discovery_scan);
        scan = next(main, ScanActivity.class);
        // Both entry points have to reach the same screen, which is recognised by its title.
        assertEquals("扫一扫", text(scan, R.id.text_base_title_middle));
    }

    /** Hands CaptureActivity's answer back to the screen that asked, as the system does. */
    static void answer(Activity asker, Intent request, CaptureActivity capture) {
        ShadowActivity s = shadowOf(capture);
        // The result is read only after CaptureActivity has finished, since until then the result
        // code and intent could still change.
        assertTrue(capture.isFinishing());
        shadowOf(asker).receiveResult(request, s.getResultCode(), s.getResultIntent());
    }

    /** The camera shows the code until CaptureActivity reads it. */
    static CaptureActivity showToCamera(Intent request, String code) {
        CaptureActivity capture = start(CaptureActivity.class, request);
        // The camera is taken from CaptureActivity's private field camera, which the screen has
        // opened by the time it is started.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        // The frame is built at the preview size so the decoder reads the buffer with the
        // dimensions it was made for.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(Discovery.frame(size.width, size.height, code));
        Discovery.idle();
        return capture;
    }

    @Test
    public void theCameraReadsAQrCodeAndTheScreenShowsIt() {
        // the title's scan icon opens it, and so does the Discovery row
        MainActivity main = login();
        // The title's scan icon is tried first; the ScanActivity it starts is checked and then
        // dropped.
        click(main, R.id.img_base_title_right);
        next(main, ScanActivity.class);
        click(main, R.id.home_radio_button_bottom_discovery);
        click(main, R.id.layout_home_fragment_discovery_scan);
        scan = next(main, ScanActivity.class);

        click(scan, R.id.btn_activity_scan_camera);
        Intent request = startedForResult(scan);
        assertEquals(CaptureActivity.class.getName(), request.getComponent().getClassName());
        CaptureActivity capture = showToCamera(request, "https://school.example/notice/42");
        // A camera read leaves CaptureActivity with result code 161, which the asking screen
        // receives.
        assertEquals(161, shadowOf(capture).getResultCode());
        answer(scan, request, capture);
        // The scan screen shows the decoded text after its result label.
        assertEquals("扫描结果：https://school.example/notice/42", text(scan, R.id.text_activity_scan_result));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chooseReadsTheCodeInAPickedImageOrSaysThereIsNone() {
        openScan();
        File withCode = Discovery.picture(new File(scan.getCacheDir(), "code.png"), "BAG2017000009");
        File without = Discovery.picture(new File(scan.getCacheDir(), "plain.png"), null);

        click(scan, R.id.btn_activity_scan_choose);
        Intent request = startedForResult(scan);
        // The Choose extra asks CaptureActivity to read a picked image instead of the camera.
        assertTrue(request.getBooleanExtra("Choose", false));
        CaptureActivity capture = start(CaptureActivity.class, request);
        Intent pick = startedForResult(capture);
        // CaptureActivity asks for an image with ACTION_PICK, and its answer is replayed with a
        // file Uri.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A picture without a code gives a toast, and CaptureActivity still finishes with an
        // answer.
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(without)));
        assertEquals("未发现二维码", lastToast());
        answer(scan, request, capture);
        // That answer carries no text, so the label is shown with nothing after it.
        assertEquals("扫描结果：", text(scan, R.id.text_activity_scan_result));

        // A second round through the same steps, this time with the picture that holds a code.
        click(scan, R.id.btn_activity_scan_choose);
        request = startedForResult(scan);
        capture = start(CaptureActivity.class, request);
        pick = startedForResult(capture);
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(withCode)));
        answer(scan, request, capture);
        assertEquals("扫描结果：BAG2017000009", text(scan, R.id.text_activity_scan_result));
    }
}
