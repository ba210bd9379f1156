/*
 * Drives the food description screen through Robolectric the way Fatsu starts it, then checks the
 * suggestions, the button states and the result intent. Each run puts two foods in the
 * application's database and starts GetDescriptionActivity with the title and pval extras. The add
 * path and the cancel path each get their own activity from open().
 */
package com.renrorix.software.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import com.renrorix.software.dietwatcher.data.FoodItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** E10: the food description screen as Fatsu opens it (request 2, extras title and pval). */
@RunWith(RobolectricTestRunner.class)
public class DescriptionTest
{
	private GetDescriptionActivity open()
	{
		WwdApplication app = (WwdApplication) RuntimeEnvironment.getApplication();
		// The two foods differ in their boolean arguments. The test expects only this first one to
		// appear as a suggestion.
		app.getFoodDatabase().addItem(new FoodItem("Porridge", 3f, true, false));
		app.getFoodDatabase().addItem(new FoodItem("Pizza", 9f, false, false));
		Intent intent = new Intent(app, GetDescriptionActivity.class).putExtra("title", "What was it?").putExtra("pval", 3f);
		return Robolectric.buildActivity(GetDescriptionActivity.class, intent).setup().get();
	}

	@Test
	public void e10_describeAddToListOrCancel()
	{
		GetDescriptionActivity a = open();
		assertEquals("What was it?", a.getTitle().toString());
		AutoCompleteTextView input = a.findViewById(R.id.count_description);
		ListAdapter suggestions = input.getAdapter();
		assertEquals(1, suggestions.getCount());
		assertEquals("Porridge", suggestions.getItem(0));
		assertFalse(a.findViewById(R.id.desc_ok).isEnabled() || a.findViewById(R.id.desc_add).isEnabled());

		// Typing text and then clearing it sends a real change to an empty field. The disabled OK
		// button is then checked after the screen reacts to the change, not only in its starting
		// state.
		input.setText("x");
		input.setText("");
		assertFalse(a.findViewById(R.id.desc_ok).isEnabled());
		input.setText("Porridge");
		assertTrue(a.findViewById(R.id.desc_ok).isEnabled() && a.findViewById(R.id.desc_add).isEnabled());
		a.findViewById(R.id.desc_add).performClick();
		Intent result = shadowOf(a).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("Porridge", result.getStringExtra("foodname"));
		assertEquals("true", result.getStringExtra("addlist"));
		// The -1000 default makes a missing pval extra fail the comparison with 3 instead of
		// passing by accident.
		assertEquals(3f, result.getFloatExtra("pval", -1000), 0.001f);

		// A second open adds both foods again. This part reads only the cancel result, so the
		// repeated entries are not checked.
		GetDescriptionActivity cancelled = open();
		cancelled.findViewById(R.id.desc_cancel).performClick();
		// On cancel the result still carries the foodname extra, set to the no_desc string, and
		// addlist is "false".
		assertEquals(a.getString(R.string.no_desc), shadowOf(cancelled).getResultIntent().getStringExtra("foodname"));
		assertEquals("false", shadowOf(cancelled).getResultIntent().getStringExtra("addlist"));
	}
}
