/*
 * Stores an int read value alongside a noticeId string in the ActiveAndroid table T_MESSAGE,
 * through plain getters and setters.
 */
package com.hb.weex.sqlite.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * @Description 消息信息
 */
@Table(name = "T_MESSAGE")
public class DBMessage extends Model{

	@Column(name = "read")
	private int read;
	
	@Column(name = "noticeId")
	private String noticeId;
	
	/**
	 * No-argument constructor that ActiveAndroid uses when loading rows.
	 */
	public DBMessage() {
		
	}

	public String getNoticeId() {
		return noticeId;
	}
	
	public int getRead() {
		return read;
	}
	
	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}
	
	public void setRead(int read) {
		this.read = read;
	}
}
