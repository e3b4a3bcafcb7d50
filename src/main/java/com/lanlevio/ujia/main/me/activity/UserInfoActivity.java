/*
 * Shows the signed-in user's profile: header image, nickname and phone number, with rows that open
 * screens for changing the header, the nickname and the password. initView finds the views and
 * registers the activity as the click listener on them, and onViewClick maps each clicked id to
 * its target activity. onResume reloads the shown values from shared preferences each time the
 * screen comes back to the front, so edits made in those screens appear on return.
 */
package com.lanlevio.ujia.main.me.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseActivity;
import com.lanlevio.ujia.mydefineview.CircleImageView;
import com.lanlevio.ujia.mydefineview.dialog.AbstractDialogOperate;
import com.lanlevio.ujia.mydefineview.dialog.MyBaseDialog;
import com.lanlevio.ujia.tools.RalviTia;
import com.lanlevio.ujia.utils.ImageLoadeUtils;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.StringUtils;
import com.lanlevio.ujia.utils.TittleBarUtil;
import com.lanlevio.ujia.utils.ToastUtils;

public class UserInfoActivity extends BaseActivity {
	private TextView tv_nickname, tv_phone_number;
	private CircleImageView img_user_header;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_userinfo);
	}

	@Override
	public void beforeInitView() {

	}

	@Override
	public void initView() {
		TittleBarUtil.showBack(this);// 返回
		TittleBarUtil.showTittle(this, R.string.userinfo);// 标题
		
		//头像
		img_user_header = (CircleImageView) findViewById(R.id.img_user_header);
		findViewById(R.id.img_user_header).setOnClickListener(this);
		
		//昵称
		LinearLayout ll_nickname = (LinearLayout) findViewById(R.id.ll_nickname);
		ll_nickname.setOnClickListener(this);
		
		//手机号
		LinearLayout ll_phone_number = (LinearLayout) findViewById(R.id.ll_phone_number);
		ll_phone_number.setOnClickListener(this);
		
		
		//修改密码
		LinearLayout ll_modify_password = (LinearLayout) findViewById(R.id.ll_modify_password);
		ll_modify_password.setOnClickListener(this);
		
		tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		
	}

	@Override
	public void afterInitView() {

	}

	@Override
	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.img_user_header:
			// intent is declared in this case and reassigned in the later ones, since all cases of
			// a switch share one scope.
			Intent intent = new Intent(UserInfoActivity.this, UserModifyHeaderActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_nickname:
			intent = new Intent(UserInfoActivity.this, ModifyUserNicknameActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_modify_password:
			intent = new Intent(UserInfoActivity.this, ModifyUserPswActivity1.class);
			startActivity(intent);
			break;
		// Other ids, including ll_phone_number, fall through to here and do nothing.
		default:
			break;
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The string-resource defaults are shown when nothing is stored yet; userheader defaults
		// to an empty path.
		String nickName = SharePrefUtil.getString("yzx_login_nickname", getString(R.string.nick_name));
		String number = SharePrefUtil.getString("yzx_login_username", getString(R.string.default_username));
		String userheader = SharePrefUtil.getString("yzx_photo_path", "");

		// Copies the header path into a key prefixed with the stored username; for example, user
		// alice gets the key aliceyzx_userheader.
		SharePrefUtil.putString(number + "yzx_userheader", userheader);
		tv_phone_number.setText(number);
		tv_nickname.setText(nickName);
		// src is derived from the nickname and selects a letter-based header image, which is
		// passed to loadRoundImage together with the stored path.
		String src = RalviTia.getLastTwoLetter(nickName);
		ImageLoadeUtils.loadRoundImage(userheader, img_user_header, ImageLoadeUtils.getHeaderByLetter(src), true);
	}

	private void showModifyPswDialog() {

		final MyBaseDialog myBaseDialog = new MyBaseDialog(this, R.string.tip_modify_psw, true);
		myBaseDialog.setAbstractDialogOperate(new AbstractDialogOperate() {
			@Override
			public void executeCancelOperate() {
				myBaseDialog.dismiss();
			}

			@Override
			public void executeSureOperate(String text) {
				if (StringUtils.passwordHash(SharePrefUtil.getString("yzx_login_username", ""), text)
						.equals(SharePrefUtil.getString("yzx_login_password", ""))) {
					Intent intent = new Intent(UserInfoActivity.this, ModifyUserPswActivity3.class);
					startActivity(intent);
					myBaseDialog.dismiss();
				} else {
					ToastUtils.showToast(UserInfoActivity.this, R.string.error_password);
				}
			}
		});

		myBaseDialog.show();
	}

}
