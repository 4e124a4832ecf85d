/*
 * Opens a dialog window whose content is the plot of a jecp_contour_dialog built around a fresh
 * panel, and shows that dialog beside it. Closing the window asks for confirmation and ends the
 * program on yes; on no the window stays as it is. main runs it with an empty frame as owner.
 */
package xzli.jecp.contour;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class jecp_contour_gui2 extends JDialog {
	
	private static final long serialVersionUID = 7102020L;

	protected jecp_contour_panel panel;
	// define the Dialog
	protected jecp_contour_dialog dialog;
	

	protected String filename;

	

	// the constructor
	public jecp_contour_gui2(JFrame owner) {
		super(owner);
		setTitle("Contour: Crystallographic Tool \u00A9EXAMPLESOFT");       // the title

		// try to set the native look and feel
		try { 
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); 
		} catch (Exception e) {
			System.out.println("Error setting native LAF: " + e);
		}

		final URL iconURL = jecp_contour_gui.class.getResource("emipa.gif");
		setIconImage(new ImageIcon(iconURL).getImage());
		setSize(620, 650);
		setLocationRelativeTo(null);
		
		
		panel = new jecp_contour_panel();
		// The side dialog is owned by the frame passed in, not by this window.
		dialog = new jecp_contour_dialog(owner,panel);
		// Read after setSize and setLocationRelativeTo, so the dialog starts at this window's
		// right edge; e.g. x 650 and width 620 give x 1270.
		dialog.setLocation(getX() + getWidth(), getY());
		dialog. setVisible(true);
		
		// The plot comes from the dialog, so the dialog has to be built before this line.
		this.getContentPane().add(dialog.plot);

		// Don't allow closing the window in the regular way
				setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
				// But add a WindowListener to allow for a safe exit
				addWindowListener(new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						if (JOptionPane.showOptionDialog(null, "Really Exit ?",
								"Exit Confirmation", JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE, null, null, null)
								== JOptionPane.YES_OPTION) {
							// With no else branch, answering no leaves the window open and
							// unchanged.
							dispose();
							System.exit(0);        	
						} 
					}
				});

	}  
	
    
    
    
    protected void unavailableDialog() {
		JOptionPane.showMessageDialog(null,"not included in this version",
				"info",JOptionPane.INFORMATION_MESSAGE);
		setVisible(false);
		setVisible(true);
	}
	
	
	
	private static void jaiDialog() {
		JOptionPane.showMessageDialog(null,"Java Advanced Imaging (JAI) is required for TIFF files. \n" +
											"JAI is not installed or the classpath of JAI is not set correctly." ,
											"ERROR",JOptionPane.ERROR_MESSAGE);
	}

	
	// starts the dialog with an empty owner frame
	public static void main(String[] args) {
		
	
			// The owner frame is never sized or shown; it only parents the dialogs.
			JFrame owner = new JFrame();
			jecp_contour_gui2 gui = new jecp_contour_gui2(owner);

			gui.setVisible(true);
		
	}	
}
