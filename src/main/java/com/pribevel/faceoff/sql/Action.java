/*
 * Serializable plain row of the local action table: an int id plus time, action, page and user id,
 * all held as strings.
 */
package com.pribevel.faceoff.sql;

import java.io.Serializable;

/**
 * A row of the local table action.
 */
public class Action implements Serializable {
	private int id;
	/**
	 * Held as text, so comparing or sorting times follows the string's format, not numeric time
	 * order.
	 */
	private String time;
	private String action;
	private String page;
	private String userid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
