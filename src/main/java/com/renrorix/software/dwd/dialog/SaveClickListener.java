/*
 * Handles OK in DiaryEntryDialog. It reads the name, points, time text and list checkbox, then
 * calls the host activity's add or edit callback depending on the dialog's mode.
 */
package com.renrorix.software.dwd.dialog;

import android.content.DialogInterface;

class SaveClickListener implements android.content.DialogInterface.OnClickListener {
	
	final DiaryEntryDialog dialog;
	
	SaveClickListener(DiaryEntryDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which){
		String foodItem = dialog.nameField.getText().toString();
		float point ;
		try{
			
			// A points value that is empty or not a number shows a warning and returns without
			// notifying the activity, and the dialog still closes.
			point = Float.valueOf(dialog.pointsField.getText().toString());
		}
		catch( NumberFormatException e){
			dialog.showInvalidInputWarning(foodItem);
			return;
		}
		String time = dialog.timeButton.getText().toString();
		boolean addPointsList = dialog.addPointsCheckBox.isChecked();
		if (dialog.isNewEntry){
			// Throws ClassCastException if the host activity does not implement
			// OnEntryAddedListener.
			DiaryEntryDialog.OnEntryAddedListener listener = (DiaryEntryDialog.OnEntryAddedListener) (dialog.getActivity());
			listener.onEntryAdded(foodItem, point, time,addPointsList);
		}
		else{
			DiaryEntryDialog.OnEntryEditedListener listener = (DiaryEntryDialog.OnEntryEditedListener) (dialog.getActivity());
			// dialog.points is the value from the arguments, or -100 if that value could not be
			// parsed.
			listener.onEntryEdited(foodItem, point, dialog.points, time, dialog.displayIcon);
		}
		
	}
}
