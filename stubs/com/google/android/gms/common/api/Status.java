package com.google.android.gms.common.api;

/** Stand-in for a Google Play services status (sign-in service, not rebuilt). */
public class Status {
	private final int code;

	public Status(int code) { this.code = code; }

	public int getStatusCode() { return code; }
}
