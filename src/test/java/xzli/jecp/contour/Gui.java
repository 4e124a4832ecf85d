package xzli.jecp.contour;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.Permission;
import java.util.function.Supplier;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Test helper: presses buttons as a user does and answers the file choosers and message boxes
 * that the program opens.
 */
final class Gui {

	static final String MAP = "test map\n4.1 4.1 120.0\n4 3\n1.0 2.0 3.0 2.0\n2.0 8.0 5.0 1.0\n1.0 3.0 2.0 -4.0\n";
	static final String REFLECTIONS = "[titl]\tr.tif\n[latt]\t4.1\t4.1\t120.0\n[refs]\t2\n1\t0\t10.0\t0.0\n0\t1\t5.0\t180.0\n[note]\tx\n";

	static File write(File dir, String name, String text) throws IOException {
		File f = new File(dir, name);
		Files.writeString(f.toPath(), text);
		return f;
	}

	static String read(File f) {
		try {
			return f.exists() ? Files.readString(f.toPath()) : "";
		} catch (IOException e) {
			return "";
		}
	}

	/** The picture in f, or null while it is not (yet) fully written. */
	static BufferedImage readImage(File f) {
		try {
			return f.length() > 0 ? ImageIO.read(f) : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** Whether anything but white is drawn. */
	static boolean hasColour(BufferedImage im) {
		for (int x = 0; x < im.getWidth(); x++)
			for (int y = 0; y < im.getHeight(); y++)
				if ((im.getRGB(x, y) & 0xffffff) != 0xffffff)
					return true;
		return false;
	}

	static void onEdt(Runnable r) {
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs on the event thread without waiting, since it may open a modal box. */
	static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	static void press(AbstractButton b) {
		later(b::doClick);
	}

	static <T> T waitFor(Supplier<T> s) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			T t = s.get();
			if (t != null && !Boolean.FALSE.equals(t))
				return t;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		return fail("timed out");
	}

	static <T extends Component> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Container) {
				T t = find((Container) child, type);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** The showing window of that class, or one that holds a component of it. */
	static <T extends Component> T showing(Class<T> type) {
		return waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (!w.isShowing())
					continue;
				if (type.isInstance(w))
					return type.cast(w);
				T t = find(w, type);
				if (t != null)
					return t;
			}
			return null;
		});
	}

	/** Chooses the file in the open chooser, under the filter whose description starts so. */
	static void choose(File f, String filter) {
		JFileChooser fc = showing(JFileChooser.class);
		onEdt(() -> {
			for (FileFilter ff : fc.getChoosableFileFilters())
				if (ff.getDescription().startsWith(filter))
					fc.setFileFilter(ff);
			fc.setSelectedFile(f);
			fc.approveSelection();
		});
	}

	static void choose(File f) {
		choose(f, "\0");
	}

	/** Answers the open message box with the option (JOptionPane.OK_OPTION, YES_OPTION, ...) and returns its message. */
	static String answer(int option) {
		JOptionPane pane = showing(JOptionPane.class);
		String message = String.valueOf(pane.getMessage());
		onEdt(() -> pane.setValue(option));
		waitFor(() -> !pane.isShowing());
		return message;
	}

	static JMenuItem item(JMenuBar bar, String text) {
		for (int i = 0; i < bar.getMenuCount(); i++)
			for (int j = 0; j < bar.getMenu(i).getItemCount(); j++) {
				JMenuItem item = bar.getMenu(i).getItem(j);
				if (item != null && item.getText().equals(text))
					return item;
			}
		return fail("no menu item " + text);
	}

	static void disposeAll() {
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	/** Records System.exit instead of ending the test run. */
	static final class NoExit extends SecurityManager {
		volatile Integer status;

		@Override
		public void checkPermission(Permission p) {
		}

		@Override
		public void checkExit(int status) {
			this.status = status;
			throw new SecurityException("exit");
		}
	}

	@SuppressWarnings("removal")
	static NoExit trapExit() {
		NoExit trap = new NoExit();
		System.setSecurityManager(trap);
		return trap;
	}

	@SuppressWarnings("removal")
	static void releaseExit() {
		System.setSecurityManager(null);
	}

	private Gui() {
	}
}
