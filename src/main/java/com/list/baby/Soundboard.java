package com.list.baby;

import java.util.ArrayList;
import java.util.List;

/**
 * A board of samples, kept in the order they were added.
 */
public class Soundboard {
	private final List<Sample> samples = new ArrayList<Sample>();

	protected void addSample(int imageId, String text, int resId) {
		samples.add(new Sample(imageId, text, resId));
	}

	public List<Sample> getSamples() {
		return samples;
	}
}
