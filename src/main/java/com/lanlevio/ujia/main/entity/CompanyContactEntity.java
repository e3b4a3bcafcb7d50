/*
 * Holds one company contact row, stored through LitePal's DataSupport and serializable. Two
 * setters also write the name and avatar into SharePrefUtil under keys built from the phone
 * number, so the order of the setter calls decides what gets cached.
 */
package com.lanlevio.ujia.main.entity;

import android.text.TextUtils;

import com.lanlevio.ujia.utils.SharePrefUtil;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 分公司联系人 Entity
 */

public class CompanyContactEntity extends DataSupport implements Serializable {
    private int gender = 0;
    private int grade; // 级别
    private int personCount; // 人数统计
    private String sectionId; // 部门id
    private String name;
    private String headimg = "";
    private String phoneNumber;
    private String sectionArr; // 父部门
    private String personArr;
    private int sortNum;
    private int checkStatus = 0;

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getSectionArr() {
        return sectionArr;
    }

    public void setSectionArr(String sectionArr) {
        this.sectionArr = sectionArr;
    }

    public String getPersonArr() {
        return personArr;
    }

    public void setPersonArr(String personArr) {
        this.personArr = personArr;
    }

    public int getPersonCount() {
        return personCount;
    }

    public void setPersonCount(int personCount) {
        this.personCount = personCount;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Writes the name under the phone number followed by yzx_user_name only when both are
     * non-empty, so setName must be called first for this to be stored.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(name)) {
            SharePrefUtil.putString(phoneNumber + "yzx_user_name", name);
        }
    }

    /**
     * 获取性别
     *
     * @return {@link Gender}
     */
    public Gender getGender() {
        // Indexes the enum by the stored ordinal: 0 gives MAN, 1 gives WOMAN, and any other value
        // set through setGender(int) throws ArrayIndexOutOfBoundsException.
        return Gender.values()[gender];
    }

    public void setGender(Gender gender) {
        this.gender = gender.ordinal();
    }

    public void setGender(int gender) {
        this.gender = gender;
    }


    /**
     * 获取头像
     */
    public String getHeadimg() {
        return headimg;
    }

    /**
     * Writes the avatar under the phone number followed by yzx_userheader only when the phone
     * number is already set, so setPhoneNumber has to come first.
     */
    public void setHeadimg(String headimg) {
        this.headimg = headimg;
        if (!TextUtils.isEmpty(phoneNumber)) {
            SharePrefUtil.putString(phoneNumber + "yzx_userheader", this.headimg);
        }
    }
}
