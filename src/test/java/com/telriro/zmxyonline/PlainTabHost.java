package com.telriro.zmxyonline;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its TabSpecs run their own code, as on a device, so that the tab indicators
 * sit in the TabWidget where the app's frames give them their backgrounds.
 */
@Implements(TabHost.class)
public class PlainTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class PlainTabSpec {
	}
}
