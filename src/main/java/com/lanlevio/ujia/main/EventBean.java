package com.lanlevio.ujia.main;

import android.os.Bundle;

/**
 * An EventBus event: its name (for example "ujia_event_sdk_status") and an optional bundle of
 * extras.
 */
public class EventBean {
    private String _string;
    private Bundle _bundle;

    public EventBean(String _string) {
        this._string = _string;
    }

    public String get_string() {
        return _string;
    }

    public Bundle get_bundle() {
        // Null unless set_bundle was called, so receivers must check before reading extras.
        return _bundle;
    }

    public void set_bundle(Bundle _bundle) {
        this._bundle = _bundle;
    }
}
