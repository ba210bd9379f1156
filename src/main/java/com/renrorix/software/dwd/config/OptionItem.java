package com.renrorix.software.dwd.config;

import android.view.ViewGroup;

/**
 * Represents different configuration options
 */
public class OptionItem {

  //region Public Functions
  public int getLayoutId() {
    // This is the same public field that ConfigOption.getLayoutId exposes for implementing
    // subclasses.
    return layoutId;
  }
  //endregion

  //region Protected Functions
  protected OptionItem(ViewGroup parent, int layoutId, String title, String summary) {
    // Stores the row's layout, texts and the parent that its view is inflated against.
    this.layoutId = layoutId;
    this.title = title;
    this.summary = summary;
    this.parent = parent;
  }
  //endregion

  //region Public Members
  public int layoutId;
  public String title;
  public String summary;
  public ViewGroup parent;
  //endregion
}
