/*
 * Shows the user's own profile screen. It inflates a layout, binds two images and two labels,
 * fills them from values stored under login keys in SharePrefUtil, and opens one of five
 * activities when a row is tapped. initView runs inside onCreateView and must bind the view fields
 * before initData uses them. onResume refreshes the nickname label and header image, relying on
 * onCreateView having already bound those views.
 */
package com.lanlevio.ujia.main.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseFragment;
import com.lanlevio.ujia.main.me.activity.AboutUsActivity;
import com.lanlevio.ujia.main.me.activity.FeedbackActivity;
import com.lanlevio.ujia.main.me.activity.UserHelpActivity;
import com.lanlevio.ujia.main.me.activity.UserInfoActivity;
import com.lanlevio.ujia.main.me.activity.UserSettingActivity;
import com.lanlevio.ujia.mydefineview.CircleImageView;
import com.lanlevio.ujia.tools.RalviTia;
import com.lanlevio.ujia.utils.ImageLoadeUtils;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.StringUtils;

/**
 * Description：我的界面
 */

public class MeFragment extends BaseFragment implements View.OnClickListener {

    private static MeFragment instance;

    /**
     * Creates the fragment on the first call and returns that same object on every later call.
     */
    public static MeFragment getInstance() {
        if (instance == null) {
            instance = new MeFragment();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; after initView fills it, the view handed back to the framework
        // is whatever initBaseView returns for it.
        View view = inflater.inflate(R.layout.fragment_me, null);

        initView(view);
        return super.initBaseView(view);
    }

    private CircleImageView img_user_header;
    private ImageView img_header_bg;
    private TextView tv_nickname;
    private TextView tv_username;

    private void initView(View view) {
        img_user_header = (CircleImageView) view.findViewById(R.id.img_user_header);
        img_header_bg = (ImageView) view.findViewById(R.id.img_header_bg);
        tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        tv_username = (TextView) view.findViewById(R.id.tv_username);

        // Five rows share this fragment as their listener, and onClick tells them apart by view
        // id.
        view.findViewById(R.id.ll_user_header).setOnClickListener(this);
        view.findViewById(R.id.ll_common_problem).setOnClickListener(this);
        view.findViewById(R.id.ll_user_setting).setOnClickListener(this);
        view.findViewById(R.id.ll_about_us).setOnClickListener(this);
        view.findViewById(R.id.ll_feedback).setOnClickListener(this);
        // initData runs last because it writes into the views found above.
        initData();
    }

    private String userHeader;
    private String nickName;

    public void initData() {
        nickName = SharePrefUtil.getString("yzx_login_nickname","昵称");
        RalviTia.getFirstLetter(nickName);
        userHeader = SharePrefUtil.getString("yzx_photo_path"
                ,"");
        // The letters come from the nickname after StringUtils.removeStringFormat.
        // getHeaderByLetter turns them into the third argument of loadRoundImage, which is passed
        // along with the stored photo path (empty when none was saved).
        String lastTwoLetter = RalviTia.getLastTwoLetter(StringUtils.removeStringFormat(nickName));
        ImageLoadeUtils.loadRoundImage(userHeader, img_user_header
                , ImageLoadeUtils.getHeaderByLetter(lastTwoLetter));

        // The background image gets an empty path and only the round shape drawable.
        ImageLoadeUtils.loadRoundImage("", img_header_bg
                , R.drawable.shape_round_header_bg);

        // The user id label falls back to the default_username string resource when the key is
        // absent.
        tv_username.setText(SharePrefUtil.getString("yzx_login_userid", getString(R.string.default_username)));
        // Reads the nickname key again with the same default, so it shows the same text already
        // held in nickName.
        tv_nickname.setText(SharePrefUtil.getString("yzx_login_nickname", "昵称"));
    }

    @Override
    public void onClick(View v) {
        // Each case starts one activity for the tapped row; an id not among the five registered
        // ones falls to default and does nothing.
        switch (v.getId()) {
            case R.id.ll_user_header:


                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_about_us://关于我们

                Intent aboutUsIntent = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(aboutUsIntent);
                break;
            case R.id.ll_feedback://意见反馈

                Intent feedbackIntent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.ll_common_problem://常见问题

                Intent commonProblemIntent = new Intent(getActivity(), UserHelpActivity.class);
                startActivity(commonProblemIntent);
                break;
            case R.id.ll_user_setting:

                Intent userSettingIntent = new Intent(getActivity(), UserSettingActivity.class);
                startActivity(userSettingIntent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the nickname again (the profile may have changed it), without removeStringFormat,
        // so letters may differ from the first load.
        nickName = SharePrefUtil.getString("yzx_login_nickname", "昵称");
        tv_nickname.setText(nickName);
        String lastTwoLetter = RalviTia.getLastTwoLetter(nickName);
        String userHeader = SharePrefUtil.getString("yzx_photo_path"
                ,"");
        // Unlike initData, this uses the loadRoundImage overload with a trailing true.
        ImageLoadeUtils.loadRoundImage(userHeader, img_user_header
                , ImageLoadeUtils.getHeaderByLetter(lastTwoLetter),true);
    }
}
