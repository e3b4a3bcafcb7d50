package com.lanlevio.ujia.mydefineview.dialog;

import android.content.Context;

import com.lanlevio.ujia.R;

/**
 * Asks the user to confirm the chosen company; the buttons report through AbstractDialogOperate.
 */
public class CheckCompanyDialog extends MyBaseDialog {

    public CheckCompanyDialog(Context context, String companyName, boolean isShowEdit) {
        // companyName fills the placeholder of views_check_company; isShowEdit is passed on as
        // given.
        super(context, context.getString(R.string.views_check_company, companyName), isShowEdit);
    }
}
