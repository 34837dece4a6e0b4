/*
 * Integer constants: two small counts and six codes in steps of 100; TWO_CODE equals the 200
 * result code.
 */
package icar.com.icarandroid.common;

/**
 * 整数常量类
 */
public class IntCodeParams {
	public static final int ONE_INT=1;
	public static final int FIVE_INT=5;
	
	public final static int ONE_CODE=100;
	public final static int TWO_CODE=200;
	public final static int THREE_CODE=300;
	public final static int FOUR_CODE=400;
	public final static int FIVE_CODE=500;
	public final static int SIX_CODE=600;
	
}
