/*
 * A one-method contract: action receives a Context and an account string.
 */
package com.lanlevio.ujia.model;

import android.content.Context;

public interface State {

    void action(Context context,String account);
}
