/*
 * Uploads the selected images for the view with a hand-built OkHttp request rather than through
 * ApiService. uploadFile picks one path per image, upload checks every file and then runs post on
 * the io thread through Observable.fromCallable, and the CallBack reports the result on the main
 * thread. post builds the multipart body, fails on a non-2xx status and hands the text to parse,
 * which turns the JSON into an UploadResult. This presenter's own client uses 60 s read and write
 * timeouts, against ApiFactory's 30 s.
 */
package com.dordetra.xinxiaoyuan.presenter;

import android.text.TextUtils;

import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.mvplib.http.CallBack;
import com.dordetra.xinxiaoyuan.mvplib.http.TransformUtils;
import com.dordetra.xinxiaoyuan.presenter.contract.UploadFileContrat;
import com.dordetra.xinxiaoyuan.takephoto.modle.TImage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;

/**
 * 文件上传：posts the files as multipart/form-data to ApiConfig.FILE_UPLOAD (a text part "type"
 * and one part "file" per file). The server answers
 * {"errormsg":"0","data":["/Uploads/img/a.png", ...]}: paths relative to ApiConfig.FILE_URL in
 * the order sent, handed to the view on the main thread.
 */
public class UploadFilePresenter extends BasePresneter<UploadFileContrat.View> implements UploadFileContrat {

    /**
     * Shared by all presenter instances; created on the first upload and kept for the life of the
     * process.
     */
    private static OkHttpClient client;

    public UploadFilePresenter(UploadFileContrat.View view) {
        attachView(view);
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * Uploads each image's compressed file, or its original when it was not compressed.
     */
    @Override
    public void uploadFile(String sign, List<TImage> images, String type) {
        // One path per image in the same order, so the returned data paths line up with images.
        List<String> paths = new ArrayList<>();
        if (images != null) {
            for (TImage image : images) {
                String path = image.getCompressPath();
                // An empty compressed path means there is no compressed copy; if the original path
                // is also empty, upload rejects it.
                if (TextUtils.isEmpty(path)) {
                    path = image.getOriginalPath();
                }
                paths.add(path);
            }
        }
        upload(paths, type);
    }

    private void upload(List<String> paths, final String type) {
        // A null or empty images list both end here with a message and no request.
        if (paths == null || paths.isEmpty()) {
            getView().showErrorMessage("请选择要上传的文件");
            return;
        }
        final List<File> files = new ArrayList<>();
        // Every file is checked before anything is sent: if one of three files is missing, the
        // whole upload is aborted.
        for (String path : paths) {
            File file = TextUtils.isEmpty(path) ? null : new File(path);
            if (file == null || !file.isFile()) {
                getView().showErrorMessage("文件不存在");
                return;
            }
            files.add(file);
        }
        // fromCallable defers post until subscription, and the transformer moves that work to the
        // io scheduler, so the blocking execute() never runs on the main thread.
        Observable.fromCallable(new Callable<UploadResult>() {
            @Override
            public UploadResult call() throws Exception {
                return post(files, type);
            }
        }).compose(TransformUtils.<UploadResult>mainThread())
                .subscribe(new CallBack<UploadResult>() {
                    @Override
                    public void beginStart() {

                    }

                    @Override
                    public void successful(UploadResult body) {
                        // The view may have been detached while the request ran; without this
                        // check getView() would return null.
                        if (!isViewBind()) {
                            return;
                        }
                        String erro = body.errormsg;
                        // The success code is checked first; "1" is treated as a sign error and
                        // signs the user out through the view, and any other errormsg is shown as
                        // the message.
                        if (TextUtils.equals(ApiConfig.CODE, erro)) {
                            getView().uploadSucess(body.data, type);
                        } else if (TextUtils.equals(erro, "1")) {
                            getView().tokenErro();
                        } else {
                            getView().showErrorMessage(erro);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewBind()) {
                            return;
                        }
                        // Status failures from post arrive here in Retrofit's wording, so
                        // errorText handles them the same way as ApiService failures.
                        getView().showErrorMessage(errorText(e));
                    }
                });
    }

    /**
     * Runs on the io thread. A failed HTTP status gives an IOException worded like Retrofit's
     * ("HTTP 404 Not Found").
     */
    private static UploadResult post(List<File> files, String type) throws IOException {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("type", type == null ? "" : type);
        for (File file : files) {
            // Every file uses the same part name "file", so the server receives repeated fields in
            // list order.
            builder.addFormDataPart("file", headerSafeName(file.getName()), RequestBody.create(mediaTypeOf(file), file));
        }
        Request request = new Request.Builder()
                .url(ApiConfig.FILE_UPLOAD)
                .post(builder.build())
                .build();
        // Blocks until the reply arrives; it is only called from the callable above, which runs on
        // the io scheduler.
        Response response = getClient().newCall(request).execute();
        // The finally block closes the response on both the error and the success path;
        // body.string() has already read the whole body by then.
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            ResponseBody body = response.body();
            // A missing body is parsed as empty text, which parse rejects as unrecognisable.
            return parse(body == null ? "" : body.string());
        } finally {
            response.close();
        }
    }

    /**
     * A header may hold only printable ASCII, so other characters of the name (e.g. Chinese
     * album file names) become "_"; the extension is kept.
     */
    private static String headerSafeName(String name) {
        // For "照片1.jpg" the result is "__1.jpg": each of the two Chinese characters becomes one
        // "_", and printable ASCII from space to "~" is kept.
        StringBuilder builder = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            builder.append(c >= 0x20 && c < 0x7f ? c : '_');
        }
        return builder.toString();
    }

    private static MediaType mediaTypeOf(File file) {
        // Guesses from the extension only, so "a.png" gives image/png; a name with no known
        // extension falls back to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        if (type == null) {
            type = "application/octet-stream";
        }
        return MediaType.parse(type);
    }

    private static UploadResult parse(String json) throws IOException {
        UploadResult result = new UploadResult();
        try {
            JsonObject object = new JsonParser().parse(json).getAsJsonObject();
            JsonElement errormsg = object.get("errormsg");
            // A missing or JSON-null errormsg becomes null, which matches neither code in the
            // callback.
            result.errormsg = errormsg == null || errormsg.isJsonNull() ? null : errormsg.getAsString();
            JsonElement data = object.get("data");
            if (data != null && data.isJsonArray()) {
                JsonArray array = data.getAsJsonArray();
                for (JsonElement element : array) {
                    // A non-primitive element, such as an object, makes getAsString throw, and the
                    // catch below turns that into an IOException.
                    result.data.add(element.getAsString());
                }
            }
        } catch (RuntimeException e) {
            throw new IOException("上传结果无法识别", e);
        }
        // A success code with no paths is treated as a failure, so the view never receives success
        // with an empty list.
        if (TextUtils.equals(ApiConfig.CODE, result.errormsg) && result.data.isEmpty()) {
            throw new IOException("上传结果无法识别");
        }
        return result;
    }

    /**
     * Filled only by parse; data starts as an empty list, so a reply without a "data" array leaves
     * it empty rather than null.
     */
    private static class UploadResult {
        String errormsg;
        List<String> data = new ArrayList<>();
    }
}
