/*
 * Holds one call record, stored through LitePal and serializable. The call type is kept as an int
 * ordinal of CallType, with 4 meaning no type, and the typed getter and setter convert between the
 * two forms. The copy constructor duplicates every field of another record.
 */
package com.lanlevio.ujia.main.entity;

import com.lanlevio.api.CallType;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 系统通讯记录
 */

public class PhoneRecordEntity extends DataSupport implements Serializable {
    private String name;  //联系人名称
    private String header; //联系人头像
    private int callType = 0;  //CallType.values()[calltype], 4 表示无类型
    private String phoneNumber;
    private boolean isAnswer = false; //是否接听
    private boolean isInCall = false; //是否拨入
    private long callTime; //通话时间
    private int callDuration = 0;  //通话时长
    private String curUserNumber;  //当前用户号码
    private boolean isUplusFriend = false; //是否是uplus好友
    private String date;

    public PhoneRecordEntity(){}

    /**
     * Goes through getCallType, so a source with code 4 copies as 4 and any other code copies
     * unchanged; isUplusFriend is read from the field directly.
     */
    public PhoneRecordEntity(PhoneRecordEntity phoneRecordEntity){
        this.name = phoneRecordEntity.getName();
        this.phoneNumber = phoneRecordEntity.getPhoneNumber();
        if(null != phoneRecordEntity.getCallType()){
            this.callType = phoneRecordEntity.getCallType().ordinal();
        }else{
            this.callType = 4;
        }
        this.isAnswer = phoneRecordEntity.getIsAnswer();
        this.isInCall = phoneRecordEntity.getIsInCall();
        this.callTime = phoneRecordEntity.getCallTime();
        this.callDuration = phoneRecordEntity.getCallDuration();
        this.header = phoneRecordEntity.getHeader();
        this.curUserNumber = phoneRecordEntity.getCurUserNumber();
        this.isUplusFriend = phoneRecordEntity.isUplusFriend;
        this.date = phoneRecordEntity.getDate();
    }
    public String getDate() {
        return date;
    }
    public void setDate(String date) {
        this.date = date;
    }
    /**
     * Stores the code as given with no range check; a value other than 4 that is not a CallType
     * ordinal makes getCallType throw.
     */
    public void setCallType(int callType) {
        this.callType = callType;
    }
    /**
     * isAnswer and getIsAnswer read the same field, and setAnswer and setIsAnswer write it.
     */
    public boolean isAnswer() {
        return isAnswer;
    }
    public void setAnswer(boolean answer) {
        isAnswer = answer;
    }
    /**
     * isInCall and getIsInCall both return the same field.
     */
    public boolean isInCall() {
        return isInCall;
    }
    public String getHeader() {
        return header;
    }
    public void setHeader(String header) {
        this.header = header;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public CallType getCallType() {
        // Example: code 1 returns CallType.values()[1], and code 4 returns null.
        return (callType == 4) ? null : CallType.values()[callType];
    }
    /**
     * A null type is stored as 4, so getCallType hands back null.
     */
    public void setCallType(CallType callType) {
        if(null != callType){
            this.callType = callType.ordinal();
        }else{
            this.callType = 4;
        }
    }
    public boolean getIsAnswer() {
        return isAnswer;
    }
    public void setIsAnswer(boolean answer) {
        isAnswer = answer;
    }
    public boolean getIsInCall() {
        return isInCall;
    }
    public void setInCall(boolean inCall) {
        isInCall = inCall;
    }
    public String getPhoneNumber() {
        return phoneNumber;
    }
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    public long getCallTime() {
        return callTime;
    }
    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }
    public int getCallDuration() {
        return callDuration;
    }
    public void setCallDuration(int callDuration) {
        this.callDuration = callDuration;
    }
    public String getCurUserNumber() {
        return curUserNumber;
    }
    public void setCurUserNumber(String curUserNumber) {
        this.curUserNumber = curUserNumber;
    }
    public boolean isUplusFriend() {
        return isUplusFriend;
    }
	 public void setUplusFriend(boolean uplusFriend) {
		isUplusFriend = uplusFriend;
	 }
}
