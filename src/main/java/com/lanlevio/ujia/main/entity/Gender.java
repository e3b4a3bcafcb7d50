package com.lanlevio.ujia.main.entity;

/**
 * 关于性别
 */

public enum Gender {
    /**
     * 男
     */
    MAN,
    /**
     * 女
     */
    WOMAN,
}
