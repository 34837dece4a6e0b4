package icar.com.icarandroid.common;

/**
 * 滚轮点击侦听接口
 * */
public interface OnWheelClickedListener {
	/**
	 * 回调方法，滚轮item被点击的时候该方法被回调
	 * 
	 * @param wheel
	 *            滚轮对象
	 * @param itemIndex
	 *            滚轮item项索引
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
