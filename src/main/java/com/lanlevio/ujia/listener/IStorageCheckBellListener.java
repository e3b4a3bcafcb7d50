/*
 * Click callback that gives the listener the clicked item's file path as a string.
 */
package com.lanlevio.ujia.listener;

public interface IStorageCheckBellListener {
    void onItemClick(String filePath);
}
