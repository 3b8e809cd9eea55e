package com.belrazo.mxtp;

/**
 * Transport settings that AudioConfig hands to the native join.
 */
public class TPConfig {
}
