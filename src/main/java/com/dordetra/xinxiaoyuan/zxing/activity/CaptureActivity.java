/*
 * Decodes a QR code from the back camera or from a picked image and returns its text to the
 * opener. In camera mode, onResume opens and configures the camera and arms a one-shot frame
 * callback; the preview starts once both the camera and the surface exist, whichever is ready
 * last. Every failed frame re-arms the callback; a decoded one goes to onDecoded, which closes the
 * camera, sets the result and finishes. In picker mode, onActivityResult loads a scaled-down
 * bitmap and tries two binarizers. onPause and onDestroy always release the camera.
 */
package com.dordetra.xinxiaoyuan.zxing.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.umeng.analytics.MobclickAgent;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * 二维码识别界面，打开方用 startActivityForResult 启动。
 * <p>
 * 相机模式（默认）：打开后置相机，预览画面显示在 SurfaceView 上，每一帧 NV21 数据交给 zxing 识别，
 * 直到认出二维码为止。选图模式（boolean extra "Choose" 为 true）：打开系统相册，识别选中的图片，
 * 图中没有二维码时提示"未发现二维码"。
 * <p>
 * 识别成功：setResult(161, 带 String extra "qr_scan_result" 的 Intent)，然后关闭。
 * 识别在相机回调所在的主线程里同步完成；预览帧用一次性回调取，识别完一帧再要下一帧，不会堆积。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * 打开方读取结果用的结果码和键（map/DeviceBindingActivity、scan/ScanActivity）。
     */
    private static final int RESULT_CODE_QR_SCAN = 161;
    /**
     * The opener reads the result under these keys, so renaming them breaks the screens that read
     * the result.
     */
    private static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";
    private static final String INTENT_EXTRA_CHOOSE = "Choose";

    /**
     * Checked in onActivityResult so that results of other requests are ignored.
     */
    private static final int REQUEST_CODE_PICK = 100;
    /**
     * 选图识别时图片长边的上限，超过就按 2 的倍数缩小后再识别。
     */
    private static final int MAX_IMAGE_SIDE = 1600;
    /**
     * 预览尺寸的面积上限：帧越大识别越慢。
     */
    private static final int MAX_PREVIEW_AREA = 1280 * 720;
    /**
     * 只支持手动对焦的相机每隔这么久对焦一次。
     */
    private static final long AUTO_FOCUS_INTERVAL = 2000L;

    private SurfaceView surfaceView;
    private TextView textTip;

    private boolean chooseMode;
    /**
     * Non-null only between a successful openCamera and closeCamera; every use of the camera
     * checks it first.
     */
    private Camera camera;
    /**
     * The preview size the camera actually kept, read after setCameraParameters. decodeFrame
     * depends on it matching the layout of each frame.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * Set by surfaceCreated and surfaceChanged, cleared by surfaceDestroyed. openCamera starts the
     * preview only when it is true; otherwise surfaceCreated starts it.
     */
    private boolean hasSurface;
    /**
     * True between startPreview and a stop. It prevents a second start and a stopPreview on a
     * camera that is not previewing.
     */
    private boolean previewing;
    /**
     * True only when the camera offers FOCUS_MODE_AUTO but not continuous focus; then focus is
     * requested again and again.
     */
    private boolean needAutoFocus;
    /**
     * 已经认出结果，后面来的帧不再处理。
     */
    private boolean handled;

    /**
     * One reader, with QR-only hints set in initDate, is reused for every frame; decodeFrame
     * resets it after each attempt.
     */
    private final MultiFormatReader frameReader = new MultiFormatReader();
    /**
     * Runs the focus loop on the main looper. closeCamera removes every pending post.
     */
    private final Handler focusHandler = new Handler(Looper.getMainLooper());
    private final Runnable focusTask = new Runnable() {
        @Override
        public void run() {
            requestAutoFocus();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    protected void initDate() {
        // Read before initTilte because the title text depends on the mode.
        chooseMode = getIntent().getBooleanExtra(INTENT_EXTRA_CHOOSE, false);
        surfaceView = (SurfaceView) findViewById(R.id.surface_activity_capture_preview);
        textTip = (TextView) findViewById(R.id.text_activity_capture_tip);
        initTilte();

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Restricting the reader to QR codes makes each frame cheaper than trying every format.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        frameReader.setHints(hints);

        if (chooseMode) {
            surfaceView.setVisibility(View.GONE);
            textTip.setText("正在识别图片中的二维码...");
            openPicker();
        } else {
            // Nothing is opened here in camera mode: onResume opens the camera, and the surface
            // callback or openCamera starts the preview.
            surfaceView.getHolder().addCallback(this);
        }
    }

    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText(chooseMode ? "识别图中二维码" : "扫一扫");
        setTitleLeftLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleRightDrawableGone();
    }

    @Override
    protected BasePresneter onInitLogicImpl() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // handled keeps a finished scan from reopening the camera. Picker mode never uses the
        // camera.
        if (!chooseMode && !handled) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // The camera is released on every pause so other apps can use it; onResume opens it again.
        closeCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After onPause this second close does nothing. Removing the callback stops surface events
        // from reaching a destroyed activity.
        closeCamera();
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(this);
        }
    }

    // ------------------------------------------------------------------ 相机模式

    private void openCamera() {
        // Returns at once when the camera is already open, so a second instance is never opened.
        if (camera != null) {
            return;
        }
        try {
            int id = findBackCamera();
            // When findBackCamera gives -1, Camera.open() chooses the camera itself and may return
            // null when there is none.
            camera = id >= 0 ? Camera.open(id) : Camera.open();
            if (camera == null) {
                failCamera("未找到可用的相机");
                return;
            }
            setCameraParameters(camera);
            // id may be -1 here; getDisplayOrientation then reads camera 0's info.
            camera.setDisplayOrientation(getDisplayOrientation(id));
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            // 回调先挂上，预览开始后第一帧就会送来
            camera.setOneShotPreviewCallback(this);
            if (hasSurface) {
                // When the surface is not ready yet, surfaceCreated starts the preview later.
                startPreview(surfaceView.getHolder());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            // Releases a camera that opened but failed during setup.
            closeCamera();
            failCamera("无法打开相机，请检查相机权限");
        }
    }

    private void failCamera(String message) {
        // Leaves without calling setResult, so the opener receives RESULT_CANCELED.
        showToast(message);
        finish();
    }

    /**
     * 第一个后置相机的编号；没有后置相机时用第一个相机；查不到相机信息时返回 -1（由 Camera.open() 决定）。
     */
    private int findBackCamera() {
        try {
            int count = Camera.getNumberOfCameras();
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    return i;
                }
            }
            // For example, a device with only a front camera gets 0, and one with no cameras gets
            // -1.
            return count > 0 ? 0 : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private int getDisplayOrientation(int cameraId) {
        int degrees = 0;
        // Screen rotation in degrees; any value not listed stays 0.
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int orientation = 90;
        boolean front = false;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId < 0 ? 0 : cameraId, info);
            orientation = info.orientation;
            front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        } catch (RuntimeException e) {
            // 没有相机信息时按常见的后置相机（传感器转 90 度）处理
        }
        if (front) {
            // Front cameras are mirrored, so the angle is added and then negated. For example, a
            // sensor at 270 with the screen at 0 gives (360 - 270) % 360 = 90.
            return (360 - (orientation + degrees) % 360) % 360;
        }
        // For a back camera, the sensor angle minus the screen rotation. A sensor at 90 gives 90
        // in portrait (rotation 0) and 0 with the screen at 90.
        return (orientation - degrees + 360) % 360;
    }

    private void setCameraParameters(Camera camera) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size best = null;
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            if (sizes != null) {
                for (Camera.Size size : sizes) {
                    // Keeps the largest supported size whose area is at most 1280*720 = 921600
                    // pixels. From 1920x1080, 1280x720 and 640x480 it picks 1280x720; if no size
                    // fits, the default stays.
                    int area = size.width * size.height;
                    if (area <= MAX_PREVIEW_AREA && (best == null || area > best.width * best.height)) {
                        best = size;
                    }
                }
            }
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            needAutoFocus = false;
            if (focusModes != null) {
                // Continuous focus needs no further calls. Plain auto focus must be triggered, so
                // needAutoFocus starts the loop in startPreview. A camera with neither mode is
                // never asked to focus.
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    needAutoFocus = true;
                }
            }
            // If setParameters throws, none of the settings apply. openCamera still reads the
            // preview size back, so the stored size matches the camera.
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            // 个别机型不接受参数，用相机默认值
            e.printStackTrace();
        }
    }

    private void startPreview(SurfaceHolder holder) {
        // Called from openCamera and from both surface callbacks; repeat calls, or a call before
        // the camera is open, do nothing.
        if (camera == null || previewing) {
            return;
        }
        try {
            // setPreviewDisplay throws IOException when the surface cannot be used; any failure
            // closes the camera and leaves the screen.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            previewing = true;
            if (needAutoFocus) {
                requestAutoFocus();
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            closeCamera();
            failCamera("无法打开相机，请检查相机权限");
        }
    }

    private void requestAutoFocus() {
        if (camera == null || !previewing) {
            return;
        }
        try {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    // The next focus is scheduled whether or not this one succeeded, so the camera
                    // refocuses every two seconds. The loop stops when the camera is closed or the
                    // preview stops.
                    focusHandler.postDelayed(focusTask, AUTO_FOCUS_INTERVAL);
                }
            });
        } catch (RuntimeException e) {
            // autoFocus can throw when the camera is not ready; the request is retried after the
            // same interval.
            focusHandler.postDelayed(focusTask, AUTO_FOCUS_INTERVAL);
        }
    }

    private void closeCamera() {
        // Pending focus tasks are cleared first so that none runs after the camera is gone.
        focusHandler.removeCallbacksAndMessages(null);
        if (camera != null) {
            try {
                // The frame callback is cleared before the preview stops so that no frame is
                // delivered to a camera being released.
                camera.setPreviewCallback(null);
                if (previewing) {
                    camera.stopPreview();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // release runs even when stopping the preview threw.
            camera.release();
            camera = null;
        }
        previewing = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        hasSurface = true;
        // A repeat call while previewing is ignored by startPreview.
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        // The camera stays open here; the next surfaceCreated restarts the preview.
        if (camera != null && previewing) {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            previewing = false;
        }
    }

    /**
     * 一帧 NV21 预览数据：前 previewWidth*previewHeight 个字节是亮度，zxing 只用这一部分。
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Frames can still arrive after a result or after closeCamera; both are dropped.
        if (handled || camera == null) {
            return;
        }
        // One setOneShotPreviewCallback delivers a single frame, so decoding never falls behind
        // the camera.
        String text = decodeFrame(data, previewWidth, previewHeight);
        if (!TextUtils.isEmpty(text)) {
            onDecoded(text);
        } else if (camera != null) {
            // 没认出来，要下一帧
            camera.setOneShotPreviewCallback(this);
        }
    }

    private String decodeFrame(byte[] data, int width, int height) {
        // An NV21 frame is width*height luminance bytes followed by half as many chroma bytes; a
        // 1280x720 frame has 1382400 bytes, of which the first 921600 are read. A shorter buffer
        // is rejected.
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            return null;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            Result result = frameReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // reset runs after both success and failure, so no reader state carries into the next
            // frame.
            frameReader.reset();
        }
    }

    // ------------------------------------------------------------------ 选图模式

    private void openPicker() {
        Intent pick = new Intent(Intent.ACTION_PICK);
        // ACTION_PICK on the media store is tried first, then ACTION_GET_CONTENT. If no app
        // handles either, the screen closes.
        pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startActivityForResult(pick, REQUEST_CODE_PICK);
        } catch (ActivityNotFoundException e) {
            Intent content = new Intent(Intent.ACTION_GET_CONTENT);
            content.setType("image/*");
            content.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(content, REQUEST_CODE_PICK);
            } catch (ActivityNotFoundException e1) {
                showToast("没有找到可以选择图片的程序");
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_PICK) {
            return;
        }
        // Backing out of the picker or an empty result closes the screen without setResult, so the
        // opener gets RESULT_CANCELED.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            // 没选图片
            finish();
            return;
        }
        String text = decodeImage(data.getData());
        if (!TextUtils.isEmpty(text)) {
            onDecoded(text);
        } else {
            showToast("未发现二维码");
            finish();
        }
    }

    private String decodeImage(Uri uri) {
        Bitmap bitmap = loadBitmap(uri);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel. With the long side at most 1600, a 1600x1200 image needs 1920000
        // ints, about 7.7 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pixels have already been copied out, so the bitmap is freed before decoding.
        bitmap.recycle();
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        // TRY_HARDER costs more time per attempt. That is spent here on a single image, while the
        // per-frame reader leaves it out.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // 整张图对比度均匀时换一种二值化再试一次
            try {
                // The same luminance source is retried with the global binarizer.
                reader.reset();
                return reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source))).getText();
            } catch (ReaderException e1) {
                return null;
            }
        }
    }

    /**
     * 先量尺寸，长边超过 MAX_IMAGE_SIDE 时按 2 的倍数缩小再解码，避免大图占满内存。
     */
    private Bitmap loadBitmap(Uri uri) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the width and height, without allocating pixels.
        bounds.inJustDecodeBounds = true;
        if (!decodeStream(uri, bounds)) {
            return null;
        }
        int sample = 1;
        int side = Math.max(bounds.outWidth, bounds.outHeight);
        // The sample doubles until the long side fits. A 4000-pixel side gives 4000/2 = 2000,
        // still above 1600, then 4000/4 = 1000, so the sample is 4. Unreadable bounds leave the
        // sample at 1.
        while (side / sample > MAX_IMAGE_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            return in == null ? null : BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private boolean decodeStream(Uri uri, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return false;
            }
            // With inJustDecodeBounds the decode returns null by design, and the sizes land in
            // options. true here only means the stream opened.
            BitmapFactory.decodeStream(in, null, options);
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    // ------------------------------------------------------------------ 结果

    private void onDecoded(String text) {
        // handled is set first so that frames already queued are ignored.
        handled = true;
        closeCamera();
        Intent data = new Intent();
        data.putExtra(INTENT_EXTRA_KEY_QR_SCAN, text);
        // The custom code 161 is used instead of RESULT_OK, so the opener must check for 161.
        setResult(RESULT_CODE_QR_SCAN, data);
        finish();
    }
}
