/*
 * Shows the panel held by a contour_dialog in its own window, places that dialog to its right, and
 * hides both when closed. In main, one contour_panel is shared by the plot, the contour_dialog and
 * a contour_preparation_dialog.
 */
package xzli.jecp.contour;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class contour_plot extends JDialog {
	private static final long serialVersionUID = 7102020L;
	protected contour_panel panel;
    public contour_dialog dialog;
    protected String filename;

    
    /**
     * constructor
     */
    public contour_plot(JFrame frame, contour_dialog dialog) {
		super(frame);
		setTitle("Contour Plot");
        try
        {
            // A look-and-feel failure is only printed; the plot is built either way.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch(Exception e)
        {
            System.out.println("Error setting native LAF: " + e);
        }

        setIconImage(new ImageIcon(contour_plot.class.getResource("emipa.gif")).getImage());

        setSize(820, 850);
        setLocationRelativeTo(null);
        
        this.dialog = dialog;
        // The panel field and the content pane hold the same object, dialog.plot.
        this.panel = dialog.plot;
        // setLocationRelativeTo(null) has already centred the plot, so the dialog's left edge
        // meets the plot's right edge: plot at x 550 and 820 wide puts the dialog at x 1370, same
        // top.
        dialog.setLocation((int) (this.getLocation().getX()+this.getWidth()), (int) this.getLocation().getY());
        dialog.setVisible(false); // hidden until requested
        
		getContentPane().add(dialog.plot);
    
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
                // Hides rather than disposes both windows, so they can be shown again with their
                // state intact.
                setVisible(false);
                contour_plot.this.dialog.setVisible(false);
			}
		});
    }
    
    // not included in this version.
    protected void unavailableDialog() {
        JOptionPane.showMessageDialog(null, "not included in this version", "info", JOptionPane.INFORMATION_MESSAGE);
        // Hiding and then showing the plot again puts it back on screen after the message closes.
        this.setVisible(false);
        this.setVisible(true);
    }
    

    private static void jaiDialog() {
		JOptionPane.showMessageDialog(null, "Java Advanced Imaging (JAI) is required for TIFF files. \nJAI is not " + 
				"installed or the classpath of JAI is not set correctly.", "ERROR", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Main entry point
     * 
     * @param args
     *            String[] command line arguments
     */
    public static void main(String args[]) {

    	JFrame frame = new JFrame();
    	contour_panel imgPanel = new contour_panel();
    	contour_dialog dialog = new contour_dialog(frame, imgPanel);
        // The constructor hides the dialog, so main shows it again explicitly afterwards.
        contour_plot mainFrame = new contour_plot(frame, dialog);
        // Closing the plot also disposes the owner frame and the windows it owns, so the
        // program ends.
        mainFrame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                frame.dispose();
            }
        });
        
        mainFrame.setVisible(true);
        dialog.setVisible(true);
        // The preparation dialog builds the map into the same panel that the plot shows.
        new contour_preparation_dialog(frame, imgPanel).setVisible(true);
    }


}
