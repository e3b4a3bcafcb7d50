/*
 * Represents one contact with searchable fields: identity strings, a label, a head image id and
 * bitmap, friend and enabled flags, letter, first and spelling forms of name and number, and match
 * type, index and input string recording how a search hit it. Every String getter except
 * getInputString turns null or empty into "", so those getters never return null. clone copies
 * field by field through those getters, so a null field in the source comes out as "" in the copy.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Serializable; the Bitmap field is not, so it is transient and a written contact drops its head
 * image.
 */
public class ContactModel implements Serializable {
    /**
     * Fixed stream id. Keep it when editing the class so previously serialized contacts can still
     * be read back.
     */
    private static final long serialVersionUID = -8005882300545823156L;

    private String phoneNumber;
    private String contactId;
    private String id;
    private String name;
    private String lable;

    private int headId;
    private transient Bitmap headBitmap;

    private boolean isFriend;
    /**
     * A new contact counts as enabled until setEnabled(false) is called.
     */
    private boolean isEnabled = true;

    /* 索引匹配 */
    private int matchType = -1;
    /**
     * Both match fields start at -1 until a value is set.
     */
    private int matchIndex = -1;
    /**
     * No default, and its getter returns it unchanged, so it can be null.
     */
    private String inputString;

    public ContactModel() {

    }

    /**
     * Sets only the four identity strings; every other field keeps its declared default.
     */
    public ContactModel(String phoneNumber, String contactId, String id, String name) {
        super();
        this.phoneNumber = phoneNumber;
        this.contactId = contactId;
        this.id = id;
        this.name = name;
    }

    @Override
    public ContactModel clone() {
        ContactModel cm = new ContactModel();

        cm.phoneNumber = getPhoneNumber();
        cm.contactId = getContactId();
        cm.id = getId();
        cm.name = getName();
        cm.lable = getLable();

        cm.headId = getHeadId();
        // The same Bitmap object is shared, not duplicated, so changes to the image show in both
        // contacts.
        cm.headBitmap = getHeadBitmap();

        cm.isFriend = isFriend();

        cm.letterName = getLetterName();
        cm.firstName = getFirstName();
        cm.firstNumber = getFirstNumber();
        cm.spellingName = getSpellingName();
        cm.spellingNumber = getSpellingNumber();

        cm.isEnabled = isEnabled();

        cm.local = getLocal();
        cm.operator = getOperator();

        cm.matchType = getMatchType();
        cm.matchIndex = getMatchIndex();
        // Copied raw, so a null input string stays null in the copy while other null strings
        // become "".
        cm.inputString = getInputString();
        return cm;
    }

    public Bitmap getHeadBitmap() {
        return headBitmap;
    }

    public void setHeadBitmap(Bitmap headBitmap) {
        this.headBitmap = headBitmap;
    }

    public String getLable() {
        // Null and "" both come back as "", so callers cannot tell an unset label from an empty
        // one.
        return (lable != null && lable.length() > 0 ? lable : "");
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    private String local;

    public String getLocal() {
        return (local != null && local.length() > 0 ? local : "");
    }

    public void setLocal(String local) {
        this.local = local;
    }

    private String operator;

    public String getOperator() {
        return (operator != null && operator.length() > 0 ? operator : "");
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getPhoneNumber() {
        return (phoneNumber != null && phoneNumber.length() > 0 ? phoneNumber : "");
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getContactId() {
        return (contactId != null && contactId.length() > 0 ? contactId : "");
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getId() {
        return (id != null && id.length() > 0 ? id : "");
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return (name != null && name.length() > 0 ? name : "");
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    private String letterName;

    public String getLetterName() {
        return (letterName != null && letterName.length() > 0 ? letterName : "");
    }

    public void setLetterName(String letterName) {
        this.letterName = letterName;
    }

    private String firstName;

    public String getFirstName() {
        return (firstName != null && firstName.length() > 0 ? firstName : "");
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    private String firstNumber;

    public String getFirstNumber() {
        return (firstNumber != null && firstNumber.length() > 0 ? firstNumber : "");
    }

    public void setFirstNumber(String firstNumber) {
        this.firstNumber = firstNumber;
    }

    private String spellingName;

    public String getSpellingName() {
        return (spellingName != null && spellingName.length() > 0 ? spellingName : "");
    }

    public void setSpellingName(String spellingName) {
        this.spellingName = spellingName;
    }

    private String spellingNumber;

    public String getSpellingNumber() {
        return (spellingNumber != null && spellingNumber.length() > 0 ? spellingNumber : "");
    }

    public void setSpellingNumber(String spellingNumber) {
        this.spellingNumber = spellingNumber;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public int getMatchIndex() {
        return matchIndex;
    }

    public void setMatchIndex(int matchIndex) {
        this.matchIndex = matchIndex;
    }

    /**
     * The only String getter that does not normalize, so callers must handle null.
     */
    public String getInputString() {
        return inputString;
    }

    public void setInputString(String inputString) {
        this.inputString = inputString;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public int getHeadId() {
        return headId;
    }

    public void setHeadId(int headId) {
        this.headId = headId;
    }
}
