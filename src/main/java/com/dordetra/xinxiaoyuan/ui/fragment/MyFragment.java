/*
 * Shows the signed-in user's profile page and drives avatar replacement and logout. Each onResume
 * refills the header from stored user info, and menu taps open other screens. A new avatar passes
 * through a chain of callbacks: an album pick (request 1000) or camera shot (2000) is compressed,
 * the first image is cropped (3000), and the crop is uploaded through mPresenter. The returned
 * paths then go to headPresenter, and the final server path is saved and shown. The fields user
 * and imagePath carry state between these separate callbacks.
 */
package com.dordetra.xinxiaoyuan.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.constant.AppConfig;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.modle.UserInfo;
import com.dordetra.xinxiaoyuan.modle.UserInfoHelper;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseFragment;
import com.dordetra.xinxiaoyuan.presenter.LoginoutPresenter;
import com.dordetra.xinxiaoyuan.presenter.ResetHeadPresenter;
import com.dordetra.xinxiaoyuan.presenter.UploadFilePresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.LoginoutContract;
import com.dordetra.xinxiaoyuan.presenter.contract.ResetHeadContract;
import com.dordetra.xinxiaoyuan.presenter.contract.UploadFileContrat;
import com.dordetra.xinxiaoyuan.rongyun.RongManager;
import com.dordetra.xinxiaoyuan.takephoto.activity.MyAlbumSelectActivity;
import com.dordetra.xinxiaoyuan.takephoto.compress.CompressImageImpl;
import com.dordetra.xinxiaoyuan.takephoto.compress.CompressImageLister;
import com.dordetra.xinxiaoyuan.takephoto.modle.MyImage;
import com.dordetra.xinxiaoyuan.takephoto.modle.TImage;
import com.dordetra.xinxiaoyuan.takephoto.utils.CropUtils;
import com.dordetra.xinxiaoyuan.takephoto.utils.MyTakePhoto;
import com.dordetra.xinxiaoyuan.ui.activity.AppSettingActivity;
import com.dordetra.xinxiaoyuan.ui.activity.FeedBackActivity;
import com.dordetra.xinxiaoyuan.ui.activity.LoginActivity;
import com.dordetra.xinxiaoyuan.ui.activity.MainActivity;
import com.dordetra.xinxiaoyuan.ui.activity.user.AccountActivity;
import com.dordetra.xinxiaoyuan.ui.activity.user.ChildCardH5Activity;
import com.dordetra.xinxiaoyuan.ui.activity.user.ChildInfoActivity;
import com.dordetra.xinxiaoyuan.ui.activity.user.EditUserActivity;
import com.dordetra.xinxiaoyuan.ui.activity.user.ForgetPasswordActivity;
import com.dordetra.xinxiaoyuan.ui.view.CircleImageView;
import com.dordetra.xinxiaoyuan.ui.view.dialog.BottomDialog;
import com.dordetra.xinxiaoyuan.ui.view.dialog.PreviewDialog;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;
import com.dordetra.xinxiaoyuan.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的
 */

public class MyFragment extends BaseFragment<UploadFilePresenter> implements CompressImageLister.CompressResultListener
        ,View.OnClickListener, BottomDialog.DialogItemClickListener, BottomDialog.DialogItemPreviewLister, LoginoutContract.View, UploadFileContrat.View, ResetHeadContract.View {

    private TextView userEdit;//编辑用户信息
    private TextView childInfo;//子女信息
    private TextView childCard;//补卡
    private TextView accountSafety;//账号安全
    private TextView contactUs;//联系我们
    private TextView feedback;//问题反馈
    private TextView appSetting;//软件设置
    private TextView appExit;//退出账号
    private CircleImageView userhead;
    private CircleImageView usersex;
    private TextView username;
    /**
     * Reloaded from UserInfoHelper on every onResume; read when previewing the avatar and updated
     * in place when a new avatar is saved.
     */
    private UserInfo user;
    private TextView userType;
    /**
     * Bottom sheet whose item callbacks picture, preview, shoot and cancle are handled by this
     * fragment, as registered in initDailog.
     */
    private BottomDialog dialog;
    private TextView userphone;
    /**
     * Handles the second avatar step, sending already-uploaded file paths to change the head
     * image; the upload itself goes through mPresenter.
     */
    private ResetHeadPresenter headPresenter;
    private LoginoutPresenter loginoutPresenter;
    private PreviewDialog previewDialog;
    /**
     * Target file for the camera shot, set in shoot() and read back when request 2000 returns,
     * because that result is handled by reading this field rather than from the returned Intent.
     */
    private String imagePath;

    public MyFragment() {
    }

    /**
     * 获取当前布局的id
     *
     * @return layoutID
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_my;
    }

    /**
     * Required because initDailog carries the same API-level annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // Order matters: views must be found before listeners are attached to them.
        initView();
        setOnClickListener();
        initDailog();
        initPresenter();
    }

    /**
     * 初始化布局控件
     */
    private void initView() {
        userhead = (CircleImageView) rootView.findViewById(R.id.img_fragment_my_user_head);
        username = (TextView) rootView.findViewById(R.id.text_fragment_my_user_name);
        userEdit = (TextView) rootView.findViewById(R.id.text_fragment_my_user_edit);
        usersex = (CircleImageView) rootView.findViewById(R.id.img_fragment_my_user_sex);
        userType = (TextView) rootView.findViewById(R.id.text_fragment_my_user_type);
        userphone = (TextView)rootView.findViewById(R.id.text_fragment_my_user_phone);
        childInfo = (TextView) rootView.findViewById(R.id.text_fragment_my_child_info);
        childCard = (TextView) rootView.findViewById(R.id.text_fragment_my_child_card);
        accountSafety = (TextView) rootView.findViewById(R.id.text_fragment_my_account_safety);
        contactUs = (TextView) rootView.findViewById(R.id.text_fragment_my_contact_us);
        feedback = (TextView) rootView.findViewById(R.id.text_fragment_my_feedback);
        appSetting = (TextView) rootView.findViewById(R.id.text_fragment_my_app_setting);
        appExit = (TextView) rootView.findViewById(R.id.text_fragment_my_app_exit);

    }

    private void setOnClickListener() {
        userEdit.setOnClickListener(this);
        userhead.setOnClickListener(this);
        childInfo.setOnClickListener(this);
        childCard.setOnClickListener(this);
        accountSafety.setOnClickListener(this);
        contactUs.setOnClickListener(this);
        feedback.setOnClickListener(this);
        appSetting.setOnClickListener(this);
        appExit.setOnClickListener(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initDailog() {
        // Created once here, with this fragment as both item and preview listener.
        dialog = new BottomDialog(mContext);
        dialog.setClickListener(this);
        dialog.setPreviewLister(this);
    }

    private void initPresenter() {
        // Both presenters take this fragment as their view and answer through the contract
        // callbacks below.
        headPresenter = new ResetHeadPresenter(this);
        loginoutPresenter = new LoginoutPresenter(this);
    }

    /**
     * 获取网络数据
     */
    @Override
    protected void onLoadData2Remote() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Done in onResume rather than onInitView, so the header is read again each time the
        // fragment comes back into view.
        String phone = SharedPreferencesUtils.getString(SharePreTag.PHONE);
        userphone.setText(phone);
        user = UserInfoHelper.getUser();
        String head = user.getLogo();
        // A null or unloadable logo URL falls back to the default logo drawable.
        Glide.with(mContext).load(head).centerCrop().placeholder(R.drawable.icon_default_logo).error(R.drawable.icon_default_logo).into(userhead);
        username.setText(user.getName());
        // "男" or "0" means male; any other value, including null, shows the female icon.
        if (TextUtils.equals(user.getSex(), "男")||TextUtils.equals(user.getSex(), "0")){
            usersex.setImageResource(R.drawable.male);
        }else {
            usersex.setImageResource(R.drawable.female);
        }
        // Types 1, 2 and 3 map to principal, teacher and parent; any other value leaves the
        // label's previous text unchanged.
        if (user.getType() == 1) {
            userType.setText("校长");
        } else if (user.getType() == 2) {
            userType.setText("老师");
        }else if (user.getType() == 3){
            userType.setText("家长");
        }
    }

    @Override
    protected UploadFilePresenter onInitLogicImpl() {
        // The base class keeps this as mPresenter, which uploads the cropped avatar file.
        return new UploadFilePresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_fragment_my_user_head:
                // Tapping the avatar opens the full-size preview of the current logo directly.
                previewDialog = new PreviewDialog(mContext, R.style.AppVerDialog,user.getLogo());
                previewDialog.show();
                break;
            case R.id.text_fragment_my_account_safety://账号安全
                AccountActivity.jumpTo(mContext);
                break;
            case R.id.text_fragment_my_app_exit://退出账号
                loginoutPresenter.loginout(mContext);
                break;
            case R.id.text_fragment_my_app_setting://软件设置
                AppSettingActivity.jumpTo(mContext);
                break;
            case R.id.text_fragment_my_child_card://补卡
                ChildCardH5Activity.jumpTo(mContext, "申请补卡", ChildCardH5Activity.childCardH5());
                break;
            case R.id.text_fragment_my_child_info://子女信息
                ChildInfoActivity.jumpTo(mContext,null);
                break;
            case R.id.text_fragment_my_contact_us://联系我们
                ForgetPasswordActivity.jumpTo(mContext);
                break;
            case R.id.text_fragment_my_feedback://问题反馈
                FeedBackActivity.jumpTo(mContext);
                break;
            case R.id.text_fragment_my_user_edit:
                EditUserActivity.jumpTo(mContext);
                break;
            default:
                break;
        }
    }

    /**
     * Album branch of the avatar flow; its result comes back in onActivityResult under request
     * code 1000.
     */
    @Override
    public void picture() {
        Intent intent = new Intent(mContext, MyAlbumSelectActivity.class);
        // A limit of 1 asks the album screen for a single image.
        intent.putExtra("limit", 1);
        startActivityForResult(intent, 1000);
    }

    @Override
    public void preview() {
        previewDialog = new PreviewDialog(mContext, R.style.AppVerDialog,user.getLogo());
        previewDialog.show();
    }

    @Override
    public void shoot() {
        // Timestamped file name in the AppConfig.IAMGE directory, in the form base + current time
        // + ".jpg", so each shot gets its own file.
        imagePath = AppConfig.IAMGE + TimeUtils.getCureentTime() + ".jpg";
        // Request code 2000 routes the camera result in onActivityResult.
        MyTakePhoto.takePhotoByCamera(MyFragment.this, imagePath, 2000);
    }

    @Override
    public void cancle() {

    }


    @Override
    public void showErrorMessage(String message) {
        showToast(message);
    }

    @Override
    public void loginoutSucess() {
        // Disconnects the Rong session and clears the saved password, keeping the stored phone. It
        // then opens login and finishes the hosting activity.
        RongManager.getInstance().loginOut();
        SharedPreferencesUtils.putString(SharePreTag.PASSWORD,"");
        LoginActivity.jumpTo(mContext);
        MainActivity activity = (MainActivity) getActivity();
        activity.finish();
    }

    @Override
    public void showResetSucess(String head) {
        // The server returns a relative path, which is prefixed with ApiConfig.FILE_URL. For
        // example, "a/b.jpg" becomes FILE_URL + "a/b.jpg".
        String logo = ApiConfig.FILE_URL + head;
        user.setLogo(logo);
        // Persisted so that the next onResume, which reloads the user, shows the new avatar.
        UserInfoHelper.insertOrReplaceUserInfo(user);
        Glide.with(mContext).load(logo).centerCrop().placeholder(R.drawable.icon_default_logo).error(R.drawable.icon_default_logo).into(userhead);
    }

    @Override
    public void showResetSucess() {

    }

    @Override
    public void uploadSucess(List<String> list, String type) {
        // Second step of the avatar change: the upload's returned paths are handed to
        // headPresenter, which ends in showResetSucess(String).
        headPresenter.resetUserHead(mContext, list);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 1000 is the album pick, 2000 the camera shot and 3000 the crop.
        switch (requestCode) {
            case 1000://相册选择
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A missing or empty list ends handling without compressing anything.
                    ArrayList<MyImage> images = data.getParcelableArrayListExtra("images");
                    if (images == null || images.size() <= 0) {
                        break;
                    }
                    ArrayList<TImage> tImages = new ArrayList<>();
                    for (MyImage image : images) {
                        // Every picked image is tagged CAMERA regardless of its source before
                        // compression; the result arrives in onCompressSuccess or
                        // onCompressFailed.
                        tImages.add(TImage.of(image.path, TImage.FromType.CAMERA));
                    }
                    CompressImageImpl.of(mContext, tImages, this).compress();
                    break;
                }
            case 2000:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<TImage> tImages = new ArrayList<>();
                    // Rebuilds the image from the path fixed in shoot().
                    tImages.add(TImage.of(imagePath, TImage.FromType.CAMERA));
                    CompressImageImpl.of(mContext, tImages, this).compress();
                }
                break;
            case 3000:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Saves the crop result to a file and sets that same path as the compress
                    // path, so the upload sends the cropped file without compressing it again.
                    String path = CropUtils.saveCropFile(mContext, data);
                    ArrayList<TImage> images = new ArrayList<>();
                    TImage image = TImage.of(path, TImage.FromType.CAMERA);
                    image.setCompressPath(path);
                    images.add(image);
                    mPresenter.uploadFile("签名文件", images, AppConfig.FILEIMG);
                }
                break;
            default:
                break;
        }
        // The base implementation runs after this handling for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCompressSuccess(ArrayList<TImage> images) {
        // Only the first image is cropped, from its original path rather than its compressed one;
        // the crop result returns under request code 3000.
        CropUtils.crop(MyFragment.this, images.get(0).getOriginalPath(), 3000);
    }

    @Override
    public void onCompressFailed(ArrayList<TImage> images, String msg) {
        // On compression failure the crop step is skipped and the images are uploaded as they are.
        mPresenter.uploadFile("签名文件", images, AppConfig.FILEIMG);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to MyTakePhoto, tagged "fragment", so it can handle them.
        MyTakePhoto.handlerPermissionResult("fragment", requestCode, permissions, grantResults);
    }
}
