/*
 * Lists a parent's children, and on the signed-in parent's own list lets a child's head image be
 * replaced. Tapping a row records the child and opens BottomDialog. Picking from the album
 * (request 1000) or shooting with the camera (2000) leads to compression, then cropping (3000),
 * then upload by UploadFilePresenter, then ResetChildHeadPresenter saving the new head, and
 * showResetSucess stores the resulting logo. When a parentId is passed in, that parent's list is
 * loaded and rows do nothing on tap. The request codes tie each launched activity to its branch in
 * onActivityResult.
 */
package com.dordetra.xinxiaoyuan.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.ChildInfoAdapter;
import com.dordetra.xinxiaoyuan.constant.AppConfig;
import com.dordetra.xinxiaoyuan.modle.StudentBean;
import com.dordetra.xinxiaoyuan.modle.StudentBeanHelper;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.ChildInfoPresenter;
import com.dordetra.xinxiaoyuan.presenter.ResetChildHeadPresenter;
import com.dordetra.xinxiaoyuan.presenter.UploadFilePresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.ChildInfoContract;
import com.dordetra.xinxiaoyuan.presenter.contract.ResetChildHeadContract;
import com.dordetra.xinxiaoyuan.presenter.contract.UploadFileContrat;
import com.dordetra.xinxiaoyuan.takephoto.activity.MyAlbumSelectActivity;
import com.dordetra.xinxiaoyuan.takephoto.compress.CompressImageImpl;
import com.dordetra.xinxiaoyuan.takephoto.compress.CompressImageLister;
import com.dordetra.xinxiaoyuan.takephoto.modle.MyImage;
import com.dordetra.xinxiaoyuan.takephoto.modle.TImage;
import com.dordetra.xinxiaoyuan.takephoto.utils.CropUtils;
import com.dordetra.xinxiaoyuan.takephoto.utils.MyTakePhoto;
import com.dordetra.xinxiaoyuan.ui.view.dialog.BottomDialog;
import com.dordetra.xinxiaoyuan.ui.view.dialog.PreviewDialog;
import com.dordetra.xinxiaoyuan.utils.ResUtils;
import com.dordetra.xinxiaoyuan.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 孩子信息
 */

public class ChildInfoActivity extends BaseActivity<ChildInfoPresenter> implements CompressImageLister.CompressResultListener, BottomDialog.DialogItemClickListener, UploadFileContrat.View, BottomDialog.DialogItemPreviewLister, ResetChildHeadContract.View, ChildInfoContract.View {


    private ListView childList;
    private ChildInfoAdapter adapter;
    private BottomDialog dialog;
    private PreviewDialog previewDialog;
    /**
     * The child last tapped; every later step of the head change, from preview to saving, acts on
     * this one bean.
     */
    private StudentBean studentBean;

    /**
     * The file path the camera is told to write to. It is kept because the 2000 branch reads the
     * photo from here, not from the returned Intent.
     */
    private String imagePath;
    private UploadFilePresenter uploadFilePresenter;
    private ResetChildHeadPresenter childHeadPresenter;

    /**
     * Static so jumpTo can hand it to the new instance; a null or empty value means the signed-in
     * parent's own children.
     */
    private static String parentId;


    public static void jumpTo(Context context, String id) {
        Intent intent = new Intent(context, ChildInfoActivity.class);
        context.startActivity(intent);
        parentId = id;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_childinfo;
    }

    @Override
    protected void initDate() {
        initTilte();
        initDailog();
        childList = ((ListView) findViewById(R.id.listview_child_info));
        // This choice also decides whether rows can be edited, because getMyChildSucess adds the
        // row click listener only when parentId is empty.
        if (TextUtils.isEmpty(parentId)) {
            mPresenter.getChildInfoList();
        } else {
            mPresenter.getChildInfoListByParentId(parentId);
        }

        // These two presenters serve only the image flow, which can start only after the list is
        // shown and a row is tapped.
        uploadFilePresenter = new UploadFilePresenter(this);
        childHeadPresenter = new ResetChildHeadPresenter(this);

    }

    private void initDailog() {
        dialog = new BottomDialog(this);
        dialog.setClickListener(this);
        dialog.setPreviewLister(this);
    }

    @Override
    protected ChildInfoPresenter onInitLogicImpl() {
        return new ChildInfoPresenter(this);
    }

    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText(ResUtils.getString(R.string.childinfo));
        setTitleLeftLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleRightDrawableGone();

    }

    @Override
    public void showErrorMessage(String message) {
        showToast(message);
    }

    @Override
    public void showResetSucess(String headurl) {

        // Trace: "/a.png" becomes ApiConfig.FILE_URL + "/a.png", any value not starting with "/"
        // is kept as it is, and null or empty falls back to AppConfig.defaultHead.
        if (!TextUtils.isEmpty(headurl)) {
            if (headurl.startsWith("/")) {
                headurl = ApiConfig.FILE_URL + headurl;
            }
        } else {
            headurl = AppConfig.defaultHead;
        }
        adapter.notifyDataSetChanged();
        studentBean.setLogo(headurl);
        StudentBeanHelper.updateStudent(studentBean);

    }

    @Override
    public void uploadSucess(List<String> list, String fileType) {
        // A null bean means no row was tapped, so the upload result is dropped instead of being
        // applied to a child.
        if (studentBean != null) {

            childHeadPresenter.resetStudentHead(this, list, studentBean);
        }
    }

    @Override
    public void getMyChildSucess(final List<StudentBean> list) {

        adapter = new ChildInfoAdapter(this, R.layout.item_layout_list_child_info, list);
        childList.setAdapter(adapter);
        if (TextUtils.isEmpty(parentId)) {
            // Rows are tappable only on the own-children list. The click records which child the
            // dialog's later choice applies to; that choice comes on a later tap, so studentBean
            // is set by then.
            childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.showDialog();
                    studentBean = list.get(position);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1000:
                if (resultCode == RESULT_OK && data != null) {
                    // The album returns its picks under "images"; every entry is wrapped as a
                    // TImage and compressed.
                    ArrayList<MyImage> images = data.getParcelableArrayListExtra("images");
                    if (images != null && images.size() > 0) {
                        ArrayList<TImage> tImages = new ArrayList<>();
                        for (MyImage image : images) {
                            tImages.add(TImage.of(image.path, TImage.FromType.CAMERA));
                        }
                        CompressImageImpl.of(ChildInfoActivity.this, tImages, ChildInfoActivity.this).compress();
                    }
                    break;
                }
                // otherwise falls through to the camera case
            case 2000:
                if (resultCode == RESULT_OK) {
                    ArrayList<TImage> tImages = new ArrayList<>();
                    tImages.add(TImage.of(imagePath, TImage.FromType.CAMERA));
                    CompressImageImpl.of(this, tImages, this).compress();
                }
                break;
            case 3000:
                if (resultCode == RESULT_OK && data != null) {
                    // The crop result is saved to a file, and that path is also set as the
                    // compressed path, so the upload gets the cropped image without another
                    // compression pass.
                    String path = CropUtils.saveCropFile(this, data);
                    ArrayList<TImage> images = new ArrayList<>();
                    TImage image = TImage.of(path, TImage.FromType.CAMERA);
                    image.setCompressPath(path);
                    images.add(image);
                    uploadFilePresenter.uploadFile("签名文件", images, AppConfig.FILEIMG);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCompressSuccess(ArrayList<TImage> images) {
        // Only the first image is cropped, and from its original path, not the compressed one; the
        // crop comes back through request 3000.
        CropUtils.crop(this, images.get(0).getOriginalPath(), 3000);
    }

    @Override
    public void onCompressFailed(ArrayList<TImage> images, String msg) {
        // If compression fails, the images go straight to upload with no crop step.
        uploadFilePresenter.uploadFile("签名文件", images, AppConfig.FILEIMG);
    }

    @Override
    public void picture() {
        Intent intent = new Intent(this, MyAlbumSelectActivity.class);
        // A limit of 1 asks the album for a single pick, since a child has one head image.
        intent.putExtra("limit", 1);
        startActivityForResult(intent, 1000);
    }

    @Override
    public void shoot() {
        // A name built from the current time under AppConfig.IAMGE gives each shot its own file.
        imagePath = AppConfig.IAMGE + TimeUtils.getCureentTime() + ".jpg";
        MyTakePhoto.takePhotoByCamera(this, imagePath, 2000);
    }

    @Override
    public void cancle() {

    }


    @Override
    public void preview() {
        // Shows the tapped child's current logo; the dialog offers preview only after a row click
        // has set studentBean.
        previewDialog = new PreviewDialog(this, R.style.AppVerDialog, studentBean.getLogo());
        previewDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The results are forwarded so MyTakePhoto can act on the permission requests it handles.
        MyTakePhoto.handlerPermissionResult("activity", requestCode, permissions, grantResults);
    }
}
