package com.renrorix.software.dwd.config;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.renrorix.software.diary.R;
import com.renrorix.software.dietwatcher.data.ExtraUnit;
import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppLog;

/**
 * Writes each valid edit of a row's max field straight into that row's ExtraUnit.
 */
class ExtraMaxWatcher implements TextWatcher {

	final ExtraUnit extra;
	final ExtrasConfigOption owner;
	final Context context;
	
	
	ExtraMaxWatcher (final ExtrasConfigOption owner, final ExtraUnit extra, 
			final Context context)
	{
		this.owner=owner;
		this.extra=extra;
		this.context=context;
	}
	
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) 
	{
	}

	@Override
	public void afterTextChanged(Editable s) 
	{
		Integer gr;
		try
		{
			// Empty text also throws here, so clearing the field shows the toast and target keeps
			// its last value.
			gr=Integer.valueOf(s.toString());
		}
		catch (NumberFormatException ex)
		{
			Toast.makeText(context, 
					context.getString(R.string.ex_max_errmsg), Toast.LENGTH_SHORT).
					show();
			
			AppLog.logError(AppHelpers.LogCategory.PARSE_ERROR,"Max Extra "+s.toString()+
					"is not a valid number");
			return;
		}
		// Zero and negative values are rejected like parse errors; only a positive number changes
		// target.
		if (gr>0)
			extra.target=gr;
		else
		{
			Toast.makeText(context, 
					context.getString(R.string.ex_max_errmsg), Toast.LENGTH_SHORT).
					show();
			
			AppLog.logError(AppHelpers.LogCategory.PARSE_ERROR,"Max Extra is not a valid number");
		}
	}


}
