/*
 * Shows a preference screen whose entries come from an XML resource and are stored in the
 * preference file named by Mandala.SHARED_PREFS_NAME. It also listens for changes to that file and
 * sets the matching checkbox or list widget to the stored value.
 */
package com.bralenia.wallpapers.MandalaFree;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class Settings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener 
{
   static final int
      RESULT_LOAD_IMAGE = 0;
   
   SharedPreferences sharedPreferences;
   
   @Override
   public void onCreate(Bundle savedInstanceState) 
   {
      super.onCreate(savedInstanceState);
      
      getPreferenceManager().setSharedPreferencesName(Mandala.SHARED_PREFS_NAME);
      addPreferencesFromResource(R.xml.plasma_settings);
      
      getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
   }
    
   @Override
   public void onSharedPreferenceChanged(SharedPreferences prefs, String key) 
   {
      Preference
         p = findPreference(key);
      
      // Keys of other preference types are ignored. A missing boolean reads as checked, and a
      // missing list value reads as "0".
      if(p instanceof CheckBoxPreference) {    
         CheckBoxPreference
            checkBoxPref = (CheckBoxPreference)p;
         
         checkBoxPref.setChecked(prefs.getBoolean(key, true));
      } else if(p instanceof ListPreference) {
        	 ListPreference
        	 	lp = (ListPreference)p;
        	 
        	 lp.setValue(prefs.getString(key, "0")); 
         }
   }

}
