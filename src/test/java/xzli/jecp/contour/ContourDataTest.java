/*
 * Tests the contour calculation, the enhancement and average merge dialogs, contour_cell and the
 * segment geometry of both panels, mostly through their own Swing controls. Each GUI test opens a
 * dialog, works it with the Gui helpers, and waits for the field or file it expects before
 * asserting. Gui.disposeAll runs after every test. Several saves run under a locale with a decimal
 * comma, with the old locale restored in finally, so files are checked to still carry a decimal
 * point.
 */
package xzli.jecp.contour;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static xzli.jecp.contour.Gui.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import xzli.project.contour_data;
import xzli.project.contour_refl_data;

/** Jobs 16 to 19: the calculation, the merge dialogs and contour_cell. */
class ContourDataTest {

	/**
	 * A fresh directory for each test, so files such as merged.txt written by one test never meet
	 * another.
	 */
	@TempDir
	File dir;

	@AfterEach
	void close() {
		disposeAll();
	}

	@Test
	void calculationSumsTheReflectionsPrintsAndSavesAMapThePanelsRead() throws Exception {
		contour_data data = new contour_data();
		data.map_data.pja = 5;
		data.map_data.pjb = 6;
		data.map_data.phi = 90;
		// Only the first two reflections may enter the sum. The third has amplitude 100 but weight
		// 0, so any trace of it would move every map value by up to 100.
		data.diff_data.refl_list.add(new contour_refl_data(1, 0, 10, 0));
		data.diff_data.refl_list.add(new contour_refl_data(1, 1, 4, 90));
		contour_refl_data left_out = new contour_refl_data(0, 1, 100, 0);
		left_out.weight = 0;
		data.diff_data.refl_list.add(left_out);
		contour_calculation calculation = new contour_calculation(data);
		// Four samples on v1 and two on v2 make map[4][2]. The expected value at (i,j) uses the
		// angle 2 pi (p i/4 + q j/2) minus the phase.
		calculation.initialize(4, 2);
		calculation.potential_map();
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 2; j++) {
				// Worked case i=1, j=0: 10 cos(pi/2) is 0, and 4 cos(pi/2 - pi/2) is 4, giving 4.
				double sum = 10 * Math.cos(Math.PI * i / 2) + 4 * Math.cos(2 * Math.PI * (i / 4.0 + j / 2.0) - Math.PI / 2);
				assertEquals(sum, data.map_data.map[i][j], 1e-9);
			}

		// show_potential_map writes to System.out, so the output is captured here and System.out
		// is put back even if printing throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			calculation.show_potential_map(1);
		} finally {
			System.setOut(out);
		}
		// One printed line per v2 sample with the v1 values across, without decimals. Row j=0 is
		// 10 4 -10 -4. In row j=1 the (1,1) term changes sign, giving 10 -4 -10 4.
		assertEquals(List.of("potential map", "10 4 -10 -4 ", "10 -4 -10 4 "), printed.toString().lines().toList());

		// written with a decimal point whatever the locale, so the panels read it back
		File map = new File(dir, "map.txt");
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			calculation.save_map(map);
		} finally {
			Locale.setDefault(locale);
		}
		// Both panel types read the same file and must agree on the cell and the map.
		// den_data[3][0] = -4 and den_data[3][1] = 4 are the printed rows read as columns.
		contour_panel panel = new contour_panel();
		panel.read_data(map);
		jecp_contour_panel jecp = new jecp_contour_panel();
		jecp.read_data(map);
		assertArrayEquals(new double[] {5, 6, 90}, new double[] {panel.ah, panel.bv, panel.gama});
		assertEquals(10.0, panel.den_data[0][0]);
		assertEquals(-4.0, panel.den_data[3][0]);
		assertEquals(4.0, panel.den_data[3][1]);
		assertArrayEquals(panel.den_data, jecp.den_data);
	}

	/**
	 * Enhanced input with a 4 by 4 cell at 120. Its reflections are (0,1) 7.25, (2,2) 1 and (1,0)
	 * 20.04, with no phases and in a different order from the original file.
	 */
	private static final String ENHANCED = "[titl]\te.tif\n[latt]\t4\t4\t120\n[refs]\t3\n0\t1\t7.25\n2\t2\t1\n1\t0\t20.04\n[note]\n";

	/**
	 * Loads the original and the other file with the dialog's own buttons, then saves the merge,
	 * in a locale with a decimal comma.
	 */
	private List<String> merge(JDialog dialog, JRadioButton ori, JRadioButton other, JButton load,
			JButton save) throws Exception {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			return mergeAndSave(dialog, ori, other, load, save);
		} finally {
			Locale.setDefault(locale);
		}
	}

	private List<String> mergeAndSave(JDialog dialog, JRadioButton ori, JRadioButton other, JButton load,
			JButton save) throws Exception {
		// The test expects the selected radio button to decide which list a load fills, and that
		// button's tooltip to show the loaded file name.
		onEdt(() -> dialog.setVisible(true));
		press(load);
		choose(write(dir, "ori.txt", REFLECTIONS));
		waitFor(() -> ori.getToolTipText().equals("ori.txt"));
		onEdt(other::doClick);
		press(load);
		choose(write(dir, "other.txt", ENHANCED));
		waitFor(() -> other.getToolTipText().equals("other.txt"));
		File out = new File(dir, "merged.txt");
		press(save);
		choose(out);
		// gamma_enh appears late in the saved file, so waiting for it makes sure the save has
		// finished before the lines are read.
		waitFor(() -> read(out).contains("gamma_enh"));
		return Files.readAllLines(out.toPath());
	}

	@Test
	void enhancementSavesEnhancedAmplitudesWithOriginalPhases() throws Exception {
		contour_enhancement_dialog d = new contour_enhancement_dialog(new JFrame());
		List<String> lines = merge(d, d.oriDataJRB, d.enhDataJRB, d.loadJBT, d.saveJBT);
		// Amplitudes come from the enhanced file and phases from the original. (1,0) takes 20.04,
		// written as 20, with phase 0; (0,1) takes 7.25, written as 7.2, with phase 180. (2,2) has
		// no original and is dropped. The lattice line keeps the original 4.1 by 4.1.
		assertEquals(List.of("[titl]\tmerged.txt.tif", "[latt]\t4.1\t4.1\t120", "[refs]\t2", "1\t0\t20\t0", "0\t1\t7.2\t180"),
				lines.subList(0, 5));
		// The enhanced file's own cell is still written out, further down and with one decimal.
		assertEquals("a_enh=4.0\t b_enh=4.0\t gamma_enh=120.0", lines.get(7));

		// a second original file replaces the first
		onEdt(d.oriDataJRB::doClick);
		press(d.loadJBT);
		// Dropping the (1,0) line leaves one reflection. The merge must then shrink to (0,1)
		// alone, so nothing of the first original list may survive.
		choose(write(dir, "ori2.txt", REFLECTIONS.replace("[refs]\t2\n1\t0\t10.0\t0.0\n", "[refs]\t1\n")));
		waitFor(() -> d.oriDataJRB.getToolTipText().equals("ori2.txt"));
		File out = new File(dir, "merged2.txt");
		press(d.saveJBT);
		choose(out);
		waitFor(() -> read(out).contains("gamma_enh"));
		assertEquals(List.of("[refs]\t1", "0\t1\t7.2\t180"), Files.readAllLines(out.toPath()).subList(2, 4));
	}

	@Test
	void averageSavesReplacedAmplitudesWithOriginalPhases() throws Exception {
		contour_average_dialog d = new contour_average_dialog(new JFrame());
		List<String> lines = merge(d, d.oriDataJRB, d.enhDataJRB, d.loadJBT, d.saveJBT);
		// With these inputs the average dialog writes the same reflections as the enhancement
		// dialog.
		assertEquals(List.of("[refs]\t2", "1\t0\t20\t0", "0\t1\t7.2\t180"), lines.subList(2, 5));
	}

	@Test
	void cellGivesTheOtherStoredEnd() {
		contour_cell cell = new contour_cell(2, 3);
		cell.x1 = 10; cell.x2 = 20;
		cell.y1 = 30; cell.y2 = 40;
		// Each getter returns whichever stored end is not the one passed in.
		assertEquals(20, cell.getX(10));
		assertEquals(10, cell.getX(20));
		assertEquals(40, cell.getY(30));
		assertEquals(30, cell.getY(40));
	}

	@Test
	void marchingSquaresFindsTheCrossingsAndSplitsASaddleByTheRule() {
		jecp_contour_panel p = new jecp_contour_panel();
		p.den = new double[][] {{0, 4}, {2, 0}};      // a=0, b=2, c=0, d=4
		p.xs = 100; p.ys = 100;
		ArrayList<spline_data> segs = new ArrayList<>();
		// Corner a is at (0,0), b at (100,0), c at (100,100) and d at (0,100). Level 1 lies half
		// way from 0 to 2 on ab, giving (50,0). On da it lies a quarter of the way from a=0 to
		// d=4, giving (0,25).
		p.DrwCell(segs, 0, 0, 0, 1);
		// level 1 crosses ab half way, bc half way, cd a quarter from c, da three quarters from d;
		// |a+c-1| = 1 < |b+d-1| = 5: ab joins bc and da joins cd
		assertEquals(2, segs.size());
		assertEquals(List.of(50, 0, 100, 50), ends(segs.get(0)));
		assertEquals(List.of(0, 25, 75, 100), ends(segs.get(1)));

		segs.clear();
		p.den = new double[][] {{0, 0}, {2, 2}};      // a=0, b=2, c=2, d=0: one line across
		// Level 1.5 is three quarters along ab and a quarter back from c on cd. Both crossings are
		// at x=75, so the cell yields a single vertical segment.
		p.DrwCell(segs, 0, 0, 0, 1.5);
		assertEquals(1, segs.size());
		assertEquals(List.of(75, 0, 75, 100), ends(segs.get(0)));

		contour_panel c = new contour_panel();
		c.den = p.den;
		c.xs = 100; c.ys = 100;
		segs.clear();
		// contour_panel's DrwCell takes one more argument, which ends up as the segment's ith.
		c.DrwCell(segs, 0, 0, 0, 1.5, 7);
		assertEquals(List.of(75, 0, 75, 100), ends(segs.get(0)));
		assertEquals(7, segs.get(0).ith);
	}

	private static List<Integer> ends(spline_data s) {
		return List.of(s.x2, s.y2, s.x3, s.y3);
	}

	@Test
	void joinedSegmentsShareTheirTangentAndFactorZeroIsStraight() {
		jecp_contour_panel p = new jecp_contour_panel();
		p.den_data = new double[][] {{0, 0}, {0, 4}, {0, 0}};
		p.ah = 4; p.bv = 4; p.gama = 90;
		// the one level, 2, crosses the edge between the two cells: one segment in each cell, joined there
		ArrayList<spline_data> segs = p.makeContour(1, 0, 1, 0, 0, 0.25);
		assertEquals(2, segs.size());
		spline_data s0 = segs.get(0), s1 = segs.get(1);
		// s0 and s1 share their start point, and s0's far end is not an end of s1, so the joint is
		// at their starts.
		assertEquals(2, s1.whichSide(s0.x2, s0.y2));
		assertEquals(0, s1.whichSide(s0.x3, s0.y3));
		// the control points on either side of the joint lie on one line through it
		double ax = s0.xb1 - s0.x2, ay = s0.yb1 - s0.y2, bx = s1.xb1 - s1.x2, by = s1.yb1 - s1.y2;
		// A zero cross product puts both control vectors on one line through the joint. A negative
		// dot product points them opposite ways, so the curve passes smoothly through the joint.
		assertEquals(0, ax * by - ay * bx, 1e-9);
		assertTrue(ax * bx + ay * by < 0);
		// a free end keeps its own point
		assertEquals(0.25 * (s0.x3 - s0.x2), s0.x3 - s0.xb2, 1e-9);

		// Factor 0 puts each control point on its own end, which gives the straight segment.
		p.DrwCurve(segs, 0);
		assertArrayEquals(new double[] {s0.x2, s0.y2, s0.x3, s0.y3}, new double[] {s0.xb1, s0.yb1, s0.xb2, s0.yb2});
	}

	@Test
	void drawWarnsOnBadFieldsAndDoesNothingWithoutAMap() throws Exception {
		jecp_contour_dialog jecp = new jecp_contour_dialog(new JFrame(), new jecp_contour_panel());
		contour_dialog cal = new contour_dialog(new JFrame(), new contour_panel());
		Object[][] dialogs = {{jecp.bezierJTF, jecp.gridv2JTF, jecp.calculateJBT}, {cal.bezierJTF, cal.gridv2JTF, cal.calculateJBT}};

		// Before read_data, den_data is null, so Draw returns at once and no contour list is
		// filled.
		onEdt(jecp.calculateJBT::doClick);
		onEdt(cal.calculateJBT::doClick);
		assertTrue(jecp.plot.contour1.isEmpty() && cal.plot.contour1.isEmpty());

		jecp.plot.read_data(write(dir, "m.txt", MAP));
		cal.plot.read_data(write(dir, "m.txt", MAP));
		for (Object[] d : dialogs) {
			JTextField bezier = (JTextField) d[0], grid = (JTextField) d[1];
			JButton draw = (JButton) d[2];
			grid.setText("1.5");
			press(draw);
			// A gridv2 of 1.5 fails Integer.parseInt and brings up the single parse warning.
			assertEquals("Invalid input!", answer(JOptionPane.OK_OPTION));
			grid.setText("10");
			// 0.7 is above 0.5, so the field goes back to 0.1 and the range warning shows. Drawing
			// still goes on with 0.1, which is why both contour1 lists fill afterwards.
			bezier.setText("0.7");
			press(draw);
			assertEquals("0.5 > bezier > 0 ", answer(JOptionPane.OK_OPTION));
			assertEquals("0.1", bezier.getText());
		}
		waitFor(() -> !jecp.plot.contour1.isEmpty() && !cal.plot.contour1.isEmpty());
	}

	@Test
	void rangeFieldsWarnOutsideZeroToOneAndOnNonNumbers() {
		contour_preparation_dialog prep = new contour_preparation_dialog(new JFrame(), new contour_panel());
		later(() -> prep.n2n2JTF.setText("1.5"));
		assertTrue(answer(JOptionPane.OK_OPTION).startsWith("0.0 <= N1/N <= 1.0"));
		// The range warning still leaves 1.5 in calculation.v2n2n.
		assertEquals(1.5, prep.calculation.v2n2n);
		// Text that is not a number gets its own warning, in the range field and in the shift
		// field alike.
		later(() -> prep.n1n1JTF.setText("x"));
		assertEquals("Require a fractional number, default 0.0", answer(JOptionPane.OK_OPTION));
		later(() -> prep.xJTF.setText("a"));
		assertEquals("Require a fractional number, default 0.0", answer(JOptionPane.OK_OPTION));
	}

	@Test
	void mergeSaveWarnsWhenAListIsEmpty() throws Exception {
		contour_enhancement_dialog d = new contour_enhancement_dialog(new JFrame());
		press(d.loadJBT);
		choose(write(dir, "ori.txt", REFLECTIONS));
		waitFor(() -> d.oriDataList.size() == 2);
		File out = new File(dir, "merged.txt");
		// Only the original list is filled, so the save warns and no output file is created.
		press(d.saveJBT);
		choose(out);
		assertEquals("Both the orignal and the enhanced data files are needed!", answer(JOptionPane.OK_OPTION));
		assertFalse(out.exists());
	}
}
