/*
 * Lists the app's sounds, plays one on a tap, and on a long press offers to make it the ringtone,
 * notification or alarm sound, assign it to a contact, or delete it. onCreate turns each Sample
 * from resSoundboard into a map of image, title and raw resource id, which the adapter and the
 * popup actions read back by row position. A single MediaPlayer field holds the current sound:
 * play replaces it, and stop, the completion listener and onDestroy release it. The oldPosition
 * and IsPlaying fields are shared with ListViewAdapter, which reads them to draw each row's icon.
 * Every save action first copies the raw resource to a file with insertMedia, then registers that
 * file through the Ringtone helper.
 */
package com.list.baby;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.list.baby.addResource.resSoundboard;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends Activity{

	private MediaPlayer player;
	MediaPlayer.OnCompletionListener listener;
	Sample mSample;
	List<HashMap<String, Object>> listItem; 
	ListView listView;
	ListViewAdapter adapter;
	
    ActionItem alarmItem;
    ActionItem notifItem;
    ActionItem contactItem;
    ActionItem ringtoneItem;
    ActionItem removeItem;
    /**
     * Row of the last long press; the popup actions read it to find their sound, so it is set
     * before the popup is shown.
     */
    int mPosition;
    resSoundboard board;
    
    
    /**
     * INVALID_POSITION matches no row, so the first tap always takes the "new item" branch and
     * starts playback.
     */
    int oldPosition = AdapterView.INVALID_POSITION;
	/**
	 * Set only by the tap handler and read by ListViewAdapter to choose between the play and stop
	 * icons.
	 */
	boolean IsPlaying=false;
    
	Dialog m_Dialog;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.main);
        super.onCreate(savedInstanceState);
        
        AdsView.createAdWhirl(this);
        
        this.listView = findViewById(R.id.listview_ringtones);
        listItem = new ArrayList<HashMap<String,Object>>();
        
        board = new resSoundboard(this);
        List<Sample> samples = board.getSamples();
        
        for(Sample sample : samples)
        {
        	 // These keys are the contract for the adapter and the popup actions: "ItemImage" and
        	 // "ItemButton" hold Integers and "ItemTitle" holds a String. Row i of listItem
        	 // matches sample i of board.getSamples().
        	 HashMap<String, Object> map = new HashMap<String, Object>();
        	 map.put("ItemImage", sample.getImageId());
        	 map.put("ItemTitle", sample.getText());
        	 map.put("ItemButton", sample.getResId());
        	 listItem.add(map);
        }
       
         adapter = new ListViewAdapter(this, listItem, new resSoundboard(this));
        
        listView.setAdapter(adapter);
        
        
        // The popup items are assigned further down in onCreate. This works because the listener
        // reads those fields only when a long press happens, after onCreate has returned.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position,
					long id) {
				
				mPosition = position;
			
			    final MyPopWindow popupWindow;
			    
			    popupWindow = new MyPopWindow(v);

				popupWindow.addActionItem(alarmItem);
		        popupWindow.addActionItem(notifItem);
		        popupWindow.addActionItem(contactItem);
		        popupWindow.addActionItem(ringtoneItem);
		        popupWindow.addActionItem(removeItem);
		        popupWindow.setAnimStyle(4);
		        popupWindow.show();
		        
				// Returning true consumes the long press, so no tap follows it.
				return true;
			}
		});
        
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				Sample sample = null;
				List<Sample> samples = board.getSamples();
				
				// The row position indexes board.getSamples() directly, relying on the order used
				// to build listItem; a position past the end throws IndexOutOfBoundsException.
				sample = samples.get(position);
				
				// A new item starts playing; tapping the same item toggles play/stop
				if (sample != null && oldPosition != position)
				{
					IsPlaying = true;
					adapter.ShowButton(v, position);
					
					play(sample);
				}
				else if (sample != null && oldPosition == position)
				{
					// Trace: a first tap on row 2 finds oldPosition -1 and plays. A second tap on
					// row 2 lands here with IsPlaying true and stops, and a third tap plays again.
					// Tapping row 5 while row 2 plays takes the first branch, and play() stops row
					// 2's player before starting row 5.
					if (IsPlaying)
					{
						IsPlaying = false;
						adapter.ShowButton(v, position);		
						stop();
					}
					else
					{
						IsPlaying = true;		
						adapter.ShowButton(v, position);
						
						play(sample);
					}
				}
				
				// Recorded after every branch so the next tap can tell a repeat of this row from a
				// new one.
				oldPosition = position;
			}
		});
        
        
        // The five action items differ only in title, icon and the method they call. Each rebuilds
        // a Sample from the map at mPosition, so it carries the same image, title and resource id
        // as the pressed row.
        alarmItem = new ActionItem();
        alarmItem.setTitle("Default Alarm");
        alarmItem.setIcon(getResources().getDrawable(R.drawable.alarm));
        alarmItem.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
    	     
    	       HashMap<String, Object> mHMap =  listItem.get(mPosition);
    	        int resId =(Integer)mHMap.get("ItemButton");
    	
    	        String text = (String)mHMap.get("ItemTitle");
    	        
    	        int ImageId = (Integer)mHMap.get("ItemImage");
    	          	
        	    Sample sample = new Sample(ImageId, text, resId);
        	  
				setAsAlarm(sample);
			}
		});

        notifItem = new ActionItem();
        notifItem.setTitle("Defalut Notification");
        notifItem.setIcon(getResources().getDrawable(R.drawable.notification));
        notifItem.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
    	     
    	       HashMap<String, Object> mHMap =  listItem.get(mPosition);
    	        int resId =(Integer)mHMap.get("ItemButton");
    	
    	        String text = (String)mHMap.get("ItemTitle");
    	        
    	        int ImageId = (Integer)mHMap.get("ItemImage");
    	          	
        	    Sample sample = new Sample(ImageId, text, resId);
				setAsNotification(sample);
			}
		});
        
        
        contactItem = new ActionItem();
        contactItem.setTitle("Assign to Contact");
        contactItem.setIcon(getResources().getDrawable(R.drawable.customringtone));
        contactItem.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
    	     
    	       HashMap<String, Object> mHMap =  listItem.get(mPosition);
    	        int resId =(Integer)mHMap.get("ItemButton");
    	
    	        String text = (String)mHMap.get("ItemTitle");
    	        
    	        int ImageId = (Integer)mHMap.get("ItemImage");
    	          	
        	    Sample sample = new Sample(ImageId, text, resId);
        	    
				assignRingtone(sample);
			}
		});
        
        ringtoneItem = new ActionItem();
        ringtoneItem.setTitle("Default Ringtone");
        ringtoneItem.setIcon(getResources().getDrawable(R.drawable.ringtone));
        ringtoneItem.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
    	     
    	       HashMap<String, Object> mHMap =  listItem.get(mPosition);
    	        int resId =(Integer)mHMap.get("ItemButton");
    	
    	        String text = (String)mHMap.get("ItemTitle");
    	        
    	        int ImageId = (Integer)mHMap.get("ItemImage");
    	          	
        	    Sample sample = new Sample(ImageId, text, resId);
        	    
				setAsDefaultRingtone(sample);
			}
		});
        
        removeItem = new ActionItem();
        removeItem.setTitle("Delete Ringtone");
        removeItem.setIcon(getResources().getDrawable(R.drawable.remove));
        removeItem.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
    	     
    	       HashMap<String, Object> mHMap =  listItem.get(mPosition);
    	        int resId =(Integer)mHMap.get("ItemButton");
    	
    	        String text = (String)mHMap.get("ItemTitle");
    	        
    	        int ImageId = (Integer)mHMap.get("ItemImage");
    	          	
        	    Sample sample = new Sample(ImageId, text, resId);
        	    
				deleteRingtone(sample);
			}
		});
	}
	
	 /**
	  * Gets the file path through insertMedia, which first writes the copy if it is absent. It
	  * then passes the sample name and that path to Ringtone.deleteRingtone; false only means the
	  * copy could not be made.
	  */
	 public boolean deleteRingtone(Sample sample) {
	        File file = insertMedia(sample);
	        if (file == null) {
	            return false;
	        }
	        Ringtone.deleteRingtone(getContentResolver(), sample.getName(), file.getAbsolutePath());
	    	return true;
	    } 
	 
    /**
     * Registers the copy as a ringtone entry and, if that yields a URI, opens
     * ChooseContactActivity with it so a contact can be picked. Without a URI nothing more
     * happens, yet the method still returns true.
     */
    public boolean assignRingtone(Sample sample) {
        File file = insertMedia(sample);
        if (file == null) {
            return false;
        }

        Uri uri = Ringtone.insertRingtone(getContentResolver(), file.getAbsolutePath(), sample.getName());
        if (uri != null) {
            ChooseContactActivity.startActivity(this, uri);
        }
    	return true;
    }
    
    /**
     * Returns false only when the copy failed; a failed alarm insert still returns true.
     */
    public boolean setAsAlarm(Sample sample) {
        File file = insertMedia(sample);
        if (file == null) {
            return false;
        }

        Uri uri = Ringtone.insertAlarm(getContentResolver(), file.getAbsolutePath(), sample.getName());
        // The system default is changed, and success shown, only when the insert returned a URI.
        if (uri != null) {
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, uri);

            String strRing = (String) this.getResources().getText(R.string.success_alarm_ringtone);

            int duration = Toast.LENGTH_SHORT;

            Toast toast = Toast.makeText(this, strRing, duration);
            toast.show();
        }
        
    	return true;
    }
    
    /**
     * Follows the same steps as setAsAlarm, for the notification default, but shows no
     * confirmation toast.
     */
    public boolean setAsNotification(Sample sample) {
        File file = insertMedia(sample);
        if (file == null) {
            return false;
        }

        Uri uri = Ringtone.insertNotification(getContentResolver(), file.getAbsolutePath(), sample.getName());
        if (uri != null) {
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, uri);
        }
        
    	return true;
    }
    
    public boolean setAsDefaultRingtone(Sample sample) {
        File file = insertMedia(sample);
        if (file == null) {
            return false;
        }

        Uri uri = Ringtone.insertRingtone(getContentResolver(), file.getAbsolutePath(), sample.getName());
        if (uri != null) {
            Log.i(getClass().getCanonicalName(), "Set " + uri + " as default ringtone");
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, uri);

            // The toast text is the sample name, a space, then the success_default_ringtone
            // string.
            String strRing = sample.getName() + " ";
            strRing += this.getResources().getText(R.string.success_default_ringtone);

            int duration = Toast.LENGTH_SHORT;

            Toast toast = Toast.makeText(this, strRing, duration);
            toast.show();
            // getDefaultUri gives the settings alias for the default ringtone rather than the
            // inserted URI, so the two log lines show different values.
            Uri newuri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            Log.i(getClass().getCanonicalName(), newuri.toString());
        }
    	return true;
    }
    
    public void prepare(Sample sample) {
    }
    
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.layout.main_menu, menu);
    	return true;
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
		case R.id.share:
				// The positive button builds a message from the app name and its store link and
				// hands it to Browser.sendString to be shared as text; any exception there is
				// swallowed.
				m_Dialog = new AlertDialog.Builder(this) 
            	.setTitle("Share to friends") 
            	.setMessage("If you like this app, you can share app to your friends. Thanks a lot.") 
            	.setPositiveButton("Share to", 
            	new DialogInterface.OnClickListener() { 
            		public void onClick(DialogInterface dialog, int whichButton) { 
            			try { 
            				String msg = "The app of "+getString(R.string.app_name)+" is an application that features funny sounds that can be use as ringtones."+
            					 " There are funny sounds with more to come. Long press sound to save as ringtones, notification ringtones, or alarm ringtones."+ 
            					 " Therefore I highly recommend it to you, sincerely hope you will love it. "+"http://market.android.com/details?id="+getApplication().getPackageName()+" "; 
            					Browser.sendString(MainActivity.this, msg); 
            					} catch(Exception e) {
            						
            					}
            				} 
            				}) 
            	.setNegativeButton("Later", 
            	new DialogInterface.OnClickListener() { 
            		@Override
            		public void onClick(DialogInterface arg0, int arg1) { 
            		} 
            		}) 
            	.setCancelable(true) .create(); 
            	m_Dialog.show();
		break;
		
		case R.id.more:		
			// startActivity throws when no app handles the market URI, and the catch logs that
			// instead of crashing.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?pub=\"RingTones\""));
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			handled = true;
			break;
		case R.id.settings_menu_item:
			{
				Intent intent = new Intent(this, PreferenceSetting.class);
				startActivity(intent);
				
				handled = true;
			}
			break;
			case R.id.close_menu_item:
			{
				// Ends only this activity; onDestroy then releases any player still held.
				finish();
				handled = true;
			}
			break;
	
		
		}
		

		return handled;
	}
    
    /**
     * The existing player is stopped and released first, so at most one sound plays and no player
     * is left unreleased. MediaPlayer.create returns null when the resource cannot be prepared;
     * then nothing starts and player stays null.
     */
    public void play(Sample sample) {
        Log.v(getClass().getName(), "Playing: " + sample.getName() + " (" + sample.getResId() + ")");
        if (player != null) {
        	player.stop();
        	player.release();
        }
        	player = MediaPlayer.create(this, sample.getResId());
        	if (player != null) {
        		player.setVolume(1.0f, 1.0f);
        		// The completion listener frees the player when the sound ends.
        		player.setOnCompletionListener(completionListener);
        		player.start();
        	}
    }
    
    public void stop() {
    
        if (player != null) {
            try{
                player.stop();
                player.release();
                player = null;
            } catch (IllegalStateException ex) {
            }
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
        	player.release();
        	player = null;
        }
    }
    
    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
               // Nulling the field after release keeps stop, play and onDestroy from calling into
               // a released player, which would throw IllegalStateException.
               mp.release();
        	   player = null;
        }
    };  
    
    // Copies the raw sound resource to the ringtones folder on the SD card, unless already there
    private File insertMedia(Sample sample) {
        // Returns the copied file, or null when reading the resource or writing the copy fails;
        // callers treat null as the only failure. The whole resource is read into one array sized
        // by available() before any file is touched.
        byte[] buffer = null;
        File file = null;
        int resource = sample.getResId();
        InputStream in = getBaseContext().getResources().openRawResource(resource);

        try {
            buffer = new byte[in.available()];
            in.read(buffer);
            in.close();
        } catch (IOException ex) {
            Log.e(getClass().getCanonicalName(), "Could not read resource", ex);
            return file;
        }

        File path = new File("/sdcard/media/audio/ringtones/");
        // The file is named after the sample, so a sample named "Bell" goes to
        // /sdcard/media/audio/ringtones/Bell.mp3; mkdirs below creates any missing folders.
        File ring = new File(path, sample.getName() + ".mp3");

        File parent = ring.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }

        // An existing file with that name is returned as is and not rewritten, so repeated saves
        // of one sound reuse the same file.
        if (!ring.exists()) {
            try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(ring))) {
                out.write(buffer);
            } catch (FileNotFoundException ex) {
                Log.e(getClass().getCanonicalName(), "File " + ring + " does not exist", ex);
                return file;
            } catch (IOException ex) {
                Log.e(getClass().getCanonicalName(), "Could not save resource on SD card", ex);
                // A partly written file would otherwise be kept as the copy from now on.
                ring.delete();
                return file;
            }
        }
        file = ring;
        return file;
    }
}
