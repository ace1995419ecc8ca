package com.list.baby;

/**
 * One sound of the board: the image and title that its row shows, and its raw sound resource.
 */
public class Sample {
	private final int imageId;
	private final String text;
	private final int resId;

	public Sample(int imageId, String text, int resId) {
		this.imageId = imageId;
		this.text = text;
		this.resId = resId;
	}

	public int getImageId() {
		return imageId;
	}

	public String getText() {
		return text;
	}

	public int getResId() {
		return resId;
	}

	/**
	 * The name the sound is saved and listed under outside the app: its title.
	 */
	public String getName() {
		return text;
	}
}
