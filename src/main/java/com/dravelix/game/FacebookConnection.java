package com.dravelix.game;

import android.os.Bundle;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.facebook.Facebook;

/**
 * Posts the story given in the "Title" and "TextQuery" extras on Facebook, tells the user and
 * closes.
 */
public class FacebookConnection extends SherlockActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Facebook.publish(getIntent().getStringExtra("Title"), getIntent().getStringExtra("TextQuery"));
		Toast.makeText(this, R.string.posted, Toast.LENGTH_LONG).show();
		finish();
	}
}
