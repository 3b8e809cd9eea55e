package com.belrazo.audio;

import android.content.Context;

import com.belrazo.mxtp.NetworkProxy;
import com.belrazo.mxtracer.MXTracer;

import java.util.List;

public abstract class AudioController {

	/******************
	 * Static Members
	 ******************/
	// Init tracer and load library
	static
	{
		// Runs once when the class is first used: the tracer is set up before the native mxaudio
		// library loads, and a load failure surfaces as an error from that first use.
		MXTracer.init();
		System.loadLibrary("mxaudio");
	}

	/**
	 * get audio status by ssrc
	 * @param ssrc
	 * @return AudioStatus
	 */
	public abstract AudioStatus getAudioStatusBySSRC(long ssrc);

	/**
	 * get audio status by id
	 * @param id
	 * @return AudioStatus
	 */
	public abstract AudioStatus getAudioStatusById(String id);

    public interface ApiCallback
    {
        void onSuccess();

        void onFailed(AudioErrorCode error);
    }

	/**
	 * Receives audio event notifications.
	 */
	public interface OnACEventListener
	{
		/**
		 * Called when AC status changed
		 * @param  sessionState AudioSessionState
		 */
		void onACStatusNotification(AudioController controller, AudioSessionState sessionState);

		/**
		 * Called when AC error happen
		 * @param error AudioErrorCode
		 */
		void onACError(AudioController controller, AudioErrorCode error);

		/**
		 * Called when AC Network statistics
		 * @param info AudioRosterNetwork
		 */
		void onACRosterNetworkInfo(AudioController controller, AudioRosterNetwork[] info);

		/**
		 * Called when active audio speaker list is changed
		 * @param ssrcs active speaker ssrc list
		 * @param vcards active speaker VCard ID list
		 */
		public void onACActiveSpeakers(AudioController controller, long[] ssrcs, String[] vcards);

		/**
		 * Called when audio device volume level is inited
		 * @param speaker speaker volume level
		 * @param microphone microphone volume level
		 */
		public void onACDeviceVolumeLevel(AudioController controller, long speaker, long microphone);

		/**
		 * Called when the audio session rostors is updated;
		 * @param added new joined audio rosters
		 * @param version audio status version
		 */
		public void onACRostersUpdated(AudioController controller, List<AudioRoster> added, long version);

		/**
		 * Called when audio session rostors is left
		 * @param list update rosters
		 */
		public void onACRostersLeft(AudioController controller, List<AudioRoster> list);
	}

	/**
	 *  Send DTMF, we can send the DTMF by telephone key, like NumPad 0-9,*,#,A-D.
	 * @param digit    A character corresponding to the DTMF being sent, like '1','9','*','#'.
	 * @param callback ApiCallback
	 */
	public abstract void sendDTMF(char digit, ApiCallback callback);
	/**
	 * Mute another or all roster in session
	 *
	 * @param peerSSRC mute the roster with this SSRC.
	 * @param callback ApiCallback
	 */
	public abstract void mutePeer(Long peerSSRC,ApiCallback callback);

	/**
	 * Mute another or all roster in session
	 *
	 * @param rosterId mute one roster with ID of roster; mute all rosters if ID string is empty.
	 * @param callback ApiCallback
	 */
	public abstract void mutePeer(String rosterId,ApiCallback callback);
	/**
	 * Unmute another roster or all roster in session
	 *
	 * @param peerSSRC unmute the roster with this SSRC.
	 * @param callback ApiCallback
	 */
	public abstract void unmutePeer(Long peerSSRC,ApiCallback callback);

	/**
	 * Unmute another roster or all roster in session
	 *
	 * @param rosterId unmute one roster with ID of roster; unmute all rosters if ID string is empty.
	 * @param callback ApiCallback
	 */
	public abstract void unmutePeer(String rosterId,ApiCallback callback);

	/*
	 * possible connection states
	 */
	public enum AudioSessionState {
		None	(0),
		Joining	(1),
		Joined	(2),
		Leaving	(3),
		Left	(4);

		private int value;

		private AudioSessionState(int value) {
			this.value = value;
		}

		public int
		getValue() { return this.value; }

		/**
		 * Maps an int back to its state; unknown values fall back to None instead of throwing, so
		 * callers cannot tell an unknown code from a real None.
		 */
		public static AudioSessionState
		valueOf(int value) {
			// Linear scan over the declared states; the first match wins, so the numeric values
			// must stay unique.
			for (AudioSessionState code : AudioSessionState.values()) {
				if (code.getValue() == value) {
					return code;
				}
			}
			return AudioSessionState.None;
		}
	}

	public enum AudioStatus {
		NotJoin		(0),
		Muted		(1),
		Unmuted		(2);

		private int value;

		private AudioStatus(int value) {
			this.value = value;
		}

		public int
		getValue() { return this.value; }

		/**
		 * Same lookup as AudioSessionState; unknown values yield NotJoin.
		 */
		public static AudioStatus
		valueOf(int value) {
			for (AudioStatus code : AudioStatus.values()) {
				if (code.getValue() == value) {
					return code;
				}
			}
			return AudioStatus.NotJoin;
		}
	}

	/**
	 * Join an audio session
	 *
	 * @param config the audio config for join
	 * @param callback ApiCallback
	 */
	public abstract void joinAudio(AudioConfig config, NetworkProxy np, ApiCallback callback);

	/**
	 * Leave the audio session
	 * @param callback ApiCallback
	 */
	public abstract void leaveAudio(ApiCallback callback);

	/**
	 * Mute local voice
	 * @param callback ApiCallback
	 */
	public abstract void muteSelf(ApiCallback callback);

	/**
	 * Unmute local voice
	 * @param callback ApiCallback
	 */
	public abstract void unmuteSelf(ApiCallback callback);

	/**
	 * Is am muted
	 * @return True means muted, otherwise unmute.
	 */
	public abstract boolean isMuted();
	
	/**
	 * mute all members
	 * @param callback ApiCallback
	 */
	public abstract void muteAll(ApiCallback callback);
	/*
	 * get local SSRC
	 * @return SSRC
	 */
	public abstract long getSSRC();

	/**
	 * set AEC mode
	 * @param mode AEC mode
	 */
	public abstract void setAECMode(int mode);

	/**
	 * Set NS status, enable or disable
	 * @param bEnable true is enable NS, false is disable NS
	 */
	public abstract void setNSStatus(boolean bEnable);

	/**
	 * Get the audio controller instance
	 * @param listener OnACEventListener
	 * @return AudioController
	 */
	public static AudioController
	getInstance(Context context, OnACEventListener listener)
			throws Exception
	{
		// Lazy singleton: context and listener are used only on the first call; later calls return
		// the existing controller and ignore both arguments until releaseInstance clears it.
		if (smAudioController == null) {
			smAudioController = new AudioControllerImpl(context, listener);
		}
		return smAudioController;
	}

	/**
	 * Release  audio controller instance
	 */
	public static void
	releaseInstance()
	{
		// The cast holds because getInstance only ever creates AudioControllerImpl. Clearing the
		// field lets the next getInstance build a fresh controller with its own listener.
		if (smAudioController != null) {
			((AudioControllerImpl)smAudioController).releaseMe();
			smAudioController = null;
		}
	}

	/**
	 * Shared by getInstance and releaseInstance; null means no controller is live.
	 */
	private static AudioController smAudioController;
}
