package com.pribevel.faceoff.sql;

/**
 * The face photos chosen for one source: a row of table photo (id = sourceId, one, two, three =
 * the uploaded file names per role).
 */
public class PhotoReplace {
	private String id;
	private String one;
	private String two;
	private String three;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOne() {
		return one;
	}

	public void setOne(String one) {
		this.one = one;
	}

	public String getTwo() {
		return two;
	}

	public void setTwo(String two) {
		this.two = two;
	}

	public String getThree() {
		return three;
	}

	public void setThree(String three) {
		this.three = three;
	}
}
