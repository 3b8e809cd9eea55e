package com.belrazo.webrtc;

/** An offer or an answer, with its SDP text. */
public class SessionDescription {
	public enum Type { OFFER, ANSWER }

	public final Type type;
	public final String description;

	public SessionDescription(Type type, String description) {
		this.type = type;
		this.description = description;
	}
}
