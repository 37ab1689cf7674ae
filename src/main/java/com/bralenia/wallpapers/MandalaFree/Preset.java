/*
 * Holds one set of wallpaper settings. save() appends the settings as a text block to a file on
 * external storage. load() looks up a block by its header in the bundled raw themes resource,
 * which is a different source from the file that save writes. Each block is a "Theme#N" header,
 * then ten values, then fourteen visibility flags and a blank line, one per line and in the order
 * that load reads them. themeNum is static and shared by every instance.
 */
package com.bralenia.wallpapers.MandalaFree;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class Preset {

	int color1, color2;
	float colorVariation;
	int maxDivisions, minDivisions;
	int fadeColor;
	float masterRotationSpeed;
	int rotationType; //direction of object rotations
	float wallpaperSpeed;
	int numRings;
	boolean[] visibleObjects; //whether each object is part of the preset
	Context context;
	static int themeNum;
	
	public Preset(Context context) {
		// Each new Preset resets the shared counter, so the next save is numbered Theme#1 again.
		themeNum=0;
		this.context = context;
		// The 14 flags match the count save() writes.
		visibleObjects = new boolean[14];
	}
	
	//sets the preset's values
	public void setValues(int color1, int color2, float colorVariation,
						 int maxDivisions, int minDivisions,
						 int fadeColor,
						 float masterRotationSpeed,
						 int rotationType,
						 float wallpaperSpeed,
						 int numRings,
						 boolean[] visibleObjects) {
		this.color1 = color1;
		this.color2 = color2;
		this.colorVariation = colorVariation;
		this.maxDivisions = maxDivisions;
		this.minDivisions = minDivisions;
		this.fadeColor = fadeColor;
		this.masterRotationSpeed = masterRotationSpeed;
		this.rotationType = rotationType;
		this.wallpaperSpeed = wallpaperSpeed;
		this.numRings = numRings;
		// Stores the caller's array itself rather than a copy; save reads indexes 0 to 13, so the
		// array needs at least 14 entries.
		this.visibleObjects = visibleObjects;
		
	}
	
	//appends the current values as a new theme to the themes file
	public void save() {
		// The counter is increased before writing and stays increased even if the write fails.
		themeNum++;
		String themeText = "Theme#"+themeNum+"\n"+color1+"\n"+color2+"\n"+colorVariation+"\n"+maxDivisions+"\n"+minDivisions+"\n"
					+fadeColor+"\n"+masterRotationSpeed+"\n"+rotationType+"\n"+wallpaperSpeed+"\n"+numRings+"\n"+visibleObjects[0]
					+"\n"+visibleObjects[1]+"\n"+visibleObjects[2]+"\n"+visibleObjects[3]+"\n"+visibleObjects[4]+"\n"+visibleObjects[5]+"\n"
					+visibleObjects[6]+"\n"+visibleObjects[7]+"\n"+visibleObjects[8]+"\n"+visibleObjects[9]+"\n"+visibleObjects[10]+"\n"
					+visibleObjects[11]+"\n"+visibleObjects[12]+"\n"+visibleObjects[13]+"\n\n";

		Log.d("Quill", "save called");
		FileOutputStream fOut = null;
        try {
        	File myFile = new File("/sdcard/themes.txt");
        	// createNewFile does nothing if the file exists, and the true flag makes the stream
        	// append instead of overwrite.
        	myFile.createNewFile();
        	fOut = new FileOutputStream(myFile, true);
        	OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
        	myOutWriter.append(themeText);
        	myOutWriter.close();
        	fOut.close();
        	Toast.makeText(context, "Saved as Theme#"+themeNum,
        			Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        	// Any failure, including a missing path or permission, only shows its message in a
        	// short toast.
        	Toast.makeText(context, e.getMessage(),
        			Toast.LENGTH_SHORT).show();
        } finally {
        	try {
        		// Closes the stream if an exception was thrown before the normal close.
        		if (fOut != null) fOut.close();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        }
	}
	
	//loads an existing theme from the raw themes resource
	public void load(int num) {
		// The number is recorded even when that theme is not found.
		themeNum = num;
		BufferedReader in = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.themes)));
		String themeHook = "Theme#"+num;
		String line;
		try {
			// Skips lines until one exactly equals the header. At the end of the file the preset
			// keeps its values.
			while (!themeHook.equals(line = in.readLine())) {
				if (line == null) throw new IOException(themeHook + " is not in the themes file");
				//move forward through file until we get to the desired theme
				Log.d("Quill", "searching for "+themeHook);
			}
			// Reads must follow the order that save writes. A non-numeric or missing line throws
			// NumberFormatException, which the IOException handler does not catch, so it leaves
			// the earlier fields already updated.
			color1 = Integer.parseInt( in.readLine() );
			color2 = Integer.parseInt( in.readLine() );
			colorVariation= Float.parseFloat( in.readLine());
			maxDivisions= Integer.parseInt( in.readLine() );
			minDivisions= Integer.parseInt( in.readLine() );
			fadeColor= Integer.parseInt( in.readLine() );
			masterRotationSpeed= Float.parseFloat( in.readLine() );
			rotationType= Integer.parseInt( in.readLine() );
			wallpaperSpeed= Float.parseFloat( in.readLine() );
			numRings= Integer.parseInt( in.readLine() );
			// Reads as many flags as the array holds; parseBoolean yields true only for "true" in
			// any case, so other text or end of file gives false.
			for (int i=0; i<visibleObjects.length; i++){
				visibleObjects[i] = Boolean.parseBoolean( in.readLine() );
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closes the reader whether or not the theme was found.
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
}
