// Stand-in for the Google ads SDK, which no registry here serves: no ad network is reached.
package com.google.android.gms.ads;

/** A request for an ad; the stand-in keeps nothing of it, as no ad is ever fetched. */
public final class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static final class Builder {

		/**
		 * Ignores the id, unlike the SDK.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
