/*
 * Callback contract for a call's outcome: success receives the status code and the typed response,
 * and failure also receives the error.
 */
package com.prirotra.ycm.common.webapi;

public interface IRestApiListener<RESPONSE_TYPE extends BaseRestApi.Response<?>> {
	
	public void onSuccess(int statusCode, RESPONSE_TYPE response);
	public void onFailure(int statusCode, Throwable throwable, RESPONSE_TYPE response);
	
}
