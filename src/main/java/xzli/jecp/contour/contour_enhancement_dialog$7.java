package xzli.jecp.contour;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class contour_enhancement_dialog$7
implements ActionListener {
	final contour_enhancement_dialog outer;

	contour_enhancement_dialog$7(contour_enhancement_dialog contour_enhancement_dialog) {
		this.outer = contour_enhancement_dialog;
	}

	/**
	 * When access$100 on the owner returns true, calls potential_map on its calculation field,
	 * then shows the warning dialog.
	 */
	public void actionPerformed(ActionEvent e) {
		if (contour_enhancement_dialog.access$100(this.outer)) {
			this.outer.calculation.potential_map();
			this.outer.warningDialog();
		}
	}
}
