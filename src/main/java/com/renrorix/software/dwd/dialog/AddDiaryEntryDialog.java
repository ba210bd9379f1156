/*
 * Builds a button-less dialog listing two diary entry choices, manual entry and points list, with
 * a checkbox for making the choice the default. createView inflates the list and checkbox and
 * attaches DiaryOptionClickListener, which reads the checkbox at tap time, reports the choice to
 * the host activity and dismisses. onCreateDialog wraps the view in an AlertDialog that also
 * closes on an outside touch.
 */
package com.renrorix.software.dwd.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.renrorix.software.diary.R;
import com.renrorix.software.dwd.util.AppHelpers;

/**
 * Displays the "Add Diary Entry" dialog with a list of diary entry options and a
 * check box to make the chosen option the default.
 */
public class AddDiaryEntryDialog extends DialogFragment{
    /**
     * The host activity must implement this, since the click listener casts getActivity() to it.
     */
    public interface DiaryEntryListener{
        public void onEntrySelected(AppHelpers.InputMode mode, boolean makeDefault);
    }

    CheckBox defaultOptionCheck;

    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.add_diary_entry, null);

        defaultOptionCheck = (CheckBox)v.findViewById(R.id.default_option_chk);

        ListView optionsList = (ListView)v.findViewById(R.id.optionsList);
        // Order matters: the click listener maps position 0 to MANUAL and 1 to LIST.
        String[] options = new String[]{getActivity().getString(R.string.manual_entry),
                                        getActivity().getString(R.string.points_list_option)};

        optionsList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, options));
        optionsList.setOnItemClickListener(new DiaryOptionClickListener(this));

        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = createView(getActivity().getLayoutInflater(), null, savedInstanceState);

        //Build dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setView(v)
                .setTitle(getActivity().getString(R.string.new_diary_entry));

        Dialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(true);
        return dlg;
    }

}
