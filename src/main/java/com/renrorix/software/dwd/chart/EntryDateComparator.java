/*
 * Orders DataRecord objects by date for raw Comparator use; WeightChart sorts its entries with it
 * after adding a record.
 */
package com.renrorix.software.dwd.chart;

import com.renrorix.software.dietwatcher.data.DataRecord;

import java.util.Comparator;

class EntryDateComparator implements Comparator {
	final WeightChart chart;

	EntryDateComparator(WeightChart weightchart) {
		super();
		chart = weightchart;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareDates((DataRecord) o1, (DataRecord) o2);
	}

	public int compareDates(DataRecord p1, DataRecord p2) {
		int result = 0;

		// A null on either side counts as equal, not as an error.
		if (p1 != null && p2 != null) {
			result = p1.getDate().compareTo(p2.getDate());
		}

		return result;
	}
}
