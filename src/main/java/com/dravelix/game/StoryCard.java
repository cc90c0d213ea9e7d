/*
 * Shows one story as a card, either its statement or its solution as chosen by the "SolutionCard"
 * extra, with buttons to go back, mark it played, share it and switch between statement and
 * solution. showStory picks one of three layouts, stores that layout's view ids in the shared int
 * fields and then wires listeners through them; it runs from onCreate and again on every onResume.
 * Opening the solution starts a second StoryCard with the same Story and SolutionCard 1.
 * Played-state changes and deletions write through MainActivity.databaseHelper and set
 * StoriesFragment.dbChange, and a deletion also sets MainActivity.deletedStory so any card below
 * closes when it resumes.
 */
package com.dravelix.game;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.dravelix.db.Story;

import java.util.ArrayList;
import java.util.List;

public class StoryCard extends SherlockActivity {
	private Story story;
	private TextView tv;
	private Intent myIntent;
	private ImageView solutionOrStatementImage;
	private int solutionCard;//0:statement_card, 1:solution_card
    /**
     * View ids inside whichever layout showStory last set; every findViewById in showStory depends
     * on them being assigned first.
     */
    private int title, text_query, back, solution, markread, share;
	
	@Override
	protected void onResume() {
		super.onResume();
		// A delete made in a card started on top of this one leaves the flag set, so this card
		// clears it and closes rather than show a removed story.
		if(MainActivity.deletedStory){
			MainActivity.deletedStory = false;
			finish();
		}
		// The layout is rebuilt and the listeners rewired on each resume, including right after
		// the call in onCreate.
		showStory(solutionCard);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras must be present: the Story is read as a Serializable, and a missing
        // SolutionCard would throw when the null Integer is unboxed.
        story = (Story) getIntent().getSerializableExtra("Story");
        solutionCard = (Integer) getIntent().getSerializableExtra("SolutionCard");
        showStory(solutionCard);
    }
	
	/**
	 * User-made stories get the user_story layout with a context menu on the settings button;
	 * other stories get the curiosity layout, or the nocuriosity layout when the curiosity text is
	 * exactly "0".
	 */
	private void showStory(int solutionCard){
		if (story.isCreatedbyuser()) {
			setContentView(R.layout.user_story);
			registerForContextMenu(findViewById(R.id.button_settings));
            title =	R.id.storyNew;
            text_query = R.id.storyTextqNew;
            back = R.id.backNew;
            solution = R.id.solutionNew;
            markread = R.id.markNew;
            share = R.id.shareNew;
		} else {
			if (story.getCuriosity().equals("0")) {
				setContentView(R.layout.nocuriosity);
				title =	R.id.storyTitle;
	            text_query = R.id.storyTextq;
	            back = R.id.back_nocur;
	            solution = R.id.solution_nocur;
	            markread = R.id.mark_nocur;
	            share = R.id.share_nocur;
			} else {
				setContentView(R.layout.curiosity);
				title =	R.id.storyTitleCur;
	            text_query = R.id.storyTextqCur;
	            back = R.id.back_cur;
	            solution = R.id.solution_cur;
	            markread = R.id.mark_cur;
	            share = R.id.share_cur;
	            // Only the curiosity layout has this image; tapping it shows the curiosity text in
	            // a dialog.
	            ImageView curiosityImage = (ImageView) findViewById(R.id.curiosity);
		        curiosityImage.setOnClickListener(new View.OnClickListener() {
			        public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(StoryCard.this);
						builder.setMessage(story.getCuriosity())
							   .setTitle(R.string.didyouknow)
							   .setIcon(R.drawable.cartoons);
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
						Dialog dialog = builder.create();
						dialog.show();
			        }
		        });
			}
		}
		
		Log.e("createdByUser", ""+story.isCreatedbyuser());
		
        tv = (TextView) findViewById(title);
        tv.setText(story.getTitle());
        
        ImageView backImage = (ImageView) findViewById(back);
        backImage.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	            finish();
	        }
        });
        
        // Each branch writes to the database and sets dbChange only when the played state actually
        // changes, so choosing the current state just shows the toast.
        ImageView markReadImage = (ImageView) findViewById(markread);
        markReadImage.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(StoryCard.this);
				builder.setMessage(R.string.markasplayed)
					   .setTitle("¡Hey!")
					   .setIcon(R.drawable.cartoons);
				builder.setPositiveButton(R.string.played, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (!story.isPlayed()) {
							MainActivity.databaseHelper.updateStory(story.getHashtitle(), true);
							story.setPlayed(true);
							StoriesFragment.dbChange = true;
						}
						Toast.makeText(StoryCard.this, R.string.newplayed, Toast.LENGTH_LONG).show();
						dialog.dismiss();
					}
				});
				builder.setNegativeButton(R.string.notplayed, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (story.isPlayed()) {
							MainActivity.databaseHelper.updateStory(story.getHashtitle(), false);
							story.setPlayed(false);
							StoriesFragment.dbChange = true;
						}
						Toast.makeText(StoryCard.this, R.string.newnew, Toast.LENGTH_LONG).show();
						dialog.dismiss();
					}
				});
				Dialog dialog = builder.create();
				dialog.show();
	        }
        });
        
        ImageView shareImage = (ImageView) findViewById(share);
        shareImage.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(StoryCard.this);
				builder.setMessage(R.string.sharestory)
					   .setTitle(R.string.sharethisstory)
					   .setIcon(R.drawable.cartoons);
				builder.setPositiveButton(R.string.yesbutton, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The order of these lookups sets the order of entries in the chooser, and
						// only apps that are installed and match get an entry.
						List<Intent> targetedShareIntents = new ArrayList<Intent>();
						myIntent = getShareIntent("twitter");
						if (myIntent != null) targetedShareIntents.add(myIntent);
						myIntent = getShareIntent("com.android.email");
						if (myIntent != null) targetedShareIntents.add(myIntent);
						myIntent = getShareIntent("com.google.android.apps.plus");
						if (myIntent != null) targetedShareIntents.add(myIntent);
						myIntent = getShareIntent("com.google.android.gm");
						if (myIntent != null) targetedShareIntents.add(myIntent);
						myIntent = getShareIntent("whatsapp");
						if (myIntent != null) targetedShareIntents.add(myIntent);
						myIntent = getShareIntent("naver.line");
						if (myIntent != null) targetedShareIntents.add(myIntent);
						myIntent = getShareIntent("com.google.android.talk");
						if (myIntent != null) targetedShareIntents.add(myIntent);
						// For Facebook the found text intent only proves an app is present; it is
						// replaced by an intent to FacebookConnection carrying the title and
						// statement.
						myIntent = getShareIntent("facebook");
						if (myIntent != null) {
							myIntent = new Intent(StoryCard.this, FacebookConnection.class);
							myIntent.putExtra("Title", story.getTitle());
							myIntent.putExtra("TextQuery", story.getTextq());
							targetedShareIntents.add(myIntent);
						}
						
						// With no matching app there is nothing to offer. Otherwise the first
						// collected intent becomes the chooser's main target, and the rest are
						// shown as extra entries.
						if (targetedShareIntents.isEmpty()) return;
						Intent chooser = Intent.createChooser(targetedShareIntents.remove(0), getString(R.string.share));
						chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
				        startActivity(chooser);
					}
				});
				builder.setNegativeButton(R.string.nothanks, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				Dialog dialog = builder.create();
				dialog.show();
	        }
        });
        
        solutionOrStatementImage = (ImageView) findViewById(solution);
	    // With 0 the card shows the statement, and its solution button opens a new card with
	    // SolutionCard 1. Otherwise the card shows the solution text, and the button finishes this
	    // card, which returns to the statement card below.
	    if (solutionCard == 0) {
	        tv = (TextView) findViewById(text_query);
	        tv.setText(story.getTextq());
	        solutionOrStatementImage.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		            Intent solutionIntent = new Intent(StoryCard.this, StoryCard.class);
		            solutionIntent.putExtra("Story", story);
		            solutionIntent.putExtra("SolutionCard",1);
		            startActivity(solutionIntent);
		        }
	        });
	    } else {
	        tv = (TextView) findViewById(text_query);
	        tv.setText(story.getTextr());
	        solutionOrStatementImage.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		        	Log.e("onClick", "solution");
		            finish();
		        }
	        });
	    }
	}
	
	/**
	 * Builds a plain-text send intent and returns it pinned to the first activity whose lowercased
	 * package or class name contains type, with the statement wrapped in "***" followed by the
	 * share instructions as its text. It returns null when no activity matches or none can handle
	 * the intent. Because only the names are lowercased, type must be lowercase; for example "gm"
	 * matches the package com.google.android.gm.
	 */
	private Intent getShareIntent(String type){
		boolean found = false;
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		// gets the list of activities that can handle the share intent
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {
				if (info.activityInfo.packageName.toLowerCase().contains(
						type) || info.activityInfo.name.toLowerCase().contains(
								type)) {
					share.putExtra(Intent.EXTRA_TEXT,
							"*** "+ story.getTextq()+ " *** "
									+ getString(R.string.share_instructions));
					share.setPackage(info.activityInfo.packageName);
					found = true;
					break;
				}
			}

			if (!found) {
				return null;
			}

			return share;
		}
		return null;
	}
	
	/**
	 * Offers edit, delete and suggest for the current story in a list dialog; the position of each
	 * row in items is the index the click handler switches on.
	 */
	public void onHelp(View v){
        RowItem[] items = {
	  		new RowItem(R.drawable.edit, getString(R.string.edit)),
	  		new RowItem(R.drawable.trash_can, getString(R.string.delete)),
	  		new RowItem(R.drawable.yellow_mail, getString(R.string.suggest))
	  	};
	  			
	  	ListAdapter adapter = new ArrayAdapter<RowItem>(
	  		this,
	  		android.R.layout.select_dialog_item,
	  		android.R.id.text1,
	  		items){
	  			// Builds the default row, then puts the row's icon left of its text; position
	  			// indexes the same items array that backs the adapter.
	  			public View getView(int position, View convertView, ViewGroup parent) {
	  			    //User super class to create the View
	  				View v = super.getView(position, convertView, parent);
	  				TextView tv = (TextView)v.findViewById(android.R.id.text1);
	  				tv.setCompoundDrawablesWithIntrinsicBounds(items[position].getImageId(), 0, 0, 0);
	  		
	  				//Add margin between image and text
	  		        tv.setCompoundDrawablePadding(20);
	  		
	  		        return v;
	  			}
	  	};
	  			
	  	new AlertDialog.Builder(this)
	  			.setTitle(getString(R.string.dialogtitle))
	  			.setAdapter(adapter, new DialogInterface.OnClickListener() {
	  				public void onClick(DialogInterface dialog, int item ) {
	  					switch(item){
	  					case 0:
	  						// Finishing here means that once the edit screen closes, the user does
	  						// not come back to this card showing the old text.
	  						myIntent = new Intent(StoryCard.this, EditStory.class);
	  	                	myIntent.putExtra("Story", story);
	  	        			startActivity(myIntent); 
	  	        			finish();
	  						break;
	  					case 1:
	  						// The story is removed by its hash title, and both flags are set so
	  						// the list reloads and any card below this one closes when it resumes.
	  						MainActivity.databaseHelper.deleteStory(story.getHashtitle());
	  						MainActivity.deletedStory = true;
	  						StoriesFragment.dbChange = true;
	  						Toast.makeText(StoryCard.this, getString(R.string.deletedStory)+" \""+story.getTitle()+"\"", Toast.LENGTH_LONG).show();
	  						finish();
	  						break;
	  					case 2: 
	  						//Email
	  						myIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"+getString(R.string.email_developer)));
	  						myIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.sendStory));
	  						myIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.textEmailNewStory)+
	  								"\r\n\r\n"+
	  								getString(R.string.titleNewStory)+": "+story.getTitle()+"\r\n"+
	  								getString(R.string.statementNewStory)+": "+story.getTextq()+"\r\n"+
	  								getString(R.string.solutionNewStory)+": "+story.getTextr()+"\r\n\r\n"+
	  								getString(R.string.thanks));
	  		                startActivity(Intent.createChooser(myIntent,"Email"));
	  					}
	  				}
	  			})
	  			.show();
	  }
	
}
