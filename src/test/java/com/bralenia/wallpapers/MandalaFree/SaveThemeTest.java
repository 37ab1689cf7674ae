/*
 * Checks that ticking save_theme on the settings screen writes the current settings to
 * /sdcard/themes.txt and toasts the result. open() and putBack() bracket each test. An existing
 * themes.txt is moved to themes.txt.kept and back afterwards. /sdcard is removed afterwards only
 * if open() made it.
 */
package com.bralenia.wallpapers.MandalaFree;

import static org.junit.Assert.assertEquals;

import android.preference.CheckBoxPreference;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Saving the current theme from the settings screen. The device's /sdcard is this machine's:
 * it is made when missing, and whatever stood in themes.txt is put back afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveThemeTest
{
	final File sdcard = new File("/sdcard");
	final File themes = new File(sdcard, "themes.txt");
	final File kept = new File(sdcard, "themes.txt.kept");
	boolean madeSdcard;
	Host host;
	Settings settings;

	@Before
	public void open() throws Exception
	{
		madeSdcard = sdcard.mkdir();
		// When there is no themes.txt, this rename does nothing, and so does putBack's rename
		// back.
		themes.renameTo(kept);
		host = new Host();
		settings = Robolectric.buildActivity(Settings.class).setup().get();
	}

	@After
	public void putBack()
	{
		themes.delete();
		kept.renameTo(themes);
		if (madeSdcard)
			sdcard.delete();
	}

	@Test
	public void savingAppendsTheCurrentSettingsAsATheme() throws Exception
	{
		((CheckBoxPreference) settings.findPreference("ray")).setChecked(false);
		((CheckBoxPreference) settings.findPreference("save_theme")).setChecked(true);

		// The name uses the theme number as it stands after the save.
		String name = "Theme#" + Preset.themeNum;
		assertEquals("Saved as " + name, ShadowToast.getTextOfLatestToast());
		// The file holds the name, then values read from Ring, Mandala and the service, then one
		// flag per object. The single false matches ray, which was unchecked above.
		List<String> expected = Arrays.asList(name, "" + Ring.color1, "" + Ring.color2, "" + Ring.colorVariation,
				"" + Ring.maxDivisions, "" + Ring.minDivisions, "" + Mandala.fadeColor, "" + Ring.masterRotationSpeed,
				"" + Ring.rotationType, "" + Mandala.WALLPAPER_SPEED, "" + host.service.NUM_RINGS,
				"true", "true", "true", "true", "true", "true", "true", "true", "true", "true", "true", "true", "true",
				"false", "");
		assertEquals(expected, Files.readAllLines(themes.toPath()));
	}

	@Test
	public void aFailedWriteToastsTheError()
	{
		// A directory in themes.txt's place makes the write fail, and the toast carries the
		// exception's message.
		themes.mkdir();
		((CheckBoxPreference) settings.findPreference("save_theme")).setChecked(true);
		assertEquals(themes.getPath() + " (Is a directory)", ShadowToast.getTextOfLatestToast());
	}
}
