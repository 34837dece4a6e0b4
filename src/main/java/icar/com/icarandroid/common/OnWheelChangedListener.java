package icar.com.icarandroid.common;

/**
 * 滚轮改变侦听接口
 * */

public interface OnWheelChangedListener {

	/**
	 * 回调方法，当滚轮改变的时候该方法被回调
	 * 
	 * @param wheel
	 *            滚轮对象
	 * @param oldValue
	 *            原滚轮位置
	 * @param newValue
	 *            新滚轮位置
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
