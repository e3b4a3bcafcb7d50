/*
 * Lets the user change their profile header image by taking a photo, picking one from the album,
 * or resetting to the default. The class is built on TakePhotoActivity: clicks on the photo and
 * album rows go to CustomHelper with the TakePhoto instance, and the outcome returns through
 * takeSuccess, which uploads the compressed image. The upload and the reset both call a web
 * service. On success each writes the returned or cleared path under yzx_photo_path and a
 * user-id-prefixed key, then finishes. Denying the storage or camera permissions closes the
 * screen.
 */
package com.lanlevio.ujia.main.me.activity;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.TResult;
import com.lidroid.xutils.HttpUtils;
import com.squareup.okhttp.Request;
import com.lanlevio.ujia.R;
import com.lanlevio.ujia.httpnetwork.BaseApiCallResult;
import com.lanlevio.ujia.httpnetwork.OkHttpClientManager;
import com.lanlevio.ujia.httpnetwork.WebServiceUtils;
import com.lanlevio.ujia.mydefineview.dialog.LoadingDialog;
import com.lanlevio.ujia.tools.Base64;
import com.lanlevio.ujia.tools.CustomHelper;
import com.lanlevio.ujia.utils.FileUtils;
import com.lanlevio.ujia.utils.MyNetWorkUtils;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.TittleBarUtil;
import com.lanlevio.ujia.utils.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class UserModifyHeaderActivity extends TakePhotoActivity implements EasyPermissions.PermissionCallbacks, View.OnClickListener {
	private Uri cropImageUri;
	private CustomHelper customHelper;
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkPermission();
		// The view is inflated first so that the same instance can be handed to CustomHelper.of
		// below.
		View contentView = LayoutInflater.from(this).inflate(R.layout.activity_modify_header, null);
		setContentView(contentView);

		TittleBarUtil.showBack(this);// 返回
		TittleBarUtil.showTittle(this, R.string.modify_header);// 标题

		LinearLayout ll_select_photo = (LinearLayout) findViewById(R.id.ll_select_photo);
		LinearLayout ll_select_album = (LinearLayout) findViewById(R.id.ll_select_album);
		findViewById(R.id.ll_reset_header).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetHeaderImg();
			}
		});

		ll_select_photo.setOnClickListener(this); 
		ll_select_album.setOnClickListener(this);

		// CustomHelper is built from the inflated content view, so it works on this screen's
		// layout.
		customHelper = CustomHelper.of(contentView);

		http = new HttpUtils();
		mLoadingDialog = new LoadingDialog(this);
		checkPermission();
	}

	@Override
	public void takeCancel() {
		super.takeCancel();
	}

	@Override
	public void takeFail(TResult result, String msg) {
		super.takeFail(result, msg);
	}

	@Override
	public void takeSuccess(TResult result) {
		super.takeSuccess(result);
		// The compressed file's path is uploaded, not the original image's.
		uploadMethod(result.getImage().getCompressPath());
	}

	/**
	 * Returns the part after the last slash: for example, /sdcard/DCIM/a.jpg gives a.jpg. A path
	 * with no slash gives null.
	 */
	public String getFileName(String pathandname) {
		int start = pathandname.lastIndexOf("/");
		int end = pathandname.length();
		if (start != -1 && end != -1) {
			return pathandname.substring(start + 1, end);
		} else {
			return null;
		}
	}

	public void uploadMethod(String filePath) {
		// With no connection, nothing is sent and no callback runs.
		if (MyNetWorkUtils.isNetworkConnected(this, true)) {
			String fileData = "";

			try {
				// A read or encode failure is only logged, which leaves fileData empty so the
				// toast branch below runs. The encoded data serves only as this check; the request
				// receives filePath.
				fileData = Base64.encode(FileUtils.readStream(filePath));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(TextUtils.isEmpty(fileData)) {
				ToastUtils.showToast(this, "没有读取到图片信息");
			}else {
				WebServiceUtils.getInstance().requestUploadUserHeader(this, filePath, new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						ToastUtils.showToast(UserModifyHeaderActivity.this, "网络错误");
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A reply without ret shows nothing and keeps the screen open; ret 0
							// counts as success and any other value as failure.
							if (jsonObject.has("ret")) {
								int ret = jsonObject.getInt("ret");
								if (ret == 0) {
									ToastUtils.showToast(UserModifyHeaderActivity.this, "上传成功");
									String userId = SharePrefUtil.getString("yzx_login_userid", "");
									// The returned headimgurl is saved under the user-id-prefixed
									// key and under yzx_photo_path, the key that
									// UserInfoActivity.onResume reads.
									SharePrefUtil.putString(userId + "yzx_userheader",
											jsonObject.getString("headimgurl"));
									SharePrefUtil.putString("yzx_photo_path",
											jsonObject.getString("headimgurl"));
									finish();
								} else {
									ToastUtils.showToast(UserModifyHeaderActivity.this, "上传失败");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.showToast(UserModifyHeaderActivity.this, "上传失败");
						}
					}
				});
			}
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// 不做什么事...
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// Denying any of the requested permissions closes the screen.
		finish();
	}

	private void checkPermission() {
		String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

		// Requests all three permissions with request code 1, and only when at least one is
		// missing, showing the pr_storage text as the rationale.
		if (!EasyPermissions.hasPermissions(this, perms)) {
			EasyPermissions.requestPermissions(
					this, getResources().getString(R.string.pr_storage),
					1, perms);
		}
	}


	/*************/
	/*    头像    */
	/*************/

	private HttpUtils http;


	@Override
	public void onClick(View v) {
		customHelper.onClick(v, getTakePhoto(), this);
	}

	/**
	 * 恢复默认头像
	 */
	public void resetHeaderImg(){
		// The loading dialog is shown before the request and dismissed in both the error and the
		// response callbacks.
		if (MyNetWorkUtils.isNetworkConnected(this, true)) {
			mLoadingDialog.show();
			WebServiceUtils.getInstance().requestResetUserHeader(this, new OkHttpClientManager.ResultCallback<String>() {
				@Override
				public void onError(Request request, Exception e) {
					ToastUtils.showToast(UserModifyHeaderActivity.this, R.string.net_error);
					mLoadingDialog.dismiss();
				}
				@Override
				public void onResponse(String response) {
					mLoadingDialog.dismiss();
					BaseApiCallResult baseApiCallResult = JSON.parseObject(response, BaseApiCallResult.class);
					if(baseApiCallResult.isSuccess()){
						// Clearing both keys to an empty path means that UserInfoActivity.onResume
						// next passes an empty path to loadRoundImage.
						SharePrefUtil.putString("yzx_photo_path", "");
						String userId = SharePrefUtil.getString("yzx_login_userid", "");
						SharePrefUtil.putString(userId + "yzx_userheader", "");
						ToastUtils.showToast(UserModifyHeaderActivity.this, "头像重置成功");
						finish();
					}else {
						ToastUtils.showToast(UserModifyHeaderActivity.this, "头像重置失败");
					}
				}
			});
		}
	}
}
