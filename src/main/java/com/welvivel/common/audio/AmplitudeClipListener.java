package com.welvivel.common.audio;

/**
 * Receives the loudest amplitude the microphone heard since the last reading.
 */
public interface AmplitudeClipListener {
	/**
	 * @param maxAmplitude 0 to 32767, as MediaRecorder.getMaxAmplitude() gives it
	 * @return true when the amplitude counts as a clip, such as a clap
	 */
	boolean heard(int maxAmplitude);
}
