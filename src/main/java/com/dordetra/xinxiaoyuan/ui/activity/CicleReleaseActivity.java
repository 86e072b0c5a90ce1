/*
 * Builds a circle post from text, up to nine pictures and one school or class target, then
 * publishes it. Pictures come back from SelectPhoto in getResult. getResult replaces the shown
 * images, resets the list of uploaded URLs and starts the upload, and uploadSucess later fills
 * that list. The title's right button publishes only when the URL count equals the image count. It
 * passes the text, the URLs and the ids picked in the target list. That list comes from the
 * InfoChild rows stored for the saved phone number: one entry per distinct school, followed by
 * every stored child row.
 */
package com.dordetra.xinxiaoyuan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.ReleaseChooseAdapter;
import com.dordetra.xinxiaoyuan.adapter.ReleaseImageAdapter;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.greendao.InfoChildDao;
import com.dordetra.xinxiaoyuan.modle.GreenDaoManager;
import com.dordetra.xinxiaoyuan.modle.InfoChild;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.AddZoneLogPresenter;
import com.dordetra.xinxiaoyuan.presenter.UploadFilePresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.AddZoneLogContract;
import com.dordetra.xinxiaoyuan.presenter.contract.UploadFileContrat;
import com.dordetra.xinxiaoyuan.takephoto.app.TakePhoto;
import com.dordetra.xinxiaoyuan.takephoto.app.TakePhotoConfig;
import com.dordetra.xinxiaoyuan.takephoto.modle.TImage;
import com.dordetra.xinxiaoyuan.ui.view.BottomDialog;
import com.dordetra.xinxiaoyuan.ui.view.CustomGridView;
import com.dordetra.xinxiaoyuan.ui.view.SelectPhoto;
import com.dordetra.xinxiaoyuan.utils.ResUtils;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 圈子发布信息
 */

public class CicleReleaseActivity extends BaseActivity<UploadFilePresenter> implements UploadFileContrat.View, BottomDialog.DialogItemClickListener, View.OnClickListener, SelectPhoto.GetTResultLister, AddZoneLogContract.View {

    /**
     * Tapping it builds and shows the target list in onClick.
     */
    private TextView choose;
    private ListView listView;
    /**
     * A new adapter is made on every tap of choose, and the target list's click handler reads the
     * picked entry's ids from it.
     */
    private ReleaseChooseAdapter adapter;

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
                CicleReleaseActivity.this.finish();
            }
        });
        setTitleRightText("发布");
        setTitleRightLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String con = content.getText().toString().trim();
                // list holds the URLs of the shown pictures once their upload has finished; until
                // then publishing waits.
                if (list.size() != images.size()) {
                    showToast("图片上传中，请稍候");
                    return;
                }
                // With no pictures both lists are empty, so text alone publishes at once; schoolid
                // and classid are still null if no target was picked.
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
        // Registers this activity to receive getResult; selectPhoto already exists because
        // onCreate calls initTakePhoto before anything else.
        selectPhoto.setLister(this);
        // images is static and shared by every instance of this screen, so it is emptied here to
        // keep a new screen from showing an earlier selection.
        images.clear();
        gridAdapter = new ReleaseImageAdapter(this, images);
        gridView.setAdapter(gridAdapter);
        addZoneLogPresenter = new AddZoneLogPresenter(this);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps do nothing once nine pictures are shown, the same cap picture() gives the
                // picker.
                if (images.size() < 9) {
                    // Only the last child view of the grid opens the picture dialog; with four
                    // cells shown, only position 3 does.
                    if (position == parent.getChildCount()-1) {
                        dialog.showDialog();
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listView.setVisibility(View.GONE);
                InfoChild child = children.get(position);
                // An entry without a class name is a school entry made in onClick and targets the
                // whole school with classid "0". A class entry sends its cid with schoolid "0", so
                // each pick sets exactly one real id.
                if (TextUtils.isEmpty(child.getCname())) {
                    choose.setText(children.get(position).getSchoolname());
                    schoolid = adapter.getItem(position).getSchoolid();
                    classid = "0";
                } else {
                    choose.setText(children.get(position).getSchoolname() + " " + children.get(position).getCname());
                    classid = adapter.getItem(position).getCid();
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
        // Replaces the URL list that the publish check compares with images; the type argument is
        // not used here.
        this.list = list;
    }

    private TakePhoto photo;
    private ReleaseImageAdapter gridAdapter;
    private static List<TImage> images = new ArrayList<>();
    private BottomDialog dialog;
    private CustomGridView gridView;
    private EditText content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // photo must exist before photo.onCreate and the lifecycle forwards below, all of which
        // dereference it.
        initTakePhoto();
        photo.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets TakePhoto keep its own state across recreation.
        photo.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and gallery results reach TakePhoto, which hands the chosen images on to
        // getResult through SelectPhoto.
        photo.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results reach SelectPhoto after the base class has handled them.
        selectPhoto.handlePermissionsResult(requestCode, permissions, grantResults);
    }

    private SelectPhoto selectPhoto;

    private void initTakePhoto() {
        selectPhoto = new SelectPhoto();
        photo = selectPhoto.initTakePhoto(this);
    }

    @Override
    public void picture() {
        // The shared picker limit is set to nine on every pick, matching the grid's cap.
        TakePhotoConfig.MAXPICTURES = 9;
        selectPhoto.selectPicture();
    }

    @Override
    public void shoot() {
        selectPhoto.shoot();
    }

    @Override
    public void cancle() {
        showToast("取消");
    }

    @Override
    public void getResult(List<TImage> list) {
        // A new selection replaces the old one rather than adding to it, and the URL list is reset
        // so publishing waits for this upload. Example: picking three pictures leaves images at 3
        // and list at 0 until uploadSucess delivers three URLs.
        images.clear();
        images.addAll(list);
        this.list = new ArrayList<>();
        mPresenter.uploadFile("签名文件", list, "img");
        gridAdapter.notifyDataSetChanged();
    }

    private List<String> list = new ArrayList<>();

    /**
     * Both are null until a target is picked; each pick sets one to an id and the other to "0".
     */
    private String classid, schoolid;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_activity_release_cicle_choose:
                List<SchoolInfo> schoolIdList = new ArrayList<>();
                String phone = SharedPreferencesUtils.getString(SharePreTag.PHONE);
                InfoChildDao childDao = GreenDaoManager.getInstance().getmDaoSession().getInfoChildDao();

                // This local list shadows the field of uploaded URLs; the field is untouched here.
                List<InfoChild> list = childDao.queryBuilder().where(InfoChildDao.Properties.Phone.eq(phone)).list();
                for (InfoChild child : list) {
                    SchoolInfo schoolInfo = new SchoolInfo();
                    schoolInfo.schoolID = child.getSchoolid();
                    schoolInfo.schoolName = child.getSchoolname();
                    schoolIdList.add(schoolInfo);
                }
                // SchoolInfo's equals and hashCode make rows with the same school id and name
                // count once, so set.add returns false for repeats and first-seen order is kept.
                Set set = new HashSet();
                List<SchoolInfo> newschoolIdList = new ArrayList();

                for (SchoolInfo school : schoolIdList) {
                    if (set.add(school)) {
                        newschoolIdList.add(school);
                    }
                }
                // children is rebuilt on each tap so repeated taps don't stack entries. Example:
                // two children in classes A and B of one school give three entries: the school,
                // then child A, then child B.
                children.clear();
                for (SchoolInfo s : newschoolIdList) {
                    InfoChild child = new InfoChild();
                    child.setSchoolname(s.schoolName);
                    child.setSchoolid(s.schoolID);
                    children.add(child);
                }

                children.addAll(list);
                adapter = new ReleaseChooseAdapter(this, R.layout.base_textview, children);
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);

                break;
        }
    }
    private List<InfoChild> children = new ArrayList<>();

    /**
     * Key for dropping duplicate schools; both fields must be non-null, since equals calls equals
     * on them.
     */
    class SchoolInfo{
        String schoolID;
        String schoolName;

        @Override
        public boolean equals(Object obj) {
            SchoolInfo s= (SchoolInfo) obj;
            return this.schoolID.equals(s.schoolID) && this.schoolName.equals(s.schoolName);
        }

        @Override
        public int hashCode() {
            // Hashing the joined id and name keeps equal objects on equal hashes; different pairs
            // that join to the same text only share a bucket, and equals still tells them apart.
            String in = this.schoolID + this.schoolName;
            return in.hashCode();
        }
    }


    private AddZoneLogPresenter addZoneLogPresenter;
}
