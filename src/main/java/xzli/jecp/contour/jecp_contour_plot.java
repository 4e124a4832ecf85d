package xzli.jecp.contour;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * A plot window whose close button hides it instead of ending the process.
 */
public class jecp_contour_plot extends JDialog {
	
	private static final long serialVersionUID = 7102020L;

	protected jecp_contour_panel panel;
	// define the Dialog
	public jecp_contour_dialog dialog;
	

	protected String filename;

	

	// the constructor
	public jecp_contour_plot(JFrame owner, jecp_contour_panel panel) {
		super(owner);
		setTitle("Contour Plot");       // the title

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
		
		
		this.panel = panel;
		dialog = new jecp_contour_dialog(owner,panel);
		// This puts the dialog just right of the window: x = left + width. For example, a left
		// edge of 100 and a width of 620 give x = 720 at the same y. It must follow
		// setLocationRelativeTo, or the old position would be used.
		dialog.setLocation((int) (this.getLocation().getX() + this.getWidth()), (int) this.getLocation().getY()); 
		// The dialog starts hidden. Only the plot window is shown first.
		dialog. setVisible(false);
		
		this.getContentPane().add(dialog.plot);

		// Don't allow closing the window in the regular way
				setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
				// closing only hides the plot and its dialog
				addWindowListener(new WindowAdapter() {
					// Closing hides both the window and its dialog. The process keeps running, and
					// both can be shown again.
					public void windowClosing(WindowEvent e) {
							setVisible(false);
							dialog.setVisible(false);						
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

	
	// starts the plot with an empty owner frame
	public static void main(String[] args) {
		
	
			// The owner frame is never shown. It only serves as the owner.
			JFrame owner = new JFrame();
			jecp_contour_panel panel = new jecp_contour_panel();
			jecp_contour_plot gui = new jecp_contour_plot(owner,panel);
			// Closing the plot also disposes the owner and the windows it owns, so the program
			// ends.
			gui.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					owner.dispose();
				}
			});

			gui.setVisible(true);
			gui.dialog.setVisible(true);
			// The preparation dialog loads a map into the same panel that the plot shows.
			new jecp_preparation_dialog(owner,panel).setVisible(true);
		
	}	
}
