package com.dravelix.game;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.TextKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.dravelix.db.Story;

/**
 * Screen for editing an existing story passed in the "Story" intent extra. It reuses the new_story
 * layout, and stories are keyed by the hash of their trimmed title.
 */
public class EditStory extends SherlockActivity{
	EditText title,statement,solution;
	AlertDialog.Builder builder;

	/**
	 * Starts with a line break, then gets one " - field" line per empty field. It is reset to just
	 * "\r\n" when a save starts its check and when the error dialog's OK is pressed.
	 */
	private String errorMsg = "\r\n";
	private boolean error = false;

	Story story;
	InputMethodManager imm;
	private String titleStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_story);
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// A Story must be present under "Story", since every field below reads from it.
		story = (Story) getIntent().getSerializableExtra("Story");

		title = (EditText) findViewById(R.id.newTitle);
		// Kept so save can tell whether the title changed, which decides between updating in place
		// and replacing the story.
		titleStr = story.getTitle();
		title.setText(titleStr);

		statement = (EditText) findViewById(R.id.newStatement);
		statement.setText(story.getTextq());

		solution = (EditText) findViewById(R.id.newSolution);
		solution.setText(story.getTextr());

		Button clear = (Button)findViewById(R.id.clearNewStory);
		clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearView();
				error = false;
			}
		});

		Button save = (Button)findViewById(R.id.saveNewStory);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				//verify for errors, starting afresh whichever way the last error dialog was closed
				error = false;
				errorMsg = "\r\n";
				if(title.getText().toString().trim().length()==0){
					errorMsg+=" - "+getString(R.string.titleNewStory)+"\r\n";
					error = true;
				}
				if(statement.getText().toString().trim().length()==0){
					errorMsg+=" - "+getString(R.string.statementNewStory)+"\r\n";
					error = true;
				}
				if(solution.getText().toString().trim().length()==0){
					errorMsg+=" - "+getString(R.string.solutionNewStory)+"\r\n";
					error = true;
				}

				//If there is any error, show AlertDialog
				if(error){
					//create the dialog and show it.
					builder = new AlertDialog.Builder(EditStory.this);
					builder.setMessage(getString(R.string.errorNewStory)+errorMsg)
					.setTitle("Error")
					.setIcon(R.drawable.warning);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();

							//set error msg to default
							error = false;
							errorMsg = "\r\n";
						}
					});
					Dialog dialog = builder.create();
					dialog.show();
				}
				//If there is no error:
				else{
					//Compare if the story still have the same name or it has changed
					if(titleStr.equals(title.getText().toString().trim())){
						// The title is unchanged, so its hash is still the key and the row can be
						// updated in place.
						MainActivity.databaseHelper.updateStory(title.getText().toString().trim().hashCode(),title.getText().toString().trim(), statement.getText().toString().trim(), solution.getText().toString().trim());
						//Notification to the StoriesFragment to update it.
						StoriesFragment.dbChange = true;
						// Closes the story's cards still open under this screen.
						MainActivity.deletedStory = true;
						//Do a small clean of the view
						clearView();

						//Toast to notify of successful update
						Toast toast = Toast.makeText(EditStory.this, getString(R.string.storyUpdated), Toast.LENGTH_LONG);
						toast.show();
						
						// Relies on NewStoryFragment having been created, since that is where
						// storiesFragment gets set.
						NewStoryFragment.storiesFragment.onResume();
						
						finish();
					}
					//If the story name has changed, delete the old Story and create the new one to preserve hash
					else{
						// The new key is the hash of the new title. The played state carries over
						// from the old story.
						Story newStory = new Story(title.getText().toString().trim().hashCode(),title.getText().toString().trim(), statement.getText().toString().trim(), solution.getText().toString().trim(),story.isPlayed(),"0",true);
						if(MainActivity.databaseHelper.createNewStory(newStory)){

							// Deleting only after the new row is created keeps the old story if
							// creation fails.
							MainActivity.databaseHelper.deleteStory(story.getHashtitle());
							//Notification to the StoriesFragment to update it.
							StoriesFragment.dbChange = true;
							MainActivity.deletedStory = true;
							//Do a small clean of the view
							clearView();

							//Toast to notify of successful update
							Toast toast = Toast.makeText(EditStory.this, getString(R.string.storyUpdated), Toast.LENGTH_LONG);
							toast.show();
							
							NewStoryFragment.storiesFragment.onResume();
							finish();

						}
						else{
							//if error, Dialog to notify and try again
							builder = new AlertDialog.Builder(EditStory.this);
							builder.setMessage(R.string.errorCreateNewStory)
							.setTitle("Error")
							.setIcon(R.drawable.warning);
							builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});
							Dialog dialog = builder.create();
							dialog.show();
						}
					}
				}
			}

		});
	}

	//hide the keyboard when clicking out of title, statement or solution fields
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes the touch after hiding the keyboard.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		return true;
	}

	//clean the edittexts and hide the keyboard
	private void clearView(){
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		TextKeyListener.clear(title.getText());
		TextKeyListener.clear(statement.getText());
		TextKeyListener.clear(solution.getText());
	}
}
