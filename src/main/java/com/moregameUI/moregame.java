/*
 * Builds a one-column list from the string array passed in the "moreJson" extra and opens a link
 * when a row is tapped. Each entry is parsed once in add, in array order, and appended to two
 * parallel lists: labels feeds the adapter and links gives the URL for the same row. The adapter
 * is built only after every entry has been added.
 */
package com.moregameUI;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyritro.BlockAttack.Block;
import com.cyritro.BlockAttack.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "more games" list. Each entry of the "moreJson" extra is a promoted-app JSON, shown by its
 * appName and title and opening its store page, or a plain string: more_list_string opens the
 * store's search page and more_ext_list_string this game's page. Null or empty entries are left out.
 */
public class moregame extends Activity {
	/**
	 * Kept in step with links: add appends to both or to neither, so labels.get(i) is always the
	 * row whose link is links.get(i).
	 */
	final List<String> labels = new ArrayList<String>();
	final List<String> links = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] entries = getIntent().getStringArrayExtra("moreJson");
		if (entries != null) {
			for (String entry : entries) add(entry);
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes links directly, which holds only because the adapter
				// shows labels in the same order.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links.get(position))));
			}
		});
		setContentView(list);
	}

	void add(String entry) {
		// Null and empty entries return before either list changes, so they make no row and no
		// link.
		if (entry == null || entry.equals("")) return;
		try {
			JSONObject app = new JSONObject(entry);
			labels.add(app.optString("appName") + "\n" + app.optString("title"));
			links.add("https://play.google.com/store/apps/details?id=" + app.optString("package"));
		} catch (JSONException e) {
			labels.add(entry);
			// A string that is not JSON falls here: only an exact match of more_ext_list_string
			// gets detail_url, and any other string, not just more_list_string, gets showAll_url.
			links.add(entry.equals(getString(R.string.more_ext_list_string)) ? Block.detail_url : Block.showAll_url);
		}
	}
}
