/*
 * Holds one participant's audio network readings, keyed by a roster id or an SSRC, plus a quality
 * grade, and formats them as a single text line; integer quality codes are turned into enum
 * constants by their position.
 */
package com.belrazo.audio;

public class AudioRosterNetwork {

	public String rosterId;
	public int ssrc;
	public int udpLossRate;
	public int tcpLatency;
	public int jitter;
	public E_MXAudioQuality quality;

	public enum E_MXAudioQuality {
		AudioQualityGood(0), AudioQualityMedium(1), AudioQualityWeak(2), AudioQualityBad(3);

		private int code;

		private E_MXAudioQuality(int c) {
			code = c;
		}

		public int getValue() {
			return code;
		}
	}

	/**
	 * Leaves rosterId null, so toString identifies the entry by SSRC instead.
	 */
	public AudioRosterNetwork(int ssrc, int lossrate, int latencyrate, int jitter, int quality) {
		this.ssrc = ssrc;
		this.udpLossRate = lossrate;
		this.tcpLatency = latencyrate;
		this.jitter = jitter;
		// Indexes the constants by declaration order, so 0 to 3 give Good, Medium, Weak and Bad;
		// any other value throws ArrayIndexOutOfBoundsException.
		this.quality = E_MXAudioQuality.values()[quality];
	}

	public AudioRosterNetwork(String rosterid, int ssrc, int lossrate, int latencyrate,
			int jitter, int quality) {
		this.rosterId = rosterid;
		this.ssrc = ssrc;
		this.udpLossRate = lossrate;
		this.tcpLatency = latencyrate;
		this.jitter = jitter;
		this.quality = E_MXAudioQuality.values()[quality];
	}

	@Override
	public String toString() {
		String strquality = "Good";
		switch (quality) {
		case AudioQualityGood:
			strquality = "Good";
			break;
		case AudioQualityMedium:
			strquality = "Medium";
			break;
		case AudioQualityWeak:
			strquality = "Weak";
			break;
		case AudioQualityBad:
			strquality = "Bad";
			break;
		}
		StringBuilder sb = new StringBuilder();

		// A set rosterId takes precedence over ssrc; with rosterId null and ssrc 7 the text starts
		// "<<ssrc = 7, udpLossRate = ".
		if (null != rosterId) {
			sb.append("<<rosterId = ").append(rosterId);
		} else {
			sb.append("<<ssrc = ").append(ssrc);
		}

		sb.append(", udpLossRate = ").append(udpLossRate);
		sb.append(", tcpLatency = ").append(tcpLatency);
		sb.append(", jitter = ").append(jitter);
		sb.append(", quality = ").append(strquality).append(">>");
		return sb.toString();
	}
}
