/*
 * Chat screen opened from a URI. initIntentDate reads the targetId and title query parameters, and
 * it takes the conversation type from the last path segment. The title bar shows that title. Its
 * right icon opens group details for GROUP conversations; for any other type it splits the target
 * id to look up a teacher or a parent and opens PersonDetailActivity. The content layout is
 * patched with KeyboardPatch. jumpTo starts the screen without data, so the id, type and title
 * stay null.
 */
package com.dordetra.xinxiaoyuan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.modle.ParentBean;
import com.dordetra.xinxiaoyuan.modle.ParentBeanHelper;
import com.dordetra.xinxiaoyuan.modle.TeacherBean;
import com.dordetra.xinxiaoyuan.modle.TeacherBeanHelper;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.ui.activity.group.GroupDetailActivity;
import com.dordetra.xinxiaoyuan.ui.activity.user.PersonDetailActivity;
import com.dordetra.xinxiaoyuan.ui.view.titleview.KeyboardPatch;

import io.rong.imlib.model.Conversation;

import java.util.Locale;

public class ConversationActivity extends BaseActivity {

    /**
     * For group chats this is the group id. For private chats it is a prefixed id such as teacher_
     * or parent_.
     */
    private String mTargetId;//跟你聊天的用户的id值
    private LinearLayout layout;
    /**
     * A lookup sets only one of teacher and parent. The other stays null unless an earlier click
     * set it, and both are passed on to PersonDetailActivity.
     */
    private TeacherBean teacher;
    private ParentBean parent;
    private String title;
    private Conversation.ConversationType mConversationType;

    /**
     * Passes no data URI, so no target, type or title is set.
     */
    public static void jumpTo(Context context) {
        Intent intent = new Intent(context, ConversationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_conversation;
    }

    @Override
    protected void initDate() {
        layout = (LinearLayout) findViewById(R.id.activity_conversation_content);
        KeyboardPatch.patch(this, layout).enable();

        // Must run before initTilte, which shows the title read here.
        initIntentDate();

        initTilte();
    }

    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText(title);
        setTitleLeftLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setImgRightImageView(R.drawable.icon_chat_person_detail);
        setImgRightLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no data URI was given, the type is null and this goes to the private
                // branch, where the null id does nothing.
                if (mConversationType== Conversation.ConversationType.GROUP){
                    GroupDetailActivity.jumpTo(ConversationActivity.this,mTargetId);
                }else {
                    // Private chat ids take the form role_id. For example, teacher_12 gives id 12,
                    // looked up as a teacher. No id (jumpTo), ids with no underscore or another
                    // prefix do nothing.
                    if (mTargetId != null && mTargetId.contains("_")){
                        // The id is cut after the first underscore: "parent_3_a" gives pos 6 and
                        // id "3_a". A lookup that returns null opens nothing.
                        int pos = mTargetId.indexOf("_");
                        if (mTargetId.startsWith("teacher_")){
                            String id = mTargetId.substring(pos+1,mTargetId.length());
                            teacher = TeacherBeanHelper.getTeacherById(id);
                            if (teacher!=null){
                                PersonDetailActivity.jumpTo(ConversationActivity.this,parent,teacher);
                            }
                        }else if (mTargetId.startsWith("parent_")){
                            String id = mTargetId.substring(pos+1,mTargetId.length());
                            parent = ParentBeanHelper.getParentById(id);
                            if (parent!=null){
                                PersonDetailActivity.jumpTo(ConversationActivity.this,parent,teacher);
                            }
                        }
                    }
                }
            }
        });
    }

    private void initIntentDate() {
        /**获取融云需要的各种id*/
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            mTargetId = intent.getData().getQueryParameter("targetId");//获取目标Id
            // Upper-cased with Locale.US so that, for example, "private" becomes PRIVATE whatever
            // the device locale. valueOf throws IllegalArgumentException when the segment names no
            // ConversationType constant.
            mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));
            //获取会话类型。
            title = intent.getData().getQueryParameter("title");
        }
    }

    @Override
    protected BasePresneter onInitLogicImpl() {
        return null;
    }

    /**
     * Analytics visit start, paired with MobclickAgent.onPause below.
     */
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
