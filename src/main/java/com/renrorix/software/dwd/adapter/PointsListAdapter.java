/*
 * Expandable list adapter over a list of language names and a map from each name to its list
 * titles. Counting and fetching children both look the group name up in the map, so every name in
 * groups needs an entry there. Group and child rows are plain one-line platform layouts, and the
 * shared bind helper fills both.
 */
package com.renrorix.software.dwd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Shows the bundled points lists grouped by language: the groups are the language names, the
 * children the list titles of each language.
 */
public class PointsListAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final List<String> groups;
	private final HashMap<String, List<String>> children;

	public PointsListAdapter(Context context, List<String> groups, HashMap<String, List<String>> children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The map lookup uses the group's name, not its position; a name missing from the map
		// gives null here.
		return children.get(groups.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groups.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are only positions, which is why hasStableIds reports false: after the lists change,
		// the same id can belong to a different item.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, since the first child of every group is 0; they are
		// unique only together with their group position.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return bind(android.R.layout.simple_expandable_list_item_1, (String) getGroup(groupPosition), convertView, parent);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return bind(android.R.layout.simple_list_item_1, (String) getChild(groupPosition, childPosition), convertView, parent);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every list title can be picked; only the group rows act as headers.
		return true;
	}

	private View bind(int layout, String text, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled view is reused as it is. Both platform layouts hold their text in
		// android.R.id.text1, so one helper fills groups and children alike.
		if (v == null)
			v = LayoutInflater.from(context).inflate(layout, parent, false);
		((TextView) v.findViewById(android.R.id.text1)).setText(text);
		return v;
	}
}
