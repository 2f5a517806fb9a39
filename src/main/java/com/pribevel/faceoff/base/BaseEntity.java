/*
 * Serializable reply holder. functionId says which request answered, and message is the status
 * code that BaseActivity checks against Constant.MSG_SUCCESS. entity and entityEx carry untyped
 * payloads.
 */
package com.pribevel.faceoff.base;

import java.io.Serializable;

 public class BaseEntity implements Serializable {
	 private int functionId;
	 private int message;
	 private Object entity;
	 private Object entityEx;
	public Object  getEntityEx() {
		return entityEx;
	}
	public void setEntityEx(Object entityEx) {
		this.entityEx = entityEx;
	}
	public int getFunctionId() {
		return functionId;
	}
	public void setFunctionId(int functionId) {
		this.functionId = functionId;
	}
	public int getMessage() {
		return message;
	}
	public void setMessage(int message) {
		this.message = message;
	}
	public Object getEntity() {
		return entity;
	}
	public void setEntity(Object entity) {
		this.entity = entity;
	}
	
}
