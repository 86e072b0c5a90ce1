/*
 * Shows the details of either a parent or a teacher, chosen by which static field jumpTo filled,
 * with the parent taking precedence when both are set. initDate sets the title, finds the views,
 * then fills them, and this order matters because setViewData writes into the views that initView
 * looks up. A parent gets a tappable child-info line. A teacher gets a class list and a request to
 * TeacherPresenter, whose answer arrives in showOneTeacherInfo and adds classes and subject.
 * onDestroy clears both statics unless the screen is only being recreated.
 */
package com.dordetra.xinxiaoyuan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.ClassesAdapter;
import com.dordetra.xinxiaoyuan.jsondata.Ateacher;
import com.dordetra.xinxiaoyuan.modle.InfoParent;
import com.dordetra.xinxiaoyuan.modle.InfoTeacher;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.TeacherPresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.TeacherContract;

import java.util.List;

public class PersonDetailActivity extends BaseActivity<TeacherPresenter> implements View.OnClickListener, TeacherContract.View {
    private static InfoParent infoParent;
    private static InfoTeacher infoTeacher;
    private ImageView head;
    private TextView name;
    private ImageView sex;
    private TextView type;
    private TextView phone;
    private TextView child;

    private TextView textClass;
    private ListView classes;

    /**
     * Only non-null arguments overwrite the statics, so a null argument leaves whatever the field
     * still holds. Example: after a parent screen is finished, onDestroy has cleared infoParent,
     * so jumpTo(ctx, null, teacher) shows that teacher.
     */
    public static void jumpTo(Context context, InfoParent item, InfoTeacher teacher) {
        Intent intent = new Intent(context, PersonDetailActivity.class);
        context.startActivity(intent);
        if (item != null)
            infoParent = item;
        if (teacher != null)
            infoTeacher = teacher;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_parent_detail;
    }

    @Override
    protected void initDate() {
        initTilte();
        initView();
        setViewData();
    }

    /**
     * The title follows the same precedence as setViewData: parent first, then teacher, then a
     * generic title when neither is set.
     */
    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        if (infoParent != null)
            setTitleMiddleText("家长详情");
        else if (infoTeacher != null)
            setTitleMiddleText("老师详情");
        else
            setTitleMiddleText("详情信息");
        setTitleLeftLister(v -> finish());
        setTitleRightDrawableGone();
    }

    private void initView() {
        head = findViewById(R.id.img_activity_parent_user_head);
        name = findViewById(R.id.text_activity_parent_user_name);
        sex = findViewById(R.id.img_activity_parent_user_sex);
        type = findViewById(R.id.text_activity_parent_user_type);
        phone = findViewById(R.id.text_activity_parent_user_phone);
        child = findViewById(R.id.text_activity_parent_child_info);
        child.setOnClickListener(this);
        textClass = findViewById(R.id.text_activity_parent_class_info);
        classes = findViewById(R.id.list_classes);
    }

    /**
     * When both statics are null, no branch runs and the views keep their layout defaults.
     */
    private void setViewData() {
        if (infoParent != null) {
            Glide.with(this).load(infoParent.getLogo()).centerCrop().placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(head);
            name.setText(infoParent.getName());
            // 判断性别
            if (TextUtils.equals(infoParent.getSex(), "男") || TextUtils.equals(infoParent.getSex(), "0"))
                sex.setImageResource(R.drawable.male);
            else
                sex.setImageResource(R.drawable.female);

            type.setText("家长");
            phone.setText(infoParent.getPhone());

            // Only parents get the child line, so its click handler only runs when infoParent is
            // set.
            child.setVisibility(View.VISIBLE);
            textClass.setVisibility(View.GONE);
            classes.setVisibility(View.GONE);
        }
        else if (infoTeacher != null) {
            Glide.with(this).load(infoTeacher.getLogo()).centerCrop().placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(head);
            name.setText(infoTeacher.getName());
            // 判断性别
            if (TextUtils.equals(infoTeacher.getSex(), "男") || TextUtils.equals(infoTeacher.getSex(), "0"))
                sex.setImageResource(R.drawable.male);
            else
                sex.setImageResource(R.drawable.female);

            type.setText("教师");
            phone.setText(infoTeacher.getPhone());

            textClass.setVisibility(View.VISIBLE);
            child.setVisibility(View.GONE);
            classes.setVisibility(View.VISIBLE);

            // The type text set above is provisional, because the answer to this request can
            // replace it with the teacher's subject.
            mPresenter.getTeacherInfoByTeacherId(infoTeacher.getId());
        }
    }

    @Override
    protected TeacherPresenter onInitLogicImpl() {
        return new TeacherPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_activity_parent_child_info: // 子女信息
                // Opens the child list for this parent by passing the parent's id.
                ChildInfoActivity.jumpTo(this, infoParent.getId());

                break;
        }
    }

    /**
     * The statics are cleared so that the next launch does not show this person when jumpTo is
     * given null. They are kept when the screen is recreated (e.g. rotated), which reads them again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isChangingConfigurations()) {
            infoTeacher = null;
            infoParent = null;
        }
    }

    @Override
    public void showErrorMessage(String message) {
        showToast(message);
    }

    @Override
    public void getTeacherSucess(List<InfoTeacher> listModles) {

    }

    @Override
    public void showOneTeacherInfo(Ateacher.DataBean teacher) {
        // 1 获取老师的班级信息
        List<Ateacher.DataBean.ClassArrBean> classArrBeen = teacher.getClass_arr();
        ClassesAdapter classesAdapter = new ClassesAdapter(this, R.layout.base_textview, classArrBeen);
        classes.setAdapter(classesAdapter);

        // 2 获取老师所教授的课程
        String subject = teacher.getDetails().getSubject();
        // An empty or null subject falls back to 教师, so the label never goes blank.
        if (!TextUtils.isEmpty(subject)) {
            type.setText(subject);
        } else {
            type.setText("教师");
        }
    }
}
