/*
 * A confirm dialog with a message line, an optional text input and cancel and confirm buttons that
 * hands each tap to an AbstractDialogOperate. The two constructors differ only in taking the
 * message as a string resource id or as a String, and both show the input box when isShowEdit is
 * true. Confirm passes the trimmed input to the callback, but refuses with a toast while the box
 * is visible and empty.
 */
package com.lanlevio.ujia.mydefineview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.utils.ToastUtils;

/**
 * 基础的Dialog
 */
public class MyBaseDialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    /**
     * Public, so code outside the class can reach the input box directly.
     */
    public EditText dialog_et;
    private TextView dialog_tv;
    private TextView dialog_tv_cancel;
    private TextView dialog_tv_sure;
    private AbstractDialogOperate abstractDialogOperate;

    public MyBaseDialog(@NonNull Context context,int dialogTextRes,boolean isShowEdit){
        super(context, R.style.FullHeightDialog);
        setContentView(R.layout.dialog_base);
        this.mContext = context;
        dialog_tv = (TextView)findViewById(R.id.dialog_tv);
        dialog_tv_cancel = (TextView)findViewById(R.id.dialog_tv_cancel);
        dialog_tv_sure = (TextView)findViewById(R.id.dialog_tv_sure);
        dialog_tv_cancel.setOnClickListener(this);
        dialog_tv_sure.setOnClickListener(this);
        dialog_et = (EditText)findViewById(R.id.dialog_et);
        dialog_tv.setText(dialogTextRes);
        // When isShowEdit is false the box keeps the visibility the layout gives it.
        if(isShowEdit){
            dialog_et.setVisibility(View.VISIBLE);
        }
    }

    public MyBaseDialog(@NonNull Context context,String dialogText,boolean isShowEdit){
        super(context, R.style.FullHeightDialog);
        setContentView(R.layout.dialog_base);
        this.mContext = context;
        dialog_tv = (TextView)findViewById(R.id.dialog_tv);
        dialog_tv_cancel = (TextView)findViewById(R.id.dialog_tv_cancel);
        dialog_tv_sure = (TextView)findViewById(R.id.dialog_tv_sure);
        dialog_tv_cancel.setOnClickListener(this);
        dialog_tv_sure.setOnClickListener(this);
        dialog_et = (EditText)findViewById(R.id.dialog_et);
        dialog_tv.setText(dialogText);
        if(isShowEdit){
            dialog_et.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // Neither button dismisses the dialog itself; closing is left to the callback, which
            // must be set through setAbstractDialogOperate before any tap.
            case R.id.dialog_tv_cancel:
                abstractDialogOperate.executeCancelOperate();

                break;
            case R.id.dialog_tv_sure:
                // Input is trimmed first, so "  " counts as empty and is rejected while the box is
                // visible; a hidden box is not checked and its trimmed text is passed on as it is.
                String text = dialog_et.getText().toString().trim();
                if(dialog_et.getVisibility() == View.VISIBLE&&TextUtils.isEmpty(text)){
                    ToastUtils.showToast(mContext,R.string.edit_password);
                    return;
                }
                abstractDialogOperate.executeSureOperate(text);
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
