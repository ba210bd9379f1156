/*
 * Backs the options list: each row is built by asking the item at that position for its own view.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Client Adapter used to manage options list
 */
public class OptionAdapter extends ArrayAdapter<OptionItem> {
  private ArrayList<OptionItem> items;

  public OptionAdapter(Context context, int textViewResourceId, ArrayList<OptionItem> items) {
    super(context, textViewResourceId, items);
    this.items = items;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    // An empty list returns null and no row is built.
    if (items.size() == 0) {
      return null;
    }

    // Every item must implement ConfigOption or this cast throws. convertView is ignored because
    // each option caches and reuses its own view.
    ConfigOption option = (ConfigOption) items.get(position);
    return option.createView(super.getContext());
  }

}
