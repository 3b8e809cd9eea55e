package com.belrazo.audio;

/**
 * Integer codes shared with the native layer; getValue returns the exact number passed to the
 * constructor.
 */
public enum AudioErrorCode {
	INVALID_PARAM(-1),
	NO_ERROR(0),
	TIMEOUT_JOINSERVER(1),
	INVALID_STATE(2),
	
	NETWORK_PROXY_FAILED(9),
	NETWORK_PROXY_PASSWD(13),
	
	MODULE_DENIED(30),
	AUDIO_DEVICE_RECORDING(31),
	AUDIO_DEVICE_PLAYBACK(32),
	AUDIO_CREATE_WEBRTC(33),
	
	INTERNAL_SERVER(500),;

    private int mValue;

    AudioErrorCode(int value) {
    	mValue = value;
    }

    /**
     * Get enum value.
     *
     * @return  integer value for the enum.
     */
    public int getValue() {
    	return mValue;
    }

    /**
     * Get enum by value.
     *
     * @param value  The integer value of the enum to return
     * @return  The enum, or NO_ERROR if no matches are found
     */
    public static AudioErrorCode valueOf(int value) {
    	for (AudioErrorCode acError : AudioErrorCode.values()) {
    		if(acError.getValue() == value)
    			return acError;
    	}

    	// Unlisted values, including the controller's pending code -2, map to NO_ERROR.
    	return AudioErrorCode.NO_ERROR;
    }
}
