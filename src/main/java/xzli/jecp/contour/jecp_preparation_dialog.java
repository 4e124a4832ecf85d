/*
 * Builds a non-modal preparation window with a file-name label, a sampling group of two integer
 * fields, a range group of four fraction fields, and Load and Build buttons. Load has the shared
 * contour panel load a fixed data file, then shows the panel's fname in the label. Build checks
 * the sampling fields through getInputValues and returns if they do not parse. The constructor
 * leaves the window hidden, so the caller must show it, and closing only hides it again.
 */
package xzli.jecp.contour;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.text.DecimalFormat;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

// dialog for loading the data and setting sampling and range
public class jecp_preparation_dialog extends JDialog {
	
	private static final long serialVersionUID = 7112020L;
	
    /**
     * Shows a prompt until Load runs, then the panel's fname.
     */
    JLabel  fnameJLB;

    
    /**
     * Sample counts along v1 and v2, both starting at 100 and parsed as integers by
     * getInputValues.
     */
    JTextField sample1JTF;
    JTextField sample2JTF;
    /**
     * Range fields are named by row, then column: n1 is the From row and n2 the To row, and the
     * second part is v1 or v2, so n2n1JTF is To on v1.
     */
    JTextField n1n1JTF;
    JTextField n2n1JTF;
    JTextField n1n2JTF;
    JTextField n2n2JTF;
    
     
    JLabel   sample1JLB;
    JLabel   sample2JLB;
    
	JButton   loadJBT;
       
    JButton   createJBT;
    
    
    ProgressMonitor progressMonitor;
    SwingWorker cal;
    

  
    /**
     * The pattern gives at most two fraction digits and no grouping; e.g. 3.14159 formats as 3.14
     * and 2.0 as 2.
     */
    DecimalFormat myFormatter = new DecimalFormat("###.##");
    
    
    /**
     * The constructor reads its width to place this dialog.
     */
    JFrame owner;
	
    /**
     * Passed in rather than created, so a map that Load puts into it is seen by any window sharing
     * the same panel.
     */
    jecp_contour_panel contour_panel;
    
	// standard-Constructor
	public jecp_preparation_dialog( JFrame owner,jecp_contour_panel contour_panel) {
		super(owner);
		this.owner = owner;
		this.contour_panel = contour_panel;

		
		// The URL goes straight to ImageIcon, so emipa.gif must be found beside this class.
		URL iconURL = getResource("emipa.gif");
		 setIconImage(new ImageIcon(iconURL).getImage());
		this.setTitle("Preparation");    
		this.setModal(false);     	
		this.getContentPane().add(createPanel());
		// pack sets the height from the content; only the width is then forced to 220.
		this.pack();
		this.setSize(220, this.getHeight());
		// x is half the screen width plus half the owner's width, both as integers; e.g. a 1920
		// screen and a 620 owner give 960 + 310 = 1270, and y is fixed at 50.
		this.setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 + owner.getWidth()/2,50);
		this.setVisible(false);  
		// Since the default close does nothing, the listener below hides the window instead, so
		// its fields keep their values and setVisible(true) brings it back.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
			    setVisible(false);                  
			}
		});
	}        
	
	/**
	 * Resolves the name relative to this class's package, not the working directory.
	 */
	private URL getResource(String filename) {
		return jecp_preparation_dialog.class.getResource(filename);
	}
		
	
	

    /*----------------------------- input Panel  ----------------------------------- */

	public JPanel createPanel() {
		
		// One constraints object is reused for every add; GridBagLayout keeps its own copy per
		// add, so later changes do not move components already placed.
		GridBagConstraints c = new GridBagConstraints();
		// These insets and the EAST anchor apply only to the file label. They are reset below for
		// the grids.
		c.insets = new Insets(1, 5, 1, 5);
		c.anchor = GridBagConstraints.EAST;
		
		JPanel namePanel = new JPanel(new GridBagLayout());

		fnameJLB = new JLabel("Please load a data file");
		c.gridx = 0;
		c.gridy = 0;
		namePanel.add(fnameJLB,c);

		
		// Stacks the two titled groups top to bottom. The sampling group is added first
		// (below), so it sits on top.
		JPanel panel = new JPanel();	
		panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ));


		// A three by three grid: headings in row 0, From in row 1, To in row 2; the columns are
		// label, v1, v2.
		JPanel subpanel1 = new JPanel();	
		subpanel1.setBorder(new TitledBorder(new EtchedBorder(), "Selected range")); 
		subpanel1.setToolTipText("Selected range for contour plot.");   
		subpanel1.setLayout( new GridBagLayout() );	
		
		JLabel n1JLB = new JLabel("Fraction");	

		
		JLabel n1n1JLB = new JLabel("on v1");

		
		JLabel n1n2JLB = new JLabel("on v2");

		
		JLabel n1JLB2 = new JLabel("From N\u2081/N");  
		
		
		JLabel n2JLB2 = new JLabel("To N\u2082/N");

		
		// The defaults select the whole range, 0.0 to 1.0, on both axes.
		n1n1JTF = new JTextField("0.0",4); 

		// Only insertions reach done; removals and attribute changes do nothing, and the same
		// pattern repeats for the other three fields.
		n1n1JTF.getDocument().addDocumentListener(new DocumentListener(){
			
		      public void changedUpdate(DocumentEvent documentEvent) {
		     }
		      public void insertUpdate(DocumentEvent documentEvent) {
			        done(documentEvent);
		     }
		      public void removeUpdate(DocumentEvent documentEvent) {
		     }
	    
		      private void done(DocumentEvent documentEvent) {

		     }
		 });
		
		
		n2n1JTF = new JTextField("1.0",4);  
		
		n2n1JTF.getDocument().addDocumentListener(new DocumentListener(){
			
		      public void changedUpdate(DocumentEvent documentEvent) {
		     }
		      public void insertUpdate(DocumentEvent documentEvent) {
			        done(documentEvent);
		     }
		      public void removeUpdate(DocumentEvent documentEvent) {
		     }
	    
		      private void done(DocumentEvent documentEvent) {

		     }
		 });
		
		
		n1n2JTF = new JTextField("0.0",4); 
		
		n1n2JTF.getDocument().addDocumentListener(new DocumentListener(){
			
		      public void changedUpdate(DocumentEvent documentEvent) {
		     }
		      public void insertUpdate(DocumentEvent documentEvent) {
		      done(documentEvent);
		     }
		      public void removeUpdate(DocumentEvent documentEvent) {
		     }
	    
		      private void done(DocumentEvent documentEvent) {

		     }
		 });
		
		
		n2n2JTF = new JTextField("1.0",4);  
		
		n2n2JTF.getDocument().addDocumentListener(new DocumentListener(){
			
		      public void changedUpdate(DocumentEvent documentEvent) {
		     }
		      public void insertUpdate(DocumentEvent documentEvent) {
		      done(documentEvent);
		     }
		      public void removeUpdate(DocumentEvent documentEvent) {
		     }
	    
		      private void done(DocumentEvent documentEvent) {

		     }
		 });

		
		c.insets = new Insets(1,2,1,2);

		c.anchor = GridBagConstraints.CENTER;
		
		// Every cell spans one column, and these settings carry over to the sampling grid below.
		c.gridwidth = 1;

		
		c.gridx = 0;
		c.gridy = 0;		
		subpanel1.add(n1JLB, c);

		c.gridx = 1;
		c.gridy = 0;
		subpanel1.add(n1n1JLB, c);

		c.gridx = 2;
		c.gridy = 0;		
		subpanel1.add(n1n2JLB, c);

		c.gridx = 0;
		c.gridy = 1;
		
		subpanel1.add(n1JLB2, c);

		c.gridx = 1;
		c.gridy = 1;		
		subpanel1.add(n1n1JTF, c);

		c.gridx = 2;
		c.gridy = 1;		
		subpanel1.add(n1n2JTF, c);
		
		c.gridx = 0;
		c.gridy = 2;   
		
		subpanel1.add(n2JLB2, c);   

		c.gridx = 1;
		c.gridy = 2;		
		subpanel1.add(n2n1JTF, c);  

		c.gridx = 2;
		c.gridy = 2;		
		subpanel1.add(n2n2JTF, c); 

		JPanel subpanel3 = new JPanel();	
		subpanel3.setBorder(new TitledBorder(new EtchedBorder(), "Sampling variables")); 

		subpanel3.setLayout( new GridBagLayout() );	
		
		sample1JLB = new JLabel("Sampling on v1");      
		
		sample2JLB = new JLabel("Sampling on v2");  
		
		
		// Sized by a fixed 50 by 20 preferred size rather than a column count.
		sample1JTF = new JTextField("100");  
		sample1JTF.setPreferredSize(new Dimension(50,20));
		
		
		sample2JTF = new JTextField("100"); 
		sample2JTF.setPreferredSize(new Dimension(50,20));

	
		c.gridwidth = 1;
		
		// Sampling grid: labels in column 0, fields in column 1, with v1 on the row above v2.
		c.gridx = 0;
		c.gridy = 0;
						
		subpanel3.add(sample1JLB, c);

		c.gridx = 1;
		c.gridy = 0;		
		subpanel3.add(sample1JTF, c);
		
		c.gridx = 0;
		c.gridy = 1;
						
		subpanel3.add(sample2JLB, c);

		c.gridx = 1;
		c.gridy = 1;		
		subpanel3.add(sample2JTF, c);

		
		panel.add(subpanel3);
		panel.add(subpanel1);	
		
		
	
		// The default flow layout puts Load to the left of Build.
		JPanel subpanel4 = new JPanel();
		loadJBT = new JButton("Load");
		loadJBT.addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent e ) {	
				
				// Always asks for the fixed name fftdata.txt; the label then shows whatever fname
				// the panel holds after the call.
				contour_panel.load_data("fftdata.txt");
				fnameJLB.setText(contour_panel.fname);

			}
		});
		
		createJBT = new JButton("Build");
		createJBT.addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				// Stops when either sampling field does not parse.
				if(getInputValues()==false) return;
				
			}
		});
		   
		subpanel4.add(loadJBT);
		subpanel4.add(createJBT);
		
	
		// File label on top, both groups in the centre, buttons at the bottom.
		JPanel combinedPanel = new JPanel();
		combinedPanel.setLayout(new BorderLayout());
		combinedPanel.add(namePanel,BorderLayout.NORTH);
		combinedPanel.add(panel,BorderLayout.CENTER);
		combinedPanel.add(subpanel4,BorderLayout.SOUTH);
		return combinedPanel;
		
	}
	    
    
    
    
    /**
     * Strips all whitespace, then parses both sampling texts as int. For example, ' 1 00 ' reads
     * as 100, while '10.5', an empty field or a value beyond int range makes it return false. Zero
     * and negative numbers parse.
     */
    private boolean getInputValues() {
    	
    	boolean ok = true;      
    	
    	int sample1=100;
    	int sample2=100;       
  
    	String sample1str = sample1JTF.getText().replaceAll("\\s+","").trim(); 
    	String sample2str = sample2JTF.getText().replaceAll("\\s+","").trim(); 

    	try {
    		// If the first parse fails, the second is skipped and false is returned.
    		sample1 = Integer.parseInt( sample1str );
    	    		sample2 = Integer.parseInt( sample2str );      
    	} catch ( NumberFormatException e ) { ok = false; }
    	    	
    	return ok;
    }    
    	

    
	
	private void infoDialog() {
		JOptionPane.showMessageDialog(new JPanel(),
			    "Calculation is done !","Message",
			    JOptionPane.INFORMATION_MESSAGE);
		  		
	}   
	
    /**
     * The message sets out the range rule: both fractions lie within 0 to 1 and From is below To.
     */
    private void warningDialog1() {
    	JOptionPane.showMessageDialog(new JPanel(),
    		    "0.0 <= N1/N <= 1.0 \n0.0 <= N2/N <= 1.0 \nN1/N < N2/N",
    		    "Warning",
    		    JOptionPane.WARNING_MESSAGE);
    	  		
    }   
    
    
    private void warningDialog2() {
    	JOptionPane.showMessageDialog(new JPanel(),
    		    "0.5 > bezier > 0 ",
    		    "Warning",
    		    JOptionPane.WARNING_MESSAGE);
    	  		
    }
    
    
	/**
	 * Runs the dialog on its own, with a visible bare owner frame and a new panel.
	 */
	public static void main(String[] args) {

		JFrame owner = new JFrame();
        
	 // Unlike the constructor, this looks up the icon as a file path relative to the working
	 // directory.
	 owner.setIconImage(new ImageIcon("emipa.gif").getImage());
		owner.setVisible(true);
		
		jecp_contour_panel contour_panel = new jecp_contour_panel();

		
		new jecp_preparation_dialog(owner,contour_panel).setVisible(true);   
	}	
}
