/*
 * Shows the preference screen from R.xml.preferences and turns a change to its ringtone,
 * notification or alarm entry into a change of the matching system default sound. Each of the
 * three listeners parses the chosen value into a URI, passing null for an empty value. It then
 * writes that URI with RingtoneManager.setActualDefaultRingtoneUri.
 */
package com.list.baby;

import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import java.util.HashMap;
import java.util.List;

public class PreferenceSetting extends PreferenceActivity {
	
	List<HashMap<String, Object>> listItem; 

	Preference ringtonePreference;
	Preference notifPreference;
	Preference alarmPreference;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		addPreferencesFromResource(R.xml.preferences); 
		
		// These keys must match entries in R.xml.preferences; a missing one leaves its field null,
		// and setting its listener below throws NullPointerException.
		this.ringtonePreference = findPreference("ringtone"); 
		this.notifPreference = findPreference("notification"); 
		this.alarmPreference = findPreference("alarm"); 
		 
		ringtonePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
           public boolean onPreferenceChange(Preference preference, Object newValue) {
               // newValue arrives as the selected sound's URI in string form, or empty for silent.
               String strRingtonePreference = String.valueOf(newValue);
               Uri uri = strRingtonePreference.length() == 0 ? null : Uri.parse(strRingtonePreference);
               RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, uri);

               // Returning false tells the preference not to store newValue itself, so the choice
               // is kept only as the system default.
               return false;
           }
       });	
	
		// Handled as for the ringtone entry, with the notification type.
		notifPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
           public boolean onPreferenceChange(Preference preference, Object newValue) {
               String strRingtonePreference = String.valueOf(newValue);
               Uri uri = strRingtonePreference.length() == 0 ? null : Uri.parse(strRingtonePreference);
               RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION, uri);

               return false;
           }
       });	
	
		// Handled as for the ringtone entry, with the alarm type.
		alarmPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
           public boolean onPreferenceChange(Preference preference, Object newValue) {
               String strRingtonePreference = String.valueOf(newValue);
               Uri uri = strRingtonePreference.length() == 0 ? null : Uri.parse(strRingtonePreference);
               RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM, uri);

               return false;
           }
       });	
	}

}
