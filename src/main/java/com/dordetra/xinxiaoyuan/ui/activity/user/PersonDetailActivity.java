/*
 * Shows a parent or teacher profile and, when opened from a group detail screen, lets the user
 * start a private RongIM chat with that person. jumpTo stores the person and the calling context
 * in static fields. initDate then reads them through initTilte, initView and setViewData, in that
 * order. A parent is shown when one is set, otherwise a teacher; for a teacher, TeacherPresenter
 * loads details that return in showOneTeacherInfo to fill the class list and subject. onDestroy
 * clears the person fields unless the screen is only being recreated.
 */
package com.dordetra.xinxiaoyuan.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.ClassesAdapter;
import com.dordetra.xinxiaoyuan.jsondata.Ateacher;
import com.dordetra.xinxiaoyuan.modle.ParentBean;
import com.dordetra.xinxiaoyuan.modle.TeacherBean;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.TeacherPresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.TeacherContract;
import com.dordetra.xinxiaoyuan.ui.activity.group.GroupDetailActivity;
import com.dordetra.xinxiaoyuan.ui.view.dialog.PreviewDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class PersonDetailActivity extends BaseActivity<TeacherPresenter> implements View.OnClickListener, TeacherContract.View {
    private ImageView head;
    private TextView name;
    private ImageView sex;
    private TextView type;
    private TextView phone;
    private TextView child;
    /**
     * Static so the person passed to jumpTo reaches the new activity without Intent extras. A null
     * argument leaves the previous value in place.
     */
    private static ParentBean infoParent;
    private static TeacherBean infoTeacher;
    private TextView textClass;
    private ListView classes;
    private PreviewDialog previewDialog;
    private Button btnSendMsg;
    /**
     * The launching context, checked in initView to decide whether the send-message button
     * appears.
     */
    private static Context mContext;

    public static void jumpTo(Context context, ParentBean item, TeacherBean teacher) {
        Intent intent = new Intent(context, PersonDetailActivity.class);
        context.startActivity(intent);

        if (item != null) {
            PersonDetailActivity.infoParent = item;
        }
        if (teacher != null) {
            PersonDetailActivity.infoTeacher = teacher;
        }
        mContext=context;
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

    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        // The parent takes precedence when both fields are set, the same order used by setViewData
        // and onClick.
        if (infoParent != null)
            setTitleMiddleText("家长详情");
        else if (infoTeacher != null)
            setTitleMiddleText("老师详情");
        else
            setTitleMiddleText("详情信息");

        setTitleLeftLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleRightDrawableGone();
    }


    private void initView() {
        head = (ImageView) findViewById(R.id.img_activity_parent_user_head);
        name = (TextView) findViewById(R.id.text_activity_parent_user_name);
        sex = (ImageView) findViewById(R.id.img_activity_parent_user_sex);
        type = (TextView) findViewById(R.id.text_activity_parent_user_type);
        phone = (TextView) findViewById(R.id.text_activity_parent_user_phone);
        child = (TextView) findViewById(R.id.text_activity_parent_child_info);
        child.setOnClickListener(this);
        textClass = (TextView) findViewById(R.id.text_activity_parent_class_info);
        classes = (ListView) findViewById(R.id.list_classes);
        btnSendMsg = (Button) findViewById(R.id.btn_person_detail_sendmsg);
        btnSendMsg.setOnClickListener(this);

        // The chat button is shown only when a GroupDetailActivity started this screen; from
        // anywhere else it stays gone.
        if(mContext instanceof GroupDetailActivity){
            btnSendMsg.setVisibility(View.VISIBLE);
        }else{
            btnSendMsg.setVisibility(View.GONE);
        }
    }


    private void setViewData() {
        String logo = "";
        if (infoParent != null) {
            logo = infoParent.getLogo();
            // Relative paths get the file host in front; for example "/img/p.jpg" becomes
            // ApiConfig.FILE_URL + "/img/p.jpg". Full URLs are left unchanged.
            if (logo.startsWith("/")) {
                logo = ApiConfig.FILE_URL + logo;
            }
            Glide.with(this)
                    .load(logo)
                    .centerCrop()
                    .placeholder(R.drawable.icon_default_logo)
                    .error(R.drawable.icon_default_logo)
                    .into(head);
            name.setText(infoParent.getName());
            // Sex equal to the male string or "0" shows the male icon. Any other value, including
            // null, shows the female icon.
            if (TextUtils.equals(infoParent.getSex(), "男") || TextUtils.equals(infoParent.getSex(), "0")) {
                sex.setImageResource(R.drawable.male);
            } else {
                sex.setImageResource(R.drawable.female);
            }
            type.setText("家长");
            phone.setText(infoParent.getPhone());
            // The child link is made visible only in this parent branch, so its click handler
            // relies on infoParent being set.
            child.setVisibility(View.VISIBLE);
            textClass.setVisibility(View.GONE);
            classes.setVisibility(View.GONE);
        } else if (infoTeacher != null) {
            logo = infoTeacher.getLogo();
            if (logo.startsWith("/")) {
                logo = ApiConfig.FILE_URL + logo;
            }
            Glide.with(this)
                    .load(logo)
                    .centerCrop()
                    .placeholder(R.drawable.icon_default_logo)
                    .error(R.drawable.icon_default_logo)
                    .into(head);
            name.setText(infoTeacher.getName());
            if (TextUtils.equals(infoTeacher.getSex(), "男") || TextUtils.equals(infoTeacher.getSex(), "0")) {
                sex.setImageResource(R.drawable.male);
            } else {
                sex.setImageResource(R.drawable.female);
            }
            type.setText("教师");
            phone.setText(infoTeacher.getPhone());
            textClass.setVisibility(View.VISIBLE);
            child.setVisibility(View.GONE);
            classes.setVisibility(View.VISIBLE);
            // The type text shows the teacher label until showOneTeacherInfo replaces it with the
            // subject and fills the class list.
            mPresenter.getTeacherInfoByTeacherId(infoTeacher.getId());
        }
        // The preview receives the logo resolved above, so a tap shows the same host-prefixed
        // image as the head view.
        previewDialog = new PreviewDialog(this, R.style.AppVerDialog, logo);
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewDialog.show();
            }
        });
    }

    @Override
    protected TeacherPresenter onInitLogicImpl() {
        return new TeacherPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_activity_parent_child_info:
                ChildInfoActivity.jumpTo(PersonDetailActivity.this, infoParent.getId());
                break;
            case R.id.btn_person_detail_sendmsg:
                String chatId="";
                String chatName="";
                String chatLogo="";
                if (infoParent != null){
                    // Prefixing the id with the role gives a parent and a teacher who share a
                    // numeric id different chat ids.
                    chatId="parent_"+infoParent.getId();
                    chatName=infoParent.getName();
                    chatLogo=infoParent.getLogo();
                }
                else if (infoTeacher != null){
                    chatId="teacher_"+infoTeacher.getId();
                    chatName=infoTeacher.getName();
                    chatLogo=infoTeacher.getLogo();
                }
                // Built from the logo as stored, without the FILE_URL prefix that setViewData
                // applies for the head view.
                final UserInfo userInfo=new UserInfo(chatId,chatName, Uri.parse(chatLogo));
                // This provider answers only for this person's id and refreshes the cached entry.
                // The true argument turns on RongIM's user info cache.
                RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                    @Override
                    public UserInfo getUserInfo(String s) {
                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                        return userInfo.getUserId().equals(s) ? userInfo : null;
                    }
                }, true);
                // Opens the chat under the same id the provider answers for, so the chat title and
                // avatar resolve to this person.
                RongIM.getInstance().startPrivateChat(this, chatId, chatName);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so the next open does not reuse this person; kept when the screen is recreated
        // (e.g. rotated), which reads them again.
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
    public void showOneTeacherInfo(Ateacher.DataBean teacher) {
        // Each reply replaces the list adapter, with one base_textview row per class entry.
        List<Ateacher.DataBean.ClassArrBean> classArrBeen = teacher.getClass_arr();
        ClassesAdapter classesAdapter = new ClassesAdapter(this, R.layout.base_textview, classArrBeen);
        classes.setAdapter(classesAdapter);
        String subject = teacher.getDetails().getSubject();
        // An empty or null subject falls back to the generic teacher label.
        if (!TextUtils.isEmpty(subject))
            type.setText(subject);
        else
            type.setText("教师");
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
}
