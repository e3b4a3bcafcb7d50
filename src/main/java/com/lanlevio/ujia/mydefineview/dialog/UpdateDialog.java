/*
 * Shows the new version number and its change notes, and hands taps on its two buttons to an
 * AbstractDialogOperate. When the update is marked forced the dialog cannot be dismissed with Back
 * or an outside touch, so only the button callbacks can close it.
 */
package com.lanlevio.ujia.mydefineview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.main.entity.UpdateBean;

/**
 * 应用更新得的dialog
 */
public class UpdateDialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    private TextView dialog_tv;
    private TextView dialog_tv_cancel;
    private TextView dialog_tv_sure;
    private TextView tv_update_info;
    private AbstractDialogOperate abstractDialogOperate;

    public UpdateDialog(@NonNull Context context, UpdateBean updateBean){
        super(context, R.style.FullHeightDialog);
        setContentView(R.layout.dialog_update);
        this.mContext = context;
        // Only the exact string "1" marks a forced update; any other value keeps the default
        // cancelable behaviour.
        if(updateBean.getIsforce().equals("1")){ // 表示必须更新
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }
        dialog_tv = (TextView)findViewById(R.id.dialog_tv);
        dialog_tv_cancel = (TextView)findViewById(R.id.dialog_tv_cancel);
        dialog_tv_sure = (TextView)findViewById(R.id.dialog_tv_sure);
        dialog_tv_cancel.setOnClickListener(this);
        dialog_tv_sure.setOnClickListener(this);
        tv_update_info = (TextView) findViewById(R.id.tv_update_info);
        tv_update_info.setText(updateBean.getContent());
        dialog_tv.setText("新版本"+updateBean.getVersion());

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // Neither button closes the dialog itself, and the callback must be set through
            // setAbstractDialogOperate before either is tapped.
            case R.id.dialog_tv_cancel:
                abstractDialogOperate.executeCancelOperate();
                break;
            case R.id.dialog_tv_sure:
                // There is no input here, so confirm always passes an empty string.
                abstractDialogOperate.executeSureOperate("");
                break;
        }
    }

    public void setAbstractDialogOperate(AbstractDialogOperate abstractDialogOperate){
        this.abstractDialogOperate =abstractDialogOperate;
    }

    @Override
    public void show() {
        super.show();
    }
}
