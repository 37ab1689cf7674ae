/*
 * Models one flame particle that travels straight from its origin, fading and shrinking, then
 * restarts. reset draws a random speed, start and end scale, travel length and alpha, and the
 * shared pattern chooses the direction and offsets. update moves the particle each frame and calls
 * reset once dist reaches zero. Static limits are shared by every particle and rewritten by
 * changeSettings and setFadeColor, so a new setting shows at each particle's next reset.
 */
package com.bralenia.wallpapers.MandalaFree;

import android.graphics.Color;
import android.util.FloatMath;

import java.util.Random;

public class TouchFlame 
{
	int region;
	float x,y;
	float oX,oY; //original x,y for randomization
	float r,g,b,a; //color
	float oA,oR, oG,oB; //for resetting color
	float scale;
	float velocity;
	float angle;
	float xScale,yScale;
	float xOffset, yOffset;
	float height;
	
	int lifespan;
	int startLife;
	float age;
	float lifeExpectancy;
	
	static float fadeR, fadeG, fadeB;
	static float rotation;
	
	float width;
	
	static float MAX_VELOCITY = 0.8f; 
	static float MIN_VELOCITY = 0.5f;
	static float MAX_HEIGHT = 1.3f;
	static float MIN_HEIGHT = 0.5f;
	static float MAX_SCALE = 0.7f;
	static float MIN_SCALE = 0.5f;
	static float MAX_LIFE = 1.3f;
	static float MIN_LIFE = 1;
	static float MAX_ROTATION_SPEED = 0;
	
	private static float OFFSET_RANGE = 0.1f;
	private static float X_OFFSET_RANGE = 1.3f;
	private static float Y_OFFSET_RANGE = 2.0f;	
	private static float FLAME_HEIGHT = 0.5f;
	private static float FLAME_SPEED = 0.5f;
	
	
	
	static int pattern = 0;	//0 = radial
	
	Random rand = new Random();
	public boolean randomStart = false;
	
	static float centerX = 0, centerY = 0; //the center point of the grid
	static float TO_RADIANS = 3.141592653f/180.0f;
	
	float fadeTime;
	float endScale = 0;
	float startAlpha;
	static float rotationSpeed = 0.4f;
	public static boolean finishing = false;
	public static boolean active = false;
	float angle2;
	boolean fadedIn;
	float dist;
	float cosAngle;
	float sinAngle;
	int texNum;
	float startScale;
	boolean validFlame;
	
	public TouchFlame(float x1, float y1, float r1, float g1, float b1, float a1, int texInd)
	{
		oX = x1;
		oY = y1;
		oR = r1;
		oG = g1;
		oB = b1;
		oA = 0;
		texNum = texInd;
		OFFSET_RANGE = 0.5f;
		reset();
		randomStart = true;
		
	}
	
	
	public void update(float deltaTime)
	{	
		// Alpha only starts to follow dist after a reset that happens while the shared active flag
		// is set, and validFlame stays true until the next reset.
		if(a == 0 && active)
			validFlame = true;
		if(active)
			{
				fadeTime = 0;
			}
			else if(!active)
			{
				// While inactive, fadeTime accumulates and clears the shared finishing flag after
				// half a second.
				fadeTime+=deltaTime;
				if(fadeTime> 0.5)
					finishing = false;
			}
		
		x += velocity *deltaTime* cosAngle;
		y += velocity*deltaTime*sinAngle;
		// dist is 1 at the origin and falls linearly to 0 once the particle has travelled height
		// units. For example, with height 0.8 and 0.4 travelled, dist is 0.5, so alpha is half of
		// startAlpha and scale is midway between startScale and endScale.
		dist = 1 - FloatMath.sqrt((x-oX) * (x - oX) + (y - oY)*(y-oY))/height;
		if(validFlame)
			this.a = dist * startAlpha;
		
		// Each channel shifts by the fade color's offset from 0.5, which can be negative. The
		// shift is faster for fast or short-lived flames, and region 9 particles keep their color.
		if (region!=9 && a > 0)
		{
			r += fadeR * deltaTime * (velocity*2) / height;
			g += fadeG * deltaTime * (velocity*2) / height;
			b += fadeB * deltaTime * (velocity*2) / height;
		}
		scale = (startScale-endScale)*dist + endScale;
		if(dist <= 0)
		{
			reset();
		}
	}
	
	public void reset()
	{
		validFlame = false;
		x = oX;
		y = oY;
		r = oR;
		g = oG;
		b = oB;
		a = oA;
		age = 0;
		
		startAlpha = rand.nextFloat()*0.5f+0.5f;
		a = 0;
		
		fadedIn = false;
		
		if(pattern == 0)
		{
		xOffset = 0;
		yOffset = 0;
		angle = rand.nextFloat()*360;
		}
		
		velocity = rand.nextFloat()*(MAX_VELOCITY - MIN_VELOCITY) + MIN_VELOCITY;
		
		this.scale = rand.nextFloat()*(MAX_SCALE - MIN_SCALE) + MIN_SCALE;

		startScale = scale;
		// endScale falls between 10% and 40% of the start scale. scale is then zeroed until the
		// first update derives it from dist.
		endScale = rand.nextFloat()*(scale*0.3f) + scale*0.1f;
		scale = 0;
		lifeExpectancy = rand.nextFloat()*(MAX_LIFE - MIN_LIFE) + MIN_LIFE;
		height = rand.nextFloat()*(MAX_HEIGHT - MIN_HEIGHT) + MIN_HEIGHT;
		
	
	
		age = rand.nextFloat()*lifeExpectancy;
		
		// One of 16 regions is drawn. Region 9 gets a small fixed scale that does not shrink and
		// skips color drift.
		region = rand.nextInt(16);
		if(region ==9)
		{
			scale = rand.nextFloat()*0.03f+0.045f;
			startScale = scale;
			endScale = startScale;
		}
		
		startLife = lifespan;
		// Pattern 1 keeps the previous angle, since only pattern 0 redraws it. Angles within 2
		// degrees of a multiple of 90 gain one unit of speed.
		if(pattern == 1 && ((angle < 2 && angle > - 2) || (angle > 88 && angle < 92) || (angle < 182 && angle > 178) || (angle < 272 && angle > 268)))
		{
			velocity += 1.0f;
			
		}
		
		if(pattern == 2 || pattern == 3 || pattern == 4 || pattern == 5)
		{
			if(pattern == 2)
			{
				angle = rand.nextInt(4)*90;
				angle2 = angle;
			}
			else if(pattern == 3)
				angle = rand.nextInt(2)*180; 
			else if(pattern == 4)
				angle = rand.nextInt(2)*180 + 90; 
			else if(pattern == 5)
				angle = 90;
			// Horizontal travel puts the offset just past the left or right edge with random
			// vertical spread, and vertical travel puts it at the top or bottom. For example,
			// angle 180 gives an xOffset of 1.3/2+0.05 = 0.7.
			if(angle == 0 || angle == 360 || angle == 180)
			{
			
				yOffset = rand.nextFloat()*Y_OFFSET_RANGE - Y_OFFSET_RANGE/2;
				if(angle != 0 && angle != 360)
					xOffset = X_OFFSET_RANGE/2+0.05f;
				else
					xOffset = -X_OFFSET_RANGE/2-0.05f;
			}
			else
			{
				xOffset = rand.nextFloat()*X_OFFSET_RANGE - X_OFFSET_RANGE/2;
				if(angle == 90)
					yOffset = -Y_OFFSET_RANGE/2;
				else
					yOffset = Y_OFFSET_RANGE/2+0.05f;		
			}
			if(pattern == 2)
			{
				angle2 = (float) Math.atan2(this.y+this.yOffset,this.x+this.xOffset) * 57.295647f - 180;
				angle2 = angle;
			}
			
		}
		
		// The cosine and sine are cached here so update moves the particle each frame without
		// trigonometry.
		cosAngle = FloatMath.cos(angle*TO_RADIANS);
		sinAngle = FloatMath.sin(angle * TO_RADIANS);
		
	}
	
	public static void setFadeColor(int color) 
	{
		fadeR = Color.red(color) / 255.0f - 0.5f;
		fadeG = Color.green(color) / 255.0f - 0.5f;
		fadeB = Color.blue(color) / 255.0f - 0.5f; 	    	  
	}
	public static void moveCenterTo(float x, float y)
	{
		centerX = x;
		centerY = y;
	}
	public static void fadeIn(float time)
	{
	}
	public static void fadeOut(float time)
	{
	}
	public static void setPattern(int p)
	{
		pattern = p;
	}
	/**
	 * FLAME_HEIGHT and FLAME_SPEED are set to 0.5 and 2 before the limits are computed. For theme
	 * 0, MAX_VELOCITY is 0.6+0.4-(0.1-0.05) = 0.95 and MIN_VELOCITY is 0.53. Themes other than 0,
	 * 2, 3, 4 and 5 keep the earlier limits.
	 */
	public static void changeSettings(int theme, int fadeColor, int height, int speed)
	{
		fadeR = Color.red(fadeColor) / 255.0f - 0.5f;
		fadeG = Color.green(fadeColor) / 255.0f - 0.5f;
		fadeB = Color.blue(fadeColor) / 255.0f - 0.5f;  
		pattern = theme;
		FLAME_HEIGHT = 0.5f;
		FLAME_SPEED = 2;
		
		
		switch(theme)
		{
		case 5:
			MAX_VELOCITY = FLAME_SPEED*0.3f*2 + 0.8f;
			MIN_VELOCITY = FLAME_SPEED*0.15f*2 + 0.65f;
			MAX_SCALE = FLAME_HEIGHT*0.15f + 0.55f;
			MIN_SCALE = FLAME_HEIGHT*0.05f + 0.53f;
			MAX_HEIGHT = FLAME_HEIGHT*0.8f + 0.8f;
			MIN_HEIGHT = FLAME_HEIGHT*0.8f + 0.4f;
			X_OFFSET_RANGE = 1.6f;
			break;
			
		case 0:
			MAX_VELOCITY = FLAME_SPEED*0.3f + 0.4f - (0.1f - FLAME_HEIGHT/10);
			MIN_VELOCITY = FLAME_SPEED*0.15f + 0.28f - (0.1f - FLAME_HEIGHT/10);
			MAX_SCALE = FLAME_HEIGHT*0.15f + 0.52f - (0.2f - FLAME_HEIGHT/5)*0.75f;
			MIN_SCALE = FLAME_HEIGHT*0.05f + 0.46f - (0.2f - FLAME_HEIGHT/5)*0.75f;
			MAX_HEIGHT = FLAME_HEIGHT*0.3f + 0.43f - 0.15f;
			MIN_HEIGHT = FLAME_HEIGHT*0.3f + 0.3f - 0.15f;
			X_OFFSET_RANGE = 1.3f;
			break;
		case 2:
		case 3:
		case 4:
			MAX_VELOCITY = FLAME_SPEED*0.3f + 0.5f;
			MIN_VELOCITY = FLAME_SPEED*0.15f + 0.38f;
			MAX_SCALE = FLAME_HEIGHT*0.2f + 0.4f;
			MIN_SCALE = FLAME_HEIGHT*0.1f + 0.4f;
			MAX_HEIGHT = FLAME_HEIGHT*0.1f + 0.53f;
			MIN_HEIGHT = FLAME_HEIGHT*0.1f + 0.4f;
			X_OFFSET_RANGE = 1.3f;
			break;
		}	
	}
}
