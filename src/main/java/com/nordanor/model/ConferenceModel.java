/*
 * Holds one conference record as plain mutable fields with getters and setters. Most String
 * getters turn null or empty into "", but start and end time fall back to "0", and names and _id
 * are returned as stored. setPhones is the one setter with logic: it keeps the JSON text and
 * parses it into the newPhones array and phoneMap, and sets compere from the entry whose role is
 * 2. searchType and matchIndex are written by SearchEngine to record where a name matched a query.
 */
package com.nordanor.model;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议条目数据
 */
public class ConferenceModel {
	private String conferenceId, compere, names, data1, data2, data3, data4,
			titlefirst, titlefirstNumber, titleWhole, titleWholeNumber, time,
			title, _id, startTime, endTime, phones;
	private int state, maxMember, maxTime, duration;
	/**
	 * 0 全匹配
	 */
	private int matchIndex, searchType;

	/**
	 * 会议记录背景索引设置,默认值为0
	 */
	private int headBackgroundIndex = 0;
	/**
	 * Stays null until setPhones is called, so getPhones can return null.
	 */
	private String[] newPhones = null;
	/**
	 * Maps number to role and is filled by setPhones. It is never cleared, so calling setPhones
	 * again keeps the entries from the earlier list.
	 */
	private HashMap phoneMap = new HashMap();

	public String getCompere() {
		// There is no setter; compere only gets a value as a side effect of setPhones.
		return compere != null && compere.length() > 0 ? compere : "";
	}

	public String getConferenceId() {
		return conferenceId != null && conferenceId.length() > 0 ? conferenceId
				: "";
	}

	public String getData1() {
		return data1 != null && data1.length() > 0 ? data1 : "";
	}

	public String getData2() {
		return data2 != null && data2.length() > 0 ? data2 : "";
	}

	public String getData3() {
		return data3 != null && data3.length() > 0 ? data3 : "";
	}

	public String getData4() {
		return data4 != null && data4.length() > 0 ? data4 : "";
	}

	public int getDuration() {
		return duration;
	}

	/**
	 * 获取 结束时间
	 * 
	 * @return
	 */
	public String getEndTime() {
		// Unlike most getters, falls back to "0" instead of "".
		return endTime != null && endTime.length() > 0 ? endTime : "0";
	}

	public int getHeadBackgroundIndex() {
		return headBackgroundIndex;
	}

	public int getMatchIndex() {
		return matchIndex;
	}

	public int getMaxMember() {
		return maxMember;
	}

	public int getMaxTime() {
		return maxTime;
	}

	/**
	 * Returned as stored and may be null; searchConference calls equals and contains on it.
	 */
	public String getNames() {
		return names;
	}

	/**
	 * 返回json数据
	 * @return
	 */
	public String getPhone() {
		return phones != null && phones.length() > 0 ? phones : "";
	}

	/**
	 * 获取号码角色
	 * 
	 * @return Key:号码 Value角色[1开始]
	 */
	public HashMap getPhoneRoleItems() {
		// Returns the model's own map, so changes made through it change this model.
		return phoneMap;
	}

	/**
	 * 返回号码
	 * 
	 * @return
	 */
	public String[] getPhones() {
		// Null before setPhones; an empty array after setPhones("").
		return newPhones;
	}

	public int getSearchType() {
		return searchType;
	}

	/**
	 * 获取开始时间
	 * 
	 * @return
	 */
	public String getStartTime() {
		return startTime != null && startTime.length() > 0 ? startTime : "0";
	}

	public int getState() {
		return state;
	}

	/**
	 * 获取 创建会议时间
	 * 
	 * @return
	 */
	public String getTime() {
		return time != null && time.length() > 0 ? time : "";
	}

	public String getTitle() {
		return title != null && title.length() > 0 ? title : "";
	}

	public String getTitleWhole() {
		return titleWhole != null && titleWhole.length() > 0 ? titleWhole : "";
	}

	public String getTitleWholeNumber() {
		return titleWholeNumber != null && titleWholeNumber.length() > 0 ? titleWholeNumber
				: "";
	}

	public String getTitlefirst() {
		return titlefirst != null && titlefirst.length() > 0 ? titlefirst : "";
	}

	public String getTitlefirstNumber() {
		return titlefirstNumber != null && titlefirstNumber.length() > 0 ? titlefirstNumber
				: "";
	}

	public String get_id() {
		return _id;
	}

	public void setConferenceId(String conferenceId) {
		this.conferenceId = conferenceId;
	}

	public void setData1(String data1) {
		this.data1 = data1;
	}

	public void setData2(String data2) {
		this.data2 = data2;
	}

	public void setData3(String data3) {
		this.data3 = data3;
	}

	public void setData4(String data4) {
		this.data4 = data4;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setHeadBackgroundIndex(int headBackgroundIndex) {
		this.headBackgroundIndex = headBackgroundIndex;
	}

	public void setMatchIndex(int matchIndex) {
		this.matchIndex = matchIndex;
	}

	public void setMaxMember(int maxMember) {
		this.maxMember = maxMember;
	}

	public void setMaxTime(int maxTime) {
		this.maxTime = maxTime;
	}

	public void setNames(String names) {
		this.names = names;
	}

	/**
	 * 设置一组列表数据，json格式 Key 号码 Value角色[1开始]
	 * 
	 * @param newList
	 */
	public void setPhones(String newList) {
		phones = newList;
		// newList must not be null, because length() is called on it. The raw text is stored above
		// even if parsing later fails.
		if (newList.length() > 0) {
			try {
				// Expects an array of single-key objects; [{"138":1},{"139":2}] gives newPhones
				// ["138","139"], phoneMap {138=1, 139=2} and compere "139". Only the first key of
				// each object is read.
				JSONArray array = new JSONArray(newList);
				newPhones = new String[array.length()];
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					Iterator iterator = obj.keys();
					String number = iterator.next() + "";
					newPhones[i] = number;
					// getInt throws if the value is not an integer. The catch below then leaves
					// newPhones with the entries parsed so far and nulls after them.
					phoneMap.put(number, obj.getInt(number));
					// Role 2 marks the compere; if several numbers have role 2, the last one wins.
					if (obj.getInt(number) == 2) {
						compere = number;
					}
				}
			} catch (JSONException e) {
			}
		} else {
			// An empty string gives an empty array rather than null.
			newPhones = new String[0];
		}
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleWhole(String titleWhole) {
		this.titleWhole = titleWhole;
	}

	public void setTitleWholeNumber(String titleWholeNumber) {
		this.titleWholeNumber = titleWholeNumber;
	}

	public void setTitlefirst(String titlefirst) {
		this.titlefirst = titlefirst;
	}

	public void setTitlefirstNumber(String titlefirstNumber) {
		this.titlefirstNumber = titlefirstNumber;
	}

	public void set_id(String _id) {
		this._id = _id;
	}
}
