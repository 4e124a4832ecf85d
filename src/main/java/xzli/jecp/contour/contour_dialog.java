/*
 * Builds a non-modal options dialog that acts directly on a shared contour_panel. Checkboxes
 * toggle the panel's display flags and repaint it, and the colour radio buttons set its colorCode.
 * The Draw button parses the text fields and calls one of the panel's makeContour methods. Each
 * control writes its result into the plot field given to the constructor, so that panel must exist
 * before the dialog is built. Draw does nothing until plot.den_data is non-null, and Save passes
 * straight to plot.saveContourMap.
 */
package xzli.jecp.contour;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.text.DecimalFormat;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/*****
 * Dialog with the options for drawing a contour map.
 *****/

public class contour_dialog extends JDialog implements ActionListener{

	private static final long serialVersionUID = 3092014L;

	/**
	 * Shared panel that every listener writes into and repaints; it is public, so other code can
	 * reach the same instance.
	 */
	public contour_panel plot;

	JCheckBox showFilenameJCB,showUnitcellJCB,showCoordJCB,
		showGridsJCB,showDensityJCB;
	JLabel bezierJLB,nlayerJLB,gridv1JLB,gridv2JLB,filterJLB,
		zoomJLB,xJLB,yJLB;
	/**
	 * Public so their text can be read or set from outside; Draw reads them only when pressed, so
	 * typing alone changes nothing on the plot.
	 */
	public JTextField bezierJTF,nlayerJTF,gridv1JTF,gridv2JTF,filterJTF,
		zoomJTF,xJTF,yJTF;
	JRadioButton JRB1x1,JRB2x2,JRB3x3;
	JRadioButton JRBred,JRBblue,JRBgreen,JRBgrey;
	JButton calculateJBT,saveJBT;
	DecimalFormat myFormatter = new DecimalFormat("###.#");

	/**
	 * Builds the widget tree, sizes it with pack and leaves it hidden, so the caller must call
	 * setVisible(true). Closing the window only hides it, so the same instance and its field
	 * values survive for the next showing.
	 */
	public contour_dialog(JFrame papamframe, contour_panel plot_data){
		super(papamframe);
		plot = plot_data;
		setIconImage(new ImageIcon(contour_dialog.class.getResource("emipa.gif")).getImage());

		setTitle("Contour");
		setModal(false);//important, otherwise you can't click main window

		getContentPane().add(createPanel());

		pack();

		setVisible(false);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent windowevent){
				setVisible(false);
			}
		});
	}
	private URL getResource(String s){
		return contour_dialog.class.getResource(s);
	}
	public JPanel createPanel(){
		//----checkbox-----		
		JPanel labelpanel=new JPanel();				

		JPanel jpl=new JPanel();
		jpl.setLayout(new BoxLayout(jpl,BoxLayout.Y_AXIS));

		showUnitcellJCB=new JCheckBox("Show unit cell",true);
		// Each checkbox listener copies its state into one boolean on plot and repaints; the two
		// ifs are mutually exclusive, so exactly one branch runs per click.
		showUnitcellJCB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if(showUnitcellJCB.isSelected()){	
					plot.boolUC=true;	
					plot.repaint();
				}
				if(showUnitcellJCB.isSelected()==false){	
					plot.boolUC=false;	
					plot.repaint();
				}
			}
		});

		showCoordJCB=new JCheckBox("Show coordinate");
		showCoordJCB.setSelected(false);
		showCoordJCB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if(showCoordJCB.isSelected()){
					plot.boolCoord=true;
					plot.repaint();
				}
				if(showCoordJCB.isSelected()==false){
					plot.boolCoord=false;
					plot.repaint();
				}
			}
		});

		showGridsJCB=new JCheckBox("Show grids");
		showGridsJCB.setSelected(false);
		showGridsJCB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if(showGridsJCB.isSelected()==true){	
					plot.boolGRD=true;	
					plot.repaint();
				}
				if(showGridsJCB.isSelected()==false){	
					plot.boolGRD=false;
					plot.repaint();
				}
			}
		});

		showDensityJCB=new JCheckBox("Show density");
		showDensityJCB.setSelected(false);
		showDensityJCB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if(showDensityJCB.isSelected()==true){	
					plot.boolDEN=true;	
					plot.repaint();
				}
				if(showDensityJCB.isSelected()==false){	
					plot.boolDEN=false;	
					plot.repaint();
				}
			}
		});

		showFilenameJCB=new JCheckBox("Show filename");
		showFilenameJCB.setSelected(false);
		showFilenameJCB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if(showFilenameJCB.isSelected()==true){	
					plot.boolFN=true;	
					plot.repaint();
				}
				if(showFilenameJCB.isSelected()==false){	
					plot.boolFN=false;
					plot.repaint();
				}
			}
		});

		jpl.add(showUnitcellJCB);
		jpl.add(showCoordJCB);
		jpl.add(showGridsJCB);
		jpl.add(showDensityJCB);
		jpl.add(showFilenameJCB);
		labelpanel.add(jpl);	


		//----------------------middlepanel-------------------		    	  	
		JPanel middlepanel=new JPanel();				

		middlepanel.setLayout(new BoxLayout(middlepanel,BoxLayout.Y_AXIS));

		JPanel optionpanel=new JPanel();
		optionpanel.setBorder(new TitledBorder(
				new EtchedBorder(), "Apperance"
		));
		optionpanel.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();		
		c.insets = new Insets(1, 5, 1, 5);//top, left, bottom, right
		c.weightx = 0.9;

		bezierJLB=new JLabel("Bezier curve");
		nlayerJLB=new JLabel("N layers");
		gridv1JLB=new JLabel("Grid on v1");
		gridv2JLB=new JLabel("Grid on v2");
		filterJLB=new JLabel("Noise filter (%)");
		zoomJLB=new JLabel("Zoom");
		xJLB=new JLabel("Shift X");
		yJLB=new JLabel("Shift Y");
		// Defaults are bezier 0.1, 10 layers, gridv1 and gridv2 of 10, filter 0.0, zoom 1 and no
		// shift; Draw uses these unchanged if the user edits nothing.
		bezierJTF=new JTextField("0.1");
		bezierJTF.setPreferredSize(new Dimension(50,20));
		nlayerJTF=new JTextField("10");
		nlayerJTF.setPreferredSize(new Dimension(50,20));
		gridv1JTF=new JTextField("10");
		gridv1JTF.setPreferredSize(new Dimension(50,20));
		gridv2JTF=new JTextField("10");
		gridv2JTF.setPreferredSize(new Dimension(50,20));
		filterJTF=new JTextField("0.0");
		filterJTF.setPreferredSize(new Dimension(50,20));
		zoomJTF=new JTextField("1");
		zoomJTF.setPreferredSize(new Dimension(50,20));
		xJTF=new JTextField("0");
		xJTF.setPreferredSize(new Dimension(50,20));
		yJTF=new JTextField("0");
		yJTF.setPreferredSize(new Dimension(50,20));


		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 0;
		optionpanel.add(bezierJLB,c);		 
		c.gridx = 1;
		c.gridy = 0;
		optionpanel.add(bezierJTF,c);
		c.gridx = 0;
		c.gridy = 1;		
		optionpanel.add(nlayerJLB,c);		
		c.gridx = 1;
		c.gridy = 1;
		optionpanel.add(nlayerJTF,c);

		// Row 2 is left empty; GridBagLayout gives an empty row no height, so the grid fields sit
		// directly under N layers.
		c.gridx = 0;
		c.gridy = 3;
		optionpanel.add(gridv1JLB,c);
		c.gridx = 1;
		c.gridy = 3;
		optionpanel.add(gridv1JTF,c);
		c.gridx = 0;
		c.gridy = 4;
		optionpanel.add(gridv2JLB,c);
		c.gridx = 1;
		c.gridy = 4;
		optionpanel.add(gridv2JTF,c);

		c.gridx = 0;
		c.gridy = 5;
		optionpanel.add(filterJLB,c);
		c.gridx = 1;
		c.gridy = 5;
		optionpanel.add(filterJTF,c);
		c.gridx = 0;
		c.gridy = 6;
		optionpanel.add(zoomJLB,c);
		c.gridx = 1;
		c.gridy = 6;
		optionpanel.add(zoomJTF,c);
		c.gridx = 0;
		c.gridy = 7;
		optionpanel.add(xJLB,c);
		c.gridx = 1;
		c.gridy = 7;
		optionpanel.add(xJTF,c);
		c.gridx = 0;
		c.gridy = 8;
		optionpanel.add(yJLB,c);
		c.gridx = 1;
		c.gridy = 8;
		optionpanel.add(yJTF,c);

		JRB1x1=new JRadioButton("1x1",true);		
		// The cell-size buttons share this dialog's actionPerformed, which only repaints for them;
		// the chosen size is read through isSelected when Draw is pressed.
		JRB1x1.addActionListener(this);
		JRB2x2=new JRadioButton("2x2");		
		JRB2x2.addActionListener(this);
		JRB3x3=new JRadioButton("3x3");		
		JRB3x3.addActionListener(this);
		// The group keeps exactly one of the three selected, so Draw's if-else chain always finds
		// a match.
		ButtonGroup bg = new ButtonGroup();
		bg.add(JRB1x1); bg.add(JRB2x2); bg.add(JRB3x3);
		JPanel JPS=new JPanel();
		JPS.setBorder(new TitledBorder(
				new EtchedBorder(), "Unit cell"));			
		JPS.setPreferredSize(new Dimension(200,60));
		JPS.setLayout(new GridBagLayout());
		GridBagConstraints ca = new GridBagConstraints();
		ca.insets = new Insets(1,2,1,2);//top, left, bottom, right
		ca.weightx = 0.9;				
		ca.gridx = 0;
		ca.gridy = 0;
		JPS.add(JRB1x1,ca);
		ca.gridx = 1;
		ca.gridy = 0;
		JPS.add(JRB2x2,ca);
		ca.gridx = 2;
		ca.gridy = 0;
		JPS.add(JRB3x3,ca);

		JRBred=new JRadioButton("Red   ",true);		
		JRBred.addActionListener(this);
		JRBblue=new JRadioButton("Blue");		
		JRBblue.addActionListener(this);
		JRBgreen=new JRadioButton("Green");		
		JRBgreen.addActionListener(this);
		JRBgrey=new JRadioButton("Grey");		
		JRBgrey.addActionListener(this);
		// Assigning a new group to bg gives the colour buttons their own group; the earlier group
		// still holds the cell-size buttons.
		bg = new ButtonGroup();
		bg.add(JRBred);bg.add(JRBblue);bg.add(JRBgreen);bg.add(JRBgrey);

		JPanel JPC=new JPanel();
		JPC.setBorder(new TitledBorder(
				new EtchedBorder(), "Color"));			
		JPC.setLayout(new GridBagLayout());
		ca = new GridBagConstraints();
		ca.insets = new Insets(1,2,1,2);//top, left, bottom, right
		ca.weightx = 0.9;				
		ca.gridx = 0;
		ca.gridy = 0;
		JPC.add(JRBred,ca);
		ca.gridx = 1;
		ca.gridy = 0;
		JPC.add(JRBblue,ca);
		ca.gridx = 0;
		ca.gridy = 1;
		JPC.add(JRBgreen,ca);
		ca.gridx = 1;
		ca.gridy = 1;
		JPC.add(JRBgrey,ca);

		middlepanel.add(optionpanel);		
		middlepanel.add(JPS);		
		middlepanel.add(JPC);		

		JPanel buttonpanel=new JPanel();

		calculateJBT = new JButton(" Draw ");
		calculateJBT.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent arg0){
				int nlayer=10;
				double filter;
				// Without density data nothing is parsed or drawn and no warning appears.
				if(plot.den_data==null){
					;
				}else{
					String s1=bezierJTF.getText();
					// Removing all whitespace, not just the ends, means "1 0" typed in any field
					// parses as 10.
					s1=s1.replaceAll("\\s+","");
					s1=s1.trim();
					String s2=nlayerJTF.getText();
					s2=s2.replaceAll("\\s+","");
					s2=s2.trim();
					String s3=gridv1JTF.getText();
					s3=s3.replaceAll("\\s+","");
					s3=s3.trim();
					String s4=gridv2JTF.getText();
					s4=s4.replaceAll("\\s+","");
					s4=s4.trim();
					String s5=filterJTF.getText();
					s5=s5.replaceAll("\\s+","");
					s5=s5.trim();
					String s6=zoomJTF.getText();
					s6=s6.replaceAll("\\s+","");
					s6=s6.trim();
					String s7=xJTF.getText();
					s7=s7.replaceAll("\\s+","");
					s7=s7.trim();
					String s8=yJTF.getText();
					s8=s8.replaceAll("\\s+","");
					s8=s8.trim();

					// Fields are parsed in order, and plot.nlayer, gridv1 and gridv2 are written
					// as soon as they parse. A bad value in a later field, such as zoom, therefore
					// leaves those earlier values already changed on plot while the warning shows
					// and nothing is drawn.
					try {
						double bezier=Double.parseDouble(s1);
						// The range 0 to 0.5 is inclusive. An outside value puts "0.1" back in the
						// field, warns and draws with 0.1.
						if(bezier>0.5|| bezier<0){
							bezier=0.1;
							bezierJTF.setText("0.1");
							warningDialog2();		
						}

						nlayer=Integer.parseInt(s2);
						plot.nlayer=nlayer;

						plot.gridv1=Integer.parseInt(s3);
						plot.gridv2=Integer.parseInt(s4);

						filter=Double.parseDouble(s5);
						double Zoom=Double.parseDouble(s6);
						double Xsft=Double.parseDouble(s7);
						double Ysft=Double.parseDouble(s8);

						// The cell-size choice picks the method. 3x3 calls makeContour1x1 and then
						// makeContour3x3 with the same arguments, while 2x2 calls only
						// makeContour2x2.
						if(JRB1x1.isSelected()){
							plot.makeContour1x1(nlayer,filter,Zoom,Xsft,Ysft,bezier);
						}else if(JRB2x2.isSelected()){
							plot.makeContour2x2(nlayer,filter,Zoom,Xsft,Ysft,bezier);
						}else if(JRB3x3.isSelected()){
							plot.makeContour1x1(nlayer,filter,Zoom,Xsft,Ysft,bezier);
							plot.makeContour3x3(nlayer,filter,Zoom,Xsft,Ysft,bezier);
						}				        
						// Copies four checkbox states back into plot after drawing; boolCoord is
						// set only by its own listener.
						plot.boolUC= showUnitcellJCB.isSelected();
						plot.boolGRD=showGridsJCB.isSelected();
						plot.boolDEN=showDensityJCB.isSelected();
						plot.boolFN=showFilenameJCB.isSelected();
						// Zoom is stored as plot.Scal as well as being passed to the make method.
						plot.Scal=Zoom;
						// The panel is forced to 600 by 600, then hidden and shown again; the
						// repaint between those calls is on this dialog, not on plot.
						plot.setSize(600,600);
						plot.setVisible(false);						
						repaint();
						plot. setVisible(true);


					} catch (NumberFormatException ex) {
						// Any field that fails to parse ends here. Empty text fails in both
						// parseDouble and parseInt, so a cleared field triggers this warning, and
						// so does an N layers or grid value of 2.5, because parseInt takes no
						// decimals.
						warningDialog();		
					}

				}

			}});
		buttonpanel.add(calculateJBT);

		saveJBT = new JButton(" Save ");
		saveJBT.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){			

				// Saving reads none of the fields; it works on whatever plot currently holds.
				plot.saveContourMap();
			}
		});
		buttonpanel.add(saveJBT);
		JPanel mainpanel=new JPanel();
		mainpanel.add(middlepanel);
		//-------------------------------------------------------------------------------------

		//combine top&middle&bottom

		JPanel jp = new JPanel();
		jp.setLayout(new BorderLayout());
		jp.add(labelpanel,BorderLayout.NORTH);
		jp.add(mainpanel,BorderLayout.CENTER);
		jp.add(buttonpanel,BorderLayout.SOUTH);	

		return jp;		    	  
	}

	/**
	 * Handles all seven radio buttons. Red, blue, green and grey map to colorCode 1 to 4, and the
	 * cell-size buttons change nothing. Every call ends with plot.repaint, so a colour choice
	 * reaches the plot without pressing Draw.
	 */
	public void actionPerformed(ActionEvent actionevent){
		Object obj=actionevent.getSource();
		if(obj==JRB1x1||obj==JRB2x2||obj==JRB3x3){//do nothing
			;
		}else{
			if(obj==JRBred){			
				plot.colorCode=1;
			}else if(obj==JRBblue){			
				plot.colorCode=2;
			}else if(obj==JRBgreen){			
				plot.colorCode=3;
			}else if(obj==JRBgrey){			
				plot.colorCode=4;
			}else{				
				;				
			}	
		}

		plot.repaint();
	}

	/**
	 * Shown when any Draw field fails to parse; showMessageDialog blocks until the user dismisses
	 * it.
	 */
	final void warningDialog(){
		JOptionPane.showMessageDialog(new JPanel(),
				"Invalid input!",
				"Warning",
				JOptionPane.WARNING_MESSAGE);
	}
	/**
	 * Shown for a bezier value outside 0 to 0.5; Draw goes on with 0.1 once it is dismissed.
	 */
	final void warningDialog2(){
		JOptionPane.showMessageDialog(new JPanel(),
				"0.5 > bezier > 0 ",
				"Warning",
				JOptionPane.WARNING_MESSAGE);
	}
	/**
	 * Standalone launch that gives the dialog an empty frame as owner and a newly built
	 * contour_panel.
	 */
	public static void main(String[] args) {	

		JFrame frame=new JFrame();
		// The frame icon is loaded by file name from the working directory, unlike the dialog
		// icon, which is looked up as a class resource.
		ImageIcon img = new ImageIcon("papm.gif");
		frame.setIconImage(img.getImage());
		frame.setVisible(true);

		contour_panel cp=new contour_panel();
		new contour_dialog(frame, cp).setVisible(true);
	}
}
