/*
 * Serializable holder for one category's id, name and image, with a nested list of categories of
 * the same type, which forms a tree.
 */
package com.pribevel.faceoff.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Category implements Serializable {
	private int categoryId;
	private String categoryName;
	private String categoryImage;
	/**
	 * Null until set, so code that walks the tree must test for null before iterating the
	 * children.
	 */
	private ArrayList<Category> children;

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryImage() {
		return categoryImage;
	}

	public void setCategoryImage(String categoryImage) {
		this.categoryImage = categoryImage;
	}

	public ArrayList<Category> getChildren() {
		return children;
	}

	public void setChildren(ArrayList<Category> children) {
		this.children = children;
	}
}
