package com.example.photoanalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** How an analysis is stored: its points as one text, and its row in SQLite. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

	@Test
	public void pointValsJoinAndSplit() {
		Analysis analysis = new Analysis();
		analysis.point_vals_from_list(Arrays.asList("1.0,2.0", "3.5,4.0"));
		assertEquals("1.0,2.0:3.5,4.0", analysis.point_vals);
		assertEquals(Arrays.asList("1.0,2.0", "3.5,4.0"), analysis.list_from_point_vals());

		analysis.point_vals_from_list(new ArrayList<String>());
		assertEquals("", analysis.point_vals);
		assertTrue(analysis.list_from_point_vals().isEmpty());
	}

	@Test
	public void addUpdateReadAndDeleteRows() {
		MySQLiteHelper db = new MySQLiteHelper(RuntimeEnvironment.getApplication());
		assertTrue(db.getAllAnalysis().isEmpty());
		Analysis first = new Analysis();
		first.project_name = "One";
		first.point_vals = "1.0,2.0";
		first.ruler_screen_unit = "0.05";
		first.calc_type = "1";
		db.addAnalysis(first);
		Analysis second = new Analysis();
		second.project_name = "Two";
		second.point_vals = "";
		second.ruler_screen_unit = "0.1";
		second.calc_type = "3";
		db.addAnalysis(second);
		assertEquals(Integer.parseInt(first.id) + 1, Integer.parseInt(second.id));

		first.project_name = "One again";
		first.point_vals = "5.0,6.0";
		assertEquals(1, db.updateAnalysis(first));
		Analysis read = db.getAnalysis(Integer.parseInt(first.id));
		assertEquals("One again", read.project_name);
		assertEquals("5.0,6.0", read.point_vals);
		assertEquals("0.05", read.ruler_screen_unit);
		assertEquals("1", read.calc_type);

		db.deleteAnalysis(first);
		List<Analysis> rows = db.getAllAnalysis();
		assertEquals(1, rows.size());
		assertEquals(second.id, rows.get(0).id);
		assertEquals("Two", rows.get(0).project_name);
		assertEquals("3", rows.get(0).calc_type);
		assertEquals(0, db.updateAnalysis(first));
	}
}
