package xzli.jecp.contour;

import java.io.File;

import javax.swing.JFileChooser;

class contour_enhancement_dialog$8
extends Thread {
	final JFileChooser fileChooser;
	final contour_enhancement_dialog outer;

	contour_enhancement_dialog$8(contour_enhancement_dialog contour_enhancement_dialog, JFileChooser jFileChooser) {
		super();
		this.outer = contour_enhancement_dialog;
		this.fileChooser = jFileChooser;
	}

	/**
	 * Writes updatedDataList to the chosen file as it stands, without calling merge first.
	 */
	public void run() {
		File file = this.fileChooser.getSelectedFile();
		this.outer.save(file);
	}
}
