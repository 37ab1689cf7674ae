/*
 * Simulates one particle of a flame effect. reset() draws a random speed, size, travel length,
 * start colors and travel angle from the current pattern and ranges. update() moves the particle
 * along that angle, fades its alpha with distance and drifts its colors toward a shared fade
 * color; when alpha reaches zero the particle resets. The ranges, offsets, pattern and fade color
 * are static and shared by every flame. Ranges and offsets take effect at each flame's next reset,
 * while pattern and fade color are also read on every update.
 */
package com.bralenia.wallpapers.MandalaFree;

import android.graphics.Color;
import android.util.FloatMath;

import java.util.Random;

public class Flame {
	
	/*GLOBAL GRAPHICS VARIABLES*/
	public static boolean SPARKS_ENABLED=false;
	private static float FLAME_HEIGHT;
	private static float FLAME_SPEED;
	
	float direction;  //sign, either 1 or -1
	float height; //distance travelled before fully faded
	float red;
	float green;
	float blue;
	float alpha;
	float startAlpha; //starting alpha value
	float originAlpha; 
	float originRed;
	float originGreen;
	float originBlue;
	float scale;
	float startScale;
	float endScale;
	float originX;
	float originY;
	float dist;
	/**
	 * Per-channel color drift in the range -0.5 to 0.5, shared by all flames and applied in
	 * update.
	 */
	static float fadeR;
	static float fadeG;
	static float fadeB;
	int startLife;
	int lifespan;
	float velocity;
	float angle;     //in degrees
	float angle2;      //in degrees
	float x;
	float y;
	float age;
	int region;
	int texNum;
	float freeSpirit;
	float lifeExpectancy;
	float cosAngle, sinAngle;
	float xOffset,yOffset;
	float xScale, yScale;
	static float MAX_VELOCITY = .8f, MIN_VELOCITY = .5f;
	static float MAX_HEIGHT = 1.3f, MIN_HEIGHT = .5f;
	static float MAX_SCALE = .7f, MIN_SCALE = .5f;
	static float MAX_LIFE = 1.3f, MIN_LIFE = 1f;
	static float MAX_ROTATION_SPEED = 0f;
	private static float OFFSET_RANGE = .1f; 
	private static float X_OFFSET_RANGE = 1.3f;
	private static float Y_OFFSET_RANGE = 2f;
	
	boolean fadedIn;
	/**
	 * Selects how reset picks the angle and spawn offsets; pattern 0 also makes update grow the
	 * flame in before it moves.
	 */
	static int pattern=5;
	static boolean LANDSCAPE_MODE;
	static boolean RATIO;
	static float centerX = 0;
	static float centerY = 0;
	/**
	 * Multiplying degrees by this gives radians, e.g. 90 gives about 1.571.
	 */
	static float TO_RADIANS = (1/180.0f) * (float)Math.PI;
	static float rotationSpeed = .4f;
	static float rotation;
	
	
	public static void setFadeColor(int c) {
		// Maps each channel from 0..255 to -0.5..0.5, so 255 gives +0.5 and 0 gives -0.5, and
		// update raises or lowers that channel of every flame.
		fadeR = Color.red(c)/255f - .5f;
		fadeG = Color.green(c)/255f -.5f;
		fadeB = Color.blue(c)/255f -.5f;
	}
	
	public static void setOffsets(float w, float h) {
		// These set the spawn band used by reset for patterns 2 to 5; changeSettings with theme 5
		// later overwrites the width with 1.8.
		Y_OFFSET_RANGE = h;
		X_OFFSET_RANGE = w;
	}
	
	public static void setPattern(int p) {
		pattern = p;
	}
	
	Random rand = new Random();
	
	public boolean randomStart = false; 
	
	//usual constructor for a flame
	public Flame(float x, float y, float r, float g, float b, float a, int tex_num) {
		this.originX = x;
		this.originY = y;
		this.originRed = r; 
		this.originGreen = g;
		this.originBlue = b;
		this.originAlpha = 0;
		this.texNum = tex_num;
		OFFSET_RANGE = .5f;
		// reset fills every random value first; randomStart is set afterwards so the first update
		// scatters this flame along its path.
		reset();
		randomStart = true;
	}
	
	//update flame for change in time
	public void update(float deltaTime) {
		if (this.randomStart) {
        	// Puts the flame at a random fraction of its travel length, e.g. height 1, nextFloat
        	// 0.4 and angle 90 give y = originY + 0.4, so new flames do not all begin at the
        	// origin.
        	this.x=this.originX + rand.nextFloat()* this.height*this.cosAngle;
        	this.y=this.originY + rand.nextFloat()* this.height*this.sinAngle;
        	this.fadedIn=true;
        	this.randomStart = false;
        }
		// Under pattern 0 the scale grows from the 0 that reset left, by deltaTime per call, until
		// it reaches startScale; only then does the flame move.
		if (pattern == 0 && this.scale < this.startScale && !this.fadedIn) {
			this.scale += deltaTime;
		} else {
			this.fadedIn = true;
			this.x += this.velocity * deltaTime * cosAngle;
	    	this.y += this.velocity * deltaTime * sinAngle;
	    	// Fraction of the travel length still left, e.g. height 1 after moving 0.25 gives
	    	// 0.75; it goes negative past the full length.
	    	dist = 1 - FloatMath.sqrt((x-originX)*(x-originX)+(y-originY)*(y-originY))/height;
	    	// freeSpirit adds extra alpha that shrinks by deltaTime each call until it drops below
	    	// zero.
	    	alpha = startAlpha*dist + this.freeSpirit;
	    	if (this.freeSpirit >= 0) this.freeSpirit-=deltaTime;
	    	// Fast, short flames change color faster, because the step is scaled by velocity over
	    	// height.
	    	red += fadeR * deltaTime * (velocity*2)/(height * 1.3f);
	    	green += fadeG * deltaTime * (velocity*2)/(height * 1.3f);
	    	blue += fadeB * deltaTime * (velocity*2)/(height * 1.3f);
	    	// Scale shrinks linearly from startScale at the origin to endScale at the full travel
	    	// length.
	    	scale = (this.startScale - this.endScale) * dist + this.endScale;
	    	if (alpha <= 0) this.reset();
		}    	        	
	}
	
	
	//reset all flame values
	public void reset() {
		this.x = originX;
		this.y = originY;
		red = rand.nextFloat();
    	green = rand.nextFloat();
    	blue = rand.nextFloat();
    	alpha = rand.nextFloat();
    	this.age = 0;
    	startAlpha = .5f + (rand.nextFloat() / 2);
    	alpha = startAlpha;
    	fadedIn = false;
		// Pattern 0 sends flames in any direction from the origin with no spawn offset.
		if (pattern == 0 ) {
			xOffset = 0;
			yOffset = 0;
			this.angle=rand.nextFloat()*360;
		} 
		
		// nextInt(2) gives 0 or 1, and 0 is turned into -1, so direction is always -1 or 1.
		this.direction = rand.nextInt(2);
		if (this.direction == 0) this.direction = -1;
		this.velocity=rand.nextFloat() * (MAX_VELOCITY - MIN_VELOCITY) + MIN_VELOCITY;
		this.scale = rand.nextFloat() * (MAX_SCALE - MIN_SCALE) + MIN_SCALE;
		this.startScale = scale;
		// endScale falls between 10% and 40% of the drawn start scale.
		this.endScale = rand.nextFloat()*(scale*.3f) + scale*.1f;
		this.scale = 0;
		this.lifeExpectancy=rand.nextFloat() * (MAX_LIFE - MIN_LIFE) + MIN_LIFE;
		this.height=rand.nextFloat()*(MAX_HEIGHT - MIN_HEIGHT)  + MIN_HEIGHT;
		this.age=rand.nextFloat()*lifeExpectancy;
		this.freeSpirit = rand.nextFloat() * (height / 2);
		
		
		if (SPARKS_ENABLED) this.region=rand.nextInt(16);
		else this.region=rand.nextInt(15); //producing a spark 1/16 times
		
		// Region 15 is a spark: a tiny fixed scale that also undoes the zero scale set above, so a
		// spark skips the grow-in.
		if (this.region==15) { 
			this.scale = rand.nextFloat() * .05f + .045f;
			this.startScale = scale; 
			this.endScale = this.startScale;
		}
		
		this.startLife=this.lifespan;
    	
    	// Pattern 1 does not reassign angle here, so it keeps its current value; flames within 2
    	// degrees of an axis get 1 added to their velocity.
    	if (pattern == 1 && ((angle < 2 && angle > -2) || (angle >88 && angle < 92) || (angle < 182 && angle > 178) || (angle < 272 && angle > 268))) 
    		this.velocity += 1;
		if (pattern == 2 || pattern == 3 || pattern == 4 || pattern == 5) {
			if (pattern == 2) {
				angle = rand.nextInt(4) * 90;
				angle2 = angle;
			} else if (pattern == 3) {
				angle = rand.nextInt(2) * 180;
			} else if (pattern == 4) {
				angle = rand.nextInt(2) * 180 + 90; 
			} else if (pattern == 5) {
				angle = 90;
			}
			// Horizontal flames start at a random height just off the left or right edge, e.g.
			// width 1.8 and startScale 0.6 give xOffset -1.05 for angle 0; vertical flames start
			// at a random x just off the bottom or top.
			if (angle == 0 || angle == 360 || angle == 180) {
				yOffset = rand.nextFloat() * Y_OFFSET_RANGE - (Y_OFFSET_RANGE/2);
				if (angle == 0 || angle == 360) xOffset = -(X_OFFSET_RANGE/2) - startScale/4;
				else xOffset = (X_OFFSET_RANGE/2) + startScale/4;
			} else {
				xOffset = rand.nextFloat() * X_OFFSET_RANGE - (X_OFFSET_RANGE/2);
				if (angle == 90) yOffset = -(Y_OFFSET_RANGE/2) - startScale/4;
				else yOffset = (Y_OFFSET_RANGE/2) + startScale/4;
			}
			angle2 = angle;
		} 

    	// Cached once per reset so that update does not compute trigonometry on every frame.
    	this.cosAngle = FloatMath.cos(angle * TO_RADIANS);
		this.sinAngle = FloatMath.sin(angle * TO_RADIANS);
	}
	
	/**
	 * Theme 1 has no case, so it keeps whatever ranges were set before; for example, theme 5 with
	 * speed 100 gives velocities from 0.95 to 1.4.
	 */
	public static void changeSettings(int theme, int color, int height, int speed) {
		fadeR = Color.red(color)/255f - .5f;
		fadeG = Color.green(color)/255f -.5f;
		fadeB = Color.blue(color)/255f -.5f;
		Flame.pattern = theme;
		// Height and speed arrive as percentages, so 100 becomes 1.
		FLAME_HEIGHT = height / 100f;
		FLAME_SPEED = speed / 100f;
		switch(theme) {
		case 0:
			MAX_VELOCITY = .4f + .3f*FLAME_SPEED - (.1f - FLAME_HEIGHT/10f);
			MIN_VELOCITY = .28f + .15f*FLAME_SPEED - (.1f - FLAME_HEIGHT/10f);
			MAX_SCALE = .52f + FLAME_HEIGHT*.15f - (.2f - FLAME_HEIGHT/5f)*.75f;
			MIN_SCALE = .46f + FLAME_HEIGHT*.05f - (.2f - FLAME_HEIGHT/5f)*.75f;
			MAX_HEIGHT = .43f + FLAME_HEIGHT*.3f - .15f;
			MIN_HEIGHT = .3f + FLAME_HEIGHT*.3f - .15f;	
			break;
		case 2: 
		case 3:  
		case 4:
			MAX_VELOCITY = .5f+.3f*FLAME_SPEED;
			MIN_VELOCITY = .38f+.15f*FLAME_SPEED;
			MAX_SCALE = .4f+FLAME_HEIGHT*.2f;
			MIN_SCALE = .4f+FLAME_HEIGHT*.1f;
			MAX_HEIGHT = .53f+FLAME_HEIGHT*.1f;
			MIN_HEIGHT = .4f+FLAME_HEIGHT*.1f;
			break;
		case 5: 
			MAX_VELOCITY = .8f+.3f*FLAME_SPEED*2;
			MIN_VELOCITY = .65f+.15f*FLAME_SPEED*2;
			MAX_SCALE = .55f+FLAME_HEIGHT*.15f;
			MIN_SCALE = .53f+FLAME_HEIGHT*.05f;
			MAX_HEIGHT = .8f+FLAME_HEIGHT*.8f;
			MIN_HEIGHT = .4f+FLAME_HEIGHT*.8f;
			X_OFFSET_RANGE = 1.8f;
			break;
		}
	}
		
}
