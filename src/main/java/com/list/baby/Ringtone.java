package com.list.baby;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Adds a copied sound file to the MediaStore as a ringtone, alarm or notification, and removes
 * it again. Since Android 10 the MediaStore refuses a row that names its file by path (DATA), so
 * each row gets the file's name, and its sound is written into the row.
 */
public class Ringtone {

	public static Uri insertRingtone(ContentResolver resolver, String path, String name) {
		return insert(resolver, path, name, MediaStore.Audio.Media.IS_RINGTONE);
	}

	public static Uri insertAlarm(ContentResolver resolver, String path, String name) {
		return insert(resolver, path, name, MediaStore.Audio.Media.IS_ALARM);
	}

	public static Uri insertNotification(ContentResolver resolver, String path, String name) {
		return insert(resolver, path, name, MediaStore.Audio.Media.IS_NOTIFICATION);
	}

	/**
	 * Deletes the rows that were inserted for that file, one by one, as the MediaStore deletes
	 * only rows it is given by Uri.
	 */
	public static void deleteRingtone(ContentResolver resolver, String name, String path) {
		Uri media = MediaStore.Audio.Media.getContentUriForPath(path);
		Cursor cursor = resolver.query(media, new String[] { MediaStore.MediaColumns._ID },
				MediaStore.MediaColumns.TITLE + "=? AND " + MediaStore.MediaColumns.DISPLAY_NAME + "=?",
				new String[] { name, new File(path).getName() }, null);
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				resolver.delete(ContentUris.withAppendedId(media, cursor.getLong(0)), null, null);
			}
		} finally {
			cursor.close();
		}
	}

	// Sets the flag of the given kind and clears the other kinds and music. Returns null when the
	// insert gave no row or the sound could not be written into it.
	private static Uri insert(ContentResolver resolver, String path, String name, String kind) {
		File file = new File(path);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
		values.put(MediaStore.MediaColumns.TITLE, name);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
		values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		values.put(kind, true);
		Uri uri = resolver.insert(MediaStore.Audio.Media.getContentUriForPath(path), values);
		if (uri == null) {
			return null;
		}
		try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return uri;
		} catch (IOException ex) {
			Log.e(Ringtone.class.getCanonicalName(), "Could not write " + path + " to " + uri, ex);
			resolver.delete(uri, null, null);
			return null;
		}
	}
}
