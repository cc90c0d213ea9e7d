package com.dravelix.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravelix.db.Story;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as its launcher does, and drives it as a user would: tabs, rows, buttons, dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	ActivityController<MainActivity> controller;
	MainActivity main;

	@Before
	public void startApp() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	@After
	public void closeDatabase() {
		MainActivity.databaseHelper.close();
	}

	void tab(int position) {
		main.getSupportActionBar().setSelectedNavigationItem(position);
		ShadowLooper.idleMainLooper();
	}

	ListView list(int id) {
		return (ListView) main.findViewById(id);
	}

	List<String> listedTitles() {
		ListView list = list(R.id.storiesListView);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(list.getAdapter().getItem(i).toString().trim());
		}
		return titles;
	}

	/** Saves a story as the user's own and goes back to the list, which shows it. */
	void addUserStory(String title, boolean played) {
		MainActivity.databaseHelper.createNewStory(new Story(title.hashCode(), title, "Why is the cat wet?", "It was raining.", played, "0", true));
		StoriesFragment.dbChange = true;
		controller.pause().resume();
	}

	/** Taps the story's row, leaving the list, and shows the card it opens. */
	StoryCard open(String title) {
		int position = listedTitles().indexOf(title);
		list(R.id.storiesListView).performItemClick(null, position, position);
		controller.pause();
		return Robolectric.buildActivity(StoryCard.class, startedIntent()).setup().get();
	}

	void backToList() {
		controller.resume();
	}

	static Intent startedIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Types into the field, which gets the focus as a user's tap gives it (Robolectric keeps its own). */
	static void type(Activity activity, int id, String text) {
		EditText field = (EditText) activity.findViewById(id);
		shadowOf(activity).setCurrentFocus(field);
		field.setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}
}
