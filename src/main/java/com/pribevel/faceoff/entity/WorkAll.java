/*
 * Serializable grouping of one category's id and name with the list of works shown under it.
 */
package com.pribevel.faceoff.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The works of one category on the home page, built by HomeFragment.
 */
public class WorkAll implements Serializable {
	/**
	 * This id is a String, while Category and WorksVideo hold categoryId as int. Moving between
	 * them needs String.valueOf or Integer.parseInt.
	 */
	private String categoryId;
	private String categoryName;
	private ArrayList<WorksVideo> videos;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public ArrayList<WorksVideo> getVideos() {
		return videos;
	}

	public void setVideos(ArrayList<WorksVideo> videos) {
		this.videos = videos;
	}
}
