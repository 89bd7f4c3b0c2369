/*
 * Serializable base for server response models, holding the error code, error-toast flag and
 * server timestamp that the location service reads before using a reply.
 */
package com.prirotra.ycm.pursue.model;

import java.io.Serializable;

/**
 * 基类
 * 
 */
public class BaseModel implements Serializable {
    private static final long serialVersionUID = 2319991231445786800L;
	private String errorCode;
	private boolean errorTost;
	private long timestamp;
	public String getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	public boolean isErrorTost() {
		return errorTost;
	}
	public void setErrorTost(boolean errorTost) {
		this.errorTost = errorTost;
	}
	/**
	 * The location service passes this value to DataUtils.isRequestAvailabeByTime and drops
	 * replies it rejects.
	 */
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	

	
	
}
