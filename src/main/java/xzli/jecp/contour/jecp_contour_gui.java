package xzli.jecp.contour;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

// gives the GUI some dialogs etc. 
// the main window incorporating a Panel and the Dialog
public class jecp_contour_gui extends JFrame {
	
	private static final long serialVersionUID = 3082014L;
	// define the Menu
	protected JMenuBar menu;
	// define the Panel
	protected jecp_contour_panel panel;
	// define the Dialog
	protected jecp_contour_dialog dialog;
	

	protected String filename;

	

	// the constructor
	public jecp_contour_gui() {

		// the title
		super("Contour: Crystallographic Tool \u00A9EXAMPLESOFT");       

		// try to set the native look and feel
		try { 
			// The look and feel is set before any component is built, so the panel, dialog and
			// menu all pick it up. A failure is only logged, and the default look stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); 
		} catch (Exception e) {
			System.out.println("Error setting native LAF: " + e);
		}

		// The icon is looked up on the classpath, relative to this class's package.
		final URL iconURL = jecp_contour_gui.class.getResource("emipa.gif");
		setIconImage(new ImageIcon(iconURL).getImage());
		setSize(620, 650);
		setLocationRelativeTo(null);
		
		panel = new jecp_contour_panel();
		// The dialog is owned by this frame and shares the panel. It must exist before the content
		// pane below takes its plot.
		dialog = new jecp_contour_dialog(this,panel);
		dialog.setLocation(getX() + getWidth(), getY());
		dialog. setVisible(true);

		// set Menu
		menu = this.createMenuBar();
		setJMenuBar(menu);		
		
		// The frame shows the plot that the dialog holds, not the panel directly.
		this.getContentPane().add(dialog.plot);

		// Don't allow closing the window in the regular way
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// But add a WindowListener to allow for a safe exit
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// With a null parent, the confirmation box is not tied to this frame.
				if (JOptionPane.showOptionDialog(null, "Really Exit ?",
						"Exit Confirmation", JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, null, null)
						== JOptionPane.YES_OPTION) {
					dispose();
					System.exit(0);        	
				} else {                  // minimize and restore the window if "No" is pressed
					// Hiding and then re-showing brings the frame back in front after the option
					// box.
					setVisible(false);
					setState(Frame.ICONIFIED);
					setState(Frame.NORMAL);
					setVisible(true);        	
				}                	  
			}
		});

	}  // end of constructor

    public void setOperationMode(String mode) {
    }    
    
    // create the Menu
    protected JMenuBar createMenuBar() {
        JMenuBar menuBar = new JMenuBar();

        // The File Menu -----------------------------------------------------------
        JMenu fileMenu = new JMenu("  File  ");

        // Load
        JMenuItem item = new JMenuItem("Load");               
        item.setMnemonic('i');    // to activate the menu item with ALT-key 
        item.setIcon(new ImageIcon("fileload.gif"));
        item.addActionListener(new ActionListener() {
            
       	 // The chooser is a field of the listener, so it is built once. It starts in the working
       	 // directory and keeps its last folder between uses.
       	 JFileChooser fileChooser = new JFileChooser( new File( "." ) );

				
			@Override
			public void actionPerformed(ActionEvent e) {
				
        		// A new filter is set on every open, so the chooser lists only files ending in
        		// "txt" (any case).
        		FileNameExtensionFilter filter = new FileNameExtensionFilter("TXT/txt data", new String[]{"txt"});
        		fileChooser.setFileFilter(filter);
        
        		// This extra frame only serves as the chooser's parent, so the chooser carries its
        		// own icon.
        		JFrame f = new JFrame();
    				URL iconURL = jecp_contour_gui.class.getResource("jecp.gif");
    				f.setIconImage(new ImageIcon(iconURL).getImage());
        		
        		
        			// Cancel or an error returns before anything in the dialog changes.
        			int result = fileChooser.showOpenDialog( f ); 
        			f.dispose();
        			if ( result != JFileChooser.APPROVE_OPTION ) 
        				return;                 
        			
                	
                // The follow-up runs on a new thread, so the listener returns at once; the
                // dialog and the window are then updated on the event thread.
                new Thread() {
                	public void run() {
                	
            			dialog.plot.read_data(fileChooser.getSelectedFile());
                    	
        			SwingUtilities.invokeLater(new Runnable() {
        				public void run() {
        					// The layer count goes back to 10, the same value ResetLayerListener sets.
        					dialog.nlayerJTF.setText("10");
        					repaint();
        				}
        			});
                    	
                	    }
            	    }.start();
            	    }
                });
        fileMenu.add(item);

        fileMenu.addSeparator();

        // Save
        item = new JMenuItem("Save");               
        item.setMnemonic('s');    // to activate the menu item with ALT-key 
        item.setIcon(new ImageIcon("save.gif"));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// The loaded map is written back through the panel's chooser, which proposes the
            	// loaded file's name. With no map loaded nothing happens, as with Draw.
            	if (dialog.plot.den_data != null)
            		dialog.plot.save_data(dialog.plot.fname);
            }
        });
        fileMenu.add(item);
        fileMenu.addSeparator();

        // Exit
        item = new JMenuItem("Exit");               
        item.setMnemonic('x');    // to activate the menu item with ALT-key 
        item.setIcon(new ImageIcon("exit.gif"));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// The default close operation is set again, so the window closes only through the
            	// confirmation below.
            	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            	if (JOptionPane.showOptionDialog(null, "Really Exit ?",
            			"Exit Confirmation", JOptionPane.YES_NO_OPTION,
            			JOptionPane.QUESTION_MESSAGE, null, null, null)
            			== JOptionPane.YES_OPTION) {
            		dispose();
            		// Credits go to standard output just before the process ends.
            		System.out.println("Contour: Crystallographic Tool, version 07-2020");
            		System.out.println("By Dr. A. Sample");
            		System.out.println("Example University");
            		System.out.println();
            		System.exit(0);        	
            	} else {
            		// Answering "No" hides and re-shows the frame to bring it back in front.
            		setVisible(false);   
                
            		setVisible(true);        	
            	} 
            }
        });
        fileMenu.add(item);               

        menuBar.add(fileMenu);

        // The Options Menu --------------------------------------------------------
        JMenu optionsMenu = new JMenu("  Options  ");

        item = new JMenuItem("Dialog");
        item.setMnemonic('d');
        item.addActionListener(new ShowDialogListener(this));
        optionsMenu.add(item);

        item = new JMenuItem("Reset layers");
        item.setMnemonic('r');
        item.addActionListener(new ResetLayerListener(this));
        optionsMenu.add(item);

        menuBar.add(optionsMenu);

        // The Help Menu -----------------------------------------------------------
        JMenu helpMenu = new JMenu("  Help  ");

        item = new JMenuItem("Help");
        item.setMnemonic('h');
        item.addActionListener(new HelpListener(this));
        helpMenu.add(item);

        item = new JMenuItem("Demo");
        item.setMnemonic('m');
        item.addActionListener(new DemoInfoListener(this));
        helpMenu.add(item);

        item = new JMenuItem("About");
        item.setMnemonic('a');
        item.addActionListener(new AboutListener(this));
        helpMenu.add(item);

        menuBar.add(helpMenu);

        return menuBar;
    }
    
    /**
     * Shows the notice, then re-shows the frame so it is in front again.
     */
    protected void unavailableDialog() {
		JOptionPane.showMessageDialog(null,"not included in this version",
				"info",JOptionPane.INFORMATION_MESSAGE);
		setVisible(false);
		setVisible(true);
	}
	
	protected void demoDialog() {
		JOptionPane.showMessageDialog(null,"JECP/Contour: Crystallographic Tool\n\n" +
										"In demo version, the load function is locked and \n" +
										"only the demo data file can be loaded.\n","Info...",
											JOptionPane.INFORMATION_MESSAGE);
		repaint();
	}
	
	protected void aboutDialog() {
		JOptionPane.showMessageDialog(null,"JECP/Contour  version 03-2004 \n" +
										"by Dr. A. Sample \n" +
										"e-mail: author@mail.example\n" +
										"website: http://contour.example/",
											"About...",JOptionPane.INFORMATION_MESSAGE);
		setVisible(false);
		setVisible(true);
	}	
	

	
	
	/**
	 * Shows an error box. It is private and static, so it needs no frame.
	 */
	private static void jaiDialog() {
		JOptionPane.showMessageDialog(null,"Java Advanced Imaging (JAI) is required for TIFF files. \n" +
											"JAI is not installed or the classpath of JAI is not set correctly." ,
											"ERROR",JOptionPane.ERROR_MESSAGE);
	}
	
	public long getSerialVersionUID() {
		return serialVersionUID;
	}	
	
	// starts the GUI
	public static void main(String[] args) {			
				
		jecp_contour_gui gui = null;
		try {
				// A NoClassDefFoundError thrown while building the frame is caught here and
				// reported, and the program does not go on.
				gui = new jecp_contour_gui();
			} catch (NoClassDefFoundError e) {
				jaiDialog();
				return;
			}
		gui.setVisible(true);
	}	
}
