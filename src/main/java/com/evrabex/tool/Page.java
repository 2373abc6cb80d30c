/*
 * Tracks one-based pagination over a count of items, with setCurrentPage clamping the current page
 * into range.
 */
package com.evrabex.tool;

public class Page{

	protected int currentPage = 1;

	protected int totalPages = 0;

	protected int totleCount = 0;

	protected int pageSize = 1;
	
	public Page() {
		
	}

	public Page(int totle, int pageSize) {
		this.pageSize = pageSize;
		init(totle);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void init(int totle) {
		this.totleCount = totle;
		// Ceiling division: 25 items with pageSize 10 give 24 / 10 + 1 = 3 pages. With zero items
		// this yields 1 page when pageSize exceeds 1 but 0 when pageSize is 1, and pageSize 0
		// throws.
		totalPages = (totleCount - 1) / pageSize + 1;
		// Re-clamps the current page to the new range, so shrinking the count can move it back.
		setCurrentPage(currentPage);
	}

	public boolean isFristPage() {
		return currentPage <= 1;
	}

	public boolean isLastPage() {
		return currentPage >= totalPages;
	}

	public void nextPage() {
		if (!isLastPage()) {
			currentPage++;
		}
	}

	public void prevPage() {
		if (!isFristPage()) {
			currentPage--;
		}
	}

	/**
	 * The upper bound is applied first and the lower bound second, so the result is at least 1
	 * even when totalPages is 0.
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = Math.min(currentPage, totalPages);
		this.currentPage = Math.max(this.currentPage, 1);
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}
}
