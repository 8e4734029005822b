/*
 * Checked exception that only carries an HTTP status code; BASEPushManager raises it for statuses
 * outside 200–399.
 */
package com.dalvalix.pushlib.android.exception;

public class HttpErrorException extends Exception {

	private static final long serialVersionUID = -6803006427889925926L;
	private int statusCode;
	
	public HttpErrorException(int statusCode){
		this.statusCode=statusCode;
	}
	
	public int getStatusCode(){
		return this.statusCode;
	}

}
