/*
 * Handles the choice list shown after a diary entry long-press. Choice 0 deletes the entry at the
 * owner's selectedPosition from the log, the list and the running activity total, then flags the
 * owner to notify its listener on dismiss.
 */
package com.renrorix.software.dwd.dialog;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import java.util.List;
import java.util.Map;

class DeleteEntryClickListener implements OnClickListener
	{
	final List entries;

	final DiaryListDialog owner;

	DeleteEntryClickListener(DiaryListDialog owner, List entries)
		{
		this.owner = owner;
		this.entries = entries;
		}

	@Override
	public void onClick(final DialogInterface dialog, int which)
		{

		switch (which)
			{
		case 0:

			int id = (Integer) ((Map) entries.get(owner.selectedPosition)).get("id");
			owner.log.deleteEntry(id);
			// The value is read before remove because removal shifts later entries down; a total
			// of 10 with a deleted entry of 3 becomes 7.
			float value = (Float) ((Map) entries.get(owner.selectedPosition)).get("value");
			entries.remove(owner.selectedPosition);

			owner.adapter.notifyDataSetChanged();
			owner.settings.setActivityValue(owner.settings.getActivityValue() - value);
			owner.notifyOnDismiss = true;

			break;
		default:

			break;
			}
		}
	}
