package com.welvivel.common.audio;

/**
 * A clap is one reading at least as loud as the threshold.
 */
public class SingleClapDetector implements AmplitudeClipListener {

	public static final int DEFAULT_AMPLITUDE_THRESHOLD = 20000;

	private final int mThreshold;

	public SingleClapDetector() {
		this(DEFAULT_AMPLITUDE_THRESHOLD);
	}

	public SingleClapDetector(int threshold) {
		mThreshold = threshold;
	}

	@Override
	public boolean heard(int maxAmplitude) {
		return maxAmplitude >= mThreshold;
	}
}
