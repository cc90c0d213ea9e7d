/*
 * Covers the user's own stories: the checks and duplicate handling of the New story form, the
 * settings dialog on a user story's card, editing with and without a new title, deleting, and
 * suggesting a story by mail. Fields are filled through AppTestBase.type, so each one has focus.
 * EditStory is built from the intent the card started.
 */
package com.dravelix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UserStoriesTest extends AppTestBase {

	/**
	 * Fills the three fields on the main screen and taps save, leaving any dialog or toast for the
	 * caller to check.
	 */
	private void fillNewStory(String title, String statement, String solution) {
		type(main, R.id.newTitle, title);
		type(main, R.id.newStatement, statement);
		type(main, R.id.newSolution, solution);
		click(main, R.id.saveNewStory);
	}

	@Test
	public void savingEmptyFieldsNamesEachOneAndTheNextSaveChecksAfresh() {
		click(main, R.id.saveNewStory);
		// Every empty field is named, one per line, in form order.
		assertEquals("Please fill in:\r\n - Title\r\n - Statement\r\n - Solution", message());
		press(DialogInterface.BUTTON_POSITIVE);

		// A second save with only the title filled lists just the two fields still empty, so
		// nothing from the first check carries over.
		fillNewStory("A title", "", "");
		assertEquals("Please fill in:\r\n - Statement\r\n - Solution", message());
		// Back dismisses this dialog instead of a button, and the save after it still works.
		dialog().onBackPressed();

		fillNewStory("A title", "A statement", "A solution");
		assertEquals("Story created", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newStoryIsSavedAndListedOnceAndClearEmptiesTheForm() {
		fillNewStory("The Red Door", "A door turned red overnight.", "It was painted.");
		assertEquals("Story created", ShadowToast.getTextOfLatestToast());
		// A successful save empties the form, and the Stories list picks up the new title.
		assertEquals("", text(main, R.id.newTitle));
		assertTrue(listedTitles().contains("The Red Door"));

		// The same title again is refused with a dialog, and the form keeps what was typed.
		fillNewStory("The Red Door", "Another door.", "Another answer.");
		assertEquals("Could not create the story: a story with this title already exists.", message());
		assertEquals("The Red Door", text(main, R.id.newTitle));

		click(main, R.id.clearNewStory);
		assertEquals("", text(main, R.id.newTitle) + text(main, R.id.newStatement) + text(main, R.id.newSolution));
	}

	/** Opens the user story's card and picks an entry of its settings dialog. */
	private StoryCard choose(String title, int item) {
		StoryCard card = open(title);
		click(card, R.id.button_settings);
		// The item index picks the entry: 0 Edit, 1 Delete, 2 Suggest, as the settings test
		// confirms.
		shadowOf(dialog()).clickOnItem(item);
		return card;
	}

	private EditStory editor() {
		return Robolectric.buildActivity(EditStory.class, startedIntent()).setup().get();
	}

	@Test
	public void settingsOfferEditAndEditKeepingTheTitleUpdatesTheStory() {
		addUserStory("My Own Riddle", false);
		StoryCard card = open("My Own Riddle");
		click(card, R.id.button_settings);
		ListAdapter items = dialog().getListView().getAdapter();
		// The labels are joined with no separator, so the expected spacing relies on each item's
		// string ending in a space; trim drops the last one.
		assertEquals("Edit Delete Suggest it to the developer", (items.getItem(0) + "" + items.getItem(1) + items.getItem(2)).trim());
		shadowOf(dialog()).clickOnItem(0);
		// Choosing Edit closes the card before the editor opens.
		assertTrue(card.isFinishing());

		EditStory editor = editor();
		assertEquals("My Own Riddle", text(editor, R.id.newTitle));
		type(editor, R.id.newSolution, "");
		click(editor, R.id.saveNewStory);
		// Only the emptied solution is named, and this message ends in a line break, unlike the
		// New story form's message.
		assertEquals("Please fill in:\r\n - Solution\r\n", message());
		dialog().onBackPressed();

		type(editor, R.id.newStatement, "Why is the dog wet?");
		type(editor, R.id.newSolution, "It swam.");
		click(editor, R.id.saveNewStory);
		assertEquals("Story updated", ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());
		// Keeping the title updates the stored story in place, which is read back by that title.
		assertEquals("It swam.", MainActivity.databaseHelper.getStory("My Own Riddle").getTextr());
	}

	@Test
	public void editingTheTitleReplacesTheStoryKeepingItsPlayedState() {
		addUserStory("My Own Riddle", true);
		choose("My Own Riddle", 0);
		EditStory editor = editor();
		type(editor, R.id.newTitle, "My Renamed Riddle");
		click(editor, R.id.saveNewStory);
		backToList();

		// The old title is gone, and the renamed story, looked up by its title's hashCode, keeps
		// the played flag.
		assertNull(MainActivity.databaseHelper.getStory("My Own Riddle"));
		assertTrue(MainActivity.databaseHelper.getStoryByHash("My Renamed Riddle".hashCode()).isPlayed());
		assertTrue(listedTitles().contains("My Renamed Riddle"));
		assertFalse(listedTitles().contains("My Own Riddle"));
	}

	@Test
	public void deleteRemovesTheStoryAndTheNextCardStaysOpen() {
		addUserStory("My Own Riddle", false);
		StoryCard card = choose("My Own Riddle", 1);
		// Delete closes the card at once and shows a toast naming the title.
		assertTrue(card.isFinishing());
		assertEquals("Deleted story \"My Own Riddle\"", ShadowToast.getTextOfLatestToast());
		backToList();
		assertNull(MainActivity.databaseHelper.getStory("My Own Riddle"));
		assertFalse(listedTitles().contains("My Own Riddle"));

		// backToList resumed MainActivity, which clears deletedStory, so the next card opened
		// stays open.
		assertFalse(open("Wet Letters").isFinishing());
	}

	@Test
	public void suggestMailsTheStoryToTheDeveloper() {
		addUserStory("My Own Riddle", false);
		choose("My Own Riddle", 2);
		// Suggest starts a chooser around a mail intent whose body gives the title, statement and
		// solution, separated by CRLF breaks.
		Intent mail = startedIntent().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:developer@example.com", mail.getDataString());
		assertEquals("A new story for Story Riddles", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.contains("Title: My Own Riddle\r\nStatement: Why is the cat wet?\r\nSolution: It was raining."));
	}
}
