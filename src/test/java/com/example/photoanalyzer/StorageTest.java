/*
 * Checks the two layers of an analysis's storage. Points travel between a list of "x,y" texts and
 * one stored text, and MySQLiteHelper adds, updates, reads and deletes rows keyed by ids it
 * assigns.
 */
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

	/**
	 * Builds an unsaved analysis; its id stays unset until addAnalysis gives it one.
	 */
	static Analysis analysis(String project_name, String point_vals, String ruler_screen_unit, String calc_type) {
		Analysis analysis = new Analysis();
		analysis.project_name = project_name;
		analysis.point_vals = point_vals;
		analysis.ruler_screen_unit = ruler_screen_unit;
		analysis.calc_type = calc_type;
		return analysis;
	}

	@Test
	public void pointValsJoinAndSplit() {
		Analysis analysis = new Analysis();
		analysis.point_vals_from_list(Arrays.asList("1.0,2.0", "3.5,4.0"));
		// Points are joined with ':' and split back into an equal list.
		assertEquals("1.0,2.0:3.5,4.0", analysis.point_vals);
		assertEquals(Arrays.asList("1.0,2.0", "3.5,4.0"), analysis.list_from_point_vals());

		analysis.point_vals_from_list(new ArrayList<String>());
		// An empty list gives an empty text, and that text splits back into an empty list.
		assertEquals("", analysis.point_vals);
		assertTrue(analysis.list_from_point_vals().isEmpty());
	}

	@Test
	public void addUpdateReadAndDeleteRows() {
		MySQLiteHelper db = new MySQLiteHelper(RuntimeEnvironment.getApplication());
		assertTrue(db.getAllAnalysis().isEmpty());
		Analysis first = db.addAnalysis(analysis("One", "1.0,2.0", "0.05", "1"));
		Analysis second = db.addAnalysis(analysis("Two", "", "0.1", "3"));
		// Ids come out as consecutive numbers held as text.
		assertEquals(Integer.parseInt(first.id) + 1, Integer.parseInt(second.id));

		first.project_name = "One again";
		first.point_vals = "5.0,6.0";
		// updateAnalysis returns the number of rows changed, one here.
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
		// Once the row is deleted, updating it changes no rows.
		assertEquals(0, db.updateAnalysis(first));
	}
}
