package com.lanlevio.ujia.listener;

public interface IObserverListener {
    /**
     * Receives the SDK status from the observed source.
     */
    void notify(int sdkStatus);
}
