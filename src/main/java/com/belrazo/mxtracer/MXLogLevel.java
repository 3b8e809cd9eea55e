/*
 * Two trace levels: MXTracer.outputNativeLog writes Error through Log.e and any other level
 * through Log.i.
 */
package com.belrazo.mxtracer;

public enum MXLogLevel {
	Info,
	Error
}
