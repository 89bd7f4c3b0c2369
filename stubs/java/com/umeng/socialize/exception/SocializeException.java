// Stand-in for the social SDK's error type.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SocializeException(String message) {
		super(message);
	}
}
