/*
 * Settings entry for favorite activities. createView builds a reusable two-line row. onSelected
 * opens a dialog with a display-mode radio group that previews a sample favorite, and a list of
 * the stored favorites with remove buttons. The favorites are loaded from the DatabaseManager on
 * each opening and held in favorites. FavoritesAdapter shows that list, and removeFavorite shrinks
 * it after deleting the entry from the store. displayMode is loaded from the settings in
 * onSelected and written back by the Done button's ConfirmClickListener.
 */
package com.renrorix.software.dwd.config;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.diary.R;
import com.renrorix.software.dietwatcher.data.DatabaseManager;
import com.renrorix.software.dietwatcher.data.Favorite;

import java.util.List;

public class FavoritesConfigOption extends OptionItem implements ConfigOption {

	public FavoritesConfigOption(ViewGroup parent, int id, AppSettings settings,
			String title, String summary,DatabaseManager manager) 
	{
		super(parent, id, title, summary);
		this.settings=settings;
		this.favoritesStore=manager;
	}

	private View contentView;
	DatabaseManager favoritesStore;
	
	AppSettings settings;
	
	ListView favoritesList;
	List favorites;
	FavoritesAdapter adapter;
	
	int displayMode;  // display mode read from the settings: 0 full details, 1 name only
	
	@Override
	public void refresh() 
	{
	}

	@Override
	public View createView(Context context) {
		if (contentView==null)
		{
			LayoutInflater inflater = (LayoutInflater) 
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.config_window_option, parent, false);

			TextView firstLine = (TextView)contentView.findViewById(R.id.cText1);
			firstLine.setText(title);
			TextView secondLine = (TextView)contentView.findViewById(R.id.cText2);
			secondLine.setText(summary);
		}
		return contentView;
	}

	/**
	 * Deletes from the database first, then removes the entry from the in-memory list by position,
	 * then redraws. position must be the row's current index in favorites.
	 */
	protected void removeFavorite (Favorite fav, int position)
	{
		favoritesStore.deleteFavoriteActivity(fav.getId());
		favorites.remove(position);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onSelected(final Context context, ArrayAdapter adapter) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setTitle(title);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View config_view=inflater.inflate(R.layout.favorites_activity_list, 
				parent, false);
		
		// Sample favorite used only to preview the display mode. Intensity 1 must be a valid index
		// into intensity_levels.
		Favorite demoActivity = new Favorite();
		demoActivity.setName("Demo activity Name");
		demoActivity.setIntensity(1);
		demoActivity.setDuration(30);
		final TextView text=(TextView)config_view.findViewById(R.id.display_activity_tv);
		RadioGroup group=(RadioGroup)config_view.findViewById(R.id.display_rg);
		// The listener is attached before group.check below, so checking the saved mode also fires
		// it with the preview favorite and text view.
		group.setOnCheckedChangeListener(new DisplayModeListener(this,context,
			demoActivity,text));
		
		displayMode=settings.getFavoriteActivityDisplay();
		
		// Only modes 0 and 1 preselect a button; any other stored value leaves the group
		// unchecked.
		switch (displayMode)
		{
			case 0:
				group.check(R.id.display_full_detailes_rb);
				break;

			case 1:
				group.check(R.id.display_only_name_rb);
				break;
		}
		
		favoritesList=(ListView)config_view.findViewById(R.id.favActList);
		
		// The adapter is backed by this same list object, so the list view reflects
		// removeFavorite's favorites.remove after notifyDataSetChanged.
		favorites=favoritesStore.getFavoriteActivities();
		
		this.adapter=new FavoritesAdapter(context,R.layout.favorite_activity_item,
				favorites);
		
		favoritesList.setAdapter(this.adapter);
		
		builder.setView(config_view);
		
		builder.setPositiveButton(R.string.done, new ConfirmClickListener(this));

		
		builder.show();
	}

	
	/**
	 * Builds preview text for a display mode. Mode 0 gives name, weight label, 60, duration with
	 * time unit and intensity name. Mode 1 gives only the name, and any other mode gives an empty
	 * string.
	 */
	protected String describeFavorite (Context context,Favorite favorite, int mode)
	{
		StringBuilder description = new StringBuilder();
		switch (mode)
		{
			case 0:

				description.append(favorite.getName());
				description.append(" ");
				description.append(context.getString(R.string.weight));
				description.append(" ");
				
				// The weight in the preview is the fixed number 60, not a value from the favorite
				// or the settings.
				description.append(60);
				
				description.append(" - ");
				description.append(favorite.getDuration());
				description.append(" ");
				description.append(context.getString(R.string.time_unit));
				description.append("," + context.getString(R.string.intensity_level) +" ");
				// getIntensity() indexes intensity_levels directly, so it must lie within the array's
				// bounds.
				description.append(context.getResources().
						getStringArray(R.array.intensity_levels)[favorite.getIntensity()]);
				
				break;

			case 1:
				
				description.append(favorite.getName());
				break;
		}
		return description.toString();
	}
	
	/**
	 * Row adapter for the favorites list. Each row shows the name and either duration with
	 * intensity or calories, and its remove button is bound to the row's position.
	 */
	class FavoritesAdapter extends ArrayAdapter
	{
		final FavoritesConfigOption owner = FavoritesConfigOption.this;

		public FavoritesAdapter(Context context, int layout_id,
				List objects) 
		{
			super(context, layout_id, objects);
		}

		@Override
		public View getView (int position, View convertView, ViewGroup parent)
		{
			// A recycled row is reused as it is; every label and the remove listener are set again
			// below, so no old row data remains.
			if (convertView==null)
			{
				convertView=((LayoutInflater)getContext().
					getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
					inflate(R.layout.favorite_activity_item, parent, false);
			}
			TextView nameLabel = (TextView) convertView.findViewById(R.id.favorite_name);
			TextView descrLabel =(TextView) convertView.findViewById(R.id.favorite_desc);
			
			
			ImageButton removeBtn = (ImageButton) convertView.findViewById(R.id.favorite_remove);
			// A new listener is made on each getView call, so a recycled row's button carries its
			// current position.
			removeBtn.setOnClickListener(new RemoveFavoriteClickListener(this,position));
			
			nameLabel.setText(((Favorite)getItem(position)).getName());
			StringBuilder description = new StringBuilder();
			// A positive duration is shown with the intensity. Zero or less shows the calories
			// title with the favorite's calories.
			if (((Favorite)getItem(position)).getDuration()>0)
			{
				description.append(getContext().getString(R.string.duration));
				description.append(" ");
				description.append(((Favorite)getItem(position)).getDuration());
				description.append(" ");
				description.append(getContext().getString(R.string.intensity_level));
				description.append(" ");
				description.append(getContext().getResources().
						getStringArray(R.array.intensity_levels)[
							((Favorite)getItem(position)).getIntensity()]);
			}
			else
			{
				description.append(getContext().getString(R.string.calories_title));
				description.append(" ");
				description.append(((Favorite)getItem(position)).getCalories());
			}
			descrLabel.setText(description.toString());
			return convertView;
		}
	}
}
