/*
 * Drives sharing from a story card and from the Info tab, and checks the intents the app starts
 * instead of letting them run. Share apps are registered with Robolectric's package manager.
 * Facebook posts are read back from the in-memory post list.
 */
package com.dravelix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.widget.ListView;

import com.facebook.Facebook;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SharingTest extends AppTestBase {

	/**
	 * Registers an activity of the given package as a handler of plain-text ACTION_SEND, so a
	 * query for share apps finds it.
	 */
	private void installShareApp(String packageName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".ShareActivity";
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
	}

	@Test
	public void shareAsksFirstThenOffersTheInstalledAppsAndFacebookPostsTheStory() {
		StoryCard card = open("Wet Letters");
		click(card, R.id.share_nocur);
		press(DialogInterface.BUTTON_POSITIVE);
		// With no handler registered, confirming the share dialog starts nothing.
		assertNull("no share app is installed", startedIntent());

		installShareApp("com.twitter.android");
		installShareApp("com.facebook.katana");
		click(card, R.id.share_nocur);
		press(DialogInterface.BUTTON_NEGATIVE);
		// The negative button cancels, so nothing starts even though two apps are now installed.
		assertNull(startedIntent());

		click(card, R.id.share_nocur);
		press(DialogInterface.BUTTON_POSITIVE);
		Intent chooser = startedIntent();
		// The chooser's main intent goes to the first registered app, and the second app comes
		// back as the only initial intent.
		Intent twitter = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.twitter.android", twitter.getPackage());
		assertTrue(twitter.getStringExtra(Intent.EXTRA_TEXT).startsWith("*** Every morning Ana finds her letters soaked"));
		Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		assertEquals(1, others.length);

		// Starting that initial intent by hand runs FacebookConnection.onCreate, which posts,
		// shows the toast and finishes in one pass.
		FacebookConnection facebook = Robolectric.buildActivity(FacebookConnection.class, (Intent) others[0]).setup().get();
		assertTrue(Facebook.posts.get(Facebook.posts.size() - 1).startsWith("Wet Letters\nEvery morning Ana"));
		assertEquals("Posted on Facebook", ShadowToast.getTextOfLatestToast());
		assertTrue(facebook.isFinishing());
	}

	@Test
	public void infoRowsShareRateAndContact() {
		tab(2);
		ListView info = list(R.id.listViewInfo);
		assertEquals(3, info.getAdapter().getCount());

		// Row 0 shares the store link through a chooser, row 1 opens the market page directly, and
		// row 2 mails the developer through a chooser; startedIntent returns each of these in
		// turn.
		info.performItemClick(null, 0, 0);
		Intent share = startedIntent().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.dravelix.game"));

		info.performItemClick(null, 1, 1);
		Intent rate = startedIntent();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.dravelix.game", rate.getDataString());

		info.performItemClick(null, 2, 2);
		Intent contact = startedIntent().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:developer@example.com", contact.getDataString());
		assertEquals("About Story Riddles", contact.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
