package com.renrorix.software.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.renrorix.software.dietwatcher.data.DataRecord;
import com.renrorix.software.dietwatcher.data.DatabaseManager;
import com.renrorix.software.dietwatcher.data.DiaryItemRecord;
import java.util.ArrayList;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A1: the application class sets up the database; day records and diary rows go in and come back. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest
{
	@Test
	public void applicationDatabaseKeepsDayRecordsAndDiaryRows()
	{
		WwdApplication app = (WwdApplication) RuntimeEnvironment.getApplication();
		DatabaseManager db = app.getFoodDatabase();
		assertNotNull(app.getDataService());
		assertNotNull(app.awaitFoodItems());

		DiaryItemRecord apple = new DiaryItemRecord(new Date(), "Apple", 2.5f);
		assertTrue(db.insertDiaryItem(apple) > 0);
		db.insertDiaryItem(new DiaryItemRecord(new Date(), "Bread", 3f));
		ArrayList<DiaryItemRecord> day = db.getDiaryForDay(apple.getDate());
		assertEquals(2, day.size());
		assertEquals(5.5f, db.getDiaryTotalPoints(apple.getDate()), 0.001f);

		DataRecord record = new DataRecord(new Date().getTime(), 20f, 70f, 26f, "a note");
		assertTrue(db.addDayRecord(record));
		DataRecord back = db.getDayRecordByDate(record.getTimeMillis());
		assertNotNull(back);
		assertEquals(20f, back.getAmount(), 0.001f);
		assertEquals(70f, back.getUpperBound(), 0.001f);
		assertEquals("a note", back.getLabel());
	}
}
