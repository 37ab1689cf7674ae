/*
 * Steps single particles by hand with update(dt) and checks their motion, fading and respawn.
 * Pattern, colour and the active flag are static settings, so they are set before each particle is
 * made.
 */
package com.bralenia.wallpapers.MandalaFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Flame and TouchFlame particles. */
@RunWith(RobolectricTestRunner.class)
public class ParticleTest
{
	@Test
	public void flameRisesAlongPattern5FadesAndRespawns()
	{
		Flame.changeSettings(5, Color.WHITE, 50, 50);
		Flame flame = new Flame(0, 0, 1, 1, 1, 1, 0);
		flame.update(0.01f);
		float y = flame.y, alpha = flame.alpha, red = flame.red;
		flame.update(0.1f);
		assertEquals(0f, flame.x, 1e-5f);
		assertTrue(flame.y > y);
		assertTrue(flame.alpha < alpha);
		assertTrue(flame.red > red);		// white fades every channel up

		// Updates until y falls back below its earlier value, which marks a respawn; the bound of
		// 1000 ends the loop even if that never happens.
		for (int i = 0; i < 1000 && flame.y > y; i++)
			flame.update(0.05f);
		assertTrue(flame.y < y);
		assertEquals(90f, flame.angle, 0f);
	}

	@Test
	public void touchFlameMovesAlongAnAxisFadesAndRespawns()
	{
		TouchFlame.setPattern(2);
		TouchFlame.active = true;
		TouchFlame flame = new TouchFlame(0.2f, 0.1f, 1, 1, 1, 1, 0);
		flame.update(0.1f);
		double angle = Math.toRadians(flame.angle);
		assertEquals(0f, flame.angle % 90, 0f);
		// One 0.1 s step moves the flame velocity × 0.1 along its angle, away from its start at
		// (0.2, 0.1).
		assertEquals(flame.velocity * 0.1f * Math.cos(angle), flame.x - 0.2f, 1e-5f);
		assertEquals(flame.velocity * 0.1f * Math.sin(angle), flame.y - 0.1f, 1e-5f);
		float a = flame.a;
		assertTrue(a > 0);
		flame.update(0.1f);
		assertTrue(flame.a < a);

		for (int i = 0; i < 1000 && flame.a > 0; i++)
			flame.update(0.05f);
		// Once alpha reaches 0, the flame stands exactly at its start again.
		assertEquals(0.2f, flame.x, 0f);
		assertEquals(0.1f, flame.y, 0f);
		assertEquals(0f, flame.a, 0f);
	}
}
