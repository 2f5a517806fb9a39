/*
 * Serializable data object with six fields: a double version, a string flag, an int type,
 * description text, a URL and attribute1. Each has a plain getter and setter, and there is no
 * other logic.
 */
package com.pribevel.faceoff.entity;

import java.io.Serializable;

public class VersionEnter implements Serializable{
	private double version;//更新版本号
	private String isMust;//是否强制更新
	private int type;//更新方式
	private String versionDes;//版本描述
	private String url;//版本更新url
	private String attribute1;
	public String getAttribute1() {
		return attribute1;
	}
	public void setAttribute1(String attribute1) {
		this.attribute1 = attribute1;
	}
	public double getVersion() {
		return version;
	}
	public void setVersion(double version) {
		this.version = version;
	}
	public String getIsMust() {
		return isMust;
	}
	public void setIsMust(String isMust) {
		this.isMust = isMust;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getVersionDes() {
		return versionDes;
	}
	public void setVersionDes(String versionDes) {
		this.versionDes = versionDes;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
}
