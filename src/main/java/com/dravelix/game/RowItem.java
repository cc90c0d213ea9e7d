package com.dravelix.game;

/**
 * One list row: an icon and a text. The icon shows only while visible is true.
 */
public class RowItem {
	private int imageId;
	String title;
	boolean visible = true;

	public RowItem(int imageId, String title) {
		this.imageId = imageId;
		this.title = title;
	}

	public RowItem(String title, int imageId, boolean visible) {
		this(imageId, title);
		this.visible = visible;
	}

	public int getImageId() {
		return imageId;
	}

	/**
	 * The title and one trailing space, which StoriesFragment.onItemClick drops before hashing.
	 */
	@Override
	public String toString() {
		return title + " ";
	}
}
