/*
 * Lets the user rename a discussion group. beforeInitView registers this activity as the IM
 * manager's discussion callback and reads the group id and current name from the intent. initView
 * fills the edit box, wires the clear and done buttons, and re-checks the done button on every
 * text change. Done sends the new title, and the result comes back through onModifyDiscussionName,
 * which posts message 0 or 1 to mHandler. On success the handler shows a toast, posts an EventBus
 * event carrying the new name and closes the screen.
 */
package com.lanlevio.ujia.main.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseActivity;
import com.lanlevio.ujia.main.EventBean;
import com.lanlevio.ujia.utils.MyNetWorkUtils;
import com.lanlevio.ujia.utils.TittleBarUtil;
import com.lanlevio.ujia.utils.ToastUtils;
import com.velleRia.IMManager;
import com.velleRia.data.db.DiscussionInfo;
import com.velleRia.listener.DiscussionGroupCallBack;
import com.yzxtcp.data.UcsReason;

import org.greenrobot.eventbus.EventBus;

public class ImModifyDiscussNameActivity extends BaseActivity implements DiscussionGroupCallBack {

    /**
     * Name passed in by the caller; it fills the edit box and is the baseline checkBtnEnable
     * compares against.
     */
    private String discussName;
    private String discussionid;
    private IMManager imManager;

    private ImageView img_clear;
    private TextView tv_done;
    EditText edit_discuss_name;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_modify_discuss_name);
    }

    @Override
    public void beforeInitView() {
        imManager = IMManager.getInstance(this);
        // Without this registration, onModifyDiscussionName would not be called for this screen.
        imManager.setDiscussionGroup(this);
        // Both extras are null if the caller did not put them under these exact keys.
        discussionid = getIntent().getStringExtra("yzx_extra_discussion_id");
        discussName = getIntent().getStringExtra("yzx_extra_discuss_name");
    }

    @Override
    public void initView() {
        //设置标题栏
        TittleBarUtil.showBack(this);
        TittleBarUtil.showTittle(this, "群聊名称");
        tv_done = TittleBarUtil.showRightTextView(this, R.string.done);

        edit_discuss_name = (EditText) findViewById(R.id.edit_discuss_name);

        //设置群组名称
        edit_discuss_name.setText(discussName);

        //设置光标位置
        edit_discuss_name.setSelection(edit_discuss_name.getText().length());

        img_clear = (ImageView) findViewById(R.id.img_clear);
        //点击清空内容
        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires afterTextChanged, so checkBtnEnable disables done and hides this
                // icon.
                edit_discuss_name.setText("");
            }
        });

        //修改群聊名称事件
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyNetWorkUtils.isNetworkConnected(ImModifyDiscussNameActivity.this, true)) {
                    // Nothing is sent when the network check fails; otherwise the current text
                    // goes out and the outcome arrives in onModifyDiscussionName.
                    imManager.modifyDiscussionTitle(discussionid, edit_discuss_name.getText().toString());
                }
            }
        });

        //监听输入事件
        edit_discuss_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkBtnEnable();
            }
        });

        //检查按钮是否可以点击
        checkBtnEnable();

    }

    @Override
    public void afterInitView() {

    }

    @Override
    public void onViewClick(View v) {

    }


    /**
     * 检查按钮是否可以点击
     */
    private void checkBtnEnable() {
        String name = edit_discuss_name.getText().toString();
        // Done stays disabled for an empty name or one equal to the name passed in, so only a real
        // change can be sent.
        if (!TextUtils.isEmpty(name) && !name.equals(discussName)) {
            // Example: passed "Team", user types "Team2" gives a blue, enabled done button;
            // editing back to "Team" disables it again.
            img_clear.setVisibility(View.VISIBLE);
            tv_done.setEnabled(true);
            tv_done.setTextColor(getResources().getColor(R.color.text_blue));
        } else {
            tv_done.setEnabled(false);
            tv_done.setTextColor(getResources().getColor(R.color.text_edit_hint));
            img_clear.setVisibility(View.GONE);
        }
    }


    @Override
    public void onCreateDiscussion(UcsReason ucsReason, DiscussionInfo discussionInfo) {

    }

    @Override
    public void onDiscussionAddMember(UcsReason ucsReason) {

    }

    @Override
    public void onDiscussionDelMember(UcsReason ucsReason) {

    }

    @Override
    public void onQuiteDiscussion(UcsReason ucsReason) {

    }

    @Override
    public void onModifyDiscussionName(UcsReason ucsReason) {
        // A reason of 0 is treated as success; every other code takes the failure path.
        if (ucsReason.getReason() == 0) {
            // The result is routed through mHandler so the toast, event and finish run on the
            // handler's thread, the one that created the activity.
            mHandler.sendEmptyMessage(0);
        } else {
            mHandler.sendEmptyMessage(1);
        }
    }


    //0：修改成功，1：修改失败
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Reads the edit box when the result arrives, not the string that was sent;
                    // the two match unless the user edited in between.
                    String modifyName = edit_discuss_name.getText().toString();
                    ToastUtils.showToast(ImModifyDiscussNameActivity.this, "群聊名称修改成功");

                    //发送EventBus事件
                    EventBean eventBean = new EventBean("yzx_event_modify_discuss_name");
                    Bundle bundle = new Bundle();
                    bundle.putString("yzx_extra_discuss_name", modifyName);
                    eventBean.set_bundle(bundle);
                    // Subscribers read the new name from the bundle under the same key used for
                    // the intent extra.
                    EventBus.getDefault().post(eventBean);

                    finish();
                    break;
                case 1:
                    ToastUtils.showToast(ImModifyDiscussNameActivity.this, "修改失败");
                    break;
            }
            // Returning false leaves the message to the Handler's own handleMessage, which this
            // class does not override.
            return false;
        }
    });
}
