/*
 * Provides a settings-list entry that opens a dialog for three daily time periods, each with a
 * color and an hour range, plus a checkbox that turns diary coloring on or off. Selecting the
 * entry loads the ranges from AppSettings into colorRanges and binds one button per period,
 * indexed by TimeOfDay ordinal. Each button opens ColorPickerDialog on that same array, so
 * whatever the picker stores in it is what the outer dialog's OK saves along with the checkbox
 * state. Cancel writes nothing, and the next selection reloads the array from settings.
 */
package com.renrorix.software.dwd.config;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.diary.R;
import com.renrorix.software.dietwatcher.data.IntRange;
import com.renrorix.software.dwd.util.AppHelpers.TimeOfDay;
import com.larswerkman.holocolorpicker.ColorPicker;

/**
 * Shows as a single row in the options list; the row view is built once, while most of the dialog
 * state in the fields below is replaced on every selection.
 */
public class ColorsOption extends OptionItem implements ConfigOption {
    /**
     * Built on the first createView call and returned unchanged afterwards.
     */
    private View cachedView;
    
    /**
     * The parent group is used only as the layout parent for inflation; every inflate here passes
     * false, so nothing is attached to it.
     */
    public ColorsOption(ViewGroup pr, int res, AppSettings prefs, String header, String headerStatus) {
        super(pr, res, header, headerStatus);
        this.prefs = prefs;
        parent = pr;
    }

    /**
     * Source and destination of the color ranges, the coloring flag and the 12/24-hour choice.
     */
    AppSettings prefs;

    @Override
    public View createView(Context context) {
        
        // Title and summary are set only on first inflation, so later changes to them do not reach
        // an existing row view.
        if (cachedView == null) {
            
            LayoutInflater li = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            cachedView = li.inflate(R.layout.config_window_option, parent, false);
            ((TextView) cachedView.findViewById(R.id.cText1)).setText(title);
            ((TextView) cachedView.findViewById(R.id.cText2)).setText(summary);

        }

        return cachedView;
    }

    @Override
    public void refresh() {

    }

    /**
     * Builds and shows the colors dialog from the current settings each time the row is chosen.
     */
    @Override
    public void onSelected(Context context, final ArrayAdapter adapter) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            final Context c = context;
            builder.setTitle(context.getString(R.string.daily_colors_title));
            // Reloading here discards any edits left in the array by an earlier dialog that was
            // cancelled.
            colorRanges = prefs.getDailyColorsArray();
            View view = LayoutInflater.from(context).inflate(R.layout.daily_diary_color_ui, parent,
                            false);
            // Buttons are stored by TimeOfDay ordinal so that updateButton and the picker index
            // buttons and colorRanges with the same number.
            buttons[TimeOfDay.MORNING.ordinal()] = (Button) view.findViewById(R.id.morning_btn);
            buttons[TimeOfDay.NOON.ordinal()] = (Button) view.findViewById(R.id.noon_btn);
            buttons[TimeOfDay.EVENING.ordinal()] = (Button) view.findViewById(R.id.evening_btn);
            final CheckBox box = (CheckBox) view.findViewById(R.id.colors_disable_chk);
            // Read from the morning button before any period color is applied, so it holds the
            // layout's own text color and is used to restore all buttons when coloring is switched
            // off.
            defaultTextColor = buttons[TimeOfDay.MORNING.ordinal()].getTextColors().getDefaultColor();
            // The loops run over colorRanges.length and map index i to TimeOfDay.values()[i], so
            // the stored array must have no more entries than the three buttons or the TimeOfDay
            // values.
            for (int i = 0; i < colorRanges.length; i++) {
                // Captured per iteration so each button's listener opens the picker for its own
                // period.
                final TimeOfDay period = TimeOfDay.values()[i];
                buttons[i].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openColorPicker(c, period);

                    }
                });
            }

            // Checking the box enables the period buttons and paints each in its color with its
            // hour label; unchecking disables them and resets their text color, leaving the labels
            // as they were.
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    for (int i = 0; i < colorRanges.length; i++) {
                        buttons[TimeOfDay.values()[i].ordinal()].setEnabled(isChecked);
                    }
                    if (isChecked) {
                        for (int i = 0; i < colorRanges.length; i++) {
                            updateButton(c, TimeOfDay.values()[i]);
                        }
                    } else {
                        for (int i = 0; i < colorRanges.length; i++) {
                            buttons[TimeOfDay.values()[i].ordinal()].setTextColor(defaultTextColor);
                        }
                    }
                }
            });
            // Only OK persists: it saves the whole colorRanges array, including edits made through
            // the picker, and the checkbox state.
            builder.setPositiveButton(context.getString(R.string.ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    prefs.setDailyColorsAndTimes(colorRanges);
                                    prefs.setColorDiary(box.isChecked());

                                }
                            });
            builder.setNegativeButton(context.getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // do nothing
                                }
                            });

            // Set after the listener is registered, so when the saved state differs from the
            // layout's initial state the listener runs and brings the buttons in line.
            box.setChecked(prefs.isColorDiary());
            builder.setView(view);
            builder.show();

        }

    int defaultTextColor;
    /**
     * Applies one period's range to its button: the range id becomes the text color and the label
     * is the period name followed by its start and end hours.
     */
    void updateButton(Context context, TimeOfDay period) {
        int n = period.ordinal();
        buttons[n].setTextColor(colorRanges[n].id);
        // Stays empty for any period outside the three cases, leaving only a space and the hours
        // in the label.
        String name = "";
        switch (period) {
            case MORNING:
                name = context.getString(R.string.morning);
                break;
            case NOON:
                name = context.getString(R.string.noon);
                break;
            case EVENING:
                name = context.getString(R.string.evening);
                break;
            default:
                break;

        }
        // In 12-hour mode each bound goes through formatHour, e.g. low 13 and high 0 give "1" with
        // the second ampm_options entry and "0" with the first.
        if (prefs.is12HourFormat()) {
            buttons[n].setText(name + " " + formatHour(context, colorRanges[n].low) + "-"
                            + formatHour(context, colorRanges[n].high));
        } else {
            // Otherwise the stored hours are shown as they are, e.g. low 6 and high 18 give the
            // name followed by "6-18".
            buttons[n].setText(name + " " + "" + colorRanges[n].low + "-" + colorRanges[n].high);
        }
    }

    ColorPickerDialog colorDialog;
    /**
     * One IntRange per period, indexed by TimeOfDay ordinal; as used here, id holds the color and
     * low/high the start and end hours.
     */
    IntRange[]        colorRanges = new IntRange[3];
    boolean colorsEnabled = false;
    /**
     * Period buttons of the current dialog, indexed like colorRanges.
     */
    Button[] buttons = new Button[3];

    /**
     * Turns an hour value into its 12-hour number plus an ampm_options suffix, whose index is 0
     * for hours 0-11 and 1 for 12-23 after reducing modulo 24.
     */
    public static String formatHour(Context context, int val) {
        String hourText;
        int hour = val % 24;
        // Multiples of twelve in the second half keep 12 rather than 0: val 12 gives "12" with
        // entry 1, val 24 reduces to 0 and gives "0" with entry 0, and val 15 gives "3" with entry
        // 1.
        if (hour / 12 > 0 && hour % 12 == 0) {
            hourText = hour + "";
        } else {
            hourText = hour % 12 + "";
        }
        hourText += context.getResources().getStringArray(R.array.ampm_options)[hour / 12];
        return hourText;
    }
    
    /**
     * A new picker is created on each click and kept in colorDialog; it receives the colorRanges
     * array itself, so both dialogs work on the same objects.
     */
    final void openColorPicker(Context context, final TimeOfDay period) {
        colorDialog = new ColorPickerDialog(context, prefs, colorRanges, period);
        colorDialog.show();
    }

    /**
     * Edits one period's color and hour range; the hour fields follow the same 12/24-hour
     * convention as updateButton, with am/pm spinners shown only in 12-hour mode.
     */
    class ColorPickerDialog extends AlertDialog {
        Button        okButton = null;
        Context       context;
        
        protected ColorPickerDialog(Context context, AppSettings prefs, final IntRange[] ranges,
                        final TimeOfDay period) {
            super(context);
            this.context = context;
            View view = LayoutInflater.from(context).inflate(R.layout.color_picker, parent, false);
            final ColorPicker picker = (ColorPicker) view.findViewById(R.id.picker);
            final Spinner startSpinner = (Spinner) view.findViewById(R.id.start_spinner_ampm);
            final Spinner endSpinner = (Spinner) view.findViewById(R.id.end_spinner_ampm);
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
                            R.array.ampm_options, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            startSpinner.setAdapter(adapter);
            endSpinner.setAdapter(adapter);
            // Both spinners start at the first am/pm entry and are moved to the stored half of the
            // day below when 12-hour mode is on.
            startSpinner.setSelection(0);
            endSpinner.setSelection(0);
            startSpinner.setOnItemSelectedListener(new EmptySelectionListener(this, ColorsOption.this));
            final EditText startText = (EditText) view.findViewById(R.id.start_btn);
            final EditText endText = (EditText) view.findViewById(R.id.end_btn);
            // One watcher instance serves both hour fields.
            TextChangeWatcher textWatcher = new TextChangeWatcher(this, ColorsOption.this);
            startText.addTextChangedListener(textWatcher);
            endText.addTextChangedListener(textWatcher);
            int n = period.ordinal();
            // The picker opens on the period's stored color, the range id.
            picker.setColor(ranges[n].id);
            if (prefs.is12HourFormat()) {
                // The spinner index is the half of the day: low 15 gives 15 % 24 / 12 = 1 and
                // field text 15 % 12 = 3, while low 9 gives index 0 and text 9.
                startSpinner.setSelection(ranges[n].low % 24 / 12);
                // A nonzero multiple of twelve is shown as the stored value itself, so low 12
                // shows "12" with spinner index 1.
                if (ranges[n].low / 12 > 0 && ranges[n].low % 12 == 0) {
                    startText.setText("" + (ranges[n].low));
                } else {
                    startText.setText("" + ranges[n].low % 12);

                }
                if (ranges[n].high / 12 > 0 && ranges[n].high % 12 == 0) {
                    endText.setText("" + (ranges[n].high));
                } else {
                    endText.setText("" + ranges[n].high % 12);

                }

                endSpinner.setSelection(ranges[n].high % 24 / 12);
                startSpinner.setVisibility(View.VISIBLE);
                endSpinner.setVisibility(View.VISIBLE);
            } else {
                // In 24-hour mode the stored hours are shown as they are and the spinners are
                // removed from the layout.
                startText.setText("" + ranges[n].low);
                endText.setText("" + ranges[n].high);
                startSpinner.setVisibility(View.GONE);
                endSpinner.setVisibility(View.GONE);
            }
            // okButton is assigned only after the hour fields have been filled, so validateInput
            // does nothing for any call made while the constructor is still running.
            okButton = (Button) view.findViewById(R.id.ok_btn);
            Button cancelButton = (Button) view.findViewById(R.id.cancel_btn);
            // Saving is handed to a listener that receives the shared ranges array, the period
            // index and every input widget.
            okButton.setOnClickListener(new SaveValuesClickListener(this, ColorsOption.this, ranges, n, picker, prefs,
                            startText, startSpinner, endText, endSpinner, context, period));
            cancelButton.setOnClickListener(new DismissClickListener(this, ColorsOption.this));
            setView(view);
        }

        /**
         * Enables OK only for a whole number in range, 1-12 in 12-hour mode and 1-24 otherwise;
         * each rejection also shows a short toast.
         */
        protected void validateInput(String s) {
            if (okButton != null) {
                if (s.length() > 0) {
                    try {
                        // Integer.valueOf throws on text such as "7.5"; that case leaves OK in its
                        // current state and shows no toast.
                        int n = Integer.valueOf(s);
                        // Example: "13" disables OK in 12-hour mode but is accepted in 24-hour
                        // mode, and "0" is rejected in both.
                        if (prefs.is12HourFormat()) {
                            if (n <= 0 || n >= 13) {
                                okButton.setEnabled(false);
                                Toast.makeText(context, R.string.incorrect_input, Toast.LENGTH_SHORT)
                                                .show();
                            } else {
                                okButton.setEnabled(true);
                            }
                        } else {
                            if (n <= 0 || n >= 25) {
                                okButton.setEnabled(false);
                                Toast.makeText(context, R.string.incorrect_input, Toast.LENGTH_SHORT)
                                                .show();
                            } else {
                                okButton.setEnabled(true);
                            }
                        }
                    } catch (NumberFormatException e) {

                    }

                } else {
                    // Empty text disables OK too, as after clearing a field.
                    okButton.setEnabled(false);
                    Toast.makeText(context, R.string.incorrect_input, Toast.LENGTH_SHORT).show();
                }
            }
        }

    }
}
