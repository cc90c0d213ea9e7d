/*
 * Shows an info screen listing three rows (share, rate, contact) and starts an outside intent for
 * whichever row is tapped. onCreateView inflates the layout and keeps its root view.
 * onActivityCreated then builds the rows and binds them to the list through that root, so it
 * depends on onCreateView having run first. onItemClick maps the tapped position to an intent.
 */
package com.dravelix.game;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.List;

public class InfoFragment extends SherlockFragment implements AdapterView.OnItemClickListener{
	List<RowItem> rowItems;
	ListView listView;
	/**
	 * Root view saved by onCreateView so that onActivityCreated can find the list inside it.
	 */
	View homeView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		homeView = inflater.inflate(R.layout.info, container, false);
		return homeView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		
		// The order of these adds fixes the positions onItemClick switches on (0 share, 1 rate, 2
		// contact), so reordering them means updating the cases too.
		rowItems = new ArrayList<RowItem>();
		RowItem row_social = new RowItem(R.drawable.social, getString(R.string.info_2));
		rowItems.add(row_social);
		RowItem row_rate = new RowItem(R.drawable.logo_google_play,getString(R.string.info_rate));
		rowItems.add(row_rate);
		RowItem row_contact = new RowItem(R.drawable.mail_send,getString(R.string.info_contact));
		rowItems.add(row_contact);
		
		listView = (ListView) homeView.findViewById(R.id.listViewInfo);
		CustomBaseAdapter adapter = new CustomBaseAdapter(getActivity(), rowItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position outside 0 to 2 matches no case and does nothing.
		switch(position){
		//share it
		case 0:
			Intent shareIntent = new Intent(Intent.ACTION_SEND); 
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.look_app)+" - https://play.google.com/store/apps/details?id=com.dravelix.game");
			startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
			break;
		case 1:
			//rate it
			Intent rateIntent = new Intent(Intent.ACTION_VIEW); 
			// Unlike the share and contact rows, this intent is started directly, without a
			// chooser.
			rateIntent.setData(Uri.parse("market://details?id=com.dravelix.game"));
			startActivity(rateIntent);
			break;
		case 2:
			//contact developer
			Intent contactIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"+getString(R.string.email_developer))); 
			contactIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject_email));
			startActivity(Intent.createChooser(contactIntent, "Email"));
			break;
		}
	}
}
