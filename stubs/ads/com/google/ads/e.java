/*
 * Stand-in for the ad SDK's ad types: only the one that AdBuilder asks for.
 */
package com.google.ads;

public enum e {
	TEXT
}
