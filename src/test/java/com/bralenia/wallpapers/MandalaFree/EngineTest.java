/*
 * Runs the engine through Host as a wallpaper host would. Frames are tasks on Robolectric's main
 * looper, and their draws are read back from the GL log. Elsewhere the renderer is called directly
 * with a recording GL10 to catch its viewport and projection calls. Assertions also read Ring's
 * and Mandala's statics and fields, as the service and its renderer set them.
 */
package com.bralenia.wallpapers.MandalaFree;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Start, frames and touch and scroll, through the engine as a host drives it. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest
{
	@Test
	public void firstRunWritesTheme3AndLaterRunsKeepChangedValues() throws Exception
	{
		// A first run stores theme 3 in the preferences. A second Host over the same preferences
		// keeps the speed and ring count written in between, and Ring's statics take the stored
		// colour.
		Host host = new Host();
		// Theme#3 of res/raw/themes
		assertEquals(-7182683, host.prefs().getInt("color1", 0));
		assertEquals(25, host.prefs().getInt("color_variation", 0));
		assertEquals(30, host.prefs().getInt("speed", 0));
		assertEquals("3", host.prefs().getString("rotation_type", null));
		assertEquals(15, host.service.NUM_RINGS);
		assertEquals(7, Ring.maxDivisions);

		host.prefs().edit().putInt("speed", 10).putInt("num_rings", 2).commit();
		host = new Host();
		assertEquals(10, host.prefs().getInt("speed", 0));
		// A stored num_rings of 2 gives NUM_RINGS 10, so the stored value and the ring count are
		// not the same number.
		assertEquals(10, host.service.NUM_RINGS);
		assertEquals(-7182683, Ring.color1);
	}

	@Test
	public void eachFrameDrawsTheElementsOfNumRingsRings() throws Exception
	{
		Host host = new Host();
		host.show(480, 800);
		// Drops the loading frame's draws from the log.
		Host.draws();
		for (int frame = 0; frame < 20; frame++) {
			// Elements are counted before the frame, which draws all of them in one glDrawElements
			// call of six indices each.
			int sprites = 0;
			for (int i = 0; i < host.service.NUM_RINGS; i++)
				sprites += host.service.rings[i].numElements;
			float radius = host.service.rings[0].radius;
			// Sleeping lets time pass between frames, so the first ring's radius changes.
			Thread.sleep(5);
			host.frames(1);
			assertArrayEquals(new int[] { sprites * 6 }, Host.draws());
			// grown, or reset to the centre
			assertNotEquals(radius, host.service.rings[0].radius, 0f);
		}
		// Rings past NUM_RINGS are not drawn.
		assertEquals(0f, host.service.rings[host.service.NUM_RINGS].radius, 0f);
	}

	@Test
	public void pauseStopsTheFramesAndResumeStartsThemAgain() throws Exception
	{
		Host host = new Host();
		host.show(480, 800);
		// After show, a next frame is already queued; hiding the wallpaper removes it, so the
		// looper goes idle.
		assertFalse(shadowOf(getMainLooper()).isIdle());
		host.engine.onVisibilityChanged(false);
		assertTrue(shadowOf(getMainLooper()).isIdle());
		Host.draws();

		host.engine.onVisibilityChanged(true);
		host.frames(3);
		assertEquals(3, Host.draws().length);
		// While the wallpaper is visible, each frame queues the next one.
		assertFalse(shadowOf(getMainLooper()).isIdle());
	}

	@Test
	public void surfaceSizeSetsViewportAndProjection() throws Exception
	{
		Host host = new Host();
		List<String> calls = new ArrayList<>();
		GL10 gl = host.recorder(calls, new ArrayList<>());
		Mandala.PlasmaRenderer renderer = host.engine.mRenderer;
		renderer.onSurfaceCreated(gl, null);

		renderer.onSurfaceChanged(gl, 800, 480);
		renderer.onDrawFrame(gl);
		assertTrue(calls.contains("glViewport[0, 0, 800, 480]"));
		// At 800x480 the longer side spans -1 to 1 and the shorter one 480 / 800 = 0.6 each way.
		// Turning the surface to 480x800 swaps the two ranges.
		assertTrue(calls.contains("glOrthof[-1.0, 1.0, -0.6, 0.6, -1.0, 1.0]"));
		assertTrue(host.service.landscapeMode);

		renderer.onSurfaceChanged(gl, 480, 800);
		renderer.onDrawFrame(gl);
		assertTrue(calls.contains("glOrthof[-0.6, 0.6, -1.0, 1.0, -1.0, 1.0]"));
		assertFalse(host.service.landscapeMode);
	}

	@Test
	public void touchMapsPixelsToGlUnitsAndScrollKeepsTheOffset() throws Exception
	{
		Host host = new Host();
		host.show(480, 800);
		Mandala mandala = host.service;
		// The screen's centre pixel maps to (0, 0).
		host.engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 400, 0));
		assertEquals(0f, mandala.touchX, 1e-6f);
		assertEquals(0f, mandala.touchY, 1e-6f);
		assertTrue(mandala.touchDown);
		host.engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 480, 0, 0));
		// The top right pixel maps to (0.6, 1): x scales to the shorter side's 0.6, and y grows
		// upward.
		assertEquals(0.6f, mandala.touchX, 1e-6f);
		assertEquals(1f, mandala.touchY, 1e-6f);

		// Cleared first, so the assertion below shows that ACTION_UP sets it.
		mandala.firstTouchDown = false;
		host.engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 480, 0, 0));
		assertFalse(mandala.touchDown);
		assertTrue(mandala.firstTouchDown);

		// Only the x offset, 0.25, is kept as mOffset.
		host.engine.onOffsetsChanged(0.25f, 0, 0.5f, 0, 120, 0);
		assertEquals(0.25f, mandala.mOffset, 0f);
	}
}
