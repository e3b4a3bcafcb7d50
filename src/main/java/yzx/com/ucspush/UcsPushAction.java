package yzx.com.ucspush;

/**
 * Holds broadcast action names used by the push module.
 */
public class UcsPushAction {
    
    /**
     * broadcast recieve push data success
     */
    public static final String ACTION_PUSH_RECEIVE_DATA_SUCCESS = "ucs_push_receive_data_success";
}
