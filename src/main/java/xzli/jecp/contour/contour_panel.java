package xzli.jecp.contour;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.TIFFEncodeParam;
import com.sun.media.jai.codec.TIFFField;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

@SuppressWarnings("serial")
public class contour_panel extends JPanel implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener, Printable {

	// Display mode: flg = 1 (1x1 unit cell), flg = 2 (2x2 unit cells), flg = 3 (3x3 unit cells)
	int flg = 1;                             
	boolean boolUC;					     // Configuration of unit cell, for initialize, no boundary on the screen
	boolean boolGRD;                     // Configuration of reference grid, for initialize, no reference grid on the screen
	boolean boolDEN;                     // Configuration of the information of maximum and minimum density on the screen
	boolean boolFN;                      // Configuration of showing file name information on the screen
	/**
	 * Not set in the constructor, so it starts false.
	 */
	boolean boolCoord;                   // Configuration of showing mouse click's coordinate information on the screen
	boolean alt_bool;					 // Status of the "Alt" key on keyboard, for keylistener	
	
	// Variables read from file (data file)
	public String filename;              // Name of data file  
	public String note;                  // Note for printout 
	public String density;               // Density information (max and min density in data file) 
	public double ah;                    // Grid size of x-direction in Cartesian coordinate
	public double bv;                    // Grid size of y-direction in Cartesian coordinate	
	public double gama;                  // inclined angle	
	public double den_data[][];          // initial density data from file

	// Variables calculated (fixed)
	double den[][];                      // array recording density data (working data)	
	double denmax;                       // max density of den[m][n]
	double denmin;                       // min density of den[m][n]
	int imax;                            // x-size of den[m][n]
	int jmax;                            // y-size of den[m][n]	
	double dendiv;                       // interval value between two different adjacent density contour curves
	
	public int ppi = 300;                // Resolution of tiff format, e.g., 300 dpi (default) or higher, such as 600 dpi 
	/**
	 * Also used as the centring reference in makeContour and as the size of exported images.
	 */
	public int width = 800;              // width of panel/image; for displaying
	public int height = 800;             // height of panel/image; for displaying	
	double noise;                        // Noise cut-off level in percent of the max density 
	/**
	 * Must equal the resize passed to makeContour for click coordinates to come out as cell
	 * fractions.
	 */
	double Scal;                         // Resized factor based on Scal on the screen, default: Scal =1, i.e., 100%   
	double Bezier;                       // Sharp curve factor				
	
	// Variables calculated (dynamic)	
	int gridv1;	                         // Grids in x-direction, default 10
	int gridv2;	                         // Grids in y-direction, default 10
	/**
	 * Holds 10.0 until a makeContour call recomputes it from ah, bv and gama.
	 */
	double dscl = 10.0;                  // panel scale
	double xo, yo;                       // starting coordinate of panel
	double xs, ys;                       // grid interval in x-, y-direction on the panel/image
	double uc_xa, uc_xb, uc_xc, uc_xd;   // x coord. of four corner points of unit cell boundary	
	double uc_ya, uc_yb, uc_yc, uc_yd;	 // y coord. of four corner points of unit cell boundary	
	double xa[], xb[], xc[], xd[];       // x coord. of 9 unit cells boundary
	double ya[], yb[], yc[], yd[];	     // y coord. of 9 unit cells boundary	
	                                    
	/**
	 * Crossing pixels, one pair per edge (ab = a, bc = b, cd = c, da = d), for the cell DrwCell
	 * handled last. A value of -1 means the edge has no crossing.
	 */
	int xab, yab, xbc, ybc, xcd, ycd, xda, yda;
	double coord_x, coord_y;			 // coordinate where mouse left clicked   
	Point click;                         // Point where mouse clicked
	int mode = 0;						 // Mode of program: mode = 8689 (registered version); 3639 (unregistered version) 
	int colorCode = 1, colorCode2 = 2;	 // Color for density contour 
	int nlayer = 1;                      // number of layers used for contour colors

	ArrayList<spline_data> contour1, contour2, contour3;
	ArrayList<spline_data> contour4, contour5, contour6;
	ArrayList<spline_data> contour7, contour8, contour9;
	
	public contour_panel()
	{
		super();
		this.addMouseListener(this);				             // add mouse listener
		this.addMouseMotionListener(this);			             // add mouse motion listener	
		this.addMouseWheelListener(this);							 // add mouse wheel listener
		this.addKeyListener(this);								     // add key listener
		setFocusable(true);											 // set focusable for key events
		requestFocus();												 // request focus for key events	
		
		// Init. variables						
		filename = new String("");							         // blank for file name
		boolUC = false;										         // Initialize, do not display the boundary of unit cell
		boolGRD = false;								             // Initialize, do not display the reference grid
		boolDEN   = false;									         // Not show max and min density at the botton of panel
		boolFN = false;	                            
		alt_bool = false;									         // ALT key not pressed at initialization
		flg = 1;											         // Display one unit cell		
		Scal = 1;											         // Resize factor for displaying on panel
		Bezier = 0.1;	                                             // Curve factor	
		noise = 0;											         // Noise cut-off level
		gridv1 = 10;										         // gridv1 represents the # of grids in x-direction
		gridv2 = 10;										         // gridv2 represents the # of grids in y-direction
		contour1 = new ArrayList<spline_data>();                     // Initialize contour1		
		contour2 = new ArrayList<spline_data>();                     // Initialize contour2
		contour3 = new ArrayList<spline_data>();                     // Initialize contour3
		contour4 = new ArrayList<spline_data>();                     // Initialize contour4
		contour5 = new ArrayList<spline_data>();                     // Initialize contour5
		contour6 = new ArrayList<spline_data>();                     // Initialize contour6
		contour7 = new ArrayList<spline_data>();                     // Initialize contour7
		contour8 = new ArrayList<spline_data>();                     // Initialize contour8
		contour9 = new ArrayList<spline_data>();                     // Initialize contour9
		xa = new double[9]; ya = new double[9];                      // Initialize xa, ya for 9 unit cells display
		xb = new double[9]; yb = new double[9];                      // Initialize xb, yb for 9 unit cells display
		xc = new double[9]; yc = new double[9];                      // Initialize xc, yc for 9 unit cells display
		xd = new double[9]; yd = new double[9];                      // Initialize xd, yd for 9 unit cells display
		click = new Point();                                         // point displayed where mouse left clicked	
	}	

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getButton() ==  MouseEvent.BUTTON1) {
		     click.x = e.getX(); 
		     click.y = e.getY();
		     // Inverts the screen mapping of the cell. Dividing y - ya by sin(gama) gives the
		     // distance along b, and subtracting (y - ya)/tan(gama) removes b's share of x. The
		     // result is in cell fractions when Scal equals the resize given to makeContour.
		     // Example, gama = 120: a click 100 px below A gives 100/0.866 = 115.5 px along b, and
		     // x gains 57.7 px. A gama of 0 or 180 makes sin zero, so the values become infinite
		     // or NaN. The uc_ corners used here are those of the last cell built.
		     coord_x = (click.x - uc_xa - (click.y - uc_ya)/Math.tan(Math.toRadians(gama)))/(ah*dscl*Scal);
		     coord_y = (click.y - uc_ya)/Math.sin(Math.toRadians(gama))/(bv*dscl*Scal);		     
		     repaint();		  
		} else if (e.getButton() ==  MouseEvent.BUTTON2 || e.getButton() ==  MouseEvent.BUTTON3) {
		}
	}
	@Override
	public void mousePressed(MouseEvent e) {
		if (SwingUtilities.isLeftMouseButton(e)) {
		}
	}
	@Override
	public void mouseReleased(MouseEvent e) {
		if (SwingUtilities.isLeftMouseButton(e)) {				
		}
	}
	@Override
	public void mouseEntered(MouseEvent e) {
	}
	@Override
	public void mouseExited(MouseEvent e) { 
	}
	@Override
	public void mouseDragged(MouseEvent e) {
	}
	@Override
	public void mouseMoved(MouseEvent e) {
	}
	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {		
		e.getWheelRotation();
		this.repaint();
	}
	
	@Override
	public void keyTyped(KeyEvent e) {
	}
	@Override
	public void keyReleased(KeyEvent key) {
	}
	@Override
	public void keyPressed(KeyEvent key) {
		// Set from the modifier state of each key press.
		if (key.isAltDown()) {
			alt_bool = true;   // keycodes are also defined in this way, alt_key = 18;
		} else {
			alt_bool = false;
		}
	}

    private void testData() {
		// Define file names
		filename = new String("test data");	
		ah = 4.10;;
		bv = 4.10;
		gama = 120;
		den_data = new double [4][4];                 // Create density data array for model data				
		den_data[0][0] = 3.09;
		den_data[0][1] = 2.76;
		den_data[0][2] = 1.39;
		den_data[0][3] = 10.25;
		den_data[1][0] = 6.27;
		den_data[1][1] = 12.59;
		den_data[1][2] = 8.04;
		den_data[1][3] = 5.99;
		den_data[2][0] = -13.84;
		den_data[2][1] = -24.12;
		den_data[2][2] = -16.98;
		den_data[2][3] = -6.81;
		den_data[3][0] = -8.654;
		den_data[3][1] = -12.66;
		den_data[3][2] = 8.92;
		den_data[3][3] = 3.65;		
	}
	
	/**
	 * Any value other than "registered" selects 3639; a null argument throws.
	 */
	public void setOperationMode(String model) {	
		// Confirm version: registered or demo  
		// If mode = 8689, registered, otherwise = 3639, demo version
		if (model.equals("registered")) {
			mode = 8689;
		} else {
			mode = 3639;
		}		
	}
	
	protected void demoDialog(){
        JOptionPane.showMessageDialog (null, "You should purchase a license from EXAMPLESOFT \n" +
  	                                         "Please check user's manual for detail.",
		                                         "Info",JOptionPane.INFORMATION_MESSAGE);
	}
	
	// Single data operation
	public void read_data(File fo)   // read data file
	{
		// File layout: a title line, then "ah bv gama", then "imax jmax", then jmax lines of imax
		// values each, where line j gives den_data[i][j]. Only IOException is caught; it is shown
		// to the user. A short or missing line or a bad number throws out of the method. Either
		// way the fields keep their old values: they change together once the whole file is read.
		int i, j, imax, jmax; 
		try (FileReader fr = new FileReader(fo); BufferedReader brr = new BufferedReader(fr)) {
			
			// Read data array
			String title = brr.readLine();
			
			String line0 = brr.readLine();            // read para.
			StringTokenizer st0 = new StringTokenizer(line0);
			double a = Double.parseDouble(st0.nextToken());
			double b = Double.parseDouble(st0.nextToken());
			double g = Double.parseDouble(st0.nextToken());
			
			String line1 = brr.readLine();            // imax, jmax
			StringTokenizer st1 = new StringTokenizer(line1);
			imax = Integer.parseInt(st1.nextToken());
			jmax = Integer.parseInt(st1.nextToken()); 			
			double[][] data = new double[imax][jmax];
			
			for (j=0; j<jmax; j++) {
				String line2 = brr.readLine();        
				StringTokenizer st2 = new StringTokenizer(line2);
			    for (i=0; i<imax; i++) {
			    	data[i][j] = Double.parseDouble(st2.nextToken());			    			    			    	
			    }
			}		 
			filename = title; ah = a; bv = b; gama = g;
			den_data = data;
		} catch (IOException ei) {
			ei.printStackTrace();
			JOptionPane.showMessageDialog(null, ei.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		} 
		return;
	}
	
	public void load_data(final String filens) {
		JFileChooser fc = new JFileChooser(new File("../results"));   // open directory
		fc.setFileFilter(new FileNameExtensionFilter("txt/TXT ASCII", "txt"));
		// A hidden frame serves only as the dialog parent that carries the icon. The icon file is
		// looked up beside the jecp_contour_panel class.
		JFrame f = new JFrame();
		f.setIconImage(new ImageIcon(jecp_contour_panel.class.getResource("emipa.gif")).getImage());			
		// A name made only of dots splits into an empty array, and then ss[0] throws.
		String[] ss = filens.split("\\.");  // split(".") fails, because "." is a regular expression in java, use "\\." instead
		fc.setSelectedFile(new File(ss[0]+".txt"));
		if (fc.showOpenDialog(f) != JFileChooser.APPROVE_OPTION)
	        return;
	    // Reading runs on a new thread, so load_data returns before den_data changes; contours
	    // built straight after still see the old data.
	    new Thread() {
	        public void run() 
	        {
	        	File file = fc.getSelectedFile();
	        	read_data(file);
	        }
	    }.start();
	}	
	
	public void write_data(File fd)
	{
		try
		{
			// Writes the layout read_data expects, with CRLF line ends and a trailing space per
			// row, which StringTokenizer skips. den_data needs at least one row.
			FileWriter fw = new FileWriter(fd);
			BufferedWriter bw = new BufferedWriter(fw);					
			bw.write(filename+"\r\n");
			bw.write(""+ah+" "+bv+" "+gama+"\r\n");
			bw.write(""+den_data.length+" "+den_data[0].length+"\r\n");
			for (int j=0; j<den_data[0].length; j++) {				  
		        	for (int i=0; i<den_data.length; i++) 
		        	{
		        	    bw.write(den_data[i][j] + " ");
		        	}
		        	bw.write("\r\n");
	        }
			bw.close();
			fw.close();				     			
	    }
		catch (IOException e)  
		{ 
			e.printStackTrace();	       
	    }
	}
	
	public void save_data(final String filens) {		
		// The folder is created first so the chooser can open inside it.
		makeDir("../results");
		JFileChooser fc = new JFileChooser(new File("../results"));
		fc.setFileFilter(new FileNameExtensionFilter("txt/TXT ASCII", "txt"));
		JFrame f = new JFrame();
		f.setIconImage( new ImageIcon(jecp_contour_panel.class.getResource("emipa.gif")).getImage());			
		String[] ss = filens.split("\\.");             // split(".") fails, because "." is a regular expression in java, use "\\." instead
		fc.setSelectedFile(new File(ss[0]+".txt"));
		if (fc.showSaveDialog(f) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		new Thread() {
			public void run() 
			{
				File file = fc.getSelectedFile();
				write_data(file);				
			}
		}.start();
	}	
	
//  Start to draw contour curves
	public ArrayList<spline_data> makeContour(int layer, double limit, double resize, double xshift, double yshift, double Bezier) {
	    // Builds the segments for one unit cell. It takes the number of levels, a noise cut of
	    // limit percent of the max density, a size factor, a pixel shift from the centred position
	    // and the Bezier factor. It overwrites den, imax, jmax, dscl, xs, ys, xo, yo and the uc_
	    // corners, so a caller must copy the corners before making another call.
	    double dmin, dmax;                       // min and max density value in a data array
	    double cap, theta, y1;                   // working variables	    
	    int ith, m, n;	    
	    ArrayList<spline_data> contour = new ArrayList<spline_data>();

	    // Preparation before drawing 	    
		// max/min values	
		imax = den_data.length; jmax = den_data[0].length; 
		// den is a fresh working copy, so the noise cut never alters den_data. den, imax and jmax
		// are the fields DrwCell reads. den_data needs at least one row.
		den = new double[imax][jmax];
		
		for (int j=0; j<jmax; j++) {					  
	        	for (int i=0; i<imax; i++) 
	        		den[i][j] = den_data[i][j];
	    }	

		dmin = den_data[0][0]; dmax = den_data[0][0];
		for (int j=0; j<jmax; j++) {					  
	        for (int i=0; i<imax; i++) {
	        	dmax = Math.max(dmax, den_data[i][j]);
	            dmin = Math.min(dmin, den_data[i][j]);
	        }
		}
		denmax = dmax; denmin = dmin;
        // density noise reduction
		for (int j=0; j<jmax; j++) {					  
	        // The cut uses the unfiltered dmax and clears only den; the level range still comes
	        // from the data as read. Example: limit 5 with dmax 12.59 zeroes values whose
	        // magnitude is below 0.63. A limit of 0 or a negative dmax zeroes nothing.
	        for (int i=0; i<imax; i++) 
	        	if (Math.abs(den_data[i][j]) < dmax*limit/100.0)
	        		den[i][j] = 0.0;
		}        
	        
        // Flat or all-zero data returns an empty list before xo, yo, xs, ys and the uc_ corners
        // are recomputed. Callers that copy uc_ values then get the ones from the previous call.
        if ((Math.abs(dmax) == 0.0 && Math.abs(dmin) == 0.0) || dmax == dmin)
        	return contour;
        
        // theta is the tilt of side b from vertical. For ah = bv = 4.1 and gama = 120, theta is
        // 30° and dscl = 700/(4.1 + 2.05) ≈ 113.8 pixels per length unit.
        theta = Math.toRadians(gama - 90);
        
		// dscl = x-scale in Cartesian coordinate system. 
		// The entire width (ah + bv*sin(theta)) is scaled to 700 pixels.			
	    dscl = 700/(ah + bv*Math.sin(theta));  
		cap = ah*dscl*resize; y1 = bv*dscl*resize; 
		// imax and jmax must be at least 2; otherwise the step divides by zero. For the 4x4 test
		// grid at resize 1, cap = y1 ≈ 466.7 and xs = ys ≈ 155.6.
		xs = cap/(imax - 1); ys = y1/(jmax - 1); 	
		// Centres the parallelogram on the width x height area. With the numbers above, xo ≈ 283.3
		// and yo ≈ 197.9, and the cell spans x 50..750 and y 197.9..602.
		xo = width/2 - cap/2.0 + y1/2.0*Math.sin(theta) + xshift;
		yo = height/2 - y1/2.0*Math.cos(theta) + yshift;  
		
		// Write visual data
		dendiv = (dmax - dmin)/layer;
		nlayer = layer;                          // the colours spread over these layers
		ith = 0;
		m = 0; n = 0;
		// Levels sit in the middle of each of the layer bands, at dmin + (ith + 0.5)*dendiv, so no
		// level equals dmin or dmax. layer must be at least 1. Test data: range -24.12..12.59 with
		// 10 layers gives dendiv 3.671 and a first level of -22.28.
		cap = dmin - dendiv/2.0;
							
		// Corners A (origin), B (+a), C (+a+b) and D (+b), truncated to whole pixels. The 2x2 and
		// 3x3 layouts copy them into their xa..yd slots right after each call.
		uc_xa = (int) xo;             uc_xb = (int) (xo + ah*dscl*resize); 
		uc_xc = (int) (xo + ah*dscl*resize - y1*Math.sin(theta));
		uc_xd = (int) (xo - y1*Math.sin(theta));
		uc_ya = (int) yo;  	          uc_yb = (int) yo; 
		uc_yc = (int) (yo + y1*Math.cos(theta)); uc_yd = (int) (yo + y1*Math.cos(theta)); 

		for (ith=0; ith<layer; ith++) {
			cap = cap + dendiv;
			for (n=0; n<jmax - 1; n++) 
				for (m=0; m<imax - 1; m++) 	
					DrwCell(contour, m, n, theta, cap, ith);
				
		}		
		// Draw Bezier curves for the density contour.
		// Bezier is a factor used to adjust the location of the curve's 2nd and 3rd control points
		DrwCurve(contour, Bezier); 		
		return contour;
	}
	
	public void makeContour1x1(int layer, double noise1, double x1, double x2, double x3, double x4) {
		flg = 1;		
		
		contour1 = makeContour(layer, noise1, x1, x2, x3, x4);
		
		xa[0] = uc_xa;
		xb[0] = uc_xb;
		xc[0] = uc_xc;
		xd[0] = uc_xd;
		ya[0] = uc_ya;
		yb[0] = uc_yb;
		yc[0] = uc_yc;
		yd[0] = uc_yd;
		
	    return;
	}
	
	public void makeContour2x2(int layer, double noise2, double x1, double x2, double x3, double x4) {
		flg = 2;
		double theta = Math.toRadians(gama - 90);
		
		// Cells are half size, each shifted half a cell along a and b from the centre. Slots 0..3
		// hold (-a,-b), (+a,-b), (-a,+b) and (+a,+b), with b running down the screen. dscl is the
		// scale that makeContour gives this cell.
		dscl = 700/(ah + bv*Math.sin(theta));
		contour1 = makeContour(layer, noise2, x1/2, x2 - (ah - bv*Math.sin(theta))*dscl*x1/4, x3 - bv*Math.cos(theta)*dscl*x1/4, x4);
		xa[0] = uc_xa;
		xb[0] = uc_xb;
		xc[0] = uc_xc;
		xd[0] = uc_xd;
		ya[0] = uc_ya;
		yb[0] = uc_yb;
		yc[0] = uc_yc;
		yd[0] = uc_yd;
	
		contour2 = makeContour(layer, noise2, x1/2, x2 + (ah + bv*Math.sin(theta))*dscl*x1/4, x3 - bv*Math.cos(theta)*dscl*x1/4, x4);
		xa[1] = uc_xa;
		xb[1] = uc_xb;
		xc[1] = uc_xc;
		xd[1] = uc_xd;
		ya[1] = uc_ya;
		yb[1] = uc_yb;
		yc[1] = uc_yc;
		yd[1] = uc_yd;
		
		contour3 = makeContour(layer, noise2, x1/2, x2 - (ah + bv*Math.sin(theta))*dscl*x1/4, x3 + bv*Math.cos(theta)*dscl*x1/4, x4);
		xa[2] = uc_xa;                         
		xb[2] = uc_xb;
		xc[2] = uc_xc;
		xd[2] = uc_xd;
		ya[2] = uc_ya;
		yb[2] = uc_yb;
		yc[2] = uc_yc;
		yd[2] = uc_yd;
		
		contour4 = makeContour(layer, noise2, x1/2, x2 + (ah - bv*Math.sin(theta))*dscl*x1/4, x3 + bv*Math.cos(theta)*dscl*x1/4, x4);
		xa[3] = uc_xa;
		xb[3] = uc_xb;
		xc[3] = uc_xc;
		xd[3] = uc_xd;
		ya[3] = uc_ya;
		yb[3] = uc_yb;
		yc[3] = uc_yc;
		yd[3] = uc_yd;
	
		return;
	}
    
	public void makeContour3x3(int layer, double noise3, double x1, double x2, double x3, double x4) {
		flg = 3;
		double theta = Math.toRadians(gama - 90);
		
		// Cells are a third of the size and shifted by whole cells. Slot k holds the cell at
		// a-step k%3 - 1 and b-step k/3 - 1, so slot 4 is the centred one. dscl is set as in
		// makeContour2x2.
		dscl = 700/(ah + bv*Math.sin(theta));
		contour1 = makeContour(layer, noise3, x1/3, x2 - (ah - bv*Math.sin(theta))*dscl*x1/3, x3 - bv*Math.cos(theta)*dscl*x1/3, x4);
		xa[0] = uc_xa;
		xb[0] = uc_xb;
		xc[0] = uc_xc;
		xd[0] = uc_xd;
		ya[0] = uc_ya;
		yb[0] = uc_yb;
		yc[0] = uc_yc;
		yd[0] = uc_yd;
	
		contour2 = makeContour(layer, noise3, x1/3, x2 + bv*Math.sin(theta)*dscl*x1/3, x3 - bv*Math.cos(theta)*dscl*x1/3, x4);
		xa[1] = uc_xa;
		xb[1] = uc_xb;
		xc[1] = uc_xc;
		xd[1] = uc_xd;
		ya[1] = uc_ya;
		yb[1] = uc_yb;
		yc[1] = uc_yc;
		yd[1] = uc_yd;
		
		contour3 = makeContour(layer, noise3, x1/3, x2 + (ah + bv*Math.sin(theta))*dscl*x1/3, x3 - bv*Math.cos(theta)*dscl*x1/3, x4);
		xa[2] = uc_xa;                         
		xb[2] = uc_xb;
		xc[2] = uc_xc;
		xd[2] = uc_xd;
		ya[2] = uc_ya;
		yb[2] = uc_yb;
		yc[2] = uc_yc;
		yd[2] = uc_yd;
		
		contour4 = makeContour(layer, noise3, x1/3, x2 - ah*dscl*x1/3, x3, x4);
		xa[3] = uc_xa;
		xb[3] = uc_xb;
		xc[3] = uc_xc;
		xd[3] = uc_xd;
		ya[3] = uc_ya;
		yb[3] = uc_yb;
		yc[3] = uc_yc;
		yd[3] = uc_yd;
			
		contour5 = makeContour(layer, noise3, x1/3, x2, x3, x4);
		xa[4] = uc_xa;
		xb[4] = uc_xb;
		xc[4] = uc_xc;
		xd[4] = uc_xd;
		ya[4] = uc_ya;
		yb[4] = uc_yb;
		yc[4] = uc_yc;
		yd[4] = uc_yd;
		
		contour6 = makeContour(layer, noise3, x1/3, x2 + ah*dscl*x1/3, x3, x4);
		xa[5] = uc_xa;
		xb[5] = uc_xb;
		xc[5] = uc_xc;
		xd[5] = uc_xd;
		ya[5] = uc_ya;
		yb[5] = uc_yb;
		yc[5] = uc_yc;
		yd[5] = uc_yd;
		
		contour7 = makeContour(layer, noise3, x1/3, x2 - (ah + bv*Math.sin(theta))*dscl*x1/3, x3 + bv*Math.cos(theta)*dscl*x1/3, x4);
		xa[6] = uc_xa;
		xb[6] = uc_xb;
		xc[6] = uc_xc;
		xd[6] = uc_xd;
		ya[6] = uc_ya;
		yb[6] = uc_yb;
		yc[6] = uc_yc;
		yd[6] = uc_yd;
		
		contour8 = makeContour(layer, noise3, x1/3, x2 - bv*Math.sin(theta)*dscl*x1/3, x3 + bv*Math.cos(theta)*dscl*x1/3, x4);
		xa[7] = uc_xa;
		xb[7] = uc_xb;
		xc[7] = uc_xc;
		xd[7] = uc_xd;
		ya[7] = uc_ya;
		yb[7] = uc_yb;
		yc[7] = uc_yc;
		yd[7] = uc_yd;
		
		contour9 = makeContour(layer, noise3, x1/3, x2 + (ah - bv*Math.sin(theta))*dscl*x1/3, x3 + bv*Math.cos(theta)*dscl*x1/3, x4);
		xa[8] = uc_xa;
		xb[8] = uc_xb;
		xc[8] = uc_xc;
		xd[8] = uc_xd;
		ya[8] = uc_ya;
		yb[8] = uc_yb;
		yc[8] = uc_yc;
		yd[8] = uc_yd;
			
		return;
	}
    
	public void paint(Graphics g)
	{
		Graphics2D g2d = (Graphics2D)g;
		DecimalFormat form = new DecimalFormat("#.###");	
	    myPaint(g2d);                                         // paint program
	    
	    // Click coordinates refer to the last cell built, so the crosshair is shown only in the
	    // 1x1 layout.
	    if (flg == 1 && boolCoord) {
		    g2d.drawLine(click.x-5, click.y, click.x+5, click.y);    
		    g2d.drawLine(click.x, click.y-5, click.x, click.y+5);
		    g2d.drawString("(" + form.format(coord_x) + ", " + form.format(coord_y) + ")", click.x-20, click.y-10);
	    }
	}
	
	public void myPaint(Graphics2D g2d)
	{
		spline_data store = new spline_data();
		float[] dash1 = {5f, 5f, 2f, 5f};            // Dash-dot line for minus values
	    // Kept so solid segments and the cell outline reuse the stroke the Graphics came with.
	    Stroke drawingStroke = g2d.getStroke(), bs1;
	    
		// Clip and background use a fixed 800x800 area that matches the default width and height;
		// changing those fields means changing these values too.
		g2d.setClip(new Polygon(new int[]{0, 800, 800, 0}, new int[]{0, 0, 800, 800}, 4));
		g2d.setColor(Color.white);
		g2d.fillRect(0, 0, 800, 800);	
		           
		// Anti-aliasing for generating smooth lines and text
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);		
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				
		bs1 = new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 5f, dash1, 0f);
		
		// The layout drawn follows flg, which the last makeContourNxN call set.
		if (flg == 1) {
			for (int ith = 0; ith < contour1.size(); ++ith)
			{				
				store = contour1.get(ith);
				g2d.setColor(getContourColor(colorCode, store.ith));
				if (store.level >= 0)
			    	g2d.setStroke(drawingStroke);
				else
			    	g2d.setStroke(bs1);
				Path2D.Double path = new Path2D.Double();
				path.moveTo(store.x2, store.y2);
				path.curveTo(store.xb1, store.yb1, store.xb2, store.yb2, store.x3, store.y3);
				g2d.draw(path);			           		
			}
			
			// Draw four sides of an unit cell
			if (boolUC) {
				g2d.setStroke(drawingStroke);
				g2d.setColor(getUnitcellColor(colorCode));			
				g2d.draw(myPolygon(new double[]{xa[0], xb[0], xc[0], xd[0]}, new double[]{ya[0], yb[0], yc[0], yd[0]}));					
			}
		}

		if (flg == 2) {
			for (int ith = 0; ith < contour1.size(); ++ith)
			{				
				store = contour1.get(ith);
				g2d.setColor(getContourColor(colorCode, store.ith));
				if (store.level >= 0)
			    	g2d.setStroke(drawingStroke);
				else
			    	g2d.setStroke(bs1);
				Path2D.Double path = new Path2D.Double();
				path.moveTo(store.x2, store.y2);
				path.curveTo(store.xb1, store.yb1, store.xb2, store.yb2, store.x3, store.y3);
				g2d.draw(path);			           		
			}
			
			for (int ith = 0; ith < contour2.size(); ++ith)
			{				
				store = contour2.get(ith);
				g2d.setColor(getContourColor(colorCode, store.ith));
				if (store.level >= 0)
			    	g2d.setStroke(drawingStroke);
				else
			    	g2d.setStroke(bs1);
				Path2D.Double path = new Path2D.Double();
				path.moveTo(store.x2, store.y2);
				path.curveTo(store.xb1, store.yb1, store.xb2, store.yb2, store.x3, store.y3);
				g2d.draw(path);			           		
			}
			
			for (int ith = 0; ith < contour3.size(); ++ith)
			{				
				store = contour3.get(ith);
				g2d.setColor(getContourColor(colorCode, store.ith));
				if (store.level >= 0)
			    	g2d.setStroke(drawingStroke);
				else
			    	g2d.setStroke(bs1);
				Path2D.Double path = new Path2D.Double();
				path.moveTo(store.x2, store.y2);
				path.curveTo(store.xb1, store.yb1, store.xb2, store.yb2, store.x3, store.y3);
				g2d.draw(path);			           		
			}
			
			for (int ith = 0; ith < contour4.size(); ++ith)
			{				
				store = contour4.get(ith);
				g2d.setColor(getContourColor(colorCode, store.ith));
				if (store.level >= 0)
			    	g2d.setStroke(drawingStroke);
				else
			    	g2d.setStroke(bs1);
				Path2D.Double path = new Path2D.Double();
				path.moveTo(store.x2, store.y2);
				path.curveTo(store.xb1, store.yb1, store.xb2, store.yb2, store.x3, store.y3);
				g2d.draw(path);			           		
			}		

			// Draw four sides of an unit cell
			if (boolUC) {
				g2d.setStroke(drawingStroke);
				g2d.setColor(getUnitcellColor(colorCode));			
				g2d.draw(myPolygon(new double[]{xa[0], xb[0], xc[0], xd[0]}, new double[]{ya[0], yb[0], yc[0], yd[0]}));	
				g2d.draw(myPolygon(new double[]{xa[1], xb[1], xc[1], xd[1]}, new double[]{ya[1], yb[1], yc[1], yd[1]}));	
				g2d.draw(myPolygon(new double[]{xa[2], xb[2], xc[2], xd[2]}, new double[]{ya[2], yb[2], yc[2], yd[2]}));	
				g2d.draw(myPolygon(new double[]{xa[3], xb[3], xc[3], xd[3]}, new double[]{ya[3], yb[3], yc[3], yd[3]}));					
			}
		}   		
		
		if (flg == 3) {
			// All nine lists are indexed up to contour1.size(). They come from the same den
			// values, levels and noise cut, and a cell's segment count depends only on those, so
			// the sizes match as long as all nine are rebuilt together.
			for (int i = 1; i <= 9; ++i)
				for (int ith = 0; ith < contour1.size(); ++ith)
				{
					if (i == 1) store = contour1.get(ith);
					if (i == 2) store = contour2.get(ith);
					if (i == 3) store = contour3.get(ith);
					if (i == 4) store = contour4.get(ith);
					if (i == 5) store = contour5.get(ith);
					if (i == 6) store = contour6.get(ith);
					if (i == 7) store = contour7.get(ith);
					if (i == 8) store = contour8.get(ith);
					if (i == 9) store = contour9.get(ith);			
					
					g2d.setColor(getContourColor(colorCode, store.ith));
					if (store.level >= 0)
				    	g2d.setStroke(drawingStroke);
					else
				    	g2d.setStroke(bs1);
					Path2D.Double path = new Path2D.Double();
					path.moveTo(store.x2, store.y2);
					path.curveTo(store.xb1, store.yb1, store.xb2, store.yb2, store.x3, store.y3);
					g2d.draw(path);			           		
				}
			
			// Draw four sides of an unit cell
			if (boolUC) {
				g2d.setStroke(drawingStroke);
				g2d.setColor(getUnitcellColor(colorCode));			
				g2d.draw(myPolygon(new double[]{xa[0], xb[0], xc[0], xd[0]}, new double[]{ya[0], yb[0], yc[0], yd[0]}));
				g2d.draw(myPolygon(new double[]{xa[1], xb[1], xc[1], xd[1]}, new double[]{ya[1], yb[1], yc[1], yd[1]}));
				g2d.draw(myPolygon(new double[]{xa[2], xb[2], xc[2], xd[2]}, new double[]{ya[2], yb[2], yc[2], yd[2]}));
				g2d.draw(myPolygon(new double[]{xa[3], xb[3], xc[3], xd[3]}, new double[]{ya[3], yb[3], yc[3], yd[3]}));
				g2d.draw(myPolygon(new double[]{xa[4], xb[4], xc[4], xd[4]}, new double[]{ya[4], yb[4], yc[4], yd[4]}));
				g2d.draw(myPolygon(new double[]{xa[5], xb[5], xc[5], xd[5]}, new double[]{ya[5], yb[5], yc[5], yd[5]}));
				g2d.draw(myPolygon(new double[]{xa[6], xb[6], xc[6], xd[6]}, new double[]{ya[6], yb[6], yc[6], yd[6]}));
				g2d.draw(myPolygon(new double[]{xa[7], xb[7], xc[7], xd[7]}, new double[]{ya[7], yb[7], yc[7], yd[7]}));
				g2d.draw(myPolygon(new double[]{xa[8], xb[8], xc[8], xd[8]}, new double[]{ya[8], yb[8], yc[8], yd[8]}));
			}
		}
		
		// reference grid display
		if (boolGRD) {
			g2d.setColor(Color.GRAY);
			
	        // Lines parallel to side AD, at gridv1 equal steps along AB, always on cell 0. i = 0
	        // draws AD itself, and the last line stops one step short of BC.
	        for (int i = 0; i < gridv1; ++i){
	        	g2d.draw(new Line2D.Double(xa[0] + i*(xb[0] - xa[0])/gridv1, ya[0] + i*(yb[0] - ya[0])/gridv1, xd[0] + i*(xc[0] - xd[0])/gridv1, yd[0] + i*(yc[0] - yd[0])/gridv1));
	        }
	        
			// Lines parallel to AB, stepped along AD in the same way.
			for (int i = 0; i < gridv2; ++i){
				g2d.draw(new Line2D.Double(xa[0] + i*(xd[0] - xa[0])/gridv2, ya[0] + i*(yd[0] - ya[0])/gridv2, xb[0] + i*(xc[0] - xb[0])/gridv2, yb[0] + i*(yc[0] - yb[0])/gridv2));
			}
		}

		if (boolDEN) {
			g2d.setColor(Color.black);
			DecimalFormat form = new DecimalFormat("0.00000");		
			density = "Density(max) = " + form.format(denmax) + ", Density(min) = " + form.format(denmin); 
			g2d.drawString(density, width/4 - (int) Math.round(0.5*density.length()*g2d.getFont().getSize()/2.0), height-15);
		}
		if (boolFN) {
			g2d.setColor(Color.black);
			g2d.drawString(filename, width*3/4 - (int) Math.round(0.5*filename.length()*g2d.getFont().getSize()/2.0), height-15);
		}
	}
    
	/**
	 * Color accepts components only in 0..255, so ith*230/nlayer must stay within 0..230; that
	 * needs nlayer to be at least the number of layers, which makeContour sets. The division is
	 * integer: with nlayer = 10, ith = 9 gives 207 + 25 = 232 and 255 - 232 = 23. Codes outside
	 * 1..4 give red.
	 */
	private Color getContourColor(int color_code, int ith) {
		if (color_code == 1) 
            return new Color(Math.round(ith*230/nlayer)+25, 255-(Math.round(ith*230/nlayer)+25), 255-(Math.round(ith*230/nlayer)+25));
		if (color_code == 2)
            return new Color(255-(Math.round(ith*230/nlayer)+25), 255-(Math.round(ith*230/nlayer)+25), Math.round(ith*230/nlayer)+25);

		if (color_code == 3)
			return new Color(255-(Math.round(ith*230/nlayer)+25), Math.round(ith*230/nlayer)+25, 255-(Math.round(ith*230/nlayer)+25));
		
		if (color_code == 4)
			return new Color(255-(Math.round(ith*230/nlayer)+25), 255-(Math.round(ith*230/nlayer)+25), 255-(Math.round(ith*230/nlayer)+25));
			
		return Color.red;
	}
	
	private Color getUnitcellColor(int color_code) {
		if (color_code == 1)  
			return Color.blue;
		if (color_code == 2)
			return Color.red;
		if (color_code == 3)
			return Color.gray;
		if (color_code == 4)
			return Color.black;
			
		return Color.blue;
	}
	
	/**
	 * Path through the corners in the given order, closed back to the first; the order A, B, C, D
	 * gives the parallelogram outline.
	 */
	private Path2D myPolygon(double xcor[], double ycor[]) {
	    Path2D path = new Path2D.Double();	     
		path.moveTo(xcor[0], ycor[0]);
		for (int i = 1; i < xcor.length; ++i)
			path.lineTo(xcor[i], ycor[i]);
		path.closePath();
		return path;		
	}
	 
	// Draw continued contour curves, Bezier is a factor that adjusts the location of curve's 2nd and 3rd control points
	public void DrwCurve(ArrayList<spline_data> contour, double Bezier) {
        spline_data st_temp, st_temp_loop;
        
	    // For each segment, x1,y1 (beside the start x2,y2) and x4,y4 (beside the end x3,y3) are
	    // filled from neighbouring segments, so bezier has points on both sides. Every pair is
	    // tested, so the cost grows with the square of the segment count, and a later match
	    // overwrites an earlier one. This runs once over all levels, after DrwCell has filled the
	    // list.
	    for (int m = 0; m < contour.size(); ++m) {
	    	st_temp = contour.get(m);	    	
	    	for (int n = 0; n < contour.size(); ++n) {
	    		st_temp_loop = contour.get(n);
	    		if (st_temp_loop.whichSide(st_temp.x2, st_temp.y2)==2 && n != m) {
	    				st_temp.x1 = st_temp_loop.x3;
	    				st_temp.y1 = st_temp_loop.y3;
	    		} else if (st_temp_loop.whichSide(st_temp.x2, st_temp.y2)==3 && n != m) {
	    				st_temp.x1 = st_temp_loop.x2;
	    				st_temp.y1 = st_temp_loop.y2;
	    		}		    			
	    			
	    		if (st_temp_loop.whichSide(st_temp.x3, st_temp.y3)==2 && n != m) {
	    				st_temp.x4 = st_temp_loop.x3;
	    				st_temp.y4 = st_temp_loop.y3;
	    		} else if (st_temp_loop.whichSide(st_temp.x3, st_temp.y3)==3 && n != m) { 
	    				st_temp.x4 = st_temp_loop.x2;
	    				st_temp.y4 = st_temp_loop.y2;
	    		}		    			
	    	}
	    	st_temp.bezier(Bezier);
	    }
	}	
		
	// Contour map scheme for grid cell (m, n):
	// edge a: P1-P2, edge b: P2-P3, edge c: P3-P4, edge d: P4-P1.
	// The crossing points of the contour level "cap" with the four edges are found,
	// and the resulting segments are recorded for drawing the spline curves.
	public void DrwCell(ArrayList<spline_data> contour, int m, int n, double theta, double cap, int ith)
	{		 
	     double p1a, p1b, p2b, p2c, p3c, p3d, p4d, p4a;
	     double ratio;
	     int countline, ll;

		 // Corner values of grid cell (m, n): P1 = den[m][n], P2 = den[m+1][n], P3 =
		 // den[m+1][n+1], P4 = den[m][n+1]. Grid point (i, j) lies on screen at x = xo + i*xs -
		 // j*ys*sin(theta), y = yo + j*ys*cos(theta). Every crossing formula below follows from
		 // this mapping.
		 p1a = den[m][n]; p1b = den[m+1][n]; p2b = den[m+1][n]; p3c = den[m+1][n+1];
		 p3d = den[m+1][n+1]; p4d = den[m][n+1]; p4a = den[m][n+1]; p1a = den[m][n];
		 		 
		 countline = 0;
		 // -1 is the no-crossing sentinel. Later tests look only at the x value, so a crossing
		 // whose x rounds to -1 counts as absent.
		 ll = -1;
			
		 // -1 marks an edge without a crossing point
		 xab = ll; yab = ll; xbc = ll; ybc = ll; xcd = ll; ycd = ll; xda = ll; yda = ll;	 
			
		// P1 and P2 =------------------- a -------------------
		 if (cap >= Math.min(p1a, p1b) && cap <= Math.max(p1a, p1b) && p1a != p1b) {	
			    // Linear interpolation along the edge. Because cap lies between the two ends,
			    // ratio stays in 0..1. Example with the test data at level 3.4125: P1 = 3.09 and
			    // P2 = 6.27 give ratio 0.3225/3.18 = 0.101, so the crossing sits 0.101*xs to the
			    // right of P1.
			    ratio = Math.abs(cap - p1a)/Math.abs(p1a - p1b);
			    xab = (int) Math.round(xo + m*xs - n*ys*Math.sin(theta) + ratio*xs);
			    yab = (int) Math.round(yo + n*ys*Math.cos(theta));
			    countline ++;		
		 }		            
			
		// P2 and P3 =------------------- b -------------------
		 if (cap >= Math.min(p2b, p3c) && cap <= Math.max(p2b, p3c) && p2b != p3c) {
			    ratio = Math.abs(cap - p2b)/Math.abs(p2b - p3c);
			    xbc = (int) Math.round(xo + (m+1)*xs - n*ys*Math.sin(theta) - ratio*ys*Math.sin(theta));
			    ybc = (int) Math.round(yo + n*ys*Math.cos(theta) + ratio*ys*Math.cos(theta));
			    countline ++;		
		 }
		 
		// P3 and P4 =------------------- c -------------------
		 if (cap >= Math.min(p3c, p4d) && cap <= Math.max(p3c, p4d) && p3c != p4d) {
			    ratio = Math.abs(cap - p3c)/Math.abs(p3c - p4d);
			    xcd = (int) Math.round(xo + (m+1)*xs - (n+1)*ys*Math.sin(theta) - ratio*xs);
			    ycd = (int) Math.round(yo + (n+1)*ys*Math.cos(theta));
			    countline ++;			 
		 }   
		 
		// P4 and P1 =------------------- d -------------------
		 if (cap >= Math.min(p4d, p1a) && cap <= Math.max(p4d, p1a) && p4d != p1a) {
			    ratio = Math.abs(cap - p4d)/Math.abs(p4d - p1a);
			    xda = (int) Math.round(xo + m*xs - (n+1)*ys*Math.sin(theta) + ratio*ys*Math.sin(theta));
			    yda = (int) Math.round(yo + (n+1)*ys*Math.cos(theta) - ratio*ys*Math.cos(theta));
			    countline ++;		
		 } 
		 
		// special case: 2 points on the same line +++++++++
		 p1a=den[m][n]; p1b=den[m+1][n]; p2b=den[m+1][n]; p2c=den[m+1][n]; p3c=den[m+1][n+1];
		 // The tests below fire only when both ends equal cap, which the interpolation tests above
		 // exclude. So each edge adds at most one to countline, and countline never exceeds 4. The
		 // crossing is placed on the corner where that edge starts.
		 p3d=den[m+1][n+1]; p4d=den[m][n+1]; p4a=den[m][n+1]; p1a=den[m][n];

		// p1a = p1b
		 if (cap == p1a && cap == p1b) {
			xab = (int) Math.round(xo + m*xs - n*ys*Math.sin(theta));
			yab = (int) Math.round(yo + n*ys*Math.cos(theta));
			countline ++;				
		 }

		// p2b = p3c
		 if (cap == p2b && cap == p3c) {
			xbc = (int) Math.round(xo + (m+1)*xs - n*ys*Math.sin(theta));
			ybc = (int) Math.round(yo + n*ys*Math.cos(theta));
			countline ++;				
		 }
			
		// p3d = p4a
		 if (cap == p3d && cap == p4a) {
			xcd = (int) Math.round(xo + (m+1)*xs - (n+1)*ys*Math.sin(theta));
			ycd = (int) Math.round(yo + (n+1)*ys*Math.cos(theta));
			countline ++;				
		 }
		 
		// p4d = p1a
		 if (cap == p4d && cap == p1a) {
			xda = (int) Math.round(xo + m*xs - (n+1)*ys*Math.sin(theta));
			yda = (int) Math.round(yo + (n+1)*ys*Math.cos(theta));
			countline ++;				
		 }
			 	 
//		============ connecting crossing points =============
		 switch (countline) {		 
		 // With exactly two crossings, only one of the six pairs below has both ends set, so
		 // exactly one segment is added.
		 case 2:
			 // situation ①, a-c
			 if (xab != -1 && xcd != -1)
			    contour.add(new spline_data(xab, yab, xcd, ycd, cap, ith));
			 
			 // situation ②, b-d
			 if (xbc != -1 && xda != -1)
			    contour.add(new spline_data(xbc, ybc, xda, yda, cap, ith));
			 
			 // situation ③, a-b	
			 if (xab != -1 && xbc != -1)
			    contour.add(new spline_data(xab, yab, xbc, ybc, cap, ith));
			 
			 // situation ④, c-d	
			 if (xda != -1 && xcd != -1)
			    contour.add(new spline_data(xda, yda, xcd, ycd, cap, ith));

			 // situation ⑤ d-a			 
			 if (xab != -1 && xda != -1)
			    contour.add(new spline_data(xab, yab, xda, yda, cap, ith));

			 // situation ⑥ b-c			 
			 if (xbc != -1 && xcd != -1)
			    contour.add(new spline_data(xbc, ybc, xcd, ycd, cap, ith));

			 break;
		
		 case 3:
			 // With three or four crossings, the cell is split by comparing |P1+P3-cap| with
			 // |P2+P4-cap|. A smaller first value pairs a-b with d-c; a larger one pairs d-a with
			 // b-c, and a tie pairs a-c with b-d. A pair is added only where both crossings exist.
			 if (Math.abs(p1a+p3c -cap) == Math.abs(p2b + p4d -cap)){
		        if (xab != -1 && xcd != -1)
 			        contour.add(new spline_data(xab, yab, xcd, ycd, cap, ith));
		        if (xbc != -1 && xda != -1)
  			        contour.add(new spline_data(xbc, ybc, xda, yda, cap, ith));
				break;
			 }
			 
		     if (Math.abs(p1a+p3c -cap) < Math.abs(p2b + p4d -cap)){  	    
		     	if (xab != -1 && xbc != -1)
			   	    contour.add(new spline_data(xab, yab, xbc, ybc, cap, ith));					 
		 	    if (xda != -1 && xcd != -1)
				    contour.add(new spline_data(xda, yda, xcd, ycd, cap, ith));
				break;
		 } 
	 	 if (xab != -1 && xda != -1)
	     	contour.add(new spline_data(xab, yab, xda, yda, cap, ith));
	 	 if (xbc != -1 && xcd != -1)
		    contour.add(new spline_data(xbc, ybc, xcd, ycd, cap, ith));
	     break;
		 
		 case 4:
			 if (Math.abs(p1a+p3c -cap) == Math.abs(p2b + p4d -cap)){
		        if (xab != -1 && xcd != -1)
 			        contour.add(new spline_data(xab, yab, xcd, ycd, cap, ith));
		        if (xbc != -1 && xda != -1)
  			        contour.add(new spline_data(xbc, ybc, xda, yda, cap, ith));					
				break;
			 }		             	    
		     if (Math.abs(p1a+p3c -cap) < Math.abs(p2b + p4d -cap)){  	    
		     	if (xab != -1 && xbc != -1)
			   	    contour.add(new spline_data(xab, yab, xbc, ybc, cap, ith));					 
		 	    if (xda != -1 && xcd != -1)
				    contour.add(new spline_data(xda, yda, xcd, ycd, cap, ith));
				break;
		 } 
	 	 if (xab != -1 && xda != -1)
	     	contour.add(new spline_data(xab, yab, xda, yda, cap, ith));
	 	 if (xbc != -1 && xcd != -1)
		    contour.add(new spline_data(xbc, ybc, xcd, ycd, cap, ith));
		 break;
		 
		 case 0: case 1: case 5: case 6: case 7: case 8:  // no segment for these counts
			 break;		 
		 }		 
		}
	 
	public void saveAsTIFF(String afile) {
		File tiff = new File(afile);
	    RenderedImage ri = myCreateImage();
		try (OutputStream out = new FileOutputStream(tiff)) {
		    // The image stays width x height pixels; ppi sets only its printed size. Without a
		    // ResolutionUnit field, TIFF takes inches, so 800 px at 300 prints 2.67 inches wide.
		    TIFFEncodeParam param = new TIFFEncodeParam();		    
		    // add DPI info as TIFF fields: tag 282 X Resolution, tag 283 Y Resolution, type RATIONAL
		    // resolution is taken from ppi		    
		    TIFFField dpiResN = new TIFFField(282, TIFFField.TIFF_RATIONAL, 1, new long[][] { { ppi, 1 }, { 0, 0 } });
		    TIFFField dpiResD = new TIFFField(283, TIFFField.TIFF_RATIONAL, 1, new long[][] { { ppi, 1 }, { 0, 0 } });
		    param.setExtraFields(new TIFFField[]{dpiResN, dpiResD});
            ImageEncoder encoder = ImageCodec.createImageEncoder("TIFF", out, param);
		    encoder.encode(ri);
		} catch (IOException e) {
			jaiInfoDialog();
		}	
	}
	
	protected void jaiInfoDialog(){
        JOptionPane.showMessageDialog (null, "<html><center>" +
        		                             "<font size = 4>Java Advanced Imaging (e.g. jai1.1.3) is required for handling TIFF image.<br>" +
        		                             "Copy jai_codec.jar and jai_core.jar to (your jre)\\lib\\ext\\" + 
                                             "</font></center><br><p>", "JAI and TIFF image",
		                             JOptionPane.INFORMATION_MESSAGE);
        this.repaint();
	}
		
	public RenderedImage myCreateImage() {
	    // RGB without alpha; myPaint fills the background white first. The crosshair that paint
	    // adds is not part of exported images.
	    BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
	    Graphics2D g2d = bufferedImage.createGraphics();
	    myPaint(g2d);
	    g2d.dispose();
	    return bufferedImage;
	}
	
	public void saveAsJPG_GIF(String afile, String GIF_JPG) {	
	    File buff = new File(afile);
	    RenderedImage ri = myCreateImage();
	    try {
	    	// false: no writer for that format
	    	if (!ImageIO.write(ri, GIF_JPG, buff))
	    		warningDialog();
	    } catch (IOException e) {
	    	JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	    }
	}		
	
	public void saveContourMap() {
		makeDir("../results");
		JFileChooser fc = new JFileChooser(new File("../results"));
		fc.setFileFilter(new FileNameExtensionFilter("Tag Image File Format (tif)", "tif"));
		fc.addChoosableFileFilter(new FileNameExtensionFilter("Joint Photgraphic Experts Group (jpg)", "jpg"));
		fc.addChoosableFileFilter(new FileNameExtensionFilter("Graphics Interchange Format (gif)", "gif"));
		int dot = filename.indexOf('.');
		// Default name is the filename up to its first dot, plus _cnt.
		fc.setSelectedFile(new File((dot < 0 ? filename : filename.substring(0, dot)) + "_cnt"));
		JFrame f = new JFrame();
		f.setIconImage( new ImageIcon(jecp_contour_panel.class.getResource("emipa24.png")).getImage());			
		if (fc.showSaveDialog(f) != JFileChooser.APPROVE_OPTION)
			return;
		new Thread() {
			public void run() 
			{
				// This local filename hides the field, which stays unchanged.
				String filename = fc.getSelectedFile().getAbsolutePath();					
				// These descriptions must match the filters set above character for character,
				// spelling included. With the chooser's all-files filter none matches, and the
				// user is told which extensions are needed.
				if (fc.getFileFilter().getDescription().equals("Tag Image File Format (tif)")){
				    if (filename.contains(".tif")) {															
						saveAsTIFF(filename);
				    } else {
				    	filename = filename + ".tif";
					    saveAsTIFF(filename);
				    }
				} else if (fc.getFileFilter().getDescription().equals("Joint Photgraphic Experts Group (jpg)")){
				    if (filename.contains(".jpg")) {	
				    	saveAsJPG_GIF(filename, "jpg");
				    } else {
				    	filename = filename + ".jpg";
				    	saveAsJPG_GIF(filename, "jpg");
				    }
				} else if (fc.getFileFilter().getDescription().equals("Graphics Interchange Format (gif)")){
				    if (filename.contains(".gif")) {	
				    	saveAsJPG_GIF(filename, "gif");
				    } else {
				    	filename = filename + ".gif";
				    	saveAsJPG_GIF(filename, "gif");
				    }
				} else {
					warningDialog();
				}
			}
		}.start();
	}					
   
	public void printDisplay()
    {
      PrinterJob job = PrinterJob.getPrinterJob();
      PageFormat pf = job.defaultPage();
      pf.setOrientation(PageFormat.PORTRAIT);
      job.setPrintable(this, pf);

      if (job.printDialog())
      {
          try
          {
              job.print();
          } catch (PrinterException e)
          {
              System.out.println(e);
              JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
          }
      }
    }            
    public int print(Graphics g, PageFormat pf, int pageIndex){

        // Maps the 800-pixel panel to about 627 printer units of 1/72 inch each.
        double scale = 47./60.;
    	int pageWidth = 470; int pageHeight = 500;
      
        // Only page 0 exists. The print system may call this several times for that page, so each
        // call must draw the same thing.
        if (pageIndex >= 1) {
        	return Printable.NO_SUCH_PAGE;
        }
        
        Graphics2D graphics = (Graphics2D)g;
        int x = (int)pf.getImageableX();
        int y = (int)pf.getImageableY();

        graphics.translate(x, y);                                       // move to top-left corner of the imageable area
        graphics.scale(scale, scale);
        myPaint(graphics);                                            // use myPaint(graphics) function
        // Scale and translation are undone so the frame and note below are in page coordinates,
        // which is why they add x and y themselves.
        graphics.scale(1.0/scale, 1.0/scale);                              // reverse back to original scale 1:1
        graphics.translate(-x, -y);
        
        graphics.setColor(Color.black);
    	Rectangle2D.Double rect = new Rectangle2D.Double(x, y, pageWidth, pageHeight-30); 
        graphics.setColor(Color.blue);
        graphics.draw(rect);   	
     	
        graphics.setColor(Color.black);	
        String note = new String("JECP/PMCP, Version 03-2014, Examplesoft: computer software.");
        graphics.setFont(new Font(null, Font.PLAIN, 8));
        graphics.drawString(note, x + 3*pageWidth/4 - note.length()/2*graphics.getFont().getSize(), y + graphics.getFont().getSize() + 3);
        
        return Printable.PAGE_EXISTS;
    }		
		
	// Make directory
	public static void makeDir(String filename){
		File makedir = new File(filename);
		try {
			// mkdir creates only the last level of the path, so its parent must exist. The path is
			// relative to the working directory.
			if (!makedir.exists()) 		    			
				makedir.mkdir();		    			  
		} catch (Exception e) {
		    System.out.println("cannot create directory: " + filename);
		}
		return;
	}	
	
	private void warningDialog(){
        JOptionPane.showMessageDialog (new JPanel(), "File extension .tif, .jpg or .gif is needed.", "Warning", JOptionPane.WARNING_MESSAGE);
	}
	
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		contour_panel exam = new contour_panel();
		exam.testData();
	    // 10 levels, no noise cut, full size, no shift, Bezier factor 0.3.
	    exam.makeContour1x1(10, 0, 1.0, 0, 0, 0.3);			
		
		frame.getContentPane().add(exam); 
		frame.setSize(800, 800);
		frame.setVisible(true);
		
		frame
		.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
	}	
	
}
