package icar.com.icarandroid.common;

/**
 * 滚轮滚动侦听接口，当滚轮滚动的时候，该接口的两个方法将会被回调
 * */
public interface OnWheelScrollListener {
	/**
	 * 回调方法，当滚轮开始滚动的时候该方法被调用
	 * 
	 * @param wheel
	 *            滚轮对象
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 回调方法，当滚轮结束滚动的时候该方法被调用
	 * 
	 * @param wheel
	 *            滚轮对象
	 */
	void onScrollingFinished(WheelView wheel);
}
