/*
 * Holds named int request codes numbered 0x0 to 0x9; because they are plain ints, two codes can be
 * told apart only if their values differ.
 */
package com.prirotra.ycm.common;

public class RequestCode {
	
	public static final int REQUEST_CODE_SELECT_ADDRESS = 0x0;
	public static final int REQUEST_CODE_SELECT_CAR = 0x1;
	public static final int SELECT_SERVICE_TYPE = 0x2;
	public static final int REQUEST_CODE_SELECT_INVOICE = 0x3;
	public static final int REQUEST_CODE_SELECT_CHOOSEAREA = 0x4;
	public static final int REQUEST_CODE_ADD_CAR = 0x5;
	public static final int REQUEST_CODE_EDIT_CAR = 0x6;
	public static final int REQUEST_CODE_VALUATEORDER = 0x7;
	public static final int REQUEST_CODE_ONLINEPAY = 0x8;
	public static final int REQUEST_CODE_APPLY_CANCEL = 0x9;
	public static final int SELECT_SERVICE_TYPE_MAIT_HOME = 0x6;

}
