package com.dravelix.game;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dravelix.db.DBHelper;

/**
 * Launcher: action-bar tabs for the New story, Stories and Info fragments. The three are added in
 * that order in one transaction, so NewStoryFragment finds the Stories fragment at index 1.
 */
public class MainActivity extends SherlockFragmentActivity implements ActionBar.TabListener{
	public static DBHelper databaseHelper;
	/**
	 * Set when a story is edited or deleted, so that the cards still open close themselves. Cleared
	 * once the tabs are back on screen.
	 */
	public static boolean deletedStory;
	private Fragment[] tabs = {new NewStoryFragment(), new StoriesFragment(), new InfoFragment()};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		databaseHelper = DBHelper.getHelper(this);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (Fragment tab : tabs) {
			ft.add(android.R.id.content, tab).hide(tab);
		}
		ft.commit();

		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		for (int text : new int[]{R.string.tab_new, R.string.tab_stories, R.string.tab_info}) {
			actionBar.addTab(actionBar.newTab().setText(text).setTabListener(this));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		deletedStory = false;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.show(tabs[tab.getPosition()]);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.hide(tabs[tab.getPosition()]);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}
}
