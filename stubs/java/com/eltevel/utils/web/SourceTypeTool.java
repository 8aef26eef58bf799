package com.eltevel.utils.web;

/**
 * Stand-in for the maker's source type table, which cannot be had here. The real id ranges are
 * not known: this stand-in takes the one block 100000001 to 101000000 as Youku's items, just
 * below the LeShi block that TVCBaseClient.isLeShiTV names, and every other id as another
 * source.
 */
public class SourceTypeTool {

	public enum SourceType {
		YOUKU, OTHER;

		public boolean isYouku() {
			return this == YOUKU;
		}
	}

	public static SourceType getSourceTypeByItemId(int itemId) {
		return itemId >= 100000001 && itemId <= 101000000 ? SourceType.YOUKU : SourceType.OTHER;
	}
}
