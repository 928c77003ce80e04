/*
 * Stand-in for the old AdMob SDK (com.google.ads), which no registry serves: no network and no
 * ad content, only what com.xx.adslibrary calls.
 */
package com.google.ads;

public class AdRequest {

	public enum ErrorCode {
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}
}
