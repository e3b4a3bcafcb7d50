/*
 * Edits a meeting's name and passes the result back as an EventBus event. beforeInitView reads the
 * current name and the meeting's start time from the intent. initView fills the field and wires
 * the clear icon, the done button and a text watcher. checkBtnEnable keeps those two controls in
 * step with the text. On done, the trimmed name is posted as a "yzx_event_modify_meetingname"
 * event. When a start time was passed, the stored call records with that time are renamed first,
 * and a broadcast announces the change.
 */
package com.lanlevio.ujia.main.meeting;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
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
import com.lanlevio.ujia.main.entity.PhoneRecordEntity;
import com.lanlevio.ujia.tools.DefineAction;
import com.lanlevio.ujia.utils.TittleBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

public class ModifyMeetingNameActivity extends BaseActivity {

    private String meetingName;
    EditText edit_meeting_name;
    private ImageView img_clear;
    private TextView tv_done;
    private String mMeetingTime;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_modify_meeting_name);
    }

    @Override
    public void beforeInitView() {
        // Read before initView; a missing extra leaves meetingName null and the box empty.
        meetingName = getIntent().getStringExtra("yzx_extra_meeting_name");
        mMeetingTime = getIntent().getStringExtra("yzx_extra_meeting_start_time");
    }

    @Override
    public void initView() {

        TittleBarUtil.showBack(this);
        TittleBarUtil.showTittle(this, "会议名称");
        // tv_done must be assigned here, before its listener is set and before checkBtnEnable
        // first reads it below.
        tv_done = TittleBarUtil.showRightTextView(this, R.string.done);

        edit_meeting_name = (EditText) findViewById(R.id.edit_meeting_name);
        edit_meeting_name.setText(meetingName);
        // Puts the caret after the prefilled name so typing extends it; a null name was set as
        // empty text, so the length is 0.
        edit_meeting_name.setSelection(edit_meeting_name.getText().length());
        img_clear = (ImageView) findViewById(R.id.img_clear);
        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires afterTextChanged, which disables done and hides this icon again.
                edit_meeting_name.setText("");
            }
        });
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBean event = new EventBean( "yzx_event_modify_meetingname");
                Bundle bundle = new Bundle();
                // The name is trimmed; the done button is enabled only when that leaves text.
                String name = edit_meeting_name.getText().toString().trim();
                bundle.putString( "yzx_extra_meeting_name", name );
                event.set_bundle(bundle);

                // Without a start time only the event is posted; the database update and broadcast
                // are skipped.
                if ( !TextUtils.isEmpty( mMeetingTime ) ) {
                    ContentValues values = new ContentValues();
                    values.put( "name", name );
                    // Every PhoneRecordEntity whose callTime equals the start time string gets the
                    // new name; if none match, nothing changes.
                    DataSupport.updateAll( PhoneRecordEntity.class, values, " callTime = ? ", mMeetingTime );

                    Intent intent = new Intent( DefineAction.ACTION_CALL_RECORD_UPDATE );
                    sendBroadcast( intent );
                }

                // The event is posted before finish() so subscribers receive the new name while
                // this screen closes.
                EventBus.getDefault().post( event );
                finish();
            }
        });
        edit_meeting_name.addTextChangedListener(new TextWatcher() {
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
        // The watcher was added after setText above, so this call sets the initial states for the
        // prefilled name.
        checkBtnEnable();
    }

    @Override
    public void afterInitView() {

    }

    @Override
    public void onViewClick(View v) {

    }

    /**
     * The done button and clear icon are enabled and shown only while the field holds more than
     * spaces.
     */
    private void checkBtnEnable() {
        String content = edit_meeting_name.getText().toString().trim();
        if ( TextUtils.isEmpty( content ) ) {
            tv_done.setEnabled( false );
            tv_done.setTextColor( getResources().getColor(R.color.text_edit_hint) );
            img_clear.setVisibility( View.GONE );
        } else {
            img_clear.setVisibility( View.VISIBLE );
            tv_done.setEnabled( true );
            tv_done.setTextColor( getResources().getColor(R.color.text_blue) );
        }
    }
}
