/*
 * Connects an autocomplete text field to a list view of apps. The dropdown suggests every app
 * name. Picking a suggestion, or an editor action, refills the list view's adapter with only the
 * apps whose name contains the typed text, ignoring case. The full app list given at construction
 * is kept, and each search rebuilds the shown list from it, so one filter never narrows the next.
 * The text of the last search is stored and can be read back.
 */
package com.beltaren.INeedSpace.views;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltaren.INeedSpace.dao.IconINeedSpace;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchView {
	List<IconINeedSpace> appsData;
	AutoCompleteTextView editSearch;
	String lastSearch;
	ListView listView;

	public SearchView(AutoCompleteTextView autocomplete, List<IconINeedSpace> appsData, ListView listView) {
		this.appsData = appsData;
		editSearch = autocomplete;
		this.listView = listView;
		// Listeners are wired at once. The list view must already hold an ArrayAdapter of
		// IconINeedSpace, because updateSelection casts it and clears it.
		putEnterSearch(autocomplete, appsData);
	}

	public void putEnterSearch(AutoCompleteTextView autocomplete, List<IconINeedSpace> appsData) {
		// No search has run yet for these listeners.
		setLastSearch(null);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(autocomplete.getContext(),
				android.R.layout.simple_dropdown_item_1line, getAppDataNameList(appsData)) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				// Dropdown rows get black text whatever colour the inherited layout gives them.
				view.setTextColor(Color.BLACK);
				return view;
			}

		};
		editSearch.setAdapter(adapter);
		editSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				// Reads the field's whole text after the pick, which is the chosen app name.
				lastSearch = editSearch.getText().toString();
				updateSelection(lastSearch);
			}

		});
		editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				lastSearch = editSearch.getText().toString();
				updateSelection(lastSearch);
				// Returning false reports the action as not consumed, so the platform's default
				// handling still runs.
				return false;
			}
		});
	}

	/**
	 * Returns the apps whose name contains the filter, ignoring case.
	 * 
	 * @param appsData
	 *            apps to filter
	 * @param stringFilter
	 *            text to search; null or empty keeps every app
	 * @return the matching apps, empty if there are no matches
	 */
	private List<IconINeedSpace> subList(List<IconINeedSpace> appsData, String stringFilter) {
		List<IconINeedSpace> subList = new ArrayList<IconINeedSpace>();
		for (IconINeedSpace appData : appsData) {
			String appName = appData.getAppName();
			// A null or empty filter keeps every app, so clearing the field and searching brings
			// back the full list.
			if ((stringFilter == null || stringFilter.equals("")) || findFilterIntoAppName(appName, stringFilter)) {
				subList.add(appData);
			}
		}
		return subList;
	}

	/** true if the label contains the filter, ignoring case */
	private Boolean findFilterIntoAppName(String label, String stringFilter) {
		Boolean found = false;
		// Quoting makes the filter literal, so "c++" matches the text "c++" and is not read as a
		// regex. find() matches anywhere in the name: "EDIT" matches "Text Editor".
		Pattern p = Pattern.compile(Pattern.quote(stringFilter), Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(label);
		if (m.find()) {
			found = true;
		}
		return found;
	}

	private void updateSelection(String lastSearch) {
		@SuppressWarnings("unchecked")
		ArrayAdapter<IconINeedSpace> adapter = ((ArrayAdapter<IconINeedSpace>) listView.getAdapter());
		// The adapter is emptied first, so only the current matches stay, in the order of
		// appsData.
		adapter.clear();
		List<IconINeedSpace> icons = subList(appsData, lastSearch);
		for (IconINeedSpace iconINeedSpace : icons) {
			adapter.add(iconINeedSpace);
		}
	}

	public String getLastSearch() {
		return lastSearch;
	}

	public void setLastSearch(String lastSearch) {
		this.lastSearch = lastSearch;
	}

	public List<String> getAppDataNameList(List<IconINeedSpace> appsData) {
		List<String> names = new ArrayList<String>();
		for (IconINeedSpace appData : appsData) {
			names.add(appData.getAppName());
		}
		return names;
	}
}
