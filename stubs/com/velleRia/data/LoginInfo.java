// Stand-in for the IM SDK's login info (com.velleRia): the id of the user the IM store belongs to.
package com.velleRia.data;

import com.velleRia.IMManager;

public class LoginInfo {
    public static String getUserName() {
        return IMManager.getCurrentUser();
    }
}
