package com.prirotra.ycm;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its TabSpec run the framework's own code: Robolectric's built-in ShadowTabHost adds the tab indicators to the
 * host itself instead of its TabWidget, where the app looks them up.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
