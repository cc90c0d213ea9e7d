/*
 * Exercises the Stories tab against the bundled database: row icons, the search filter, each kind
 * of card, the solution and curiosity views, marking a story played, and an upgrade from an older
 * database version. Robolectric records started activities without launching them, so each card is
 * built by hand from the intent the list started. backToList resumes MainActivity before the list
 * is read again.
 */
package com.dravelix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.dravelix.db.DBHelper;
import com.dravelix.db.Story;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class StoriesTest extends AppTestBase {

	@Test
	public void acceptIconShowsOnPlayedRowsOnly() {
		ListView list = list(R.id.storiesListView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing a null convertView inflates a fresh row each time, so the icon's visibility
			// comes only from this item.
			View row = list.getAdapter().getView(i, null, list);
			boolean played = MainActivity.databaseHelper.getStory(listedTitles().get(i)).isPlayed();
			assertEquals(played, row.findViewById(R.id.icon).getVisibility() == View.VISIBLE);
			// The bundled data lists four unplayed stories and then one played story, so played
			// rows are exactly those at index 4 and beyond.
			assertEquals(played, i >= 4);
		}
	}

	@Test
	public void searchFiltersTheTitlesAndItsButtonShowsAllAgain() {
		// Typing into the focused search field starts the filter, and matching ignores case, so
		// ICE finds the title containing Ice.
		type(main, R.id.searchBar, "ICE");
		assertEquals(Arrays.asList("Footprints on the Ice"), filtered(1));
		click(main, R.id.searchButton);
		assertEquals("", text(main, R.id.searchBar));
		assertEquals(5, filtered(5).size());
	}

	/** Waits, at most two seconds, for the filter's thread to hand back the expected number of rows. */
	private java.util.List<String> filtered(int rows) {
		// Filtering runs off the main thread, and its result is published only on a later pass of
		// the main looper, so the loop idles the looper until the row count matches or the time
		// runs out.
		long end = System.currentTimeMillis() + 2000;
		do {
			ShadowLooper.idleMainLooper();
		} while (listedTitles().size() != rows && System.currentTimeMillis() < end);
		return listedTitles();
	}

	@Test
	public void eachKindOfStoryOpensInItsOwnCard() {
		// A bundled story without a curiosity, one with a curiosity, and a user story each use
		// their own view ids, which these assertions tell apart.
		StoryCard card = open("Wet Letters");
		assertEquals("Wet Letters", text(card, R.id.storyTitle));
		assertTrue(text(card, R.id.storyTextq).startsWith("Every morning Ana"));
		backToList();

		card = open("The Silent Concert");
		assertEquals("The Silent Concert", text(card, R.id.storyTitleCur));
		assertNotNull(card.findViewById(R.id.curiosity));
		backToList();

		addUserStory("My Own Riddle", false);
		card = open("My Own Riddle");
		assertEquals("Why is the cat wet?", text(card, R.id.storyTextqNew));
		assertNotNull(card.findViewById(R.id.button_settings));
	}

	@Test
	public void solutionCardShowsTheSolutionAndItsButtonGoesBack() {
		StoryCard card = open("Two Tickets");
		click(card, R.id.solution_nocur);
		// The solution button starts a second StoryCard, and pressing it there finishes only that
		// second card.
		StoryCard solution = Robolectric.buildActivity(StoryCard.class, startedIntent()).setup().get();
		assertTrue(text(solution, R.id.storyTextq).startsWith("She wanted the seat"));
		click(solution, R.id.solution_nocur);
		assertTrue(solution.isFinishing());
		assertFalse(card.isFinishing());
	}

	@Test
	public void curiosityImageShowsDidYouKnow() {
		StoryCard card = open("Footprints on the Ice");
		click(card, R.id.curiosity);
		assertEquals("Lake ice should be about ten centimetres thick before it safely holds a walking adult.", message());
	}

	@Test
	public void markingPlayedAndNotPlayedMovesTheStoryBetweenGroups() {
		StoryCard card = open("Wet Letters");
		// Positive marks the story played; after going back, it joins the played rows at indexes 3
		// and 4, ahead of The Slow Clock.
		click(card, R.id.mark_nocur);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Marked as played", ShadowToast.getTextOfLatestToast());
		click(card, R.id.back_nocur);
		backToList();
		assertEquals(Arrays.asList("Wet Letters", "The Slow Clock"), listedTitles().subList(3, 5));

		card = open("The Slow Clock");
		click(card, R.id.mark_nocur);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Marked as not played", ShadowToast.getTextOfLatestToast());
		// Negative marks it not played, which leaves Wet Letters as the only played row, last at
		// index 4.
		backToList();
		assertEquals("Wet Letters", listedTitles().get(4));
		assertFalse(MainActivity.databaseHelper.getStory("The Slow Clock").isPlayed());

		// The same card, marked played again.
		click(card, R.id.mark_nocur);
		// The card is still open after the list resumed, so its mark dialog works again and writes
		// the played flag to the database.
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(MainActivity.databaseHelper.getStory("The Slow Clock").isPlayed());
	}

	@Test
	public void upgradeRebuildsTheBundledStoriesAndKeepsThePlayedTitlesAndUserStories() {
		// The helper opened by startApp is closed and its file deleted, so the helper built next
		// creates the file at version 3.
		MainActivity.databaseHelper.close();
		RuntimeEnvironment.getApplication().deleteDatabase("StoriesDB.sqlite");
		DBHelper older = new DBHelper(RuntimeEnvironment.getApplication(), "StoriesDB.sqlite", null, 3);
		// A played bundled title and a played user story are the state the upgrade must carry
		// over.
		older.updateStory("Two Tickets".hashCode(), true);
		older.createNewStory(new Story("Mine".hashCode(), "Mine", "q", "r", true, "0", true));
		older.close();

		// A new MainActivity opens the version 3 file; the played rows at indexes 3 to 5 show the
		// kept played flag and the kept user story.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(Arrays.asList("Two Tickets", "Mine", "The Slow Clock"), listedTitles().subList(3, 6));
		assertTrue(MainActivity.databaseHelper.getStory("Mine").isCreatedbyuser());
	}
}
