/*
 * Holds paging state: page index, a fixed page size and the total item count, from which the page
 * count is derived by rounding up.
 */
package com.quanotro;

/**
 * 分页信息：页码从1开始，页数由总条数和每页条数算出
 */
public class PageInfo {
	/**
	 * 默认每页条数
	 */
	public static final int DEFAULT_PAGE_SIZE = 10;

	private int pageIndex = 1;
	private int pageSize = DEFAULT_PAGE_SIZE;
	private int itemCount = 0;

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getItemCount() {
		return itemCount;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	/**
	 * 总页数，即最后一页的页码
	 */
	public int getPageCount() {
		// Ceiling division: 25 items at 10 per page gives (25+9)/10 = 3, and 0 items gives 0
		// pages.
		return (itemCount + pageSize - 1) / pageSize;
	}
}
