package com.dravelix.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists all stories, unplayed first and then played, with a search filter.
 */
public class StoriesFragment extends SherlockFragment implements AdapterView.OnItemClickListener{
	/**
	 * Static so other screens can flag a change. onResume reloads the list only while this is
	 * true.
	 */
	public static boolean dbChange;
	private View storiesLayout;
	private ListView listview;

	private ImageView searchButton;
	private EditText searchBar;
	RowItem rowItem ;
	List<RowItem> rowItems;
	private List<String> newTitles;
	private List<String> playedTitles;
	private StoriesBaseAdapter adapter;

	InputMethodManager imm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Forces a load for a new instance.
		dbChange = true;

		imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		storiesLayout = inflater.inflate(R.layout.fragment_list_stories_2, container, false);
		return storiesLayout;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(dbChange){
			listnewStories();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);

		listview = (ListView) storiesLayout.findViewById(R.id.storiesListView);

		//return edittext to default and hide keyboard
		searchButton = (ImageView) storiesLayout.findViewById(R.id.searchButton);
		searchButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Setting empty text fires the watcher, which filters with "" and so shows every
				// row again.
				searchBar.setText("");
				imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
			}

		});

		//filter the items on listview with the new text
		searchBar = (EditText) storiesLayout.findViewById(R.id.searchBar);
		searchBar.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence cs, int start, int before, int count) {
				// The adapter stays null until listnewStories first runs.
				if(adapter!=null){
					adapter.getFilter().filter(cs);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {}

		});
		listnewStories();
	}

	/*
	 * Create the listview with all the stories created and played. 
	 */
	private void listnewStories(){
		newTitles = MainActivity.databaseHelper.getTitles(false);
		// Marks the boundary between the two groups once played titles are appended. With 3
		// unplayed and 2 played, indices 3 and 4 show the accept icon.
		int newStoriesIndex = newTitles.size();
		playedTitles = MainActivity.databaseHelper.getTitles(true);

		// Appends into the list getTitles returned, so that list must be modifiable.
		newTitles.addAll(playedTitles);

		rowItems = new ArrayList<RowItem>();
		for(int i = 0;i<newTitles.size();i++){
			//set visible image accept when is a played story
			if(i>=newStoriesIndex){
				rowItem = new RowItem(newTitles.get(i), R.drawable.accept,true);
			}
			//set invisible image accept when is a new story
			else{
				rowItem = new RowItem(newTitles.get(i), R.drawable.accept,false);
			}
			rowItems.add(rowItem);
		}

		adapter = new StoriesBaseAdapter(getActivity(), rowItems);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);

		//set this to false so the listView only reloads when the database changes.
		dbChange = false;
	}

	//Click on the story will show his description
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//Look up the Story by the hash of its title and store it into intent.
		String storyTitle = parent.getItemAtPosition(position).toString();
		// Drops the last character of the row text before hashing, because the key is the hash of
		// the stored title itself. An empty row text would throw here.
		storyTitle = storyTitle.substring(0,storyTitle.length()-1);
		Log.e("storyTitle", storyTitle+" length:"+storyTitle.length());
		Log.e("storyHash", storyTitle.hashCode()+"");
		Intent	myIntent = new Intent(getActivity(), StoryCard.class);		
		myIntent.putExtra("Story",MainActivity.databaseHelper.getStoryByHash(storyTitle.hashCode()));
		myIntent.putExtra("SolutionCard",0);
		startActivity(myIntent);
	}
}
