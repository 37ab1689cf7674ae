package com.bralenia.wallpapers.MandalaFree;

import android.graphics.Color;
import android.util.FloatMath;

import java.util.Random;

/**
 * One ring of elements that expands from the centre, fades, and then resets. The static fields are
 * shared settings, so a change to one of them affects every ring.
 */
public class Ring 
{
	
	//these static members are used to communicate
	//the color and different settings to all rings
	static float colorVariation;
	static float fadeR, fadeG, fadeB;
	static int color1, color2;
	static int rotationType;
	/**
	 * Index 0 selects the full circles (states 0-12), 1-9 select states 13-21, 10 selects 22 and
	 * 23, and 11-13 select 24-26.
	 */
	static boolean[] VISIBLE_OBJECTS = new boolean[14]; //stores user selections of which objects to display
	static float universalRotation;	// used to keep track of the master rotation for alignment-type rotations
	static int minDivisions;
	static int maxDivisions;
	int NUM_TEXTURES = 27; //total number of states of the ring
	int MAX_ELEMENTS = 10; //maximum possible subelements the ring can contain
	
	float lifetime;
	
	int texture; // the current texture(state) of the ring
	float a, b, g, r; //color of the ring
	float radius; // the current radius of the ring
	float maxRadius = 1;

	//different settings variables
	boolean randomAlignment = false;
	public int numElements = 6;
	float velocity, rotationSpeed = -2;
	float rotation;
	float masterScale;
	float masterScaleScalar = -1;
	static float masterVelocity = 1;
	static float masterRotationSpeed;
	static float TO_RADIANS = 3.141592653f/180.0f;
	Random rand = new Random();
	
	Element[] elements = new Element[MAX_ELEMENTS]; //array to hold the subelements
	int[] candidateStates; // the states that reset() picks the ring's state from
	
	public Ring()
	{
		//initialize the subelements
		for(int i = 0; i < MAX_ELEMENTS; i++)
		{
			elements[i] = new Element();
		}
		// Index 0 is forced on, so the full circles are shown until the settings are read.
		VISIBLE_OBJECTS[0] = true;
		
		// This must be allocated before reset(). If every object is visible, 13+9+2+3 = 27 entries
		// are filled, which equals NUM_TEXTURES.
		candidateStates = new int[NUM_TEXTURES];
		reset();
		universalRotation = 0;
	}
	
	//resets ring to initial state and randomizes non-evolving properties
	public void reset()
	{
		//---RANDOMIZE TEXTURE---
		int order = 0;
		
		// Index 0 must come first because it fills candidateStates from slot 0 and sets order to 13. Later
		// indices append after whatever is already there.
		for(int i = 0; i < VISIBLE_OBJECTS.length; i++)
		{	
			if(VISIBLE_OBJECTS[i] == true)
			{	
				
				if(i == 0)
				{
					for(int j = 0; j < 13; j++)		// the full circles occupy the first 13 states
						candidateStates[j] = j;
					order = 13;
				}
				else if(i == 10)
				{
					candidateStates[order] = 22;
					order++;
					candidateStates[order] = 23;
					order++;
				}
				else if(i > 0 && i < 10)
				{
					candidateStates[order] = i + 12;
					order++;	
				}
				else if (i > 10)
				{
					candidateStates[order] = i + 13;
					order++;
				}
			}
		}
		
		// at this stage candidateStates holds the states to choose from, and order tells how many. With no
		// object selected, the full circles are used.
		texture = order > 0 ? candidateStates[rand.nextInt(order)] : rand.nextInt(13);
		
		
		//---RANDOMIZE NUMBER OF ELEMENTS---
		if(maxDivisions - minDivisions > 0)
			numElements = rand.nextInt(maxDivisions - minDivisions) + minDivisions + 2;
		else
			numElements = minDivisions + 2;
		
		// numElements ranges from minDivisions+2 to maxDivisions+1. For example, min 1 and max 4
		// give 3 to 5. It must stay at or below MAX_ELEMENTS (10) or the elements array overflows.
		for(int i = 0; i < numElements; i++)
		{
			//set the x,y offset to zero relative to center of the ring
			elements[i].x = 0f;
			elements[i].y = 0f;
			elements[i].subRotation = (360f/numElements)*i + 90 + universalRotation;
			if(texture == 19 && numElements == 2) // this state with two elements is rotated 90 degrees
				elements[i].subRotation += 90;
			// calculateAngles() overwrites oAngle, so the next line must come after it. The final
			// oAngle excludes universalRotation and the extra 90 degrees given to state 19.
			elements[i].calculateAngles();
			elements[i].oAngle = (360f/numElements)*i + 90;
		}
		
		//---RANDOMIZE COLOR---
		if(rand.nextBoolean())
		{
			// Each channel varies by up to plus or minus colorVariation/2 and is not clamped to
			// 0..1.
			this.r = Color.red(color1)/255f + rand.nextFloat()*colorVariation - colorVariation/2;
			this.g = Color.green(color1)/255f + rand.nextFloat()*colorVariation - colorVariation/2;
			this.b = Color.blue(color1)/255f + rand.nextFloat()*colorVariation - colorVariation/2;
			this.a = Color.alpha(color1)/255f + rand.nextFloat()*colorVariation - colorVariation/2;
		}
		else
		{
			this.r = Color.red(color2)/255f + rand.nextFloat()*colorVariation - colorVariation/2;
			this.g = Color.green(color2)/255f + rand.nextFloat()*colorVariation - colorVariation/2;
			this.b = Color.blue(color2)/255f + rand.nextFloat()*colorVariation - colorVariation/2;
			this.a = Color.alpha(color2)/255f + rand.nextFloat()*colorVariation - colorVariation/2;
		}
		// full circles take the first color without variation
		if (texture < 13)
		{
			r = Color.red(color1)/255f;
			g = Color.green(color1)/255f;
			b = Color.blue(color1)/255f;
			a = Color.alpha(color1)/255f;
		}
		
		//---RANDOMIZE OTHER PROPERTIES---
		radius = 0f;
		lifetime = rand.nextFloat() * 1f + 1f;
		// The starting scale is 0.2 to 0.7. States above 13 may shrink or grow; the rest,
		// including 13, only grow.
		masterScale = rand.nextFloat() * 0.5f + 0.2f;
		if(texture > 13)
			masterScaleScalar = rand.nextFloat() * 0.2f - 0.1f;
		else
			masterScaleScalar = rand.nextFloat() * 0.1f;
		// A negated scale is never changed by update(), because growth only applies while
		// masterScale >= 0.
		if(texture == 20 || texture == 16)
			if(rand.nextBoolean())
				masterScale *= -1;
		// The radius goes from 0 to maxRadius (1), so a velocity of 0.5 recycles the ring after 2
		// units of delta.
		velocity = (rand.nextFloat() * 0.5f + 0.1f)*masterVelocity;
		if(!randomAlignment)
			this.rotation = universalRotation;
		else
			this.rotation = rand.nextFloat()*360;
		
		// A rotationType outside 0-4 keeps the rotationSpeed from the ring's previous cycle.
		switch(rotationType)
		{
			case 0:		// randomize: anything goes
				rotationSpeed = rand.nextFloat() * 80f - 40f;
				break;
			case 1:		// align: clockwise
			case 3:		// align: clockwise, vortex
				rotationSpeed = rand.nextFloat() * 40f;
				break;
			case 2:		// align: counter-clockwise
			case 4:		// align: counter-clockwise, vortex
				rotationSpeed = rand.nextFloat() * -40f;
				break;
		}
		
	}
	
	//update all motions and scale/rotation factors
	public void update(float delta)
	{
		//Step 1: If rotation type is Align, keep track of the universal rotation for align types
		if(rotationType == 0 || rotationType == -1)		// ring design
			universalRotation = 0;
		else if(rotationType == 2 || rotationType == 4)	// counter-clockwise & counter-clockwise, vortex
			universalRotation += 2 * masterRotationSpeed * delta;
		else
			universalRotation -= 2 * masterRotationSpeed * delta;
		
		for(int i = 0; i < numElements; i++)
		{
			switch(rotationType)
			{
			case 0:		//randomize: ring design
				// Randomize: each sprite rotates at a random speed
				elements[i].subRotation += (rotationSpeed*masterRotationSpeed)*delta;
				break;
			case 1:	// align: clockwise
			case 2:	// align: counter-clockwise
				// Align: all sprites move at the same speed
				elements[i].subRotation = universalRotation + elements[i].oAngle;
				break;
			case 3: // align: clockwise, vortex
			case 4:	// align: counter-clockwise, vortex
				// Align but progressive: each sprite is rotated by a distance proportional to its (relative) radial distance to the center of the master ellipse
				elements[i].subRotation = universalRotation + elements[i].oAngle + (radius * 50);
				break;
			default:
				elements[i].subRotation = universalRotation + elements[i].oAngle;
				break;
				
			
			}
			// These are polar-to-Cartesian offsets from the ring centre, rebuilt every frame from
			// subRotation.
			elements[i].x = radius * FloatMath.cos(elements[i].subRotation * TO_RADIANS);
			elements[i].y = radius * FloatMath.sin(elements[i].subRotation * TO_RADIANS);
			
			
			
		}
		
		switch(rotationType)
		{
			case 0:		//randomize
				// Rotation of sprites is randomized
				rotation += (masterRotationSpeed*rotationSpeed)*delta;
				break;
			case 1:		// align: clockwise
			case 2:		// align: counter-clockwise
				// All make full spins at the same time (any direction)
				rotation += (40 * masterRotationSpeed) * delta;
				break;
			case 3: 	// align: clockwise, vortex
			case 4:		// align: counter-clockwise, vortex
				// spin grows with the radius
				rotation += (40 * masterRotationSpeed) * radius * delta;
				break;

		}
		
		if (masterScale >= 0)
			masterScale += masterScaleScalar * delta;
		
		radius += velocity * delta;
		// Alpha is replaced every frame, falling to 0 at maxRadius. The alpha chosen in reset()
		// only lasts until the first update.
		a = maxRadius - radius;
		
		// The fade channels lie in -0.5..0.5. The drift scales with radius, so colour shifts
		// faster as the ring widens.
		r += fadeR * delta * (radius  * 1.0f);
		g += fadeG * delta * (radius  * 1.0f);
		b += fadeB * delta * (radius  * 1.0f);
		
		if(radius > maxRadius)
			reset();
			
		
	}
	
	 public static void setFadeColor(int color) 
	 {
			// This maps 0..255 to -0.5..0.5. For example, 255 becomes about 0.5 and 0 becomes
			// -0.5.
			fadeR = Color.red(color) / 255.0f - 0.5f;
			fadeG = Color.green(color) / 255.0f - 0.5f;
			fadeB = Color.blue(color) / 255.0f - 0.5f; 	    	  
	 }
	 
	 
	
	//individual subelements from which to compose the dynamic dynamics of the ring
	public class Element
	{
		float x,y;	// relative to center of Ring position
		float subRotation;
		float oAngle; // original angle retained for randomization
		float rotateScalar = 0;
		
		/**
		 * These initializers run while subRotation is still 0, giving cos 1 and sin 0 until
		 * calculateAngles() is called.
		 */
		float cosAngle = FloatMath.cos(subRotation * TO_RADIANS);
		float sinAngle = FloatMath.sin(subRotation * TO_RADIANS);
		
		
		
		public Element()
		{
			rotateScalar = 0;
			
		}
		
		public void calculateAngles()
		{
			cosAngle = FloatMath.cos(subRotation * TO_RADIANS);
			sinAngle = FloatMath.sin(subRotation * TO_RADIANS);
			oAngle = subRotation;
		}
	}
	
}
