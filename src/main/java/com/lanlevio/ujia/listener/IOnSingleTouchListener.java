/*
 * Callback for a single-touch event. It passes no coordinates or event data.
 */
package com.lanlevio.ujia.listener;

public interface IOnSingleTouchListener {
    void onSingleTouch();
}
