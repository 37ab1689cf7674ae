/*
 * Runs an OpenGL ES live wallpaper that draws rotating rings of sprites from one texture atlas
 * over an optional background image. Each engine owns a PlasmaRenderer whose onDrawFrame ends by
 * posting a Runnable that calls requestRender. In render-when-dirty mode, frames therefore chain
 * themselves until pause, surface loss or destroy removes the pending post. Settings flow from
 * SharedPreferences through readPreferences into static Ring fields and service fields. loadTheme
 * writes a Preset back into the same keys, so the registered listener rereads them. The engine,
 * renderer and preference code share state through fields of the service, many of them static,
 * such as loading, the screen size and the background flags.
 */
package com.bralenia.wallpapers.MandalaFree;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

public class Mandala extends GLWallpaperService {
	/**
	 * Shared generator used to pick a random theme while themes are cycling.
	 */
	public static final Random rand = new Random();

	/**
	 * Name of the preference file the engine opens and listens to; theme settings are both read
	 * from and written to it.
	 */
	public static final String SHARED_PREFS_NAME = "PlasmaWallpaperServiceSettings";
			
	// Max number of rings
	int MAX_RINGS = 30;
	/**
	 * When true, onDrawFrame switches to a random entry of usedThemes every 5 seconds;
	 * readPreferences sets it when load_theme is 0.
	 */
	static boolean CYCLE_THEMES = false;
	int NUM_RINGS;				// Number of rings to use

	public float frameRate;
	public String frameRateString;

	public boolean landscapeMode;
	
	public Font fixedFont;

	public Flame[] flames;

	public float mOffset;			// Wallpaper scroll offset
	
	public long lastFrameTime;

	/**
	 * Pool of 30 touch flames, rebuilt each time the renderer gets a new GL surface.
	 */
	public TouchFlame[] touchFlames;

	/**********************/
	/* Scene control vars */
	/**********************/
	public boolean stretchBackground = false;
	public boolean centerBackground = true;
	public boolean loading = true;			// Set to true when textures need to be (re)loaded on the next frame

	public int frameCount = 31;
	public int THEME = 3;				// The current theme

	/**
	 * Theme numbers that cycling mode chooses from at random.
	 */
	int[] usedThemes = {3,4,5,10,13,17,18,21,28,29,30,33,36,38,49};
	
	public boolean aspectRatioFixed = false;

	public static boolean[] VISIBLE_OBJECTS;

	/**********************************************/
	/* Parameters for our wallpaper to remember   */
	/**********************************************/

	static public float DECAY_RATE = 1.0f;
	public int BG_COLOR = 0;					// The current background color of our screen

	public boolean PREVIEW_MODE = false;
	public boolean IS_PREVIEW = false;				// Set to true if we are only in preview mode
	/**
	 * Set only for a non-preview engine in onPause; onDrawFrame then returns without posting the
	 * next frame, so drawing stops until onResume posts again.
	 */
	public boolean IS_PAUSED = false;
	static public float WALLPAPER_SPEED = 1f; // This should be controlled by a preference
	public boolean STATS_MODE = false;

	public boolean frameFinished = false;

	public int LIGHT_TEXTURE = 0;

	static long lastTime;		// Used to set the time in between frames
	/**
	 * Seconds since the previous frame; rings advance by deltaTime times WALLPAPER_SPEED.
	 */
	static float deltaTime;
    static public int fadeColor;

	static public int hue;
	public int HUE = 180;
	// Time since the last theme change while cycling themes
	static float cycleTime;
	
	SharedPreferences mPrefs;

	static float screenWidth, screenHeight;

	/**
	 * Screen size in pixels, replaced in onSurfaceChanged; touch mapping, projection bounds and
	 * background sizing all divide by these values.
	 */
	public float trueScreenHeight = 4.0f;
	public float trueScreenWidth = 2.0f;
	/**
	 * Last GL handle seen by onDrawFrame, kept so release can dispose the atlas outside the GL
	 * callbacks.
	 */
	GL10 glHandle = null;

	/**
	 * Touch position, first stored in pixels from the event and then converted in place into
	 * projection units.
	 */
	public float touchX = 1.0f;
	public float touchY = 1.0f;
	public boolean touchDown = false;
	public boolean firstTouchDown = true;

	/**
	 * Fixed pool of MAX_RINGS rings; only the first NUM_RINGS are drawn and updated.
	 */
	Ring[] rings;
	Preset preset;

	@Override
	public void onCreate() {
		super.onCreate();
        preset = new Preset(getBaseContext());

		// Rings are built once per service, so every engine of this service draws the same ring
		// pool.
		rings = new Ring[MAX_RINGS];
		for (int i=0; i<MAX_RINGS; i++)
			rings[i] = new Ring();
	}

	@Override
	public WallpaperService.Engine onCreateEngine() {
		// Each engine gets its own renderer, but all of them share this service's fields.
		return new mEngine(this);
	}

	class mEngine extends GLEngine implements SharedPreferences.OnSharedPreferenceChangeListener {
		PlasmaRenderer mRenderer; 
		
		public GestureDetector gestureDetector;

		public mEngine(GLWallpaperService glws) {
            super();
            mRenderer = new PlasmaRenderer(glws, this);
			setRenderer(mRenderer);
			// Frames are drawn only when requestRender is called; the renderer's draw_run posting
			// supplies those calls.
			setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

			mPrefs = getSharedPreferences(SHARED_PREFS_NAME, 0);
			mPrefs.registerOnSharedPreferenceChangeListener(this);
			onSharedPreferenceChanged(mPrefs, null);

			// With a null key only the value reads at the end of readPreferences run. A missing
			// speed key (default -100) then marks a first run, where preset 3 is loaded and
			// written into the preferences.
			readPreferences(mPrefs, null);

			// If this is a very first time setup, load the default theme (3)
			if (mPrefs.getInt("speed", -100) == -100)
					{preset.load(3); loadTheme(mPrefs, 3); }

			// Tell the engine it needs to set up the background image since we may have reloaded this service
			if(!"none".equals(backgroundImagePath))
				loadBackgroundToggle = true;
		}

		/**
		 * Only the horizontal offset is kept; yOffset, the steps and the pixel offsets are
		 * ignored.
		 */
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
			// Offset is the percentage for panning the wallpaper.
			mOffset = xOffset;
		}
			
		@Override
		public void onTouchEvent(MotionEvent e) {
			// Convert the touch position into GL coordinates
			if (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_MOVE) {
				// Raw pixel coordinates are captured only on down and move; up and cancel leave
				// the last converted position in place.
				touchX = e.getX();
				touchY = e.getY();
			}
			
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if(!landscapeMode) {
					// Portrait: y from 0..height maps to +1..-1, and x is also divided by the
					// height, so it spans -ratio..ratio. Example on 480x800: x=480 gives
					// 480/800*2-0.6 = 0.6, which is ratio, the right edge of the ortho view.
					touchY = -1*(((touchY / trueScreenHeight) * 2.0f) - 1.0f);
					touchX = (touchX / trueScreenHeight) * 2.0f - (trueScreenWidth / trueScreenHeight);
				} else {
					// In landscape both axes are divided by the width, so x spans ±1 and y
					// ±height/width, matching the ortho range.
					touchY = -1*(((touchY / trueScreenWidth) * 2.0f) - (trueScreenHeight / trueScreenWidth));
					touchX = (touchX / trueScreenWidth) * 2.0f - 1.0f;
				}
				touchDown = true;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				touchDown = false;
				// Releasing re-arms firstTouchDown for the next press.
				firstTouchDown = true;
				break;
			}

			if (e.getAction() == MotionEvent.ACTION_UP)
				firstTouchDown = true;
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Drops any pending requestRender so no frame is requested after the surface is gone.
			mRenderer.draw_handler.removeCallbacks(mRenderer.draw_run);

		}
	
		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			// The preview flag is recorded again each time a surface is created.
			if (isPreview()) {
				IS_PREVIEW = true;
			} else IS_PREVIEW = false;
		}

		@Override
		public void onPause() {
			// Only a real wallpaper pauses; a preview stays unpaused and keeps animating.
			if (!isPreview()) {
				IS_PAUSED = true;
				mRenderer.draw_handler.removeCallbacks(mRenderer.draw_run);
			} else
				IS_PAUSED = false;

		}
		@Override
		public void onResume() {
			// Restarting the clock keeps the first delta after a pause short. Without it, a
			// 60-second pause would give deltaTime 60 and the rings would jump by a minute of
			// motion.
			lastTime = System.nanoTime();				
			
			if (!isPreview()) {
				IS_PREVIEW = false;
				IS_PAUSED = false;
				// Posting draw_run restarts the self-chaining frame loop that onPause stopped.
				mRenderer.draw_handler.post(mRenderer.draw_run);
			}
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs,
				String key) {
			// A null key carries no change and is ignored; each real key change rereads all
			// settings.
			if (key != null)
					readPreferences(prefs, key);
		}
		@Override
		public void onDestroy() {
			super.onDestroy();
			mPrefs.unregisterOnSharedPreferenceChangeListener(this);
			if (mRenderer != null) {
	            // Stops the frame loop before disposing the atlas, so no queued render follows the
	            // release.
	            mRenderer.draw_handler.removeCallbacks(mRenderer.draw_run);
				mRenderer.release();
				}
				// In preview this flag makes the next frame drawn by this service set loading and
				// rebuild its textures.
				if(isPreview())	settingsUpdated	= true;
		}
	}

	public class PlasmaRenderer implements GLWallpaperService.Renderer {
		/**
		 * Handler bound to the looper of the thread that builds the renderer; draw_run is posted
		 * here to ask for the next frame.
		 */
		private Handler draw_handler = new Handler();
		public final Runnable draw_run = new Runnable() {
			@Override
			public void run() {
				// In render-when-dirty mode this call is what produces a frame.
				engine.requestRender();
			}
		};

        /**
         * Short screen side over long side, set in onSurfaceChanged; in portrait it is the
         * half-width of the ortho view.
         */
        public float ratio;
		public GLWallpaperService.GLEngine engine;

		public PlasmaRenderer(Context context, GLWallpaperService.GLEngine engine) {
            Log.d("MandalaWallpaper", "WAITING FOR DEBUGGER");
            this.engine = engine;
		}
		/**
		 * Runs for each new GL surface, so textures, batchers and regions are all created again
		 * here rather than reused across contexts.
		 */
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		    touchFlames = new TouchFlame[30];
		    for (int i = 0; i < touchFlames.length; i++)
		    	touchFlames[i] = new TouchFlame(0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0);

			gl.glEnable(GL10.GL_BLEND);
	        gl.glEnable(GL10.GL_TEXTURE_2D);
		    gl.glEnable(GL10.GL_CULL_FACE);
		    // Additive blending, so textures need no alpha values
		    gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
		    plasmaAtlas = new Texture();
		    backgroundTexture = new Texture();
		    
		    backgroundLoader = new BackgroundImageLoader();
			reloadBackgroundTimer = 0;
			backgroundLoadTries = 0;
	        batcher2d = new SpriteBatcher(gl, 150, false);
		    batcher = null;					// Delete any old spritebatchers
		   batcher = new SpriteBatcher(gl,MAX_RINGS * 10, true);
			plasmaRegions = null;
			plasmaRegions = new TextureRegion[30];
			for (int i=0; i<plasmaRegions.length; i++)
				plasmaRegions[i] = new TextureRegion();
		   backgroundRegion = new TextureRegion();
		   backgroundRegion.setRegion(512,512,0,0,512,512);

		    // loading makes the first frame set the projection and upload the atlas before
		    // drawing. Emptying currentBackgroundImagePath makes any chosen path differ from it,
		    // so the background is loaded again.
		    loading = true;

		    loadBackgroundToggle = true;
		    currentBackgroundImagePath = "";
			settingsUpdated = false;
			// Resets the clock so the first frame's delta excludes setup time.
			lastTime = System.nanoTime();

			}
		
		volatile Bitmap plasmaAtlasBitmap = null;
		volatile Bitmap fontBitmap = null;
		
		volatile Texture plasmaAtlas = null;
		volatile Texture backgroundTexture=null;
		volatile TextureRegion[] plasmaRegions=null;
		volatile TextureRegion backgroundRegion=null;

		volatile SpriteBatcher batcher=null;
	    volatile SpriteBatcher batcher2d=null;
		String currentBackgroundImagePath;

		public void release() {
   	     	// Disposes the atlas through the handle stored by the latest onDrawFrame.
   	     	plasmaAtlas.dispose(glHandle);
   	    	 System.gc();
   	    }

		@Override
		public void onDrawFrame(GL10 gl) {
			glHandle = gl;
			// Removing the pending post first keeps at most one draw_run queued, whether this
			// frame came from it or from another requestRender.
			draw_handler.removeCallbacks(draw_run);
			// Returning here skips the post at the end, so a paused non-preview engine stops
			// requesting frames.
			if(IS_PAUSED && !IS_PREVIEW)
				return;

			  // Elapsed seconds, computed from nanosecond readings.
			  deltaTime = (System.nanoTime()-lastTime)/1000000000.0f;
              lastTime = System.nanoTime();

			// Cycle through themes every 5 seconds
			if (CYCLE_THEMES) {
				cycleTime += deltaTime;
				// The timer is reset to zero rather than reduced by 5, so the next theme change is
				// at least 5 seconds away.
				if (cycleTime >= 5f) {
					cycleTime = 0f;
		    		int randNum = usedThemes[rand.nextInt(usedThemes.length)];
		    		preset.load(randNum);
		    		preset.rotationType = -1;
		    		loadTheme(mPrefs, randNum);
				}
  			}

						frameFinished = false;
						if (IS_PREVIEW)  mOffset = -0.5f;

						// A background preference change or a preview destroy sets
						// settingsUpdated; here it becomes a full texture reload on this frame.
						if (settingsUpdated) {
							loading = true;
							Log.d("MandalaWallpaper","IS_PAUSED:"+IS_PAUSED);
							Log.d("MandalaWallpaper","IS_PREVIEW: "+IS_PREVIEW);
							Log.d("MandalaWallpaper", "THEME: " + THEME + "  CurrentTheme: " + currentTheme);
							settingsUpdated = false;
						}

						// Retry failed background loads after a delay
						if(reloadBackgroundTimer>0)
							reloadBackgroundTimer -= deltaTime;
						// Loads the background only when backgroundActive, and then when a new
						// path is set (compared by reference with the last one tried) or when a
						// failed load is due again: timer run out and fewer than 8 tries. Each
						// failure waits 3 seconds, so retries stop after about 24 seconds until
						// onSurfaceCreated resets the count.
						if (((!"none".equals(backgroundImagePath) && backgroundImagePath!=currentBackgroundImagePath)|| (reloadBackgroundTimer <= 0 &&  BackgroundImageLoader.loadFailed && backgroundLoadTries < 8)) && backgroundActive) {
								backgroundTexture = backgroundLoader.load(gl, backgroundImagePath, (int)trueScreenWidth, (int)trueScreenHeight);
								if(BackgroundImageLoader.loadFailed) {
									reloadBackgroundTimer = 3; // wait 3 seconds before the next try
									backgroundLoadTries++;
								}
								// The path is recorded even on failure, so only the timer
								// condition retries it.
								currentBackgroundImagePath = backgroundImagePath;
						}
						// A loading frame sets the projection and uploads the atlas but draws
						// nothing; drawing resumes on the next frame through the else branch.
						if (loading) {
		           			// Set up our base coordinates system
		        			gl.glMatrixMode(GL10.GL_PROJECTION);
		        		    gl.glLoadIdentity(); 		// This command resets the view
		        		    // Portrait spans -ratio..ratio across and -1..1 up; landscape spans
		        		    // -1..1 across and ±height/width up. In both cases one unit is half
		        		    // the long screen side.
		        		    if(!landscapeMode)
		        		    	gl.glOrthof(-ratio, ratio, -1.0f, 1.0f, -1.0f, 1.0f);
			        		else
		        		    	gl.glOrthof(-1.0f, 1.0f, -1.0f*(trueScreenHeight/trueScreenWidth), trueScreenHeight/trueScreenWidth, -1.0f, 1.0f);
		        		    gl.glMatrixMode(GL10.GL_MODELVIEW);
		        		    gl.glLoadIdentity();

							plasmaAtlasBitmap = loadBitmap("atlas4.png");
			            	plasmaAtlas.setImage(gl, plasmaAtlasBitmap);
			            	// After setImage the pixel data lives in the GL texture, so the bitmap
			            	// is freed at once.
			            	plasmaAtlasBitmap.recycle();

			            	// Assign texture regions in the atlas
					    plasmaRegions[0].setRegion(plasmaAtlas, 128, 0, 64, 64);
					    // Regions are picked by each ring's texture index; indices 0 to 26 are set
					    // here, while 27 to 29 keep their defaults.
					    plasmaRegions[1].setRegion(plasmaAtlas, 192, 0, 64, 64);
					    plasmaRegions[2].setRegion(plasmaAtlas, 0, 64, 64, 64);
					    plasmaRegions[4].setRegion(plasmaAtlas, 128, 64, 64, 64);
					    plasmaRegions[5].setRegion(plasmaAtlas, 192, 64, 64, 64);
					    plasmaRegions[6].setRegion(plasmaAtlas, 0, 128, 64, 64);
					    plasmaRegions[3].setRegion(plasmaAtlas, 64, 128, 64, 64);
					    plasmaRegions[7].setRegion(plasmaAtlas, 128, 128, 64, 64);
					    plasmaRegions[8].setRegion(plasmaAtlas, 192, 128, 64, 64);
					    plasmaRegions[9].setRegion(plasmaAtlas, 0, 192, 64, 64);
					    plasmaRegions[10].setRegion(plasmaAtlas, 64, 192, 64, 64);
					    plasmaRegions[11].setRegion(plasmaAtlas, 128, 192, 64, 64);
					    plasmaRegions[12].setRegion(plasmaAtlas, 192, 192, 64, 64);
					    plasmaRegions[13].setRegion(plasmaAtlas, 128, 320, 128, 128);
					    plasmaRegions[14].setRegion(plasmaAtlas, 0, 320, 128, 128);
					    plasmaRegions[15].setRegion(plasmaAtlas, 750, 0, 200, 200);
					    plasmaRegions[16].setRegion(plasmaAtlas, 550, 0, 200, 200);
					    plasmaRegions[17].setRegion(plasmaAtlas, 350, 0, 200, 200);
					    plasmaRegions[18].setRegion(plasmaAtlas, 0, 450, 128, 128);
					    plasmaRegions[19].setRegion(plasmaAtlas, 350, 320, 200, 200);
					    plasmaRegions[20].setRegion(plasmaAtlas, 750, 520, 200, 200);
					    plasmaRegions[21].setRegion(plasmaAtlas, 0, 256, 64, 64);
					    plasmaRegions[22].setRegion(plasmaAtlas, 550, 320, 200, 200);
					    plasmaRegions[23].setRegion(plasmaAtlas, 750, 320, 200, 200);
					    plasmaRegions[24].setRegion(plasmaAtlas, 350, 520, 200, 200);
					    plasmaRegions[25].setRegion(plasmaAtlas, 550, 520, 200, 200);
					    plasmaRegions[26].setRegion(plasmaAtlas, 550, 720, 200, 200);

		    	loading=false;
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
		    		e.printStackTrace();
				}
		    	}
		    	else {	
		    		if (!loading) {
			    		// Each drawn frame starts from a cleared buffer; with additive blending,
			    		// the old frame would otherwise pile up.
			    		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
						if (backgroundActive && !"none".equals(backgroundImagePath)) {
											        		
			    			batcher.beginBatch(gl, backgroundTexture);
			    			// Stretch mode gives the shorter bitmap side 2 units and scales the
			    			// other side by bitmapRatio.
			    			if(stretchBackground) {
			    				if(backgroundLoader.bitmapWidth < backgroundLoader.bitmapHeight)
			    					batcher.drawSprite(0, 0, 0, 1, 1, 1, 1, 2.0f, 2.0f*backgroundLoader.bitmapRatio, 0, 0, 0, backgroundRegion);
			    				else
			    					batcher.drawSprite(0, 0, 0, 1, 1, 1, 1, 2.0f*backgroundLoader.bitmapRatio, 2.0f, 0, 0, 0, backgroundRegion);
			    			}
			    			else {
			    				
			    				// A bitmap smaller than the screen on both axes keeps its size in
			    				// proportion to the screen. Example: a 240-pixel-wide image on a
			    				// 480x800 portrait screen (ratio 0.6) gets 2*0.6*0.5 = 0.6 units,
			    				// half of the 1.2-unit view width.
			    				if(backgroundLoader.bitmapWidth < trueScreenWidth && backgroundLoader.bitmapHeight < trueScreenHeight) {
			    					if(landscapeMode)
			    						batcher.drawSprite(0, 0, 0, 1, 1, 1, 1, 2.0f*(backgroundLoader.bitmapWidth/trueScreenWidth), 2.0f*(trueScreenHeight/trueScreenWidth)*(backgroundLoader.bitmapHeight/trueScreenHeight), 0, 0, 0, backgroundRegion);
			    					else
			    						batcher.drawSprite(0, 0, 0, 1, 1, 1, 1, 2.0f*ratio*(backgroundLoader.bitmapWidth/trueScreenWidth), 2.0f*(backgroundLoader.bitmapHeight/trueScreenHeight), 0, 0, 0, backgroundRegion);
			    				}
			    				else {
			    					// Larger bitmaps are sized from bitmapRatio and the screen
			    					// ratio, chosen by screen orientation and by which bitmap side
			    					// is longer.
			    					if(!landscapeMode)
			    						if(backgroundLoader.bitmapWidth < backgroundLoader.bitmapHeight)
					    					batcher.drawSprite(0, 0, 0, 1, 1, 1, 1, 2.0f/backgroundLoader.bitmapRatio, 2.0f, 0, 0, 0, backgroundRegion);
					    				else
					    					batcher.drawSprite(0, 0, 0, 1, 1, 1, 1, 2.0f*ratio, 2.0f/backgroundLoader.bitmapRatio*ratio, 0, 0, 0, backgroundRegion);
			    					else {
			    						if(backgroundLoader.bitmapWidth < backgroundLoader.bitmapHeight)
					    					batcher.drawSprite(0, 0, 0, 1, 1, 1, 1, 2.0f/backgroundLoader.bitmapRatio*ratio, 2.0f*(trueScreenHeight/trueScreenWidth), 0, 0, 0, backgroundRegion);
					    				else
			    							batcher.drawSprite(0, 0, 0, 1, 1, 1, 1, 2.0f, 2.0f/backgroundLoader.bitmapRatio, 0, 0, 0, backgroundRegion);
			    					}
			    				}
							}
			    			batcher.endBatch();	    			
				    	    }

			    		// All ring elements use the atlas, so they are drawn in one batch.
			    		batcher.beginBatch(gl, plasmaAtlas);
			    		for (int i=0; i<NUM_RINGS; i++) {
			    			 // Colors are multiplied by alpha because the blend adds source color
			    			 // at full weight (GL_ONE, GL_ONE), so alpha only shows through this
			    			 // scaling. Example: r=1 with a=0.5 adds 0.5 red.
			    			 if(!landscapeMode)
			    					for (int j=0; j<rings[i].numElements; j++)
			    						batcher.drawSprite(rings[i].elements[j].x, rings[i].elements[j].y, rings[i].radius, rings[i].r * rings[i].a, rings[i].g * rings[i].a, rings[i].b * rings[i].a, rings[i].a, (rings[i].masterScale), rings[i].masterScale, 0.0f, 0.0f, rings[i].elements[j].subRotation + 90, plasmaRegions[rings[i].texture]);
			    				else
			    					for (int j=0; j<rings[i].numElements; j++)
			    						batcher.drawSprite(rings[i].elements[j].x, rings[i].elements[j].y, rings[i].radius, rings[i].r * rings[i].a, rings[i].g * rings[i].a, rings[i].b * rings[i].a, rings[i].a, (rings[i].masterScale), rings[i].masterScale, 0.0f, 0.0f, rings[i].elements[j].subRotation + 90, plasmaRegions[rings[i].texture]);

			    				// Each ring advances after it is drawn, by frame time scaled by
			    				// WALLPAPER_SPEED; at the default speed of 50 that scale is
			    				// (50+20)/80 = 0.875.
			    				rings[i].update(deltaTime*WALLPAPER_SPEED);
		    			}
			    		batcher.endBatch();
					}
				}					
				// Queues the next frame; this post keeps the animation running.
				draw_handler.post(draw_run);
			}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The viewport always covers the full surface, and ratio is short side over long side
			// in both branches; a square surface takes the landscape branch. Example: 480x800
			// gives ratio 0.6 and Flame offsets (1.2, 2).
			if (height>width) {
	    	    gl.glViewport(0, 0, width, height);
	    	    ratio = (float) width / height;
	    	    trueScreenHeight = height;
	    	    trueScreenWidth = width;
	    	    Flame.setOffsets(ratio*2,2);
	    	    Flame.LANDSCAPE_MODE = false;
	    	    landscapeMode = false;
			}
			else {
			    gl.glViewport(0, 0, width, height);
	    	    ratio = (float) height / width;
	    	    trueScreenHeight = height;
	    	    trueScreenWidth = width;
	    	    Flame.setOffsets(2,ratio*2);
	    	    Flame.LANDSCAPE_MODE = true;
	    	    landscapeMode = true;
			}

			loading=true; // This will cause the next frame to reload all textures
		}
	}

	/**
	 * Opens and decodes an asset, repeating until decoding returns a bitmap; a failure to open or
	 * close is rethrown as a RuntimeException naming the file.
	 */
	public Bitmap loadBitmap(String filename) {
    	Bitmap bitmap = null;
        InputStream iStream=null;
        Log.d("MandalaWallpaper", "loadBitmap IS_PREVIEW: " + IS_PREVIEW + "  IS_PAUSED: " + IS_PAUSED);
		Log.d("MandalaWallpaper","Loading bitmap " + filename);
		    AssetManager assetManager = getApplicationContext().getAssets();
    	    while (bitmap == null ){
 		    try {
    	        iStream = assetManager.open(filename);
    	    	bitmap = BitmapFactory.decodeStream(iStream);
    	    }catch(IOException e) {
    	    	throw new RuntimeException("Couldn't load texture'" + filename + "'", e);
    	    }
    	    finally {
    	    	// Closing in finally releases the stream on every pass, whether decoding succeeded
    	    	// or not.
    	    	if(iStream != null) {
    	    		try {
            	    	iStream.close();
    	    		}
    	    		catch (IOException e) {
     	    			throw new RuntimeException("Couldn't close texture stream'" + filename + "'", e);
            	    }
    	    	}
    	    }
        }
    	return bitmap;
	}

    public Bitmap loadBitmapSD(String filename)
    {
    	// Decodes an image file by path; BitmapFactory returns null when the file cannot be
    	// decoded.
    	return BitmapFactory.decodeFile(filename);
    }
    
	/**
	 * Handles the action keys first, then rereads every stored setting whatever the key, so any
	 * change refreshes all Ring statics and service fields.
	 */
	public void readPreferences(SharedPreferences prefs, String key) {
		if (key != null) {
			// A new background value sets settingsUpdated, so the next frame reloads its textures.
			if (key.equals("background"))
				settingsUpdated = true;
			if (key.equals("load_theme"))
	    	{
	    		// A load_theme value above 0 loads that preset and stops cycling; 0 starts random
	    		// cycling with a fresh 5-second timer. The value must parse as an integer, or
	    		// parseInt throws.
	    		if (Integer.parseInt(prefs.getString("load_theme", "0")) > 0)
	    		{
		    		int themeNumber = Integer.parseInt(prefs.getString("load_theme", "3"));
		    		preset.load(themeNumber);
		    		// loadTheme commits the preset into these preferences, which notifies this
		    		// listener again for the changed keys.
		    		loadTheme(prefs, themeNumber);
		    		CYCLE_THEMES = false;
	    		}
	    		else {
	    			CYCLE_THEMES = true;
	    			cycleTime = 0;
	    		}
				}

			if (key.equals("save_theme"))
	    	{
	    		// Saving copies the current live settings into the preset before writing it out.
	    		preset.setValues(Ring.color1,
	    				         Ring.color2,
	    				         Ring.colorVariation,
	    				         Ring.maxDivisions,
	    				         Ring.minDivisions,
	    				         fadeColor,
	    				         Ring.masterRotationSpeed,
	    				         Ring.rotationType,
	    				         WALLPAPER_SPEED,
	    				         NUM_RINGS,
	    				         Ring.VISIBLE_OBJECTS);
	    		preset.save();
			}

		}

        Ring.color1 = prefs.getInt("color1", -52);
        Ring.color2 = prefs.getInt("color2", -52);
        // Stored as a whole percentage: 25 becomes 0.25.
        Ring.colorVariation = (float) prefs.getInt("color_variation", 0) / 100;
        Ring.maxDivisions = prefs.getInt("max_divisions", 8);
        Ring.minDivisions = prefs.getInt("min_divisions", 0);
        fadeColor = prefs.getInt("fade_color", 0);
        THEME = Integer.parseInt(prefs.getString("theme", "2"));
        // The default 50 gives a rotation speed of 1.0, and 100 gives 2.0.
        Ring.masterRotationSpeed = (float) prefs.getInt("rotation_speed", 50) / 50;
        Ring.rotationType = Integer.parseInt(prefs.getString("rotation_type", "0"));
        // Maps the stored slider value to a multiplier: 50 gives 70/80 = 0.875, and 0 gives 0.25.
        WALLPAPER_SPEED = (float) (prefs.getInt("speed", 50) + 20) / 80;
        // The stored value is offset by 8, so the default 7 gives 15 rings. The stored value must
        // stay at most 22 for NUM_RINGS to fit the 30-entry ring pool.
        NUM_RINGS = prefs.getInt("num_rings", 7) + 8;
		backgroundImagePath = prefs.getString("background_img", "none");
		backgroundActive = prefs.getBoolean("use_background", false);
		stretchBackground = prefs.getBoolean("stretch_background", false);
		// The index order of these flags must match the visibleObjects order that loadTheme
		// writes.
		Ring.VISIBLE_OBJECTS[0] = prefs.getBoolean("lights", true);
		Ring.VISIBLE_OBJECTS[1] = prefs.getBoolean("halo", true);
		Ring.VISIBLE_OBJECTS[2] = prefs.getBoolean("lotus", true);
		Ring.VISIBLE_OBJECTS[3] = prefs.getBoolean("diamond", true);
		Ring.VISIBLE_OBJECTS[4] = prefs.getBoolean("triangle", true);
		Ring.VISIBLE_OBJECTS[5] = prefs.getBoolean("square", true);
		Ring.VISIBLE_OBJECTS[6] = prefs.getBoolean("trident", true);
		Ring.VISIBLE_OBJECTS[7] = prefs.getBoolean("eye", true);
		Ring.VISIBLE_OBJECTS[8] = prefs.getBoolean("sparks", true);
		Ring.VISIBLE_OBJECTS[9] = prefs.getBoolean("dot", true);
		Ring.VISIBLE_OBJECTS[10] = prefs.getBoolean("flames", true);
		Ring.VISIBLE_OBJECTS[11] = prefs.getBoolean("om", true);
		Ring.VISIBLE_OBJECTS[12] = prefs.getBoolean("deco", true);
		Ring.VISIBLE_OBJECTS[13] = prefs.getBoolean("ray", true);
        // Called after the read so Ring uses the new fadeColor.
        Ring.setFadeColor(fadeColor);

	}
	
	/**
	 * Writes a preset into preferences using the inverse of readPreferences' conversions, so a
	 * reread restores the preset's values up to int truncation. Example: wallpaperSpeed 0.875
	 * stores 0.875*80-20 = 50, which reads back as 0.875.
	 */
	public void loadTheme(SharedPreferences prefs, int themeNum)
	{
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putInt("color1", preset.color1);
		editor.putInt("color2", preset.color2);
		editor.putInt("color_variation", (int) (preset.colorVariation * 100));
		editor.putInt("max_divisions", preset.maxDivisions);
		editor.putInt("min_divisions", preset.minDivisions);
		editor.putInt("fade_color", preset.fadeColor);
		editor.putString("theme", String.valueOf(THEME));
		editor.putInt("rotation_speed", (int) (preset.masterRotationSpeed * 50));
		editor.putString("rotation_type", String.valueOf(preset.rotationType));
		editor.putInt("speed", (int) (preset.wallpaperSpeed * 80 - 20));
		editor.putInt("num_rings", preset.numRings - 8);
		editor.putBoolean("lights", preset.visibleObjects[0]);
		editor.putBoolean("halo", preset.visibleObjects[1]);
		editor.putBoolean("lotus", preset.visibleObjects[2]);
		editor.putBoolean("diamond", preset.visibleObjects[3]);
		editor.putBoolean("triangle", preset.visibleObjects[4]);
		editor.putBoolean("square", preset.visibleObjects[5]);
		editor.putBoolean("trident", preset.visibleObjects[6]);
		editor.putBoolean("eye", preset.visibleObjects[7]);
		editor.putBoolean("sparks", preset.visibleObjects[8]);
		editor.putBoolean("dot", preset.visibleObjects[9]);
		editor.putBoolean("flames", preset.visibleObjects[10]);
		editor.putBoolean("om", preset.visibleObjects[11]);
		editor.putBoolean("deco", preset.visibleObjects[12]);
		editor.putBoolean("ray", preset.visibleObjects[13]);
		
		// commit writes at once and notifies registered listeners, including the engine.
		editor.commit();

	}
	/**
	 * Set by a background change or a preview destroy, and cleared by the next frame, which sets
	 * loading.
	 */
	boolean settingsUpdated = false;	
	static boolean loadBackgroundToggle = false;
	static boolean backgroundActive = false;
	public static boolean pausedNeedsUpdate = false;
	
	public static boolean TOUCH_ENABLED;
    /**
     * Path of the chosen background image; the value "none" means no image.
     */
    static String backgroundImagePath;
	/**
	 * Seconds until the next background retry; set to 3 after a failure and counted down by frame
	 * time.
	 */
	public float reloadBackgroundTimer;
	/**
	 * Failed background loads since the surface was created; retries stop at 8.
	 */
	public int backgroundLoadTries;
	public int currentTheme = 3;
    public static int PRESET;

	public BackgroundImageLoader backgroundLoader;				// Background image loader
}
