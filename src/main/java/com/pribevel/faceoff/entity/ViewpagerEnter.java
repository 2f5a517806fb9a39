package com.pribevel.faceoff.entity;

import java.io.Serializable;

/**
 * A home banner. type "0" is a link (id is the URL), "1" a work, anything else a source.
 */
public class ViewpagerEnter implements Serializable {
	private String id;
	private String image;
	private String title;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
