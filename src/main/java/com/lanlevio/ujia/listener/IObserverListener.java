package com.lanlevio.ujia.listener;

public interface IObserverListener {
    /**
     * Receives the flashSize value from the observed source.
     */
    void notify(int flashSize);
}
