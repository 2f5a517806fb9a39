/*
 * Serializable holder for one comment: the writer's id, name and head picture, the text, the
 * creation time and the video it belongs to.
 */
package com.pribevel.faceoff.entity;

import java.io.Serializable;

/**
 * A comment on a work. createTime is in milliseconds.
 */
public class Speak implements Serializable {
	private int id;
	private int memberId;
	private String memberName;
	private String memberHeader;
	private String commentContent;
	/**
	 * A long is needed because millisecond timestamps such as 1,500,000,000,000 are far above
	 * int's maximum of about 2.1 billion.
	 */
	private long createTime;
	/**
	 * This id is a String, unlike the int ids here, so compare it with equals and not with ==.
	 */
	private String videoID;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getMemberHeader() {
		return memberHeader;
	}

	public void setMemberHeader(String memberHeader) {
		this.memberHeader = memberHeader;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getVideoID() {
		return videoID;
	}

	public void setVideoID(String videoID) {
		this.videoID = videoID;
	}
}
