package com.dravelix.game;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.method.TextKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.dravelix.db.Story;

/**
 * Form for creating a story. Saved stories are keyed by the hash of their trimmed title.
 */
public class NewStoryFragment extends SherlockFragment{

	/**
	 * Static so that EditStory can resume it after saving.
	 */
	static SherlockFragment storiesFragment;
	private View newStoryLayout;
	private LinearLayout ll;
	private EditText title,statement,solution;

	AlertDialog.Builder builder;
	private StringBuffer errorMsg;
	private boolean error = false;
	FragmentManager manager;
	private Button clear,save ;

	InputMethodManager imm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = getFragmentManager();
		// Relies on the fragment manager already holding at least two fragments. The one at index
		// 1 is resumed after each save to refresh the story list.
		storiesFragment = (SherlockFragment) manager.getFragments().get(1);

		imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		// Starts with a line break so each missing-field line follows the intro text on its own
		// line.
		errorMsg = new StringBuffer("\r\n");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		newStoryLayout = inflater.inflate(R.layout.new_story, container, false);
		return newStoryLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);

		ll = (LinearLayout) newStoryLayout.findViewById(R.id.linearNewStory);

		//hide the keyboard when click out of the edit text
		ll.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
			}	
		});

		title = (EditText) newStoryLayout.findViewById(R.id.newTitle);
		statement = (EditText) newStoryLayout.findViewById(R.id.newStatement);
		solution = (EditText) newStoryLayout.findViewById(R.id.newSolution);

		//Clean the view if "Clean" button is pushed and put error to false (just in case I were in a error state)
		clear = (Button)newStoryLayout.findViewById(R.id.clearNewStory);
		clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearView();
				// Clearing the flag here does not empty errorMsg; the next save does that.
				error = false;
			}


		});

		//create del save button
		save = (Button)newStoryLayout.findViewById(R.id.saveNewStory);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//verify there is no error, starting afresh whichever way the last error dialog was closed
				error = false;
				errorMsg.delete(0, errorMsg.length()).append("\r\n");
				if(title.getText().toString().trim().length()==0){
					errorMsg.append(" - "+getString(R.string.titleNewStory)+"\r\n");
					error = true;
				}
				if(statement.getText().toString().trim().length()==0){
					errorMsg.append(" - "+getString(R.string.statementNewStory)+"\r\n");
					error = true;
				}
				if(solution.getText().toString().trim().length()==0){
					// This is the last possible entry, so it gets no trailing line break.
					errorMsg.append(" - "+getString(R.string.solutionNewStory));
					error = true;
				}
				//if error show diaog
				if(error){
					//create the dialog and show
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(getString(R.string.errorNewStory)+errorMsg)
					.setTitle("Error")
					.setIcon(R.drawable.warning);

					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							dialog.dismiss();
							error = false;
							// Reset to the single leading line break so the next check starts
							// fresh.
							errorMsg.delete(0, errorMsg.length());
							errorMsg.append("\r\n");
						}
					});

					Dialog dialog = builder.create();
					dialog.show();
				}
				else{
					//create the story and save it into database
					Story newStory = new Story(title.getText().toString().trim().hashCode(),title.getText().toString().trim(), statement.getText().toString().trim(), solution.getText().toString().trim(),false,"0",true);
					if(MainActivity.databaseHelper.createNewStory(newStory)){
						//tell to listStories that DBChange and Toast of OK!.
						StoriesFragment.dbChange = true;
						Toast toast = Toast.makeText(getActivity(), getString(R.string.storyOK), Toast.LENGTH_LONG);
						toast.show();

						// The form is cleared only on success. On failure the text stays so the
						// user can try again.
						clearView();
						//resume the fragment of StoriesFragment to update the new Story
						storiesFragment.onResume();

					}
					else{
						//if error, Dialog to notify and try again
						builder = new AlertDialog.Builder(getActivity());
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

		});
	}

	//clean the edittexts and hide the keyboard
	private void clearView(){
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		TextKeyListener.clear(title.getText());
		TextKeyListener.clear(statement.getText());
		TextKeyListener.clear(solution.getText());
	}
}
