/*
 * Runs the calculation family's windows end to end. It covers contour_plot with its preparation
 * dialog, the preparation dialog's origin shift, sample range and file round trip,
 * contour_dialog's layouts and picture saving, and contour_panel's demo, printing and data files.
 * Reflections are loaded through the preparation dialog's own button, clicks on the panel are sent
 * as mouse events, and each test waits for saved files to appear before checking their lines or
 * pixels. Saves that must keep a decimal point run under a German locale, which is restored in
 * finally.
 */
package xzli.jecp.contour;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static xzli.jecp.contour.Gui.*;

import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.stream.ImageInputStream;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import xzli.project.contour_refl_data;

/** Jobs 12 to 15: the windows of the calculation family. */
class ContourWindowsTest {

	@TempDir
	File dir;

	@AfterEach
	void close() {
		disposeAll();
	}

	/**
	 * The file label changes only after the chooser has returned, so the test waits for it before
	 * counting the two reflections.
	 */
	private contour_preparation_dialog load(contour_preparation_dialog prep) throws Exception {
		press(prep.loadJBT);
		choose(write(dir, "r.txt", REFLECTIONS));
		waitFor(() -> prep.fnameJLB.getText().equals("Filename: r.txt"));
		assertEquals(2, prep.data.diff_data.refl_list.size());
		return prep;
	}

	private contour_preparation_dialog loaded(contour_panel panel) throws Exception {
		contour_preparation_dialog prep = new contour_preparation_dialog(new JFrame(), panel);
		onEdt(() -> prep.setVisible(true));
		return load(prep);
	}

	@Test
	void plotLoadsBuildsDrawsAndSavesThePicture() throws Exception {
		// main opens the plot window and the preparation dialog. The preparation dialog and the
		// plot's contour dialog must both use the plot's single panel.
		contour_plot.main(new String[0]);
		contour_plot plot = showing(contour_plot.class);
		contour_preparation_dialog prep = showing(contour_preparation_dialog.class);
		assertTrue(plot.dialog.isShowing());
		assertSame(plot.panel, prep.cnt_panel);
		assertSame(plot.panel, plot.dialog.plot);

		load(prep);
		assertEquals("Filename: r.txt", prep.fnameJLB.getText());
		onEdt(() -> {
			prep.sample1JTF.setText("12");
			prep.sample2JTF.setText("12");
		});
		// 12 samples on each side give a den_data of 12 rows. The 120 degree angle comes from the
		// loaded file.
		press(prep.createJBT);
		assertEquals("Contour map is ready for display!", answer(JOptionPane.OK_OPTION));
		assertEquals(12, plot.panel.den_data.length);
		assertEquals(120.0, plot.panel.gama);

		onEdt(plot.dialog.calculateJBT::doClick);
		assertFalse(plot.panel.contour1.isEmpty());

		press(plot.dialog.saveJBT);
		// Given the bare name picture, the save writes picture.tif.
		choose(new File(dir, "picture"));
		File tif = new File(dir, "picture.tif");
		assertTrue(hasColour(waitFor(() -> readImage(tif))));
	}

	@Test
	void preparationShiftsTheOriginAndSavesReflectionsThatLoadBack() throws Exception {
		contour_preparation_dialog prep = loaded(new contour_panel());
		onEdt(() -> {
			// Shifts of 0.25 on v1 and 0.5 on v2 add 360 (p x + q y) degrees to each phase. (1,0)
			// goes from 0 to 90, and (0,1) goes from 180 to 360.
			prep.xJTF.setText("0.25");
			prep.yJTF.setText("0.5");
		});
		press(prep.saveJBT);
		File out = new File(dir, "shifted.txt");
		choose(out);
		waitFor(() -> read(out).contains("[note]"));
		List<String> lines = Files.readAllLines(out.toPath());
		assertEquals("[latt]\t4.1\t4.1\t120.0", lines.get(1));
		assertEquals("1\t0\t10.0\t90", lines.get(3));
		assertEquals("0\t1\t5.0\t360", lines.get(4));

		// shifting again starts from the phases as read; deleting the 5 of "0.5" leaves y = 0
		onEdt(() -> {
			// Had the shift been applied to the saved 360, a zero shift would leave 360. Getting
			// 180 shows it starts again from the phase as read.
			prep.yJTF.select(2, 3);
			prep.yJTF.replaceSelection("");
		});
		press(prep.saveJBT);
		choose(out);
		waitFor(() -> read(out).contains("0\t1\t5.0\t180\n"));

		// another file replaces the reflections, takes the origin in the fields and is saved
		// with a decimal point in any locale
		press(prep.loadJBT);
		// r2 holds the single reflection (1,1) with phase 10.25. With x still 0.25 and y 0, it
		// becomes 100.25, written as 100.2.
		choose(write(dir, "r2.txt", REFLECTIONS.replace("[refs]\t2\n1\t0\t10.0\t0.0\n0\t1\t5.0\t180.0", "[refs]\t1\n1\t1\t3.0\t10.25")));
		waitFor(() -> prep.fnameJLB.getText().equals("Filename: r2.txt"));
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			press(prep.saveJBT);
			File out2 = new File(dir, "shifted2.txt");
			choose(out2);
			waitFor(() -> read(out2).contains("[note]"));
			assertEquals(List.of("[refs]\t1", "1\t1\t3.0\t100.2"), Files.readAllLines(out2.toPath()).subList(2, 4));
		} finally {
			Locale.setDefault(locale);
		}

		// A new dialog reads the first output back and gets (1,0) at phase 90, a = 4.1, and a
		// description equal to the title the save wrote.
		contour_preparation_dialog back = new contour_preparation_dialog(new JFrame(), new contour_panel());
		press(back.loadJBT);
		choose(out);
		waitFor(() -> back.data.diff_data.refl_list.size() == 2);
		contour_refl_data r = back.data.diff_data.refl_list.get(0);
		assertArrayEquals(new double[] {1, 0, 10, 90}, new double[] {r.p, r.q, r.amplitude, r.phase});
		assertEquals(4.1, back.data.map_data.pja);
		assertEquals("shifted.txt.tif", back.calculation.description);
	}

	@Test
	void preparationBuildsOnlyTheChosenRange() throws Exception {
		contour_panel panel = new contour_panel();
		contour_preparation_dialog prep = loaded(panel);
		onEdt(() -> {
			prep.sample1JTF.setText("4");
			prep.sample2JTF.setText("4");
			prep.n1n1JTF.setText("0.25");
			// 0.55, then its last digit deleted
			prep.n2n2JTF.setText("0.55");
			prep.n2n2JTF.select(3, 4);
			prep.n2n2JTF.replaceSelection("");
		});
		press(prep.createJBT);
		answer(JOptionPane.OK_OPTION);
		double[][] map = panel.den_data;
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++) {
				// Only i from 0.25 of 4 upward (i = 1 to 3) and j below 0.5 of 4 (j = 0 and 1) are
				// summed; every other cell stays 0.
				boolean inside = i >= 1 && j < 2;
				// 10 cos(2 pi i/4) + 5 cos(2 pi j/4 - 180 degrees)
				double sum = 10 * Math.cos(Math.PI * i / 2) - 5 * Math.cos(Math.PI * j / 2);
				assertEquals(inside ? sum : 0, map[i][j], 1e-9, i + "," + j);
			}
	}

	@Test
	void dialogDrawsNineCellsAndSavesByTheChosenFilter() throws Exception {
		contour_panel panel = new contour_panel();
		panel.read_data(write(dir, "m.txt", MAP));
		contour_dialog d = new contour_dialog(new JFrame(), panel);
		onEdt(() -> {
			d.setVisible(true);
			// 3x3 sets flg 3 and grey sets colorCode 4. The clicks turn coordinates and density on
			// and turn the unit cell off from its default.
			d.JRB3x3.doClick();
			d.JRBgrey.doClick();
			d.showCoordJCB.doClick();
			d.showDensityJCB.doClick();
			d.showUnitcellJCB.doClick();
			d.nlayerJTF.setText("6");
			d.zoomJTF.setText("0.9");
			d.calculateJBT.doClick();
		});
		assertEquals(3, panel.flg);
		assertEquals(6, panel.nlayer);
		assertEquals(0.9, panel.Scal);
		assertEquals(4, panel.colorCode);
		assertTrue(panel.boolCoord && panel.boolDEN);
		assertFalse(panel.boolUC);
		assertFalse(panel.contour9.isEmpty());
		// The 3x3 layout fills one list per cell. The last list, contour9, has as many segments as
		// the first.
		assertEquals(panel.contour1.size(), panel.contour9.size());
		Container boxes = d.showFilenameJCB.getParent();
		// The filename box's panel must end inside its parent, so that every check box is on
		// screen.
		assertTrue(boxes.getY() + boxes.getHeight() <= boxes.getParent().getHeight(), "all five boxes are visible");

		for (String type : new String[] {"jpg", "gif"}) {
			press(d.saveJBT);
			// The chosen filter decides the extension, so pic is written as pic.jpg or as pic.gif.
			choose(new File(dir, "pic"), type.equals("jpg") ? "Joint" : "Graphics");
			File f = new File(dir, "pic." + type);
			assertTrue(hasColour(waitFor(() -> readImage(f))));
		}
	}

	@Test
	void dialogPlacesTheCellsOfAFirstTwoByTwoAndAThreeByThreeSideBySide() throws Exception {
		contour_panel panel = new contour_panel();
		panel.read_data(write(dir, "m.txt", MAP));
		contour_dialog d = new contour_dialog(new JFrame(), panel);
		onEdt(() -> {
			d.JRB2x2.doClick();
			d.calculateJBT.doClick();
		});
		assertEquals(2, panel.flg);
		// cell 0 (-a,-b) ends where cell 1 (+a,-b) starts, and cell 2 (-a,+b) hangs below cell 0
		assertEquals(panel.xb[0], panel.xa[1], 1.0);
		assertEquals(panel.yb[0], panel.ya[1], 1.0);
		assertEquals(panel.xd[0], panel.xa[2], 1.0);
		assertEquals(panel.yd[0], panel.ya[2], 1.0);

		// 3x3 straight after a map with a longer a: cell 0 (-a,-b) meets cell 1 (0,-b) and cell 3 (-a,0)
		panel.read_data(write(dir, "w.txt", MAP.replace("4.1 4.1", "8.2 4.1")));
		// makeContour3x3 runs straight after reading a map whose a is doubled. The corner arrays
		// must therefore follow the new cell, not the earlier 2x2 one.
		panel.makeContour3x3(4, 0, 1, 0, 0, 0.1);
		assertEquals(panel.xb[0], panel.xa[1], 1.0);
		assertEquals(panel.xd[0], panel.xa[3], 1.0);
		assertEquals(panel.yd[0], panel.ya[3], 1.0);
	}

	@Test
	void panelDemoShowsTheCellCoordinatesOfAClick() {
		contour_panel.main(new String[0]);
		contour_panel panel = showing(contour_panel.class);
		assertEquals(10, panel.nlayer);
		assertTrue(hasColour((BufferedImage) panel.myCreateImage()));
		panel.boolCoord = true;
		// A click at cell 0's corner b must read as the fractional coordinates (1,0). A click at
		// corner d must read as (0,1).
		click(panel, panel.xb[0], panel.yb[0]);
		assertEquals(1.0, panel.coord_x, 0.01);
		assertEquals(0.0, panel.coord_y, 0.01);
		click(panel, panel.xd[0], panel.yd[0]);
		assertEquals(0.0, panel.coord_x, 0.01);
		assertEquals(1.0, panel.coord_y, 0.01);

		Graphics2D page = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB).createGraphics();
		// The panel prints on exactly one page: index 0 exists and index 1 does not.
		assertEquals(Printable.PAGE_EXISTS, panel.print(page, new PageFormat(), 0));
		assertEquals(Printable.NO_SUCH_PAGE, panel.print(page, new PageFormat(), 1));
	}

	private static void click(contour_panel panel, double x, double y) {
		onEdt(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0,
				(int) x, (int) y, 1, false, MouseEvent.BUTTON1)));
	}

	@Test
	void panelWritesTiffAt300DpiAndOtherPictures() throws Exception {
		contour_panel panel = new contour_panel();
		panel.read_data(write(dir, "m.txt", MAP));
		panel.makeContour1x1(10, 0, 1, 0, 0, 0.1);
		File tif = new File(dir, "p.tif");
		panel.saveAsTIFF(tif.getPath());
		try (ImageInputStream in = ImageIO.createImageInputStream(tif)) {
			ImageReader reader = ImageIO.getImageReaders(in).next();
			reader.setInput(in);
			assertTrue(hasColour(reader.read(0)));
			// Tags 282 and 283 are the TIFF XResolution and YResolution, and both must be 300/1.
			TIFFDirectory tiff = TIFFDirectory.createFromMetadata(reader.getImageMetadata(0));
			assertArrayEquals(new long[] {300, 1}, tiff.getTIFFField(282).getAsRational(0));
			assertArrayEquals(new long[] {300, 1}, tiff.getTIFFField(283).getAsRational(0));
		}
		File gif = new File(dir, "p.gif");
		panel.saveAsJPG_GIF(gif.getPath(), "gif");
		assertTrue(hasColour(ImageIO.read(gif)));
	}

	@Test
	void panelSavesAndLoadsDataThroughItsChoosers() throws Exception {
		contour_panel panel = new contour_panel();
		panel.read_data(write(dir, "m.txt", MAP));
		File out = new File(dir, "d.txt");
		// save_data and load_data each open a chooser, so they run through later while choose
		// answers it. The saved map comes to six lines.
		later(() -> panel.save_data("m.txt"));
		choose(out);
		waitFor(() -> read(out).split("\n").length == 6);
		contour_panel back = new contour_panel();
		later(() -> back.load_data("m.txt"));
		choose(out);
		waitFor(() -> back.den_data != null && back.den_data.length == 4 && back.den_data[3][2] == -4.0);
		assertArrayEquals(panel.den_data, back.den_data);
		// The name stored inside the file, test map, comes back as filename, not the name of the
		// file on disk.
		assertEquals("test map", back.filename);
	}
}
