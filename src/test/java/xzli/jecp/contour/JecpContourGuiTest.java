/*
 * Drives the main contour window through its menu and its side dialog as a user would, using the
 * Gui helpers to press buttons on the event thread and to answer the file choosers and message
 * boxes that open. Each test shows its own window, and the after-each hook disposes every window
 * so a leftover modal box cannot block the next test. Checks read the package-visible fields of
 * the dialog and the panel directly. Exit is trapped with a security manager so the test run keeps
 * going.
 */
package xzli.jecp.contour;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static xzli.jecp.contour.Gui.*;

import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1 to 7: the main program. */
class JecpContourGuiTest {

	@TempDir
	File dir;

	@AfterEach
	void close() {
		// Runs even after a failed test, closing any chooser or message box that was left open.
		disposeAll();
	}

	private jecp_contour_gui start() {
		jecp_contour_gui gui = new jecp_contour_gui();
		// onEdt waits until setVisible has finished, so the caller gets a window that is already
		// showing.
		onEdt(() -> gui.setVisible(true));
		return gui;
	}

	@Test
	void startShowsThePlotAndTheDialogBesideIt() {
		// main returns before the frame appears, so the window is found by polling the showing
		// windows.
		jecp_contour_gui.main(new String[0]);
		jecp_contour_gui gui = showing(jecp_contour_gui.class);
		assertTrue(gui.dialog.isShowing());
		assertSame(gui.dialog.plot, gui.getContentPane().getComponent(0));
		assertEquals(gui.getX() + gui.getWidth(), gui.dialog.getX());
	}

	@Test
	void loadPutsTheMapIntoThePanelAndResetsTheLayers() throws Exception {
		jecp_contour_gui gui = start();
		// Set to a value other than 10 first, so the wait below only succeeds if Load resets the
		// field.
		gui.dialog.nlayerJTF.setText("4");
		// press uses invokeLater because Load opens a modal chooser; invokeAndWait would block the
		// test thread until the chooser closed.
		press(item(gui.menu, "Load"));
		choose(write(dir, "m.txt", MAP));
		waitFor(() -> "10".equals(gui.dialog.nlayerJTF.getText()));
		jecp_contour_panel panel = gui.dialog.plot;
		assertEquals("m.txt", panel.fname);
		assertEquals(120.0, panel.gama);
		// The twelve values of MAP fill den_data with the first index running fastest (flat index
		// j*4+i), so [1][1] is the sixth value, 8.0, and [3][2] is the twelfth, -4.0.
		assertEquals(4, panel.den_data.length);
		assertEquals(3, panel.den_data[0].length);
		assertEquals(8.0, panel.den_data[1][1]);
		assertEquals(-4.0, panel.den_data[3][2]);
	}

	@Test
	void drawUsesEveryFieldAndLayout() throws Exception {
		jecp_contour_gui gui = start();
		jecp_contour_dialog d = gui.dialog;
		// read_data is called directly, so this test skips the chooser.
		d.plot.read_data(write(dir, "m.txt", MAP));
		// All field changes and Calculate run in one invokeAndWait, so the drawing is finished
		// before the checks run.
		onEdt(() -> {
			d.bezierJTF.setText("0.3");
			d.nlayerJTF.setText(" 1 2");
			d.gridv1JTF.setText("5");
			d.gridv2JTF.setText("6");
			d.filterJTF.setText("10");
			d.zoomJTF.setText("0.8");
			d.xJTF.setText("7");
			d.yJTF.setText("-3");
			d.JRB2x2.doClick();
			d.JRBgrey.doClick();
			d.showGridsJCB.doClick();
			d.showFilenameJCB.doClick();
			d.calculateJBT.doClick();
		});
		jecp_contour_panel p = d.plot;
		assertEquals(4, p.flg);
		assertFalse(p.contour4.isEmpty());
		assertEquals(p.contour1.size(), p.contour4.size());
		// Five fields go into arrays so one assertion compares them, in the order bezier, filter,
		// zoom, x, y of the fields set above.
		assertArrayEquals(new double[] {0.3, 10, 0.8, 7, -3}, new double[] {p.Bezier, p.noise, p.Scal, p.Shfx, p.Shfy});
		assertEquals(5, p.gridv1);
		assertEquals(6, p.gridv2);
		assertEquals(4, p.colorCode);
		assertTrue(p.boolUC && p.boolGRD && p.boolFN);
		assertFalse(p.boolDEN);
		// 12 levels over the range 8 - -4: the lowest is -3.5
		assertEquals(-3.5, p.contour1.stream().mapToDouble(s -> s.level).min().getAsDouble(), 1e-9);

		// Each layout gets its own Calculate, while the other fields keep the values from the
		// first run.
		onEdt(() -> {
			d.JRB2x1.doClick();
			d.calculateJBT.doClick();
		});
		assertEquals(2, p.flg);
		onEdt(() -> {
			d.JRB1x2.doClick();
			d.calculateJBT.doClick();
		});
		assertEquals(3, p.flg);
	}

	@Test
	void dialogSaveWritesTheDrawnMapAsTiff() throws Exception {
		jecp_contour_gui gui = start();
		gui.dialog.plot.read_data(write(dir, "m.txt", MAP));
		// Calculate runs before Save so that there is a drawn map to write.
		onEdt(gui.dialog.calculateJBT::doClick);
		press(gui.dialog.saveJBT);
		// The chooser proposes the loaded file's name with a .tif ending.
		assertEquals("m.tif", showing(JFileChooser.class).getSelectedFile().getName());
		File tif = new File(dir, "m.tif");
		choose(tif);
		// waitFor polls until readImage can decode the file, that is, until it is fully written.
		assertEquals(800, waitFor(() -> readImage(tif)).getWidth());
	}

	@Test
	void fileSaveWritesTheLoadedMapBack() throws Exception {
		jecp_contour_gui gui = start();
		gui.dialog.plot.read_data(write(dir, "m.txt", MAP));
		press(item(gui.menu, "Save"));
		File out = new File(dir, "copy.txt");
		choose(out);
		jecp_contour_panel back = new jecp_contour_panel();
		// The file may show a length before it is complete, so read_data is retried until all four
		// rows come back.
		waitFor(() -> out.length() > 0);
		waitFor(() -> {
			back.read_data(out);
			return back.den_data != null && back.den_data.length == 4;
		});
		assertArrayEquals(gui.dialog.plot.den_data, back.den_data);
		assertEquals("test map", back.filename);
	}

	@Test
	void menuItemsShowTheirBoxesAndActOnTheDialog() {
		jecp_contour_gui gui = start();
		// The dialog is hidden first so the Dialog item has something to show again.
		onEdt(() -> gui.dialog.setVisible(false));
		// These items open no modal box, so they are clicked through onEdt and have taken effect
		// before the next assert.
		onEdt(item(gui.menu, "Dialog")::doClick);
		assertTrue(gui.dialog.isVisible());

		gui.dialog.nlayerJTF.setText("3");
		onEdt(item(gui.menu, "Reset layers")::doClick);
		assertEquals("10", gui.dialog.nlayerJTF.getText());

		press(item(gui.menu, "Help"));
		assertTrue(answer(JOptionPane.OK_OPTION).contains("jecp_contour.htm"));
		// The help file named in the box must exist under the basedir property, or under the
		// working directory if that property is unset.
		assertTrue(new File(System.getProperty("basedir", "."), "jecp_contour.htm").isFile());
		press(item(gui.menu, "Demo"));
		assertTrue(answer(JOptionPane.OK_OPTION).contains("demo version"));
		press(item(gui.menu, "About"));
		assertTrue(answer(JOptionPane.OK_OPTION).contains("version 03-2004"));
		waitFor(gui::isShowing);
	}

	@Test
	void exitAndCloseBoxAskFirst() {
		jecp_contour_gui gui = start();
		// The finally block restores System.out and removes the trap even if an assertion fails.
		Gui.NoExit trap = trapExit();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			press(item(gui.menu, "Exit"));
			assertEquals("Really Exit ?", answer(JOptionPane.NO_OPTION));
			waitFor(gui::isShowing);

			// A WINDOW_CLOSING event acts as the close box; it is sent with later because the
			// handler opens a modal confirm box.
			later(() -> gui.dispatchEvent(new WindowEvent(gui, WindowEvent.WINDOW_CLOSING)));
			answer(JOptionPane.NO_OPTION);
			waitFor(gui::isShowing);
			assertNull(trap.status);
			later(() -> gui.dispatchEvent(new WindowEvent(gui, WindowEvent.WINDOW_CLOSING)));
			answer(JOptionPane.YES_OPTION);
			assertEquals(0, (int) waitFor(() -> trap.status));

			// status is cleared so the next wait sees the second window's exit and not the first.
			trap.status = null;
			jecp_contour_gui gui2 = start();
			// Output is captured only for the second Exit, whose path prints a credit line that is
			// checked at the end.
			System.setOut(new PrintStream(printed, true));
			press(item(gui2.menu, "Exit"));
			answer(JOptionPane.YES_OPTION);
			assertEquals(0, (int) waitFor(() -> trap.status));
			assertTrue(printed.toString().contains("By Dr. A. Sample"));
		} finally {
			System.setOut(out);
			releaseExit();
		}
	}
}
