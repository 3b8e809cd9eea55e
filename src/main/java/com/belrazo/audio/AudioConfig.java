/*
 * Holds the settings for joining audio: a transport config, a join-muted flag, and fingerprint and
 * SDP strings.
 */
package com.belrazo.audio;

import com.belrazo.mxtp.TPConfig;

public class AudioConfig {
    public TPConfig tpConfig = new TPConfig();

    public boolean bJoinMuted;
    public String strFingerPrint;
    public String strSDP;

    @Override
    public String toString() {
        // The transport config's own text comes first; null strings print as "null".
        return tpConfig.toString() +
                " bJoinMuted=" + bJoinMuted +
                " strFingerPrint=" + strFingerPrint +
                " strSDP=" + strSDP;
    }
}
