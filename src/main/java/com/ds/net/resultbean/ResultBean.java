/*
 * Carries the outcome of a network request as a result flag, an integer error code and a message,
 * with constants for the expected values; each field has a plain getter and setter.
 */
package com.ds.net.resultbean;

public class ResultBean {
	public static final int ERROR_NO = -1;
	public static final int ERROR_ILLEGAL_USER = 0;
	public static final int ERROR_NO_MATCHING = 1;
	public static final int ERROR_SERVER_ECEPTION = 2;
	public static final int ERROR_PARAMS = 3;
	
	/**
	 * The codes from 601 to 605 form a separate range from the small codes -1 to 3 above.
	 */
	public static final int ERROR_SHOP_NUM = 601;
    public static final int ERROR_DEVICE_POSITION = 602;
    public static final int ERROR_NONCOMPLIANCE_DEVICE_POSITION = 603;
    public static final int ERROR_ANOTHER_COMPANY = 604;
    public static final int ERROR_DUPLICATE_DEVICE_POSITION = 605;

	public static final int RESULT_FAILED = 0;
	public static final int RESULT_SUCCESS = 1;
	/**
	 * Defaults to 0, which equals RESULT_FAILED until setResult is called.
	 */
	private int result;
	private String errorMessage;
	private int errorcode;
	
	public String getErrorMessage() {
		return errorMessage;
	}
	public int getErrorcode() {
		return errorcode;
	}
	public int getResult() {
		return result;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public void setErrorcode(int errorcode) {
		this.errorcode = errorcode;
	}
	public void setResult(int result) {
		this.result = result;
	}
	
	/**
	 * Alias of getErrorMessage: both read errorMessage, so a message set through either setter
	 * comes back from either getter.
	 */
	public String getMessage() {
		return errorMessage;
	}
	
	public void setMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	

}
