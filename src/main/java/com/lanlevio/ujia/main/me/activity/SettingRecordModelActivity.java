/*
 * Lets the user choose how records are shown, as a contact card (0) or as a call (1). The choice
 * is stored in prefs under "yzx_record_show_type". onResume reads the stored value and shows the
 * checkmark image for the matching row. Each row click moves the mark and saves the new value at
 * once.
 */
package com.lanlevio.ujia.main.me.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseActivity;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.TittleBarUtil;

public class SettingRecordModelActivity extends BaseActivity {


    @BindView(R.id.titleholderview)
    View titleholderview;
    @BindView(R.id.title_im_left)
    ImageView titleImLeft;
    @BindView(R.id.title_tv_left)
    TextView titleTvLeft;
    @BindView(R.id.title_tv_middle)
    TextView titleTvMiddle;
    @BindView(R.id.title_tv_right)
    TextView titleTvRight;
    @BindView(R.id.title_im_right)
    ImageView titleImRight;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.img_call)
    ImageView imgCall;
    @BindView(R.id.ll_call)
    LinearLayout llCall;
    @BindView(R.id.img_card)
    ImageView imgCard;
    @BindView(R.id.ll_toast_card)
    LinearLayout llToastCard;

    // 0: contact card, 1: call
    private int recordShowMode = 0;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_setting_record_card);
        // Binding must come after setContentView so the @BindView fields resolve.
        ButterKnife.bind(this);

    }

    @Override
    public void beforeInitView() {
    }

    @Override
    public void initView() {
        TittleBarUtil.showTittle(this, "联系人卡片");
        // Tapping the back control returned by showBack closes the screen.
        TittleBarUtil.showBack(this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        llCall.setOnClickListener(this);
        llToastCard.setOnClickListener(this);


    }

    @Override
    public void afterInitView() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reading the value in onResume refreshes the marks each time the screen comes to the
        // front. Any stored value other than 0 is shown as call.
        recordShowMode = SharePrefUtil.getInt("yzx_record_show_type", 0);
        if (recordShowMode == 0) {
            // INVISIBLE rather than GONE keeps the image's space, so the rows keep their size when
            // the mark moves.
            imgCall.setVisibility(View.INVISIBLE);
            imgCard.setVisibility(View.VISIBLE);
        } else {
            imgCard.setVisibility(View.INVISIBLE);
            imgCall.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewClick(View v) {
        // Each choice updates both images and saves immediately; there is no separate confirm
        // step.
        switch (v.getId()) {
            case R.id.ll_toast_card:
                imgCall.setVisibility(View.INVISIBLE);
                imgCard.setVisibility(View.VISIBLE);
                SharePrefUtil.putInt("yzx_record_show_type", 0);
                break;

            case R.id.ll_call:
                imgCard.setVisibility(View.INVISIBLE);
                imgCall.setVisibility(View.VISIBLE);
                SharePrefUtil.putInt("yzx_record_show_type", 1);
                break;


        }
    }
}
