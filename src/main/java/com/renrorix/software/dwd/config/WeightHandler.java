/*
 * Checks whether a newly entered weight changes the daily points allowance and, if so, offers to
 * save the new value. checkNewDpa returns at once when the allowance is fixed. Otherwise a
 * throwaway DpaOption writes the value for the new weight into an unattached TextView, which is
 * parsed back, and a yes/no dialog appears when that value differs from the saved default.
 * Accepting goes to DpaAcceptListener, which parses the same view again and stores the value;
 * declining changes nothing.
 */
package com.renrorix.software.dwd.config;

import static com.renrorix.software.dwd.util.AppHelpers.LogCategory.DPA_CALC;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.diary.R;
import com.renrorix.software.dwd.util.AppLog;

public class WeightHandler {

    public void checkNewDpa(ViewGroup root, Context context, AppSettings settings, float newWeight) {
        AppLog.logInfo("WeightHandler: Checking new dpa " + newWeight);

        if (settings.isFixedDpa()) return;

        float defaultDpa = settings.getDefaultPoints();

        // This option is built only to compute the value; its layout id and texts are not used
        // here.
        DpaOption dpaObj = new DpaOption(root, 0, settings, "", "");

        // Scratch view that receives the value computed by the DPA option
        TextView message = new TextView(context);

        dpaObj.setWeight(newWeight);
        dpaObj.showValue(context, message);
        try {
            float calculated_dpa = Float.valueOf(message.getText().toString()).floatValue();
            // This is an exact float comparison, so any difference, even a rounding one, brings up
            // the dialog.
            if (calculated_dpa != defaultDpa) {

                View messageView = LayoutInflater.from(context).inflate(R.layout.new_dpa_message,
                        null);
                TextView firstLine = (TextView) messageView.findViewById(R.id.new_dpa1);
                firstLine.setText(context.getString(R.string.new_dpa_first));
                TextView data = (TextView) messageView.findViewById(R.id.new_dpa_data);
                data.setText(message.getText().toString());
                TextView secondLine = (TextView) messageView.findViewById(R.id.new_dpa2);
                secondLine.setText(context.getString(R.string.new_sec_dpa));

                String title = context.getString(R.string.dpa_update_title);

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(messageView).setTitle(title).setCancelable(true).setPositiveButton
                        (context.getString(R.string.yes), new DpaAcceptListener(this, settings,
                                message)).setNegativeButton(context.getString(R.string.no), new
                        DpaCancelListener(this));

                AlertDialog dpaAlert = builder.create();
                dpaAlert.show();
            }
        } catch (NumberFormatException nfex) {
            // Text that does not parse as a number is logged, and no dialog appears.
            AppLog.logError(DPA_CALC, "Checking new DPA failed " + nfex.getMessage());
        }
    }

}
