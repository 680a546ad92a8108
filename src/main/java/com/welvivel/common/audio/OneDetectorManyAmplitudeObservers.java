package com.welvivel.common.audio;

import java.util.List;

/**
 * Hands each amplitude to every observer; the detector decides whether it was a clip.
 */
public class OneDetectorManyAmplitudeObservers implements AmplitudeClipListener {

	private final AmplitudeClipListener mDetector;
	private final List<AmplitudeClipListener> mObservers;

	public OneDetectorManyAmplitudeObservers(AmplitudeClipListener detector, List<AmplitudeClipListener> observers) {
		mDetector = detector;
		mObservers = observers;
	}

	@Override
	public boolean heard(int maxAmplitude) {
		for (AmplitudeClipListener observer : mObservers) {
			observer.heard(maxAmplitude);
		}
		return mDetector.heard(maxAmplitude);
	}
}
