/*
 * Serializable holder of one source video: its video URL and list picture, category, author,
 * counters, boolean flags, role count and per-role head pictures. Every member only reads or
 * writes one field, with no checks. The class comment's rule that headerImage has one entry per
 * role therefore holds only if whoever fills the object keeps it.
 */
package com.pribevel.faceoff.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A source video. headerImage holds one head URL per role (roleCount, at most 3).
 */
public class SourceVideo implements Serializable {
	private int sourceId;
	private String sourceName;
	private String videoUrl;
	private String videoType;
	private String listImage;
	private int categoryId;
	private String author;
	private int usedCount;
	private int attentionCount;
	private int likeCount;
	private String superior;
	/**
	 * The primitive booleans default to false, so any of these flags that is never set reads as
	 * false.
	 */
	private boolean attention;
	private boolean like;
	private boolean relationAuthor;
	/**
	 * Nothing here checks this value against headerImage's size. Code that indexes headerImage by
	 * role has to bound the index by the list's own length.
	 */
	private int roleCount;
	/**
	 * Null until set. Declaring ArrayList, which is Serializable, rather than List keeps the field
	 * serializable along with the object.
	 */
	private ArrayList<String> headerImage;
	private int createMemberId;

	public int getSourceId() {
		return sourceId;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoType() {
		return videoType;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	public String getListImage() {
		return listImage;
	}

	public void setListImage(String listImage) {
		this.listImage = listImage;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getUsedCount() {
		return usedCount;
	}

	public void setUsedCount(int usedCount) {
		this.usedCount = usedCount;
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

	public int getRoleCount() {
		return roleCount;
	}

	public void setRoleCount(int roleCount) {
		this.roleCount = roleCount;
	}

	public ArrayList<String> getHeaderImage() {
		return headerImage;
	}

	public void setHeaderImage(ArrayList<String> headerImage) {
		this.headerImage = headerImage;
	}

	public int getCreateMemberId() {
		return createMemberId;
	}

	public void setCreateMemberId(int createMemberId) {
		this.createMemberId = createMemberId;
	}
}
