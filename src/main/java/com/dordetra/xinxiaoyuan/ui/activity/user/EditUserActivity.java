/*
 * Lets the signed-in user edit their avatar, name, sex and birth date, starting from the stored
 * UserInfo. A new avatar passes through a chain of callbacks. The bottom dialog's picture or shoot
 * option starts the album or camera, and that result is compressed. The first image is then
 * cropped, and the cropped file is uploaded; the path the server returns becomes the logo field
 * and is shown in the head view. The title's save button sends name, logo, sex and birth through
 * ResetHeadPresenter, and on success showResetSucess writes the same field values to the stored
 * user and closes the screen.
 */
package com.dordetra.xinxiaoyuan.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.constant.AppConfig;
import com.dordetra.xinxiaoyuan.modle.UserInfo;
import com.dordetra.xinxiaoyuan.modle.UserInfoHelper;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.ResetHeadPresenter;
import com.dordetra.xinxiaoyuan.presenter.UploadFilePresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.ResetHeadContract;
import com.dordetra.xinxiaoyuan.presenter.contract.UploadFileContrat;
import com.dordetra.xinxiaoyuan.takephoto.activity.MyAlbumSelectActivity;
import com.dordetra.xinxiaoyuan.takephoto.compress.CompressImageImpl;
import com.dordetra.xinxiaoyuan.takephoto.compress.CompressImageLister;
import com.dordetra.xinxiaoyuan.takephoto.modle.MyImage;
import com.dordetra.xinxiaoyuan.takephoto.modle.TImage;
import com.dordetra.xinxiaoyuan.takephoto.utils.CropUtils;
import com.dordetra.xinxiaoyuan.takephoto.utils.MyTakePhoto;
import com.dordetra.xinxiaoyuan.ui.view.dialog.BottomDialog;
import com.dordetra.xinxiaoyuan.ui.view.dialog.DatePickerDialog;
import com.dordetra.xinxiaoyuan.utils.KeyBoardUtils;
import com.dordetra.xinxiaoyuan.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class EditUserActivity extends BaseActivity<ResetHeadPresenter> implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        DatePickerDialog.OnDatePickerLister, BottomDialog.DialogItemClickListener, CompressImageLister.CompressResultListener, UploadFileContrat.View, ResetHeadContract.View {

    private ImageView imageHead;
    private EditText editName;
    private TextView textBirth;
    private RadioGroup radioGroup;
    private RadioButton buttonMale;
    private RadioButton buttonFamale;
    private UserInfo userInfo;
    private BottomDialog bottomDialog;
    private Context context;
    /**
     * Set only in onCheckedChanged, to the male or female string. The initial radioGroup.check in
     * initDate fires that listener, so this field already holds the stored sex before any save.
     */
    private String sex;
    private UploadFilePresenter uploadFilePresenter;
    private String name;
    private String birth;
    /**
     * Stays null until uploadSucess sets it. The save sends it as it is, and showResetSucess only
     * overwrites the stored logo when it is non-empty, so an untouched avatar keeps its old value.
     */
    private String logo;
    private String password;
    /**
     * Camera target path built in shoot. The 2000 result branch reads this field rather than the
     * returned Intent.
     */
    private String imagePath;

    public static void jumpTo(Context context) {
        Intent intent = new Intent(context, EditUserActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        context = this;
        return R.layout.activity_edit_user;
    }

    @Override
    protected void initDate() {
        initTilte();
        userInfo = UserInfoHelper.getUser();
        imageHead = (ImageView) findViewById(R.id.image_user_edit_head);
        editName = (EditText) findViewById(R.id.edit_user_edit_name);
        textBirth = (TextView) findViewById(R.id.text_user_edit_birth);

        radioGroup = (RadioGroup) findViewById(R.id.radio_group_user_edit_sex);
        buttonMale = (RadioButton) findViewById(R.id.radio_group_user_edit_male);
        buttonFamale = (RadioButton) findViewById(R.id.radio_group_user_edit_female);
        // The listener is attached before the check calls below, so those calls also fill the sex
        // field.
        radioGroup.setOnCheckedChangeListener(this);

        textBirth.setOnClickListener(this);
        if (userInfo != null) {
            textBirth.setText(userInfo.getBirth());
            // This local shadows the logo field, so the stored avatar is only displayed here and
            // is not copied into the value the save sends.
            String logo = userInfo.getLogo();
            // Server-relative paths get the file host in front; for example "/img/a.jpg" becomes
            // ApiConfig.FILE_URL + "/img/a.jpg". Full URLs load unchanged.
            if (logo.startsWith("/")) {
                logo = ApiConfig.FILE_URL + logo;
            }
            Glide.with(context)
                    .load(logo)
                    .centerCrop()
                    .placeholder(R.drawable.icon_default_logo)
                    .error(R.drawable.icon_default_logo)
                    .into(imageHead);
            String sex = userInfo.getSex();
            // Stored sex may be the male string or "0". Any other value, including null, selects
            // female.
            if (TextUtils.equals(sex, "男") || TextUtils.equals(sex, "0")) {
                radioGroup.check(R.id.radio_group_user_edit_male);
            } else {
                radioGroup.check(R.id.radio_group_user_edit_female);
            }
            editName.setText(userInfo.getName());
        }
        bottomDialog = new BottomDialog(context);
        bottomDialog.setClickListener(this);
        imageHead.setOnClickListener(this);
        uploadFilePresenter = new UploadFilePresenter(this);
    }

    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText("个人信息");
        setTitleLeftLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleRightText("保存");
        setTitleRightLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in fields so showResetSucess can write exactly these values to the local
                // user once the server accepts them.
                name = editName.getText().toString().trim();
                birth = textBirth.getText().toString().trim();
                mPresenter.resetUserInfo(name, logo, sex, birth);
            }
        });
    }

    @Override
    protected ResetHeadPresenter onInitLogicImpl() {
        return new ResetHeadPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_user_edit_head:
                bottomDialog.showDialog();
                break;
            case R.id.text_user_edit_birth:
                // The chosen date comes back through getDate, which only fills the birth text. It
                // reaches the server only when save is pressed.
                DatePickerDialog dialog = new DatePickerDialog();
                dialog.show(getFragmentManager(), "DatePickerDialog");
                dialog.setPickerLister(this);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        if (checkedId == buttonMale.getId()) {
            sex = "男";
        } else if (checkedId == buttonFamale.getId()) {
            sex = "女";
        }
    }

    @Override
    public void getDate(String currentTime, Long time) {
        textBirth.setText(currentTime);
    }

    @Override
    public void picture() {
        Intent intent = new Intent(context, MyAlbumSelectActivity.class);
        // Asks the album for one image; later steps use only the first image anyway.
        intent.putExtra("limit", 1);
        startActivityForResult(intent, 1000);
    }

    @Override
    public void shoot() {
        // Naming the file after the current time gives each shot its own file under
        // AppConfig.IAMGE.
        imagePath = AppConfig.IAMGE + TimeUtils.getCureentTime() + ".jpg";
        MyTakePhoto.takePhotoByCamera(this, imagePath, 2000);
    }

    @Override
    public void cancle() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Album result: each returned path is wrapped as a TImage and compressed, and the flow
            // continues in onCompressSuccess or onCompressFailed.
            case 1000:  //从相册选择图片
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<MyImage> images = data.getParcelableArrayListExtra("images");
                    if (images != null && images.size() > 0) {
                        ArrayList<TImage> tImages=new ArrayList<>();
                        for(MyImage image:images){
                            tImages.add(TImage.of(image.path, TImage.FromType.CAMERA));
                        }
                        CompressImageImpl.of(context, tImages, this).compress();
                    }
                    break;
                }

            case 2000:   //拍摄相片的回调
                if (resultCode == RESULT_OK) {
                    ArrayList<TImage> tImages=new ArrayList<>();
                    tImages.add(TImage.of(imagePath,TImage.FromType.CAMERA));
                    CompressImageImpl.of(context, tImages, this).compress();
                }
                break;
            // Crop result: the cropped file is saved and set as its own compress path, then
            // uploaded without another compression pass. uploadSucess receives the server path.
            case 3000:  //剪切相片的回调
                if (resultCode == RESULT_OK && data != null) {
                    String path = CropUtils.saveCropFile(context, data);
                    ArrayList<TImage> images=new ArrayList<>();
                    TImage image=TImage.of(path,TImage.FromType.CAMERA);
                    image.setCompressPath(path);
                    images.add(image);
                    uploadFilePresenter.uploadFile("签名文件", images, AppConfig.FILEIMG);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onCompressSuccess(ArrayList<TImage> images) {
        // Compression success only leads to cropping the first image's original path. The crop
        // result returns to onActivityResult under request code 3000.
        CropUtils.crop(this, images.get(0).getOriginalPath(), 3000);

    }

    @Override
    public void onCompressFailed(ArrayList<TImage> images, String msg) {
        // When compression fails, the images are uploaded as they are and the crop step is
        // skipped.
        uploadFilePresenter.uploadFile("签名文件", images, AppConfig.FILEIMG);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results so MyTakePhoto can handle a camera request that was waiting
        // for them.
        MyTakePhoto.handlerPermissionResult("activity", requestCode, permissions, grantResults);
    }

    @Override
    public void showErrorMessage(String message) {

    }

    @Override
    public void showResetSucess(String headurl) {

    }

    @Override
    public void showResetSucess() {
        // Re-reads the stored user, then overwrites name, sex and birth with the values save sent.
        // The logo is overwritten only if an upload set one, and the updated user is persisted
        // before closing.
        UserInfo userInfo = UserInfoHelper.getUser();
        if (!TextUtils.isEmpty(logo)) {
            userInfo.setLogo(logo);
        }
        userInfo.setName(name);
        userInfo.setSex(sex);
        userInfo.setBirth(birth);
        UserInfoHelper.insertOrReplaceUserInfo(userInfo);
        finish();
    }

    @Override
    public void uploadSucess(List<String> list, String fileType) {
        // The first returned path becomes the logo that the next save sends, prefixed the same way
        // as in initDate.
        logo = list.get(0);
        if (logo.startsWith("/")) {
            logo = ApiConfig.FILE_URL + logo;
        }
        Glide.with(context)
                .load(logo)
                .centerCrop()
                .placeholder(R.drawable.icon_default_logo)
                .error(R.drawable.icon_default_logo)
                .into(imageHead);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Closes the soft keyboard opened for the name field when the screen is paused.
        KeyBoardUtils.closeKeybord(editName, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
