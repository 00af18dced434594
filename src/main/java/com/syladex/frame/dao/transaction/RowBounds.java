package com.syladex.frame.dao.transaction;

/**
 * The rows of a result that a query keeps: it skips offset rows and keeps at most limit rows.
 */
public class RowBounds {
	public static final int NO_ROW_OFFSET = 0;
	public static final int NO_ROW_LIMIT = Integer.MAX_VALUE;

	private final int offset;
	private final int limit;

	/**
	 * All rows.
	 */
	public RowBounds() {
		this(NO_ROW_OFFSET, NO_ROW_LIMIT);
	}

	public RowBounds(int offset, int limit) {
		this.offset = offset;
		this.limit = limit;
	}

	public int getOffset() {
		return offset;
	}

	public int getLimit() {
		return limit;
	}
}
