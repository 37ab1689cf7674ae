/*
 * Opens the settings screen beside a running Host and checks that the screen and the engine stay
 * in step through the shared preferences. The widgets follow a theme written to the preferences,
 * and choosing a theme sets both the preferences and Ring's statics. Cycling loads a used theme
 * once five seconds of frames have passed. The object and rotation preferences decide which states
 * and angles the rings take.
 */
package com.bralenia.wallpapers.MandalaFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings screen beside the running engine: loading and cycling themes, objects and rotation.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	/**
	 * The keys of the object check boxes, in the order that the cases of
	 * ringsTakeOnlyTheStatesOfTheCheckedObject index them.
	 */
	static final String[] OBJECTS = { "lights", "halo", "lotus", "diamond", "triangle", "square", "trident",
			"eye", "sparks", "dot", "flames", "om", "deco", "ray" };

	Host host;
	Settings settings;

	@Before
	public void open() throws Exception
	{
		host = new Host();
		settings = Robolectric.buildActivity(Settings.class).setup().get();
	}

	// The static fields outlive each test's application.
	@After
	public void stopCycling()
	{
		Mandala.CYCLE_THEMES = false;
	}

	@Test
	public void widgetsShowTheStoredValuesAndFollowAThemeLoad()
	{
		CheckBoxPreference halo = (CheckBoxPreference) settings.findPreference("halo");
		ListPreference rotation = (ListPreference) settings.findPreference("rotation_type");
		assertTrue(halo.isChecked());
		assertEquals("3", rotation.getValue());

		// Writing load_theme straight to the preferences, not through the widget, is enough for
		// the widgets to show theme 5.
		host.prefs().edit().putString("load_theme", "5").commit();
		assertFalse(halo.isChecked());
		assertFalse(((CheckBoxPreference) settings.findPreference("sparks")).isChecked());
		assertEquals("4", rotation.getValue());
	}

	@Test
	public void choosingAThemeLoadsItIntoThePreferencesAndTheRings()
	{
		((ListPreference) settings.findPreference("load_theme")).setValue("4");
		// Theme 4 reaches both the stored values and Ring's statics at once, and choosing a theme
		// leaves cycling off.
		assertEquals(-10562930, host.prefs().getInt("color1", 0));
		assertEquals(4, host.prefs().getInt("max_divisions", 0));
		assertEquals(-10562930, Ring.color1);
		assertEquals(4, Ring.maxDivisions);
		assertFalse(Ring.VISIBLE_OBJECTS[1]);
		assertFalse(Mandala.CYCLE_THEMES);
	}

	@Test
	public void aThemeMissingFromTheFileLeavesThePresetAsItWas() throws Exception
	{
		Preset preset = host.service.preset;
		preset.load(4);
		// Loading theme 2 runs on a daemon thread with a 10 s join, so a load that never returns
		// fails the test instead of hanging it. The colour must still be theme 4's afterwards.
		Thread load = new Thread(() -> preset.load(2));
		load.setDaemon(true);
		load.start();
		load.join(10000);
		assertFalse(load.isAlive());
		assertEquals(-10562930, preset.color1);
	}

	@Test
	public void cyclingLoadsAUsedThemeAfterFiveSecondsOfFrames() throws Exception
	{
		((ListPreference) settings.findPreference("load_theme")).setValue("0");
		// Choosing load_theme 0 turns cycling on, yet the frame right after still shows theme 3's
		// rotation.
		host.show(480, 800);
		host.frames(1);
		assertEquals("3", host.prefs().getString("rotation_type", null));

		// Putting lastTime 5.1 s back makes the next frame see five seconds as passed, and that
		// frame loads a theme. Its number joins usedThemes, and its colour reaches both the
		// preferences and Ring.
		Mandala.lastTime = System.nanoTime() - 5_100_000_000L;
		host.frames(1);
		assertEquals("-1", host.prefs().getString("rotation_type", null));
		assertEquals(-1, Ring.rotationType);
		assertTrue(Arrays.stream(host.service.usedThemes).anyMatch(theme -> theme == Preset.themeNum));
		assertEquals(host.service.preset.color1, host.prefs().getInt("color1", 0));
		assertEquals(host.service.preset.color1, Ring.color1);
	}

	@Test
	public void ringsTakeOnlyTheStatesOfTheCheckedObject()
	{
		Ring ring = host.service.rings[0];
		// object, first and last state: the full circles, one state, the two flame states, the last,
		// and with no object checked the full circles
		int[][] cases = { { 0, 0, 12 }, { 7, 19, 19 }, { 10, 22, 23 }, { 13, 26, 26 }, { -1, 0, 12 } };
		// Only the case's own object is checked; -1 matches no index, so then all objects are
		// unchecked.
		for (int[] objectStates : cases) {
			for (int i = 0; i < OBJECTS.length; i++)
				((CheckBoxPreference) settings.findPreference(OBJECTS[i])).setChecked(i == objectStates[0]);
			Set<Integer> states = new TreeSet<>();
			// 300 resets gather the states that reset picks. The assertion needs every state in
			// the range to turn up, not only that none falls outside it.
			for (int n = 0; n < 300; n++) {
				ring.reset();
				states.add(ring.texture);
			}
			assertEquals(IntStream.rangeClosed(objectStates[1], objectStates[2]).boxed().collect(Collectors.toSet()), states);
		}
	}

	@Test
	public void eachRotationTypeTurnsTheElementsAsUpdateSays()
	{
		Ring ring = host.service.rings[0];
		// With masterRotationSpeed m, one 0.1 s update moves universalRotation by 0.2m. It moves
		// down for types 1 and 3 and up for types 2 and 4, and type 0 expects it at 0.
		float turn = 2 * Ring.masterRotationSpeed * 0.1f;
		float[] universalTurn = { 0, -turn, turn, -turn, turn };
		for (int type = 0; type <= 4; type++) {
			((ListPreference) settings.findPreference("rotation_type")).setValue(String.valueOf(type));
			ring.reset();
			// For types 1 to 4, a ring's speed is non-negative exactly for the odd types.
			if (type > 0)
				assertEquals(type % 2 == 1, ring.rotationSpeed >= 0);
			ring.update(0.1f);
			// The radius and subRotation are taken after a first update, so the second update is
			// checked against known values.
			float universal = Ring.universalRotation, radius = ring.radius, before = ring.elements[1].subRotation;
			ring.update(0.1f);

			// Type 0 turns each element by the ring's rotationSpeed times masterRotationSpeed. The
			// other types set subRotation to universalRotation plus the element's oAngle, and
			// types 3 and 4 also add radius × 50.
			float expected = type == 0 ? 0 : universal + universalTurn[type];
			assertEquals(expected, Ring.universalRotation, 1e-4f);
			if (type == 0)
				expected = before + ring.rotationSpeed * Ring.masterRotationSpeed * 0.1f;
			else
				expected += ring.elements[1].oAngle + (type > 2 ? radius * 50 : 0);
			assertEquals(expected, ring.elements[1].subRotation, 1e-3f);
			// The element's x follows from the radius before the second update and from its new
			// angle.
			assertEquals(radius * Math.cos(Math.toRadians(expected)), ring.elements[1].x, 1e-4f);
		}
	}
}
