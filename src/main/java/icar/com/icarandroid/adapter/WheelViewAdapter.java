package icar.com.icarandroid.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * WheelView adapter interface.
 */
public interface WheelViewAdapter {

    /**
     * 获取一栏的数据
     * @param index 第几个数
     * @param convertView 上一个View，用来复用
     * @param parent 父View
     * @return 一个新的View
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * 获取一个空白的Item，有时没有数据时返回此View
     * @param convertView 上一个空白View，用来复用
     * @param parent 父View
     * @return 一个新的空白View
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used
     * by this adapter.
     * @param observer
     *            the object that gets notified when the data set changes.
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     * @param observer
     *            the object to unregister.
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
