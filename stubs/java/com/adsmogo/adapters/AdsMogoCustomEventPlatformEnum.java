// Stand-in for the AdsMogo ad SDK, which has no served package.
package com.adsmogo.adapters;

public enum AdsMogoCustomEventPlatformEnum {
	CUSTOM_EVENT_1
}
