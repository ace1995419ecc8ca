package com.list.baby;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

/**
 * Asks the contact picker for a contact and makes the ringtone Uri it was started with that
 * contact's custom ringtone.
 */
public class ChooseContactActivity extends Activity {
	private static final int PICK_CONTACT = 1;

	public static void startActivity(Context context, Uri ringtone) {
		Intent intent = new Intent(context, ChooseContactActivity.class);
		intent.setData(ringtone);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), PICK_CONTACT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves the contact as it is.
		if (requestCode == PICK_CONTACT && resultCode == RESULT_OK && data != null) {
			ContentValues values = new ContentValues();
			values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, getIntent().getDataString());
			getContentResolver().update(data.getData(), values, null, null);
		}
		finish();
	}
}
