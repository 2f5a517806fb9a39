/*
 * Serializable holder of one made video: its URL and list picture, type, counters, owner, category
 * and source ids, three boolean flags, and three pairs of head picture URLs. Every member only
 * reads or writes one field, with no checks. The value formats given in the class comment depend
 * entirely on whoever sets and reads them.
 */
package com.pribevel.faceoff.entity;

import java.io.Serializable;

/**
 * A work (a made video). videoType "gif" marks a gif work; superior is "text|G/R/B/O".
 * headerNameN are the replaced heads, sourceHeaderNameN the source's heads (URLs).
 */
public class WorksVideo implements Serializable {
	private int videoId;
	private String videoName;
	private String videoUrl;
	private String listImage;
	/**
	 * Null until set, so test it as "gif".equals(videoType), which cannot throw a
	 * NullPointerException.
	 */
	private String videoType;
	private int hitCount;
	private int attentionCount;
	private int likeCount;
	/**
	 * The two parts are joined by '|'. Splitting them needs String.split("\\|") because split
	 * takes a regex, and a bare "|" matches the empty string. That would cut "text|G" into single
	 * characters.
	 */
	private String superior;
	private int memberId;
	private String memberName;
	private int categoryId;
	private int sourceId;
	/**
	 * The primitive flags default to false when never set.
	 */
	private boolean attention;
	private boolean like;
	private boolean relationAuthor;
	/**
	 * headerName1..3 pair by number with sourceHeaderName1..3. Role N's source head goes with the
	 * head that replaced it, and a role that is never set stays null in both fields.
	 */
	private String headerName1;
	private String headerName2;
	private String headerName3;
	private String sourceHeaderName1;
	private String sourceHeaderName2;
	private String sourceHeaderName3;

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getListImage() {
		return listImage;
	}

	public void setListImage(String listImage) {
		this.listImage = listImage;
	}

	public String getVideoType() {
		return videoType;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	public int getHitCount() {
		return hitCount;
	}

	public void setHitCount(int hitCount) {
		this.hitCount = hitCount;
	}

	public int getAttentionCount() {
		return attentionCount;
	}

	public void setAttentionCount(int attentionCount) {
		this.attentionCount = attentionCount;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public String getSuperior() {
		return superior;
	}

	public void setSuperior(String superior) {
		this.superior = superior;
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

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getSourceId() {
		return sourceId;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public boolean isAttention() {
		return attention;
	}

	public void setAttention(boolean attention) {
		this.attention = attention;
	}

	public boolean isLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}

	public boolean isRelationAuthor() {
		return relationAuthor;
	}

	public void setRelationAuthor(boolean relationAuthor) {
		this.relationAuthor = relationAuthor;
	}

	public String getHeaderName1() {
		return headerName1;
	}

	public void setHeaderName1(String headerName1) {
		this.headerName1 = headerName1;
	}

	public String getHeaderName2() {
		return headerName2;
	}

	public void setHeaderName2(String headerName2) {
		this.headerName2 = headerName2;
	}

	public String getHeaderName3() {
		return headerName3;
	}

	public void setHeaderName3(String headerName3) {
		this.headerName3 = headerName3;
	}

	public String getSourceHeaderName1() {
		return sourceHeaderName1;
	}

	public void setSourceHeaderName1(String sourceHeaderName1) {
		this.sourceHeaderName1 = sourceHeaderName1;
	}

	public String getSourceHeaderName2() {
		return sourceHeaderName2;
	}

	public void setSourceHeaderName2(String sourceHeaderName2) {
		this.sourceHeaderName2 = sourceHeaderName2;
	}

	public String getSourceHeaderName3() {
		return sourceHeaderName3;
	}

	public void setSourceHeaderName3(String sourceHeaderName3) {
		this.sourceHeaderName3 = sourceHeaderName3;
	}
}
