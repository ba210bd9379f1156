/*
 * Long-pressing a diary row records its position in selectedPosition, which
 * DeleteEntryClickListener later reads, and shows the owner's prepared action dialog.
 */
package com.renrorix.software.dwd.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

class ItemLongClickListener implements OnItemLongClickListener
	{
	final DiaryListDialog entryList;

	ItemLongClickListener(DiaryListDialog entryList)
		{
		this.entryList = entryList;
		}

	@Override
	public boolean onItemLongClick(AdapterView arg0, View arg1, int pos, long arg3)
		{
		entryList.selectedPosition = pos;
		entryList.builder.create().show();
		// Returning true marks the long click as consumed.
		return true;
		}

	}
