package com.cylafen.cdoctor.domain;

/**
 * Paging of a list reply ("pageInfo" in the body): the page this reply holds, how many pages
 * and records there are, and the page to ask for next.
 */
public class PageInfo {
	private int pageIndex;
	private int totalPage;
	private int totalRec;
	private int nextPage;

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getTotalRec() {
		return totalRec;
	}

	public int getNextPage() {
		return nextPage;
	}

	public void setNextPage(int nextPage) {
		this.nextPage = nextPage;
	}
}
