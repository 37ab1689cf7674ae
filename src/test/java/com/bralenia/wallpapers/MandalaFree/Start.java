package com.bralenia.wallpapers.MandalaFree;

import android.preference.Preference;
import android.preference.PreferenceScreen;

import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the wallpaper in Robolectric as a wallpaper host would, draws frames and prints what they
 * drew, then opens the settings screen and prints its preferences. See README, "Run".
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void run() throws Exception
	{
		ShadowLog.stream = System.out;
		Host host = new Host();
		System.out.println("Preferences after start: " + new TreeMap<>(host.prefs().getAll()));
		int width = Integer.getInteger("width", 480), height = Integer.getInteger("height", 800);
		System.out.println("Surface " + width + "x" + height);
		host.show(width, height);
		// Frames come about 30 times a second, as on a device, so rings grow and reset:
		// 150 frames take five seconds.
		for (int i = Integer.getInteger("frames", 150); i > 0; i--) {
			Thread.sleep(33);
			host.frames(1);
		}
		host.engine.onVisibilityChanged(false);

		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		PreferenceScreen screen = settings.getPreferenceScreen();
		System.out.println("Settings: " + (screen == null ? 0 : screen.getPreferenceCount()) + " preferences");
		for (int i = 0; screen != null && i < screen.getPreferenceCount(); i++) {
			Preference preference = screen.getPreference(i);
			System.out.println(preference.getKey() + " = " + host.prefs().getAll().get(preference.getKey()));
		}
	}
}
