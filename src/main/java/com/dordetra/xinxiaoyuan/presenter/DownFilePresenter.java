/*
 * Downloads a file from a URL through the API service, streams the body to disk under
 * AppConfig.VOICE using the last path segment as the file name, and reports the saved path on the
 * main thread. Image downloads hand the path straight to the view, voice downloads first measure
 * the clip's length with MediaPlayer, and app downloads only drive a loading indicator. Any saved
 * path ending in ".apk" is posted to the handler, which opens the system package installer. Each
 * download call stores its Context in the shared field that the handler and getVoiceTime read
 * later, so the most recent call's context is the one used.
 */
package com.dordetra.xinxiaoyuan.presenter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.constant.AppConfig;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiFactory;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.mvplib.http.CallBack;
import com.dordetra.xinxiaoyuan.mvplib.http.TransformUtils;
import com.dordetra.xinxiaoyuan.presenter.contract.DownFileContract;
import com.dordetra.xinxiaoyuan.takephoto.utils.CropUtils;
import com.dordetra.xinxiaoyuan.utils.ResUtils;
import com.dordetra.xinxiaoyuan.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;


public class DownFilePresenter extends BasePresneter<DownFileContract.View> implements DownFileContract {
    private DownFileContract.View view;
    /**
     * Null until one of the downLoad* methods runs. The handler and getVoiceTime both dereference
     * it, so they depend on a download call having set it first.
     */
    private Context context;

    public DownFilePresenter(DownFileContract.View view) {
        attachView(view);
        this.view = view;
    }

    /**
     * Runs inside the map step, before the mainThread() transform is composed, so its return value
     * becomes the argument of successful(). Any IOException is rethrown as a RuntimeException
     * carrying the savefileerror text. That sends the stream to onError, where the text matches
     * none of the mapped cases and is shown as is.
     */
    private String writeResponseBodyToDisk(String url, InputStream is) {
        try {
            // The file name is everything after the last "/", so ".../upload/a/b.mp3" saves as
            // AppConfig.VOICE + "b.mp3". With no slash, pos is -1 and the whole url is used. Two
            // URLs with the same last segment overwrite the same file.
            int pos = url.lastIndexOf("/");
            String fileName = url.substring(pos + 1, url.length());
            String filePath = AppConfig.VOICE + fileName;
            final File futureFile = new File(filePath);
            // Creates the missing directory tree first, because FileOutputStream cannot create
            // parent directories and would throw.
            if (!futureFile.getParentFile().exists()) {
                futureFile.getParentFile().mkdirs();
            }
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                // Copies in 4096-byte chunks, writing only the number of bytes actually read,
                // until read() returns -1 at end of stream.
                byte[] fileReader = new byte[4096];
                inputStream = is;
                outputStream = new FileOutputStream(futureFile);
                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                }
                outputStream.flush();
                // Only installer packages go to the handler. The handler delivers the message on
                // the thread whose Looper it was created with, so the installer starts there
                // rather than inside this download step.
                if (filePath.endsWith(".apk")) {
                    Message message = new Message();
                    Bundle data = new Bundle();
                    data.putString("filePath", filePath);
                    message.setData(data);
                    handler.sendMessage(message);
                }
                // The finally block runs after this return and closes both streams, including the
                // response stream passed in by the caller.
                return filePath;
            } catch (IOException e) {
                throw new RuntimeException(ResUtils.getString(R.string.savefileerror), e);
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(ResUtils.getString(R.string.savefileerror), e);
        }
    }

    /**
     * Opens the downloaded package with ACTION_VIEW and the package-archive MIME type.
     * FLAG_ACTIVITY_NEW_TASK is required when the stored context is not an Activity. The read
     * grant lets the installer open the URI built by CropUtils.getUri.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String path = msg.getData().getString("filePath");
            //执行更新
            Intent intent = new Intent();
            //执行动作
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //执行的数据类型
            intent.setDataAndType(CropUtils.getUri(context, new File(path)), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        }
    };

    @Override
    public void downLoadImageByUrl(Context context, String url) {
        // With no attached view the call does nothing: no request is made and no callback fires.
        if (view != null) {
            this.context = context;
            String imagePath = null;
            //相对路径补全文件服务器地址
            if (!url.startsWith(ApiConfig.FILE_URL)) {
                imagePath = ApiConfig.FILE_URL + url;
            } else {
                imagePath = url;
            }
            // Effectively final copy so the map lambda can capture it. The same full URL is used
            // both for the request and to derive the file name.
            final String imageUrl = imagePath;
            ApiFactory.createApiService().downFile(imagePath)
                    .map(body -> writeResponseBodyToDisk(imageUrl, body.byteStream()))
                    .compose(TransformUtils.mainThread())
                    .subscribe(new CallBack<String>() {
                        @Override
                        public void beginStart() {

                        }

                        @Override
                        public void successful(String path) {
                            getView().downLoadImageSucess(path);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // Maps the throwable's message to text for the user. An empty message
                            // and the HTTP404 text both become ServiceException, the netexception
                            // text becomes NetException, and any other message is shown verbatim.
                            // The same mapping is repeated in every callback below.
                            String erro = throwable.getMessage();
                            if (TextUtils.isEmpty(erro)) {
                                erro = ResUtils.getString(R.string.ServiceException);

                            } else if (TextUtils.equals(erro, ResUtils.getString(R.string.netexception))) {
                                erro = ResUtils.getString(R.string.NetException);

                            } else if (TextUtils.equals(erro, ResUtils.getString(R.string.HTTP404))) {
                                erro = ResUtils.getString(R.string.ServiceException);

                            }
                            getView().showErrorMessage(erro);
                        }
                    });
        }
    }


    @Override
    public void downLoadVoiceByUrl(Context context, String url) {
        if (view != null) {
            this.context = context;
            // An empty url shows the voicenull message and sends no request.
            if (TextUtils.isEmpty(url)) {
                getView().showErrorMessage(ResUtils.getString(R.string.voicenull));
            } else {
                String voicePath = null;
                //相对路径补全文件服务器地址
                if (!url.startsWith(ApiConfig.FILE_URL)) {
                    voicePath = ApiConfig.FILE_URL + url;
                } else {
                    voicePath = url;
                }
                final String voiceUrl = voicePath;
                ApiFactory.createApiService().downFile(voicePath)
                        .map(body -> writeResponseBodyToDisk(voiceUrl, body.byteStream()))
                        .compose(TransformUtils.mainThread())
                        .subscribe(new CallBack<String>() {
                            @Override
                            public void beginStart() {

                            }

                            @Override
                            public void successful(String path) {
                                // The path is not sent to the view directly; getVoiceTime reports
                                // both the duration and the path, and only if the file can be
                                // opened.
                                getVoiceTime(path);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                String erro = throwable.getMessage();
                                if (TextUtils.isEmpty(erro)) {
                                    erro = ResUtils.getString(R.string.ServiceException);

                                } else if (TextUtils.equals(erro, ResUtils.getString(R.string.netexception))) {
                                    erro = ResUtils.getString(R.string.NetException);

                                } else if (TextUtils.equals(erro, ResUtils.getString(R.string.HTTP404))) {
                                    erro = ResUtils.getString(R.string.ServiceException);

                                }
                                getView().showErrorMessage(erro);
                            }
                        });
            }
        }
    }

    @Override
    public void downLoadAppByUrl(Context context, String url) {
        if (view != null) {
            this.context = context;
            // Unlike the image and voice calls, the url is used exactly as given, with no FILE_URL
            // prefix. An empty url returns silently without any message.
            if (!TextUtils.isEmpty(url)) {
                ApiFactory.createApiService().downFile(url)
                        .map(body -> writeResponseBodyToDisk(url, body.byteStream()))
                        .compose(TransformUtils.mainThread())
                        .subscribe(new CallBack<String>() {
                            @Override
                            public void beginStart() {
                                // The loading indicator shown here is hidden in both successful
                                // and onError, so it is cleared on either outcome.
                                ToastUtils.showToast("正在下载新的版本");
                                getView().showLoading();
                            }

                            @Override
                            public void successful(String path) {
                                // Installation is not started here; writeResponseBodyToDisk
                                // already posted the .apk path to the handler before this runs.
                                getView().hideLoading();
                            }

                            @Override
                            public void onError(Throwable throwable) {

                                getView().hideLoading();
                                String erro = throwable.getMessage();
                                if (TextUtils.isEmpty(erro)) {
                                    erro = ResUtils.getString(R.string.ServiceException);

                                } else if (TextUtils.equals(erro, ResUtils.getString(R.string.netexception))) {
                                    erro = ResUtils.getString(R.string.NetException);

                                } else if (TextUtils.equals(erro, ResUtils.getString(R.string.HTTP404))) {
                                    erro = ResUtils.getString(R.string.ServiceException);

                                }
                                getView().showErrorMessage(erro);
                            }
                        });
            }
        }
    }

    /**
     * MediaPlayer.create returns null when the file cannot be prepared, and in that case the view
     * receives neither the duration nor the path.
     */
    private void getVoiceTime(String path) {
        if (view != null) {
            Uri uri = Uri.parse(path);
            MediaPlayer mediaPlayer = MediaPlayer.create(context, uri);
            //获取mp3时间的方法
            if (mediaPlayer != null) {
                float duration = mediaPlayer.getDuration();
                // getDuration is in milliseconds. The cast applies before the division, so this is
                // integer division that drops the fraction: 65432 ms gives 65 seconds.
                int sen = (int) duration / 1000;
                getView().getVoiceSencond(sen);
                getView().getVoicePath(path);
            }
        }
    }
}
