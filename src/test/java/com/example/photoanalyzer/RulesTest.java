package com.example.photoanalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The results screen's rules, on landmarks whose answers are worked out by hand. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * The results screen of an analysis, with a ruler of 0.5 cm a pixel and landmarks given as
	 * letter, x, y; every other landmark up to the last given sits at 0,0.
	 */
	static ShowResultActivity results(int calc_type, Object... points) {
		myApp app = (myApp) RuntimeEnvironment.getApplication();
		app.calc_type = calc_type;
		app.ruler_screen_unit = 0.5f;
		List<String> vals = new ArrayList<String>();
		for (int i = 0; i < points.length; i += 3) {
			int index = ((String) points[i]).charAt(0) - 'A';
			while (vals.size() <= index) {
				vals.add("0,0");
			}
			vals.set(index, points[i + 1] + "," + points[i + 2]);
		}
		app.point_vals = vals;
		return Robolectric.buildActivity(ShowResultActivity.class).create().get();
	}

	@Test
	public void threePointAnglesTheirVerdictsAndTheAnbSign() {
		// S (0,0), N (10,0), A (10,10), B (20,10): SNA 90, SNB 135, ANB 45 given a minus because
		// SNB is the larger.
		ShowResultActivity r = results(1, "A", 0, 0, "B", 10, 0, "C", 10, 10, "D", 20, 10);
		assertEquals("SNA (79 - 85\u00b0)\n90.00\u00b0 Prognathic Maxilla", r.recalc_by_rule("3pointangle,ABC,79,85"));
		assertEquals("SNB (76 - 82\u00b0)\n135.00\u00b0 Prognathic Mandible", r.recalc_by_rule("3pointangle,ABD,76,82"));
		assertEquals("ANB (2 - 4\u00b0)\n-45.00\u00b0 Skeletal Class III", r.recalc_by_rule("3pointangle,CBD,2,4"));
		assertEquals("ANS (91 - 99\u00b0)\n90.00\u00b0 Decreased", r.recalc_by_rule("3pointangle,CBA,91,99"));
		assertEquals("ANS (90 - 99\u00b0)\n90.00\u00b0 Normal", r.recalc_by_rule("3pointangle,CBA,90,99"));
		assertEquals("ANS (80 - 89\u00b0)\n90.00\u00b0 Increased", r.recalc_by_rule("3pointangle,CBA,80,89"));

		// B at (0,10): SNB 45 is the smaller, so ANB keeps its plus.
		r = results(1, "A", 0, 0, "B", 10, 0, "C", 10, 10, "D", 0, 10);
		r.recalc_by_rule("3pointangle,ABC,79,85");
		r.recalc_by_rule("3pointangle,ABD,76,82");
		assertEquals("ANB (2 - 4\u00b0)\n45.00\u00b0 Skeletal Class II", r.recalc_by_rule("3pointangle,CBD,2,4"));
	}

	@Test
	public void lineAngleDistanceAndFaceHeightRatio() {
		// SN runs along x, PNS (0,20) to ANS (10,30) at 45 degrees; N to ANS is 30 px and ANS to
		// Me (10,70) 40 px.
		ShowResultActivity r = results(1, "A", 0, 0, "B", 10, 0, "Q", 0, 20, "R", 10, 30, "S", 10, 70);
		assertEquals("SN to Maxillary Plane (5 - 11\u00b0)\n45.00\u00b0 Caudally Tipped Maxillary Plane",
				r.recalc_by_rule("2lineangle,ABQR,5,11"));
		assertEquals("Upper Anterior Face Height\n150.00mm ", r.recalc_by_rule("dist2point,BR,99999999,99999999"));
		assertEquals("Face Height Ratio (54 - 56%) \n57.14% Increased Vertical Proportions",
				r.recalc_by_rule("rs/br+rs,RBS,.54,.56"));
	}

	@Test
	public void pointToLineDistanceTakesItsSignFromTheSide() {
		// The E line runs from NT (100,0) down to Pog' (100,100); the lower lip is 10 px off it.
		ShowResultActivity r = results(1, "L", 100, 0, "O", 110, 50, "P", 100, 100);
		assertEquals("Lower Lip to E Line (-2mm)\n50.00mm Protrusive Lower Lip", r.recalc_by_rule("ponttoline,OLP,-0.3,-0.1"));
		r = results(1, "L", 100, 0, "O", 90, 50, "P", 100, 100);
		assertEquals("Lower Lip to E Line (-2mm)\n-50.00mm Retrusive Lower Lip", r.recalc_by_rule("ponttoline,OLP,-0.3,-0.1"));
	}

	@Test
	public void downsConvexityIsSignedBySideOfPointA() {
		// N (50,0) and Pog (50,100) with A 20 px in front of them: 180 - 136.40 degrees.
		ShowResultActivity r = results(3, "B", 50, 0, "C", 70, 50, "E", 50, 100);
		assertEquals("Angle of Convexity (-8.5 - 10\u00b0)\n43.60\u00b0 Skeletal Class II", r.recalc_by_rule("3pointangle,BCE,-8.5,10"));
		r = results(3, "B", 50, 0, "C", 30, 50, "E", 50, 100);
		assertEquals("Angle of Convexity (-8.5 - 10\u00b0)\n-43.60\u00b0 Skeletal Class III", r.recalc_by_rule("3pointangle,BCE,-8.5,10"));
	}

	@Test
	public void missingLandmarksHeadingsAndReferences() {
		ShowResultActivity r = results(1, "A", 0, 0, "B", 10, 0);
		assertEquals("SNA : Not Applicable", r.recalc_by_rule("3pointangle,ABC,79,85"));
		assertEquals("SN to Maxillary Plane : Not Applicable", r.recalc_by_rule("2lineangle,ABQR,5,11"));
		assertEquals("Upper Anterior Face Height : Not Applicable", r.recalc_by_rule("dist2point,BR,99999999,99999999"));
		assertEquals("Face Height Ratio : Not Applicable", r.recalc_by_rule("rs/br+rs,RBS,.54,.56"));
		assertEquals("Lower Lip to E Line (-2mm) : Not Applicable", r.recalc_by_rule("ponttoline,OLP,-0.3,-0.1"));
		assertEquals("SKELETAL", r.recalc_by_rule("SKELETAL"));
		assertTrue(r.recalc_by_rule("_reference_").contains("Jacobson (1975)"));
		assertTrue(results(2).recalc_by_rule("_reference_").contains("margin error of \u00b11"));
		assertTrue(results(3).recalc_by_rule("_reference_").contains("Downs WB"));
	}
}
