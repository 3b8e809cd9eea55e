package com.belrazo.audio;

/**
 * 
 * Class presents a roster of Audio Session.
 *
 */
public class AudioRoster {

	/**
	 * rosterId: Cloud Assigned ID
	 * ssrc: used by Audio Native Layer
	 */
	public String rosterId;
	public long ssrc;
	public boolean isMuted;
	
	/**
	 * rosterId stays null here, so toString prints the ssrc instead.
	 */
	public AudioRoster(long ssrcIn, boolean isMutedIn){
		ssrc = ssrcIn;
		isMuted = isMutedIn;
	}
	
	public AudioRoster(String rosterIdIn, long ssrcIn, boolean isMutedIn){
		rosterId = rosterIdIn;
		ssrc = ssrcIn;
		isMuted = isMutedIn;
	}
	
	@Override
	public String toString() {
		// When rosterId is set, ssrc is omitted from the text.
		if(rosterId != null)
			return "AudioRoster:{ [rosterId="+rosterId+"] [isMuted="+isMuted+"]}";
		else
			return "AudioRoster:{ [ssrc="+ssrc+"] [isMuted="+isMuted+"]}";
	}
}
