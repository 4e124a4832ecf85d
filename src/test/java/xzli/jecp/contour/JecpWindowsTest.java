/*
 * Exercises the other windows of the program: a second main window; a plot frame that shares one
 * panel with its own dialog and a preparation dialog; the preparation dialog on its own; and the
 * panel with its demo, its picture and data choosers, and its printing. As in the main tests, the
 * Gui helpers run actions on the event thread and answer modal boxes from the test thread, and
 * every window is disposed after each test. Identity checks on the shared panel show that all the
 * windows work on the same object.
 */
package xzli.jecp.contour;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static xzli.jecp.contour.Gui.*;

import java.awt.Graphics2D;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.lang.reflect.Method;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 8 to 11: the other windows of the jecp family. */
class JecpWindowsTest {

	@TempDir
	File dir;

	@AfterEach
	void close() {
		disposeAll();
	}

	@Test
	void gui2ShowsPlotAndDialogAndAsksBeforeClosing() {
		jecp_contour_gui2.main(new String[0]);
		jecp_contour_gui2 gui = showing(jecp_contour_gui2.class);
		assertTrue(gui.dialog.isShowing());
		assertSame(gui.dialog.plot, gui.getContentPane().getComponent(0));
		// The trap is installed only after main has shown the window, around the two close
		// requests.
		NoExit trap = trapExit();
		try {
			later(() -> gui.dispatchEvent(new WindowEvent(gui, WindowEvent.WINDOW_CLOSING)));
			assertEquals("Really Exit ?", answer(JOptionPane.NO_OPTION));
			// An empty invokeAndWait lets the events queued after the No answer run, so isShowing
			// is read after the handler has finished.
			onEdt(() -> { });
			assertTrue(gui.isShowing());
			assertNull(trap.status);
			later(() -> gui.dispatchEvent(new WindowEvent(gui, WindowEvent.WINDOW_CLOSING)));
			answer(JOptionPane.YES_OPTION);
			assertEquals(0, (int) waitFor(() -> trap.status));
		} finally {
			releaseExit();
		}
	}

	@Test
	void plotShowsTheGivenPanelWithItsDialogsAndClosingHidesBoth() throws Exception {
		jecp_contour_plot.main(new String[0]);
		jecp_contour_plot plot = showing(jecp_contour_plot.class);
		jecp_preparation_dialog prep = showing(jecp_preparation_dialog.class);
		assertTrue(plot.dialog.isShowing());
		// The frame, its dialog and the preparation dialog hold the same panel, so data loaded in
		// the preparation dialog is what Calculate draws.
		assertSame(plot.panel, plot.dialog.plot);
		assertSame(plot.panel, prep.contour_panel);
		assertSame(plot.panel, plot.getContentPane().getComponent(0));

		press(prep.loadJBT);
		choose(write(dir, "m.txt", MAP));
		// waitFor treats any non-null result as done, so this waits until data is loaded.
		waitFor(() -> plot.panel.den_data);
		onEdt(plot.dialog.calculateJBT::doClick);
		assertFalse(plot.panel.contour1.isEmpty());

		// Closing this frame asks no question, so the event is sent with onEdt and the hidden
		// state is checked right after.
		onEdt(() -> plot.dispatchEvent(new WindowEvent(plot, WindowEvent.WINDOW_CLOSING)));
		assertFalse(plot.isVisible());
		assertFalse(plot.dialog.isVisible());
	}

	@Test
	void preparationLoadShowsTheFileAndBuildChecksTheSampling() throws Exception {
		// The owner frame serves only as the dialog's parent and is never shown.
		JFrame owner = new JFrame();
		jecp_contour_panel panel = new jecp_contour_panel();
		jecp_preparation_dialog prep = new jecp_preparation_dialog(owner, panel);
		onEdt(() -> prep.setVisible(true));
		press(prep.loadJBT);
		choose(write(dir, "first.txt", MAP));
		waitFor(() -> "first.txt".equals(prep.fnameJLB.getText()));
		press(prep.loadJBT);
		// The second file differs from the first only where 8.0 becomes 9.0, so panel [1][1] shows
		// that the data follows the latest load.
		choose(write(dir, "second.txt", MAP.replace("8.0", "9.0")));
		waitFor(() -> "second.txt".equals(prep.fnameJLB.getText()));
		waitFor(() -> panel.den_data[1][1] == 9.0);

		// getInputValues is private and is reached by reflection; the test expects " 1 00" to be
		// accepted and "1.5" to be rejected.
		Method check = jecp_preparation_dialog.class.getDeclaredMethod("getInputValues");
		check.setAccessible(true);
		prep.sample1JTF.setText(" 1 00");
		assertTrue((Boolean) check.invoke(prep));
		prep.sample2JTF.setText("1.5");
		assertFalse((Boolean) check.invoke(prep));
	}

	@Test
	void panelDemoDrawsTheTestData() {
		jecp_contour_panel.main(new String[0]);
		jecp_contour_panel panel = showing(jecp_contour_panel.class);
		assertEquals("test data", panel.filename);
		assertEquals(1, panel.flg);
		assertFalse(panel.contour1.isEmpty());
		// The image is scanned for any non-white pixel to show that the contours were drawn.
		BufferedImage im = (BufferedImage) panel.myCreateImage();
		assertTrue(hasColour(im), "the contours are drawn");
	}

	@Test
	void panelSavesPicturesAndDataThroughItsChoosers() throws Exception {
		jecp_contour_panel panel = new jecp_contour_panel();
		panel.read_data(write(dir, "m.txt", MAP));
		// makeContour1x1 is called without a window to fill the contours before saving.
		panel.makeContour1x1(10, 0, 1, 0, 0, 0.1);
		// Each row pairs a file ending with the format name that ImageIO must detect in the
		// written file; tif and jpeg use their own save methods, while jpg and gif use
		// saveAsJPG_GIF.
		String[][] saves = {{"tif", "tif"}, {"jpg", "JPEG"}, {"gif", "gif"}, {"jpeg", "JPEG"}};
		for (String[] s : saves) {
			File f = new File(dir, "p." + s[0]);
			// The save methods open a modal chooser, so they run through later and the chooser is
			// answered from this thread.
			later(() -> {
				if (s[0].equals("tif")) panel.saveAsTIFF("m.txt");
				else if (s[0].equals("jpeg")) panel.saveAsJPG("m.txt", "jpeg");
				else panel.saveAsJPG_GIF("m.txt", s[0]);
			});
			choose(f);
			BufferedImage im = waitFor(() -> readImage(f));
			assertEquals(800, im.getHeight());
			assertTrue(hasColour(im), s[0]);
			assertEquals(s[1], formatOf(f));
		}

		File data = new File(dir, "d.txt");
		later(() -> panel.save_data("m.txt"));
		choose(data);
		waitFor(() -> data.length() > 0);
		jecp_contour_panel back = new jecp_contour_panel();
		// The test expects fname to become the chosen file's name, d.txt, not the name passed to
		// load_data.
		later(() -> back.load_data("m.txt"));
		choose(data);
		waitFor(() -> back.den_data);
		waitFor(() -> back.den_data.length == 4 && back.den_data[3][2] == -4.0);
		assertArrayEquals(panel.den_data, back.den_data);
		assertEquals("d.txt", back.fname);
	}

	static String formatOf(File f) throws Exception {
		// The format is read from the file's bytes by the first matching ImageIO reader, so a file
		// whose ending did not match its content would fail.
		try (ImageInputStream in = ImageIO.createImageInputStream(f)) {
			return ImageIO.getImageReaders(in).next().getFormatName();
		}
	}

	@Test
	void panelPrintsOnePage() throws Exception {
		jecp_contour_panel panel = new jecp_contour_panel();
		panel.read_data(write(dir, "m.txt", MAP));
		panel.makeContour1x1(10, 0, 1, 0, 0, 0.1);
		BufferedImage page = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		// A 600x800 in-memory image serves as the page; page 0 prints and page 1 does not exist,
		// so the panel prints on exactly one page.
		assertEquals(Printable.PAGE_EXISTS, panel.print(g, new PageFormat(), 0));
		assertEquals(Printable.NO_SUCH_PAGE, panel.print(g, new PageFormat(), 1));
		assertTrue(hasColour(page));
	}
}
