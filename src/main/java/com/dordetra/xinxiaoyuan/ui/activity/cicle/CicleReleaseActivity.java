/*
 * Composes a post made of text, up to nine pictures and a target school or class, and sends it
 * through AddZoneLogPresenter when the title's right button is pressed. Pictures come from the
 * album (request 1000) or the camera (request 2000). They are compressed, appended to images for
 * the grid, then uploaded. list holds each picture's uploaded path at the same index as in images,
 * with null until that upload answers. The target chooser fills children with one entry per
 * distinct school followed by every student for the saved phone. Tapping an entry sets either
 * schoolid or classid, and the other becomes "0".
 */
package com.dordetra.xinxiaoyuan.ui.activity.cicle;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.ReleaseChooseAdapter;
import com.dordetra.xinxiaoyuan.adapter.ReleaseImageAdapter;
import com.dordetra.xinxiaoyuan.constant.AppConfig;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.modle.StudentBean;
import com.dordetra.xinxiaoyuan.modle.StudentBeanHelper;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.AddZoneLogPresenter;
import com.dordetra.xinxiaoyuan.presenter.UploadFilePresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.AddZoneLogContract;
import com.dordetra.xinxiaoyuan.presenter.contract.UploadFileContrat;
import com.dordetra.xinxiaoyuan.takephoto.activity.MyAlbumSelectActivity;
import com.dordetra.xinxiaoyuan.takephoto.compress.CompressImageImpl;
import com.dordetra.xinxiaoyuan.takephoto.compress.CompressImageLister;
import com.dordetra.xinxiaoyuan.takephoto.modle.MyImage;
import com.dordetra.xinxiaoyuan.takephoto.modle.TImage;
import com.dordetra.xinxiaoyuan.takephoto.utils.MyTakePhoto;
import com.dordetra.xinxiaoyuan.ui.view.CustomGridView;
import com.dordetra.xinxiaoyuan.ui.view.dialog.BottomDialog;
import com.dordetra.xinxiaoyuan.utils.KeyBoardUtils;
import com.dordetra.xinxiaoyuan.utils.ResUtils;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;
import com.dordetra.xinxiaoyuan.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CicleReleaseActivity extends BaseActivity<UploadFilePresenter> implements CompressImageLister.CompressResultListener, ReleaseImageAdapter.OnTImageDeletLister, UploadFileContrat.View, BottomDialog.DialogItemClickListener, View.OnClickListener, AddZoneLogContract.View {

    /**
     * Pictures shown in the grid; index i here matches index i in list.
     */
    private List<TImage> images = new ArrayList<>();
    private ReleaseImageAdapter gridAdapter;
    private ReleaseChooseAdapter adapter;
    private EditText content;
    private CustomGridView gridView;
    private TextView choose;
    private ListView listView;
    /**
     * Uploaded path for each picture, at the same index as in images. A null marks an upload that
     * has not answered yet.
     */
    private List<String> list = new ArrayList<>();
    private String imagePath;
    private BottomDialog dialog;
    private AddZoneLogPresenter addZoneLogPresenter;

    /**
     * Both stay null until an entry is chosen in listView, and the choice then sets one of them to
     * "0".
     */
    private String classid;
    private String schoolid;
    private List<StudentBean> children = new ArrayList<>();

    public static void jumpTo(Context context) {
        Intent intent = new Intent(context, CicleReleaseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_release_cicle;
    }

    @Override
    protected void initDate() {
        initTilte();
        initView();

    }

    @Override
    protected UploadFilePresenter onInitLogicImpl() {
        return new UploadFilePresenter(this);
    }

    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText(ResUtils.getString(R.string.release));
        setTitleLeftLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setTitleRightText("发布");
        setTitleRightLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String con = content.getText().toString().trim();
                // The text is trimmed before sending; a picture whose upload has not returned
                // (null in list) holds the post back.
                if (list.contains(null)) {
                    showToast("图片上传中，请稍候");
                    return;
                }
                // schoolid and classid are whatever the chooser last set, or null if nothing was
                // chosen.
                addZoneLogPresenter.addZoneLog(con, list, schoolid, classid);
            }
        });


    }

    private void initView() {
        dialog = new BottomDialog(this);
        dialog.setClickListener(this);
        content = (EditText) findViewById(R.id.edit_activity_release_cicle_content);
        gridView = (CustomGridView) findViewById(R.id.grid_activity_release_cicle_images);
        choose = (TextView) findViewById(R.id.text_activity_release_cicle_choose);
        listView = (ListView) findViewById(R.id.list_activity_release_cicle_choose);
        choose.setOnClickListener(this);

        gridAdapter = new ReleaseImageAdapter(this, images);
        gridView.setAdapter(gridAdapter);
        gridAdapter.setDeletLister(this);
        addZoneLogPresenter = new AddZoneLogPresenter(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With nine pictures, no tap opens the dialog. Below nine, only a tap on the
                // grid's last child does, and BottomDialog then calls back picture, shoot or
                // cancle.
                if (images.size() < 9) {

                    if (position == parent.getChildCount() - 1) {

                        dialog.showDialog();


                    }

                }

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listView.setVisibility(View.GONE);
                StudentBean child = children.get(position);
                // Entries built from a school have no class name, so they target the whole school:
                // schoolid is taken and classid becomes "0". A student entry targets its class and
                // sets schoolid to "0".
                if (TextUtils.isEmpty(child.getClassname())) {

                    choose.setText(children.get(position).getSchoolname());
                    schoolid = adapter.getItem(position).getSchoolid();
                    classid = "0";
                } else {
                    choose.setText(children.get(position).getSchoolname() + " " + children.get(position).getClassname());
                    classid = adapter.getItem(position).getClassid();
                    schoolid = "0";
                }
            }
        });


    }


    @Override
    public void showErrorMessage(String message) {
        showToast(message);
    }

    @Override
    public void addZoneLogSucess() {
        finish();
    }

    @Override
    public void uploadSucess(List<String> list, String type) {

        // Appended in upload-result order; the grid's own uploads go through upload(), which keeps
        // list in the grid's order.
        this.list.addAll(list);

    }

    @Override
    public void deleteGridImage(int position) {
        // Called with a grid position. Removing the same index keeps list aligned with images.
        list.remove(position);
    }

    @Override
    public void picture() {
        Intent intent = new Intent(this, MyAlbumSelectActivity.class);
        // The album may return at most the remaining slots: with 4 entries already in list, the
        // limit is 5.
        intent.putExtra("limit", 9-list.size());
        startActivityForResult(intent, 1000);
    }

    @Override
    public void shoot() {
        if (list.size() > 9) {
            showToast("最多只能选择9张图片");
        } else {
            // Each shot gets a new file under AppConfig.IAMGE named from the current time. The
            // path is kept in imagePath for the result of request 2000.
            imagePath = AppConfig.IAMGE + TimeUtils.getCureentTime() + ".jpg";
            MyTakePhoto.takePhotoByCamera(this, imagePath, 2000);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 1000 is the album and 2000 is the camera. Both end in CompressImageImpl, whose
        // answer arrives in onCompressSuccess or onCompressFailed.
        switch (requestCode) {

            case 1000:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        ArrayList<MyImage> images = data.getParcelableArrayListExtra("images");
                        // A null or empty selection leaves images and list unchanged.
                        if (images != null && images.size() > 0) {
                            ArrayList<TImage> tImages = new ArrayList<>();
                            for (MyImage image : images) {
                                tImages.add(TImage.of(image.path, TImage.FromType.CAMERA));
                            }
                            CompressImageImpl.of(this, tImages, this).compress();
                        }
                        break;
                    }
                }
                break;

            case 2000:

                if (resultCode == RESULT_OK) {

                    ArrayList<TImage> tImages = new ArrayList<>();
                    // Reads the file whose path shoot stored before starting the camera.
                    tImages.add(TImage.of(imagePath, TImage.FromType.CAMERA));
                    CompressImageImpl.of(this, tImages, this).compress();
                }


                break;

        }

        // super is called for every request code, after the cases above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCompressSuccess(ArrayList<TImage> list) {
        // images grows here before upload appends the matching nulls, so both lists grow by the
        // same count and stay aligned.
        images.addAll(list);
        gridAdapter.notifyDataSetChanged();
        upload(list);
    }

    @Override
    public void onCompressFailed(ArrayList<TImage> list, String msg) {
        // A failed compression still adds and uploads the pictures it hands back.
        images.addAll(list);
        gridAdapter.notifyDataSetChanged();
        upload(list);
    }

    /**
     * Uploads one pick. list gets a null per picture at once, and the answer's paths go to the
     * places their pictures hold then, so a picture deleted meanwhile sends nothing.
     */
    private void upload(final ArrayList<TImage> batch) {
        for (TImage image : batch) {
            list.add(null);
        }
        // Each batch is sent by its own presenter with its own View, so the answer is matched to
        // this batch instead of reaching the activity's uploadSucess. The loading callbacks do
        // nothing here.
        new UploadFilePresenter(new UploadFileContrat.View() {
            @Override
            public void uploadSucess(List<String> paths, String type) {
                for (int i = 0; i < batch.size(); i++) {
                    // Example: with two pictures already posted and three picked, images has 5
                    // entries and list is [p0, p1, null, null, null], so the answer's paths fill
                    // indexes 2, 3 and 4. If the first of the three was deleted in the meantime,
                    // indexOf gives -1 for it, and the other two land at indexes 2 and 3.
                    int at = images.indexOf(batch.get(i));
                    if (at >= 0) {
                        list.set(at, paths.get(i));
                    }
                }
            }

            @Override
            public void showErrorMessage(String msg) {
                CicleReleaseActivity.this.showErrorMessage(msg);
            }

            @Override
            public void showLoading() {
            }

            @Override
            public void hideLoading() {
            }

            @Override
            public void tokenErro() {
                CicleReleaseActivity.this.tokenErro();
            }
        }).uploadFile("签名文件", batch, AppConfig.FILEIMG);
    }

    @Override
    public void cancle() {
        showToast("取消");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.text_activity_release_cicle_choose:
                // Collects each student's school and drops duplicates using SchoolInfo's equals
                // and hashCode. The chooser then lists one entry per school ahead of all the
                // students.
                List<SchoolInfo> schoolIdList = new ArrayList<>();
                String phone = SharedPreferencesUtils.getString(SharePreTag.PHONE);
                List<StudentBean> studentBeanList = StudentBeanHelper.getAllStudnetByParentPhone(phone);

                for (StudentBean child : studentBeanList) {
                    SchoolInfo schoolInfo = new SchoolInfo();
                    schoolInfo.schoolID = child.getSchoolid();
                    schoolInfo.schoolName = child.getSchoolname();
                    schoolIdList.add(schoolInfo);

                }

                // HashSet.add returns false for a school already seen, so schools keep their order
                // of first appearance: students in schools A, B, A give schools A, B.
                Set set = new HashSet();
                List<SchoolInfo> newschoolIdList = new ArrayList();
                for (SchoolInfo school : schoolIdList) {
                    if (set.add(school)) {
                        newschoolIdList.add(school);
                    }
                }

                // children is rebuilt on every tap, so its positions match the adapter created
                // below.
                children.clear();
                for (SchoolInfo s : newschoolIdList) {
                    StudentBean child = new StudentBean();
                    child.setSchoolname(s.schoolName);
                    child.setSchoolid(s.schoolID);
                    children.add(child);
                }
                children.addAll(studentBeanList);
                adapter = new ReleaseChooseAdapter(this, R.layout.base_textview, children);
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);

                break;

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Closes the soft keyboard opened for the content field whenever the screen is paused.
        KeyBoardUtils.closeKeybord(content,this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passes every permission result on to MyTakePhoto.
        MyTakePhoto.handlerPermissionResult("activity", requestCode, permissions, grantResults);

    }


    /**
     * Key used to remove duplicate schools. Two entries are equal when both id and name match, and
     * the hash is taken over the two joined together, so equal entries always get equal hashes.
     */
    class SchoolInfo {
        String schoolName;
        String schoolID;

        @Override
        public boolean equals(Object obj) {
            SchoolInfo s = ((SchoolInfo) obj);
            return this.schoolID.equals(s.schoolID) && this.schoolName.equals(s.schoolName);
        }


        @Override
        public int hashCode() {
            String in = this.schoolID + this.schoolName;
            return in.hashCode();
        }
    }
}
