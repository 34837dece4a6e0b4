/*
 * Declares the callbacks a table-style list adapter supplies: views for titles, the footer, row
 * titles and individual cells, row items, row-click handling, and the content grid's column and
 * row counts.
 */
package com.quanotro.controller.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public interface VHBaseAdapter
{

	public View getTitleView(int position, ViewGroup parent);

	public View getFooterView(ListView listView);

	public View getTableRowTitlrView(int position, View convertView);

	/**
	 * Each cell is addressed by a row and a column index, and convertView carries a previously
	 * built view that may be reused.
	 */
	public View getTableCellView(int rows, int columns, View convertView, ViewGroup parent);

	public Object getItem(int position);

	public void OnClickContentRowItem(int position, View v);

	public int getContentColumn();

	public int getContentRows();

}
