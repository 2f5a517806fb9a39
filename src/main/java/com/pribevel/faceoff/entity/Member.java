/*
 * Serializable plain holder of a member's id, account, name and image, with one getter and setter
 * per field and no logic.
 */
package com.pribevel.faceoff.entity;

import java.io.Serializable;

public class Member implements Serializable {
	/**
	 * Defaults to 0 until set.
	 */
	private int memberId;
	private String account;
	private String memberName;
	private String image;

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
