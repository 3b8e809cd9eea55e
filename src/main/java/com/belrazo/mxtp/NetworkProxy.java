package com.belrazo.mxtp;

/**
 * Network proxy that joinAudio hands to the native join.
 */
public class NetworkProxy {
}
