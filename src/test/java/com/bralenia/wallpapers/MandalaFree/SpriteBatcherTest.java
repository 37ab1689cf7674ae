/*
 * Checks TextureRegion's sums from pixels to texture coordinates, and one batch on the renderer's
 * own batcher. For a turned quad it checks the corners, z, colour and texture coordinates written,
 * and it checks that endBatch draws every queued quad in one call.
 */
package com.bralenia.wallpapers.MandalaFree;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The regions and quads that every frame draws with. */
@RunWith(RobolectricTestRunner.class)
public class SpriteBatcherTest
{
	@Test
	public void regionsGiveTextureCoordinatesFromTheTextureSize()
	{
		Texture atlas = new Texture();
		atlas.width = 1024;
		atlas.height = 512;
		TextureRegion region = new TextureRegion();
		// u1 = 128 / 1024 = 0.125 and v1 = 320 / 512 = 0.625; then u2 = 0.125 + 128 / 1024 = 0.25
		// and v2 = 0.625 + 64 / 512 = 0.75.
		region.setRegion(atlas, 128, 320, 128, 64);
		assertArrayEquals(new float[] { 0.125f, 0.625f, 0.25f, 0.75f },
				new float[] { region.u1, region.v1, region.u2, region.v2 }, 0f);
	}

	@Test
	public void aTurnedSpriteKeepsZColourAndCornersAndOneDrawTakesTheBatch() throws Exception
	{
		Host host = new Host();
		host.show(480, 800);
		SpriteBatcher batcher = host.engine.mRenderer.batcher;
		TextureRegion region = new TextureRegion();
		region.setRegion(512, 512, 0, 0, 256, 512);
		batcher.beginBatch(host.service.glHandle, new Texture());
		// 2 wide and 1 high, centred at (1.5, 0), turned a quarter counter-clockwise
		batcher.drawSprite(1, 0, 0.3f, 0.1f, 0.2f, 0.4f, 0.5f, 2, 1, 0.5f, 0, 90, region);
		batcher.drawSprite(0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, 0, region);
		// Clears the log so that only endBatch's draw is read: two quads, 12 indices.
		Host.draws();
		batcher.endBatch();
		assertArrayEquals(new int[] { 12 }, Host.draws());
		float[] corners = new float[4 * 9];
		System.arraycopy(batcher.verticesBuffer, 0, corners, 0, corners.length);
		// cos 90° = 0 and sin 90° = 1 give widthSin 1 and heightSin 0.5, so the first corner is
		// (1.5 + 0.5, 0 - 1) = (2, -1). The 1e-6 tolerance absorbs the float cosine's small
		// remainder. The u range 0 to 0.5 comes from the 256-of-512 region.
		assertArrayEquals(new float[] {
				2.0f, -1f, 0.3f, 0.1f, 0.2f, 0.4f, 0.5f, 0f, 1f,
				2.0f, 1f, 0.3f, 0.1f, 0.2f, 0.4f, 0.5f, 0.5f, 1f,
				1.0f, 1f, 0.3f, 0.1f, 0.2f, 0.4f, 0.5f, 0.5f, 0f,
				1.0f, -1f, 0.3f, 0.1f, 0.2f, 0.4f, 0.5f, 0f, 0f }, corners, 1e-6f);
	}
}
