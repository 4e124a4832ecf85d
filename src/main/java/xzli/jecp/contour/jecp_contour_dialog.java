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
 * Dialog with the options for drawing a contour map on a jecp_contour_panel, the counterpart of
 * contour_dialog in the jecp family.
 *****/

public class jecp_contour_dialog extends JDialog implements ActionListener{

	private static final long serialVersionUID = 7102020L;

	public jecp_contour_panel plot;

	JCheckBox showFilenameJCB,showUnitcellJCB,showGridsJCB,showDensityJCB;
	public JTextField bezierJTF,nlayerJTF,gridv1JTF,gridv2JTF,filterJTF,
		zoomJTF,xJTF,yJTF;
	JRadioButton JRB1x1,JRB2x1,JRB1x2,JRB2x2;
	JRadioButton JRBred,JRBblue,JRBblack,JRBgrey;
	JButton calculateJBT,saveJBT;

	public jecp_contour_dialog(JFrame owner, jecp_contour_panel plot_data){
		super(owner);
		plot = plot_data;
		setIconImage(new ImageIcon(jecp_contour_dialog.class.getResource("emipa.gif")).getImage());

		setTitle("Contour");
		setModal(false);//important, otherwise you can't click main window

		getContentPane().add(createPanel());

		pack();

		setVisible(false);
		// Closing only hides the dialog, so field values and selections survive until it is shown
		// again.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent windowevent){
				setVisible(false);
			}
		});
	}

	public JPanel createPanel(){
		//----checkbox-----
		JPanel labelpanel=new JPanel();
		JPanel jpl=new JPanel();
		jpl.setLayout(new BoxLayout(jpl,BoxLayout.Y_AXIS));

		showUnitcellJCB=new JCheckBox("Show unit cell",true);
		showGridsJCB=new JCheckBox("Show grids");
		showDensityJCB=new JCheckBox("Show density");
		showFilenameJCB=new JCheckBox("Show filename");
		for(JCheckBox box : new JCheckBox[]{showUnitcellJCB,showGridsJCB,showDensityJCB,showFilenameJCB}){
			box.addActionListener(this);
			jpl.add(box);
		}
		labelpanel.add(jpl);

		//----------------------middlepanel-------------------
		JPanel middlepanel=new JPanel();
		middlepanel.setLayout(new BoxLayout(middlepanel,BoxLayout.Y_AXIS));

		JPanel optionpanel=new JPanel();
		optionpanel.setBorder(new TitledBorder(new EtchedBorder(), "Appearance"));
		optionpanel.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(1, 5, 1, 5);//top, left, bottom, right
		c.weightx = 0.9;

		// These defaults are what the first Draw uses; they are the panel's own defaults.
		bezierJTF=new JTextField("0.1");
		nlayerJTF=new JTextField("10");
		gridv1JTF=new JTextField("10");
		gridv2JTF=new JTextField("10");
		filterJTF=new JTextField("0.0");
		zoomJTF=new JTextField("1");
		xJTF=new JTextField("0");
		yJTF=new JTextField("0");
		String[] labels={"Bezier curve","N layers","Grid on v1","Grid on v2","Noise filter (%)","Zoom","Shift X","Shift Y"};
		JTextField[] fields={bezierJTF,nlayerJTF,gridv1JTF,gridv2JTF,filterJTF,zoomJTF,xJTF,yJTF};
		for(int i=0; i<fields.length; i++){
			fields[i].setPreferredSize(new Dimension(50,20));
			c.gridx = 0;
			c.gridy = i;
			optionpanel.add(new JLabel(labels[i]),c);
			c.gridx = 1;
			optionpanel.add(fields[i],c);
		}

		// The layout takes effect at the next Draw.
		JRB1x1=new JRadioButton("1x1",true);
		JRB2x1=new JRadioButton("2x1");
		JRB1x2=new JRadioButton("1x2");
		JRB2x2=new JRadioButton("2x2");
		JPanel JPS=radioPanel("Unit cell",new JRadioButton[]{JRB1x1,JRB2x1,JRB1x2,JRB2x2});

		JRBred=new JRadioButton("Red   ",true);
		JRBblue=new JRadioButton("Blue");
		JRBblack=new JRadioButton("Black");
		JRBgrey=new JRadioButton("Grey");
		JPanel JPC=radioPanel("Color",new JRadioButton[]{JRBred,JRBblue,JRBblack,JRBgrey});

		middlepanel.add(optionpanel);
		middlepanel.add(JPS);
		middlepanel.add(JPC);

		JPanel buttonpanel=new JPanel();

		calculateJBT = new JButton(" Draw ");
		calculateJBT.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent arg0){
				// Without density data Draw does nothing and shows no warning.
				if(plot.den_data==null) return;

				// Any unparsable field ends up in the single "Invalid input!" warning.
				try {
					double bezier=Double.parseDouble(text(bezierJTF));
					// The range 0 to 0.5 is inclusive. An outside value puts "0.1" back in the
					// field, warns and draws with 0.1.
					if(bezier>0.5|| bezier<0){
						bezier=0.1;
						bezierJTF.setText("0.1");
						warningDialog2();
					}
					int nlayer=Integer.parseInt(text(nlayerJTF));
					plot.gridv1=Integer.parseInt(text(gridv1JTF));
					plot.gridv2=Integer.parseInt(text(gridv2JTF));
					double filter=Double.parseDouble(text(filterJTF));
					double Zoom=Double.parseDouble(text(zoomJTF));
					double Xsft=Double.parseDouble(text(xJTF));
					double Ysft=Double.parseDouble(text(yJTF));

					if(JRB1x1.isSelected()){
						plot.makeContour1x1(nlayer,filter,Zoom,Xsft,Ysft,bezier);
					}else if(JRB2x1.isSelected()){
						plot.makeContour2x1(nlayer,filter,Zoom,Xsft,Ysft,bezier);
					}else if(JRB1x2.isSelected()){
						plot.makeContour1x2(nlayer,filter,Zoom,Xsft,Ysft,bezier);
					}else if(JRB2x2.isSelected()){
						plot.makeContour2x2(nlayer,filter,Zoom,Xsft,Ysft,bezier);
					}
					plot.Bezier=bezier;
					plot.noise=filter;
					plot.Scal=Zoom;
					plot.Shfx=Xsft;
					plot.Shfy=Ysft;
					plot.boolUC= showUnitcellJCB.isSelected();
					plot.boolGRD=showGridsJCB.isSelected();
					plot.boolDEN=showDensityJCB.isSelected();
					plot.boolFN=showFilenameJCB.isSelected();
					plot.repaint();
				} catch (NumberFormatException ex) {
					warningDialog();
				}
			}});
		buttonpanel.add(calculateJBT);

		saveJBT = new JButton(" Save ");
		saveJBT.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// The picture is proposed under the loaded file's name; with no map there is none.
				if(plot.den_data!=null) plot.saveAsTIFF(plot.fname);
			}
		});
		buttonpanel.add(saveJBT);
		JPanel mainpanel=new JPanel();
		mainpanel.add(middlepanel);

		//combine top&middle&bottom
		JPanel jp = new JPanel();
		jp.setLayout(new BorderLayout());
		jp.add(labelpanel,BorderLayout.NORTH);
		jp.add(mainpanel,BorderLayout.CENTER);
		jp.add(buttonpanel,BorderLayout.SOUTH);

		return jp;
	}

	/**
	 * A titled panel with the buttons in one group, two a row; each button reports to this dialog.
	 */
	private JPanel radioPanel(String title, JRadioButton[] buttons){
		JPanel jp=new JPanel();
		jp.setBorder(new TitledBorder(new EtchedBorder(), title));
		jp.setLayout(new GridBagLayout());
		GridBagConstraints ca = new GridBagConstraints();
		ca.insets = new Insets(1,2,1,2);//top, left, bottom, right
		ca.weightx = 0.9;
		ButtonGroup bg = new ButtonGroup();
		for(int i=0; i<buttons.length; i++){
			buttons[i].addActionListener(this);
			bg.add(buttons[i]);
			ca.gridx = i%2;
			ca.gridy = i/2;
			jp.add(buttons[i],ca);
		}
		return jp;
	}

	/**
	 * The field's text with every whitespace character removed, so "1 0" reads as 10.
	 */
	private static String text(JTextField field){
		return field.getText().replaceAll("\\s+","");
	}

	/**
	 * Shared handler for the check boxes and radio buttons. Check boxes set their flag on the
	 * panel; colour buttons set colorCode as 1 red, 2 blue, 3 black, 4 grey; layout buttons change
	 * nothing until Draw. Every event ends in a repaint.
	 */
	public void actionPerformed(ActionEvent actionevent){
		Object obj=actionevent.getSource();
		if(obj==showUnitcellJCB){
			plot.boolUC=showUnitcellJCB.isSelected();
		}else if(obj==showGridsJCB){
			plot.boolGRD=showGridsJCB.isSelected();
		}else if(obj==showDensityJCB){
			plot.boolDEN=showDensityJCB.isSelected();
		}else if(obj==showFilenameJCB){
			plot.boolFN=showFilenameJCB.isSelected();
		}else if(obj==JRBred){
			plot.colorCode=1;
		}else if(obj==JRBblue){
			plot.colorCode=2;
		}else if(obj==JRBblack){
			plot.colorCode=3;
		}else if(obj==JRBgrey){
			plot.colorCode=4;
		}
		plot.repaint();
	}

	final void warningDialog(){
		JOptionPane.showMessageDialog(new JPanel(),
				"Invalid input!",
				"Warning",
				JOptionPane.WARNING_MESSAGE);
	}
	final void warningDialog2(){
		JOptionPane.showMessageDialog(new JPanel(),
				"0.5 > bezier > 0 ",
				"Warning",
				JOptionPane.WARNING_MESSAGE);
	}
}
