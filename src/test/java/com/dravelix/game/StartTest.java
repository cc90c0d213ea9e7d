/*
 * Checks the state at launch: the tab mode and tab labels of MainActivity, and that the Stories
 * list holds the five bundled stories with the played one last.
 */
package com.dravelix.game;

import static org.junit.Assert.assertEquals;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;

import java.util.List;

public class StartTest extends AppTestBase {

	@Test
	public void opensOnThreeTabsAndListsTheBundledStoriesPlayedLast() {
		ActionBar actionBar = main.getSupportActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_TABS, actionBar.getNavigationMode());
		assertEquals("New story Stories Info", actionBar.getTabAt(0).getText() + " " + actionBar.getTabAt(1).getText() + " " + actionBar.getTabAt(2).getText());

		List<String> titles = listedTitles();
		assertEquals(5, titles.size());
		assertEquals("The Slow Clock", titles.get(4));
	}
}
