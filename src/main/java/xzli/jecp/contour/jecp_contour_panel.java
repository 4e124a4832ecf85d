/*
 * Draws contour maps of a 2-D density grid laid on an oblique cell and exports them as text,
 * images or print. Data arrive through read_data or testData; a makeContour variant then cuts
 * every grid cell at each level in DrwCell, DrwCurve links each segment to its neighbours and has
 * it compute Bezier control points, and myPaint strokes those curves plus optional outlines, grid
 * and captions. The layout is shared state: makeContour writes the origin, steps, corner fields
 * and extremes that DrwCell and myPaint later read, and flg tells myPaint which segment lists
 * belong to the current layout. A makeContour call must therefore follow any data change before
 * painting, and image export and printing render through myPaint as the screen does.
 */
package xzli.jecp.contour;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.TIFFEncodeParam;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Stroke;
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
import javax.swing.filechooser.FileNameExtensionFilter;

/*
 * This program is based on standard Marching Square Algorithm
 * Contour levels of charge density distribution data are plotted.
 */

@SuppressWarnings("serial")
public class jecp_contour_panel extends JPanel implements Printable
{
    /**
     * Holds the bare name of the last file chosen or read; load_data and read_data both set it.
     */
    public String fname; // file's name;
    /**
     * Holds the first line of the data file, or "test data"; myPaint draws it when boolFN is on
     * and write_data writes it back as the title line.
     */
    public String filename; // title shown on print;
    public String note;
    /**
     * Rebuilt by myPaint on every paint with boolDEN on, from denmax and denmin with five
     * decimals.
     */
    public String density;//density string shown on the plot;
    
    boolean boolUC=false; // flag for showing unit cell;
    boolean boolGRD=false; // flag for showing grid lines;
    boolean boolDEN=false; // flag for showing density string;
    boolean boolFN=false; // flag for showing file name;
    double Shfx = 0.; // Shift in x of the graph;
    double Shfy = 0.; //Shift in y of the graph;
    double Scal = 1.; // scale factor ;
    double Bezier = 0.1; //bezier factor, affect spline curve shape;
    double noise = 0.;
    
    /*
     * ah, bv, gama, density data arrays
     */
    
    public double ah, bv, gama;
    /**
     * Raw grid indexed [x][y], the first index along ah and the second along bv; read_data
     * replaces it whole and makeContour only reads it.
     */
    public double[][] den_data;
    /**
     * Working copy rebuilt by each makeContour call with small magnitudes zeroed; DrwCell reads
     * its corners from here, not from den_data.
     */
    public double[][] den;
    /**
     * Point counts along x and y, taken from den_data by each makeContour call; at least two in
     * each direction are needed for any cell to exist.
     */
    public int imax, jmax;
    /**
     * Extremes of the raw data from the last makeContour call, before thresholding; they fix the
     * level spacing and feed the density caption.
     */
    double denmax, denmin;
    
    /**
     * gridv1 counts lines running from edge a-b to edge d-c, gridv2 lines running from edge a-d to
     * edge b-c.
     */
    int gridv1=10, gridv2=10;  //number of grid lines;
    
    /**
     * Pixels per length unit; makeContour resets it to 700/(ah + bv*sin(gama-90 degrees)), which
     * makes the cell's horizontal span 700 pixels at scale 1.
     */
    double dscl = 10.; // scale factor;
    double dendiv;
    /**
     * xo, yo is the pixel position of grid point (0,0), corner a, and xs, ys are the pixel lengths
     * of one grid step along a and along b. Grid point (i,j) sits at x = xo + i*xs - j*ys*sin(t),
     * y = yo + j*ys*cos(t), with t = gama-90 degrees, so larger j means larger screen y.
     */
    double xo, yo, //left-bottom corner of the parallelogram;
            xs, ys;
    
    //original unit cell corner x and y;
    double xa, ya, xb, yb, xc, yc, xd, yd;
    
    //unit cell left of the original, corner x and y;
    int xa2, ya2, xb2, yb2, xc2, yc2, xd2, yd2;
    
    //unit cell on top of the original, corner x and y;
    int xa3, ya3, xb3, yb3, xc3, yc3, xd3, yd3;
    
    //unit cell on top left of the original, corner x and y;
    int xa4, ya4, xb4, yb4, xc4, yc4, xd4, yd4;
    
    //contour point x and y;
    int xab, yab, xbc, ybc, xcd, ycd, xda, yda;
    
    /**
     * Segment lists of the cell copies. In the 2x2 layout contour1 holds the upper-left copy,
     * contour2 the upper-right, contour3 the lower-left and contour4 the lower-right; 2x1 fills 1
     * and 2, 1x2 fills 1 and 3.
     */
    ArrayList<spline_data> contour1, contour2, contour3, contour4;
    
    /**
     * Set to 1, 2, 3 or 4 by makeContour1x1, 2x1, 1x2 and 2x2; myPaint draws only the lists and
     * outlines of that layout, so lists left from an earlier layout stay unseen.
     */
    int flg = 1; //for 1x1, 2x1, 1x2, and2x2 cels specify;
    /**
     * Panel size in pixels, used to centre the cell in makeContour, to size exported images and to
     * place captions; myPaint itself clears a fixed 800 by 800 area.
     */
    public int width = 800;
    public int height = 800;
    
    // registered or not;
    int mode = 0;
    // For chosen contour color: red, blue;
    int colorCode=1;
    /**
     * colorCode picks the solid colour of levels at or above zero and, through a separate table,
     * the unit-cell outline colour; colorCode2 picks the dashed colour of negative levels. With
     * the defaults 1 and 2, positive contours are red, negative ones blue and the outline blue.
     */
    int colorCode2=2;
    
    // default constructor;
    public jecp_contour_panel(){
        // Lists start empty, so a paint before any makeContour call draws no contours instead of
        // failing.
        contour1 = new ArrayList<spline_data>();
        contour2 = new ArrayList<spline_data>();
        contour3 = new ArrayList<spline_data>();
        contour4 = new ArrayList<spline_data>();
    }
    
    /**
     * Fills a 4 by 4 grid on a 4.1 by 4.1 cell at 120 degrees; its values run from -24.12 to
     * 12.59, so both solid and dashed contours appear.
     */
    private void testData(){
        
        filename = new String("test data");
        ah = 4.1;
        bv = 4.1;
        gama = 120.;
        
        den_data = new double[4][4];
                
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
    
    /*
     * set for Modes, whether registered or not;
     */
    public void setOperationMode(String md){
        // Any string other than exactly "registered" selects the second value; a null md throws
        // NullPointerException.
        if(md.equals("registered"))
            mode = 8689;
        else{
            mode = 3639; //unregistered mode;            
        }
    }
    
    /**
     * Shows a fixed modal information message with no parent component.
     */
    protected void demoDialog() {
        JOptionPane.showMessageDialog(null,
                "You should purchase a license from EXAMPLESOFT \nPlease check user's manual for detail.",
                "Info", JOptionPane.INFORMATION_MESSAGE);
    }
    /*
     * Read in file contents to the den_data array
     */
    
    public void read_data(File f) {
        // File layout: a title line, then "ah bv gama", then "xmax ymax", then ymax lines of xmax
        // values each. den_data is indexed [x][y]. Only IOException is caught, and shown, so a
        // short or malformed file throws out of here. Title, cell and data change together once
        // the whole file is read. Contours are not rebuilt here; that needs a makeContour call.
        try (FileReader in1 = new FileReader(f); BufferedReader in = new BufferedReader(in1)) {
            
            // fname is set before any parsing, so it names the file even when the read then fails.
            fname = f.getName();
            String title = in.readLine();
            String data = in.readLine();
            
            // tokenize data (ah, bv, gama)
            StringTokenizer st = new StringTokenizer(data);
            
            double a = Double.parseDouble(st.nextToken());
            double b = Double.parseDouble(st.nextToken());
            double g = Double.parseDouble(st.nextToken());
            
            data = in.readLine();
            StringTokenizer st1 = new StringTokenizer(data);
            
            int xmax = Integer.parseInt(st1.nextToken()); // x direction
            int ymax = Integer.parseInt(st1.nextToken()); // y direction
            
            // A data line with more than xmax values is read only up to xmax; the extra tokens are
            // ignored.
            double[][] values = new double[xmax][ymax]; // index from 0;
            
            for (int i = 0; i < ymax; i++) {
                data = in.readLine();
                StringTokenizer st2 = new StringTokenizer(data);
                for (int j = 0; j < xmax; j++) {
                    
                    // Line i of the file is one y row, so the tokens on a line run along x.
                    values[j][i] = Double.parseDouble(st2.nextToken());
                    
                }
            }
            
            filename = title; ah = a; bv = b; gama = g;
            den_data = values;
            
        } catch (IOException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    public void load_data(final String s) {
        
        // The chooser starts in ../results relative to the working directory; the suggested name
        // is s up to its first dot plus ".txt", so "map.tif" gives "map.txt".
        final JFileChooser fc = new JFileChooser(new File("../results"));
        fc.setFileFilter(new FileNameExtensionFilter("txt/TXT ASCII", "txt"));
        
        JFrame f = new JFrame();
        f.setIconImage(new ImageIcon(jecp_contour_panel.class.getResource("papm.gif")).getImage());
        
        String[] words=s.split("\\.");
        fc.setSelectedFile(new File(words[0]+".txt"));
        
        
        // A save dialog is used, so a typed name for a file that doesn't exist is accepted and
        // read_data then reports the IOException.
        if (fc.showSaveDialog(f) != JFileChooser.APPROVE_OPTION) return;
        // The name is set before the reading thread starts, so a caller sees the chosen file at once.
        fname = fc.getSelectedFile().getName();
        // Reading runs on a new thread and load_data returns at once; a makeContour call made
        // straight after may still see the old den_data, so contouring has to wait until read_data
        // finishes.
        new Thread(){
            @Override
            
            public void run() {
                
                File f = fc.getSelectedFile();
                
                read_data(f);
                
            }
        }.start();
    }
    
    /*
     * Save File to a ASCII file;
     */
    
    public void write_data(File f) {
        // Writes the layout read_data parses: title, "ah bv gama", "xmax ymax", then one line per
        // y row with xmax values, each followed by a space, every line ending in CRLF.
        try (FileWriter out1 = new FileWriter(f); BufferedWriter out = new BufferedWriter(out1)) {
            
            out.write(filename + "\r\n");
            
            out.write(""+ah + " " + bv + " " + gama + "\r\n");
            
            // den_data must have at least one column, since den_data[0] gives the row count.
            out.write(""+den_data.length + " " + den_data[0].length + "\r\n");
            
            for (int i = 0; i < den_data[0].length; i++) {
                // Values use Double's string form, which parses back to the same double, so a
                // write and a later read_data keep the data exact.
                for(int j = 0; j < den_data.length; j++)
                    
                    out.write(den_data[j][i]+" ");
                out.write("\r\n");
                
            }
            
        } catch (IOException e) {
            // Write errors are only printed to the console; no dialog is shown.
            e.printStackTrace();
        }
    }
    
    public void save_data(final String s) {
        // The results directory is created first, one level only, so the chooser can open inside
        // it.
        makeDir("../results");
        final JFileChooser fc = new JFileChooser(new File("../results"));
        fc.setFileFilter(new FileNameExtensionFilter("txt/TXT ASCII", "txt"));
        
        JFrame f = new JFrame();
        f.setIconImage(new ImageIcon(jecp_contour_panel.class.getResource("papm.gif")).getImage());

        String[] words=s.split("\\.");
        fc.setSelectedFile(new File(words[0]+".txt"));
        
        if (fc.showSaveDialog(f) != JFileChooser.APPROVE_OPTION) return;
        // Writing runs on a new thread, which reads the panel's data fields while the UI thread
        // keeps running.
        new Thread(){
            @Override
            public void run() {
                File        f = fc.getSelectedFile();
                write_data(f);
            }
        }.start();
    }
    
    
    /**
     * Builds one segment list for nlev levels with the cell scaled by scal and moved by shfx, shfy
     * pixels, and rewrites the shared layout fields on the way, so the last call decides what the
     * grid and outlines show.
     */
    public ArrayList<spline_data>  makeContour(int nlev, double thld, double scal, double shfx,
            double shfy, double bezier) {
        
        ArrayList<spline_data> contourx = new ArrayList<spline_data>();
        imax = den_data.length; //xmax
        jmax = den_data[0].length; //ymax
        
        // den is a fresh array on each call, so thresholding never touches den_data and a later
        // call with another thld starts from the raw values.
        den = new double [imax][jmax];
        
        for(int j=0; j<jmax; j++){
            for(int i=0; i<imax; i++){
                den[i][j] = den_data[i][j];
            }
        }
        
        // The extremes come from den_data, so zeroed values do not shift the level range.
        denmax = den_data[0][0];
        denmin = den_data[0][0];
        for(int j=0; j<jmax; j++){
            for(int i=0; i<imax; i++){
                denmax = Math.max(denmax, den_data[i][j]);
                denmin = Math.min(denmin, den_data[i][j]);
            }
           
        }
        for(int j=0; j<jmax; j++){
            for(int i=0; i<imax; i++){
                
                // Values with magnitude below thld percent of denmax become 0. Test data with thld
                // 10: the cutoff is 1.259, so nothing is zeroed, as the smallest magnitude is
                // 1.39. If denmax is zero or negative, the cutoff is not positive and no value
                // changes.
                if(Math.abs(den_data[i][j])< denmax*thld/100.)
                    den[i][j] = 0.00;
                
            }
            
        }
        
        // A flat grid returns an empty list before any layout field is written, so the corner
        // fields keep the values of the previous call.
        if((denmax == denmin)){ //if all data values are equal;
            return contourx;
        }
        
        
        // gama minus 90 degrees is the lean of the b axis from the screen vertical: sin(gamra)
        // gives its horizontal offset and cos(gamra) its vertical span. For gama 120, gamra is 30
        // degrees.
        double gamra = Math.toRadians((gama - 90.));
        
        
        
        // Example: ah = bv = 4.1 and gama 120 give 700/(4.1 + 4.1*0.5), about 113.8 pixels per
        // unit.
        dscl = 700./(ah+bv*Math.sin(gamra));
        
        double ahd = ah*dscl*scal;
        double bvd = bv*dscl*scal;
        
        // Points are spaced so the first and last of each row land on the cell edges; with 4
        // points and ahd about 466.7, xs is about 155.6.
        xs = ahd/(imax-1);
        ys = bvd/(jmax-1);
        
        // Centres the cell's horizontal and vertical extent in the panel. Test data at scale 1: xo
        // = 400 - 233.3 + 116.7, about 283.3, and yo = 400 - 202.1, about 197.9.
        xo = width/2 - ahd/2. + bvd/2.*Math.sin(gamra)+shfx;
        yo = height/2 - bvd/2.*Math.cos(gamra)+shfy;
        
        // dendiv splits the data range into nlev equal bands.
        dendiv = (denmax - denmin)/nlev;
        
        // dmd starts half a band below denmin, and the level loop adds dendiv before each use, so
        // levels fall at band middles. Test data with nlev 10: dendiv is 3.671 and the levels run
        // from about -22.28 to 10.75.
        double dmd = denmin - dendiv/2.;
        
        // x-coord of corners of the central parallelogram;
        xa = (int)xo;
        // Corners run a (grid origin), b (end of the a axis), c, then d (end of the b axis); every
        // value is truncated to whole pixels.
        xb = (int)(xo + ahd);
        xc = (int)(xo + ahd - bvd*Math.sin(gamra));
        xd = (int)(xo - bvd*Math.sin(gamra));
        
        // y-coord of corners of the central parallelogram;
        ya = (int)yo;
        yb = (int)yo;
        yc = (int)(yo + bvd*Math.cos(gamra));
        yd = (int)(yo + bvd*Math.cos(gamra));
        
        //to create parallelograms on the left of central one;
        xa2 = (int)(xo - ahd);
        // Left copy: each x moves by -ahd with y unchanged, so xb2 equals xa and the copies share
        // edge a-d.
        xb2 = (int)(xo + ahd-ahd);
        xc2 = (int)(xo + ahd - bvd*Math.sin(gamra) - ahd);
        xd2 = (int)(xo - bvd*Math.sin(gamra) - ahd);
        //
        ya2 = (int)yo;
        yb2 = (int)yo;
        yc2 = (int)(yo + bvd*Math.cos(gamra));
        yd2 = (int)(yo + bvd*Math.cos(gamra));
        
        //to create parallelograms on the top of central one;
        //
        xa3 = (int)(xo + bvd*Math.sin(gamra));
        // Upper copy: each corner moves by minus the b vector (+bvd*sin in x, -bvd*cos in y), so
        // its corners d and c land on the central a and b.
        xb3 =(int) (xo + ahd +bvd*Math.sin(gamra));
        xc3 = (int)(xo + ahd - bvd*Math.sin(gamra) + bvd*Math.sin(gamra));
        xd3 = (int)(xo - bvd*Math.sin(gamra) + bvd*Math.sin(gamra));
        //
        ya3 = (int)(yo-bvd*Math.cos(gamra));
        yb3 = (int)(yo-bvd*Math.cos(gamra));
        yc3 = (int)(yo + bvd*Math.cos(gamra) - bvd*Math.cos(gamra));
        yd3 = (int)(yo + bvd*Math.cos(gamra) - bvd*Math.cos(gamra));
        
        //to create parallelograms on the top left of central one;
        //
        xa4 = (int)(xo - ahd + bvd*Math.sin(gamra));
        // Upper-left copy combines both moves and touches the central cell only at corner a, where
        // its corner c lands.
        xb4 = (int)(xo + ahd - ahd+bvd*Math.sin(gamra));
        xc4 = (int)(xo + ahd - bvd*Math.sin(gamra) - ahd + bvd*Math.sin(gamra));
        xd4 = (int)(xo - bvd*Math.sin(gamra) - ahd + bvd*Math.sin(gamra));
        //
        ya4 = (int)(yo-bvd*Math.cos(gamra));
        yb4 = (int)(yo-bvd*Math.cos(gamra));
        yc4 = (int)(yo + bvd*Math.cos(gamra) - bvd*Math.cos(gamra));
        yd4 = (int)(yo + bvd*Math.cos(gamra) - bvd*Math.cos(gamra));
        
        // Each level scans all (imax-1) by (jmax-1) cells, and segments of every level go into the
        // same list.
        for(int k=0; k<nlev; k++) {
            
            dmd = dmd + dendiv;
            
            for(int j=0; j<jmax-1; j++) {
                for(int i=0; i<imax-1; i++){
                    
                    DrwCell(contourx, i, j,  gamra, dmd);
                    
                }
            }
        }
        // Linking runs once, over the segments of all levels together, after every cell is
        // scanned.
        DrwCurve(contourx, bezier);
        return contourx;
        
    }
    
    /*
     * contour for 1x1 cells
     */
    public void makeContour1x1(int nlev, double thld, double scal, double shfx,
            double shfy, double bezier) {
        // Full scale with no extra shift; one list covers the whole panel.
        flg = 1;
        contour1 = makeContour(nlev, thld, scal, shfx, shfy, bezier);
        
    }
    
    /*
     * contour 2x1 cells
     */
    public void makeContour2x1(int nlev, double thld, double scal, double shfx,
            double shfy, double bezier){
        
        flg = 2;
        // Two half-scale copies shifted left and right by a quarter of the full-scale width
        // ah*dscl*scal, so they abut. dscl depends only on ah, bv and gama and is set here as
        // makeContour sets it. The second call leaves the right copy in the shared corner fields,
        // and its left neighbour (copy 2) completes the outline.
        dscl = 700./(ah+bv*Math.sin(Math.toRadians((gama - 90.))));
        // Test data at scal 1: dscl is about 113.8, so each copy moves 4.1*113.8/4, about 116.7
        // pixels, half the 233.3-pixel width of a half-scale copy.
        contour1 = makeContour(nlev, thld, scal/2, shfx - ah*dscl*scal/4, shfy, bezier);
        contour2 = makeContour(nlev, thld, scal/2, shfx + ah*dscl*scal/4, shfy, bezier);
        
    }
    
    public void makeContour1x2(int nlev, double thld, double scal, double shfx,
            double shfy, double bezier){
        
        // Two half-scale copies move along the b axis by a quarter of the full-scale b vector,
        // contour1 upward and contour3 downward. dscl is preset here only for the shift
        // arithmetic. The second call leaves the lower copy in the corner fields, and its upper
        // neighbour, copy 3, completes the outline.
        flg = 3;
        double gamra = Math.toRadians((gama - 90.));
        dscl = 700./(ah+bv*Math.sin(gamra));
        contour1 = makeContour(nlev, thld, scal/2, shfx + bv*dscl*scal*Math.sin(gamra)/4, shfy - bv*dscl*scal*Math.cos(gamra)/4, bezier);
        contour3 = makeContour(nlev, thld, scal/2, shfx - bv*dscl*scal*Math.sin(gamra)/4, shfy + bv*dscl*scal*Math.cos(gamra)/4, bezier);
        
    }
    
    /*
     * contour map for 2x2 cells
     */
    public void makeContour2x2(int nlev, double thld, double scal, double shfx, double shfy, double bezier){
        // Four half-scale copies move by a quarter of the full a and b vectors. contour4, computed
        // last, is the lower-right copy, so the corner fields describe it and its left, upper and
        // upper-left neighbours give the other three outlines.
        flg = 4;
        double gamra = Math.toRadians((gama - 90.));
        dscl = 700./(ah+bv*Math.sin(gamra));
        contour1 = makeContour(nlev, thld, scal/2, shfx - ah*dscl*scal/4 + bv*dscl*scal*Math.sin(gamra)/4, shfy - bv*dscl*scal*Math.cos(gamra)/4, bezier);
        contour2 = makeContour(nlev, thld, scal/2, shfx + ah*dscl*scal/4 + bv*dscl*scal*Math.sin(gamra)/4, shfy - bv*dscl*scal*Math.cos(gamra)/4, bezier);
        contour3 = makeContour(nlev, thld, scal/2, shfx - ah*dscl*scal/4 - bv*dscl*scal*Math.sin(gamra)/4, shfy + bv*dscl*scal*Math.cos(gamra)/4, bezier);
        contour4 = makeContour(nlev, thld, scal/2, shfx + ah*dscl*scal/4 - bv*dscl*scal*Math.sin(gamra)/4, shfy + bv*dscl*scal*Math.cos(gamra)/4, bezier);
    }
    
    @Override
    public void paint(Graphics g) {
        
        // Overriding paint itself means the panel's usual border and child painting is replaced by
        // myPaint.
        myPaint((Graphics2D) g);
        
    }
    
    /**
     * Shared by screen painting, image export and printing, so whatever is drawn here appears in
     * all three.
     */
    public void myPaint(Graphics2D g1) {
        
        
        int[] x = {0, 800, 800, 0};
        int[] y = {0, 0, 800, 800};
        Polygon rect = new Polygon(x, y, 4);
        // Clip and white fill cover a fixed 800 by 800 area, whatever width and height hold.
        g1.setClip(rect);
        g1.setColor(Color.white);
        g1.fillRect(0, 0, 800, 800);
        
        
        g1.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g1.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        
        Stroke oldStroke = g1.getStroke();
        // Pattern of 2 on, 5 off, 1 on, 5 off, used for negative levels.
        float dash[] = { 2.0f, 5.0f, 1.0f, 5.0f };
        BasicStroke s1 = new BasicStroke(1.0f, BasicStroke.CAP_ROUND,
                BasicStroke.JOIN_ROUND, 5.0f, dash, 0.0f);
        
        
        spline_data sdt;
        
        
        if(flg == 1) {
            for(int i=0; i<contour1.size(); i++){
                sdt = contour1.get(i);
                
                // Level sign picks the style: zero and above solid in the colorCode colour, below
                // zero dashed in the colorCode2 colour. The stroke is set for each segment because
                // the previous one may have left the dashed stroke in place.
                if (sdt.level >= 0) {
                    g1.setStroke(oldStroke);
                    g1.setColor(getContourColor(colorCode));
                } else {
                    g1.setStroke(s1);
                    g1.setColor(getContourColor(colorCode2));
                }
                
                // Each segment is one cubic curve from (x2,y2) to (x3,y3) with control points
                // (xb1,yb1) and (xb2,yb2), which DrwCurve had spline_data.bezier fill in.
                Path2D.Double p = new Path2D.Double();
                p.moveTo(sdt.x2, sdt.y2);
                p.curveTo(sdt.xb1, sdt.yb1, sdt.xb2, sdt.yb2,  sdt.x3, sdt.y3);
                g1.draw(p);
            }
            
            
            // No stroke is reset before the outline, so it is drawn with the stroke of the last
            // segment.
            if(boolUC){
                
                g1.setColor(getUnitcellColor(colorCode));
                g1.draw(myPolygon(new double[]{xa, xb, xc, xd}, new double[]{ya, yb, yc, yd}));
                
            }						  // stroke original unit cell;
        }
        ////////////////////////////////////////////FLAG=2//////////////////////////////////
        if(flg == 2) {
            // Left and right copies. The outline uses the corner fields of the last computed copy,
            // the right one, plus its left neighbour.
            for(int i=0; i<contour1.size(); i++){
                sdt = contour1.get(i);
                
                if (sdt.level >= 0) {
                    g1.setStroke(oldStroke);
                    g1.setColor(getContourColor(colorCode));
                } else {
                    g1.setStroke(s1);
                    g1.setColor(getContourColor(colorCode2));
                }
                
                Path2D.Double p = new Path2D.Double();
                p.moveTo(sdt.x2, sdt.y2);
                p.curveTo(sdt.xb1, sdt.yb1, sdt.xb2, sdt.yb2,  sdt.x3, sdt.y3);
                g1.draw(p);
                
            }
            for(int i=0; i<contour2.size(); i++){
                sdt = contour2.get(i);
                
                if (sdt.level >= 0) {
                    g1.setStroke(oldStroke);
                    g1.setColor(getContourColor(colorCode));
                } else {
                    g1.setStroke(s1);
                    g1.setColor(getContourColor(colorCode2));
                }
                
                Path2D.Double p = new Path2D.Double();
                p.moveTo(sdt.x2, sdt.y2);
                p.curveTo(sdt.xb1, sdt.yb1, sdt.xb2, sdt.yb2,  sdt.x3, sdt.y3);
                g1.draw(p);
                
            }
            
            if(boolUC){
                
                
                g1.setColor(getUnitcellColor(colorCode));
                g1.draw(myPolygon(new double[]{xa, xb, xc, xd}, new double[]{ya, yb, yc, yd}));
                g1.draw(myPolygon(new double[]{xa2, xb2, xc2, xd2}, new double[]{ya2, yb2, yc2, yd2}));
                
                
                
            }
            
        }
        ////////////////////////////////////////////FLAG=3//////////////////////////////////
        if(flg==3){
            // Upper copy in contour1 and lower one in contour3; contour2 is not drawn here, even
            // if it holds an older list.
            for(int i=0; i<contour1.size(); i++){
                sdt = contour1.get(i);
                
                if (sdt.level >= 0) {
                    
                                  
                    g1.setStroke(oldStroke);
                    g1.setColor(getContourColor(colorCode));
                } else {
                    g1.setStroke(s1);
                    g1.setColor(getContourColor(colorCode2));
                }
                
                Path2D.Double p = new Path2D.Double();
                p.moveTo(sdt.x2, sdt.y2);
                p.curveTo(sdt.xb1, sdt.yb1, sdt.xb2, sdt.yb2,  sdt.x3, sdt.y3);
                g1.draw(p);
                
            }
            ////////////////////////////////////////////////////////////////////////
            for(int i=0; i<contour3.size(); i++){
                sdt = contour3.get(i);
                
                if (sdt.level >= 0) {
                    g1.setStroke(oldStroke);
                    g1.setColor(getContourColor(colorCode));
                    
                    
                } else {
                    
                    g1.setStroke(s1);
                    g1.setColor(getContourColor(colorCode2));
                    
                }
                
                Path2D.Double p = new Path2D.Double();
                p.moveTo(sdt.x2, sdt.y2);
                p.curveTo(sdt.xb1, sdt.yb1, sdt.xb2, sdt.yb2,  sdt.x3, sdt.y3);
                g1.draw(p);
                
            }
            // The lower copy was computed last, and copy 3's fields are its upper neighbour.
            if(boolUC){
                
                g1.setColor(getUnitcellColor(colorCode));
                g1.draw(myPolygon(new double[]{xa, xb, xc, xd},  new double[]{ya, yb, yc, yd}));
                
                g1.draw(myPolygon(new double[]{xa3, xb3, xc3, xd3}, new double[]{ya3, yb3, yc3, yd3}));
                
                
            }
        }
        ////////////////////////////////////////////FLAG=4//////////////////////////////////
        if(flg == 4) {
            
            // All four lists are drawn, in the order the copies were computed.
            for(int i=0; i<contour1.size(); i++){
                sdt = contour1.get(i);
                
                if (sdt.level >= 0) {
                    g1.setStroke(oldStroke);
                    g1.setColor(getContourColor(colorCode));
                } else {
                    g1.setStroke(s1);
                    g1.setColor(getContourColor(colorCode2));
                }
                Path2D.Double p = new Path2D.Double();
                p.moveTo(sdt.x2, sdt.y2);
                p.curveTo(sdt.xb1, sdt.yb1, sdt.xb2, sdt.yb2,  sdt.x3, sdt.y3);
                g1.draw(p);
                
            }
            ////////////////////////////////////////////////////////////////////////
            for(int i=0; i<contour2.size(); i++){
                sdt = contour2.get(i);
                
                if (sdt.level >= 0) {
                    g1.setStroke(oldStroke);
                    g1.setColor(getContourColor(colorCode));
                } else {
                    g1.setStroke(s1);
                    g1.setColor(getContourColor(colorCode2));
                }
               
                
                Path2D.Double p = new Path2D.Double();
                p.moveTo(sdt.x2, sdt.y2);
                p.curveTo(sdt.xb1, sdt.yb1, sdt.xb2, sdt.yb2,  sdt.x3, sdt.y3);
                g1.draw(p);
                
            }
            ////////////////////////////////////////////////////////////////////////
            for(int i=0; i<contour3.size(); i++){
                sdt = contour3.get(i);
                
                if (sdt.level >= 0) {
                    g1.setStroke(oldStroke);
                    g1.setColor(getContourColor(colorCode));
                } else {
                    g1.setStroke(s1);
                    g1.setColor(getContourColor(colorCode2));
                }
                
                Path2D.Double p = new Path2D.Double();
                p.moveTo(sdt.x2, sdt.y2);
                p.curveTo(sdt.xb1, sdt.yb1, sdt.xb2, sdt.yb2,  sdt.x3, sdt.y3);
                g1.draw(p);
                
            }
            ////////////////////////////////////////////////////////////////////////
            for(int i=0; i<contour4.size(); i++){
                sdt = contour4.get(i);
                
                if (sdt.level >= 0) {
                    g1.setStroke(oldStroke);
                    g1.setColor(getContourColor(colorCode));
                } else {
                    g1.setStroke(s1);
                    g1.setColor(getContourColor(colorCode2));
                }
                
                
                Path2D.Double p = new Path2D.Double();
                p.moveTo(sdt.x2, sdt.y2);
                p.curveTo(sdt.xb1, sdt.yb1, sdt.xb2, sdt.yb2,  sdt.x3, sdt.y3);
                g1.draw(p);
                
            }
            // The lower-right copy from the main corner fields plus its left, upper and upper-left
            // neighbours.
            if(boolUC){
                
                g1.setColor(getUnitcellColor(colorCode));
                g1.draw(myPolygon(new double[]{xa, xb, xc, xd}, new double[]{ya, yb, yc, yd}));
                g1.draw(myPolygon(new double[]{xa2, xb2, xc2, xd2}, new double[]{ya2, yb2, yc2, yd2}));
                g1.draw(myPolygon(new double[]{xa3, xb3, xc3, xd3}, new double[]{ya3, yb3, yc3, yd3}));
                g1.draw(myPolygon(new double[]{xa4,xb4, xc4, xd4}, new double[]{ya4,yb4, yc4, yd4}));
                
             }
        }
        ///////////////////////////////////////////////////////
        //
        if (boolGRD){
            // The grid follows the corner fields of the last computed copy only.
            g1.setColor(Color.GRAY);
            for (int i=0; i<gridv1; i++){
                g1.draw(new Line2D.Double(xa+i*(xb-xa)/gridv1, ya+i*(yb-ya)/gridv1, xd+i*(xc-xd)/gridv1, yd+i*(yc-yd)/gridv1));
            }
            for (int i=0; i<gridv2; i++){
                // Same scheme along the other axis: fractions of a-d and of b-c, with edge a-b
                // drawn at i=0.
                g1.draw(new Line2D.Double(xa+i*(xd-xa)/gridv2, ya+i*(yd-ya)/gridv2, xb+i*(xc-xb)/gridv2, yb+i*(yc-yb)/gridv2));
            }
            
        }
        /*
         * Below is for density values (maximum, minimum);
         */
        if (boolDEN){
            
            g1.setColor(Color.black);
            
            DecimalFormat  df = new DecimalFormat();
            df.applyPattern("0.00000");
            // denmax and denmin come from the last makeContour call and read 0 before any call.
            density = "Density(max) = " + df.format(denmax) + ", " +"Density(min) = "+df.format(denmin);
            
            
            
            // Centres the text on a quarter of the width with an estimated width of half a font
            // size per character, so the offset is length*size/4. Example: 60 characters at size
            // 12 move it left by 180 pixels.
            g1.drawString(density, width/4-(int)Math.round(0.5*density.length()*g1.getFont().getSize()/2), height-15);
            
        }
        if(boolFN){
            g1.setColor(Color.black);
            
            // Same estimate centred at three quarters of the width; filename must be non-null
            // here, as read_data or testData sets it.
            g1.drawString(filename, width*3/4-(int)Math.round(0.5*filename.length()*g1.getFont().getSize()/2), height-15);
        }
        
        
    }
    /**
     * Codes 1 to 4 give red, blue, black and gray; any other code gives red.
     */
    private Color getContourColor(int color_code){
        Color cl=Color.red;
        switch (color_code){
        case 1:
            cl = Color.red;
            break;
        case 2:
            cl = Color.blue;
            break;
        case 3:
            cl = Color.black;
            break;
        case 4:
            cl = Color.gray;
            break;
        default:
            cl = Color.red;
            break;
        }
        
        return cl;
    }
    
    /**
     * Orders the colours differently (blue, red, gray, black, default blue), so for any one
     * colorCode the outline never takes the positive-contour colour.
     */
    private Color getUnitcellColor(int color_code){
        Color cl = Color.blue;
        
        switch (color_code){
        case 1:
            cl = Color.blue;
            break;
        case 2:
            cl = Color.red;
            break;
        case 3:
            cl = Color.gray;
            break;
        case 4:
            cl = Color.black;
            break;
        default:
            cl = Color.blue;
            break;
        }
        
        return cl;
    }
    
    /*
     * to draw a polygon with arrays of x, and y;
     */
    private Path2D myPolygon(double[] x, double[] y){
        // Joins the points in array order and closes back to the first; x and y need the same
        // length and at least one point.
        Path2D p = new Path2D.Double();
        p.moveTo(x[0], y[0]);
        for(int i=1; i<x.length; i++){
            p.lineTo(x[i], y[i]);
        }
        p.closePath();
        return p;
    }
    
    /*
     * link neighbouring contour segments and create bezier curves;
     * bz: bezier factor;
     */
    public void DrwCurve(ArrayList<spline_data> contx, double bz) {
        // Compares every segment with every other, so the work grows with the square of the
        // segment count. For each segment it fills x1,y1 from a neighbour touching its start
        // (x2,y2) and x4,y4 from one touching its end (x3,y3), then calls its bezier with factor
        // bz.
        for(int i=0; i<contx.size(); i++){
            spline_data sd1 = contx.get(i);
            for(int j=0; j<contx.size(); j++){
                spline_data sd2 = contx.get(j);
                
                // A whichSide result of 2 takes sd2's x3,y3 and a result of 3 its x2,y2; j!=i
                // keeps a segment from pairing with itself. When several neighbours match, the
                // last one in list order wins.
                if (sd2.whichSide(sd1.x2, sd1.y2)==2 && j!=i) {sd1.x1 = sd2.x3;sd1.y1 = sd2.y3;}
                else if (sd2.whichSide(sd1.x2, sd1.y2)==3 && j!=i) {sd1.x1 = sd2.x2; sd1.y1 = sd2.y2;}
                
                
                if (sd2.whichSide(sd1.x3, sd1.y3)==2 && j!=i) {sd1.x4 = sd2.x3;sd1.y4 = sd2.y3;}
                else if (sd2.whichSide(sd1.x3, sd1.y3)==3 && j!=i)  {sd1.x4 = sd2.x2; sd1.y4 = sd2.y2;}
                
            }
            // Runs once per segment, after all its neighbours have been scanned.
            sd1.bezier(bz);
        }
        
    }
    
    /*
     * for each cell, draw counter;
     */
    
    public void DrwCell(ArrayList<spline_data> contx, int i, int j, double theta, double cutlev) {
        
        
        // Corners a=(i,j), b=(i+1,j), c=(i+1,j+1), d=(i,j+1) come from den, so i must stay below
        // imax-1 and j below jmax-1.
        double  a, b, c, d;
        
        a = den[i][j];
        b = den[i+1][j];
        c = den[i+1][j+1];
        d = den[i][j+1];
        
        // The crossing fields are shared and reset for each cell; -1 in an x field means no
        // crossing on that edge, and only the x fields are tested later.
        xab = -1;
        yab = -1;
        
        xbc = -1;
        ybc = -1;
        
        xcd = -1;
        ycd = -1;
        
        xda = -1;
        yda = -1;
        
        // np counts the edges that got a point, so it ends between 0 and 4.
        int np=0; // number of point;
        
        // Linear interpolation along ab, where rt is the fraction of the way from a to b. Example:
        // a=2, b=6, cutlev=3 gives rt=0.25, so the point sits xs/4 to the right of corner a. The
        // a!=b test keeps this from dividing by zero.
        if(cutlev >= Math.min(a, b) && cutlev <= Math.max(a, b) && a!=b) {
            //cut point is on edge a
            double rt = Math.abs(cutlev-a) /Math.abs( a - b);
            
            xab = (int)Math.round(xo + i*xs - j*ys*Math.sin(theta) +  rt*xs);
            yab = (int)Math.round(yo + j*ys*Math.cos(theta));
            
            np++;
            
        }
        
        // Edge b to c runs along the b axis: from corner b, x falls by rt*ys*sin and y grows by
        // rt*ys*cos.
        if(cutlev >= Math.min(b, c) && cutlev <= Math.max(b, c) && b!=c) {
            //cut point is on edge b
            double rt = Math.abs(cutlev-b) / Math.abs(b-c);
            
            xbc = (int)Math.round(xo + (i+1)*xs - j*ys*Math.sin(theta) - rt*ys*Math.sin(theta));
            ybc = (int)Math.round(yo + j*ys*Math.cos(theta) + rt*ys*Math.cos(theta));
            
            np++;
        }
        
        // Edge c to d runs back along a, from c toward d, so x falls by rt*xs.
        if(cutlev >= Math.min(c, d) && cutlev <= Math.max(c, d)  && c!=d) {
            //cut point is on edge c
            double rt = Math.abs(cutlev-c) / Math.abs(c-d);
            
            xcd = (int)Math.round( xo + (i+1)*xs - (j+1)*ys*Math.sin(theta) - rt*xs);
            ycd = (int)Math.round(yo + (j+1)*ys*Math.cos(theta));
            
            np++;
        }
        
        // Edge d to a runs back up the b axis, from d toward a.
        if(cutlev >= Math.min(d, a) && cutlev <= Math.max(d, a)  && d!=a) {
            //cut point is on edge d
            double rt = Math.abs(cutlev-d) / Math.abs(d-a);
            
            xda = (int)Math.round(xo + i*xs - (j+1)*ys*Math.sin(theta) + rt*ys*Math.sin(theta));
            yda = (int)Math.round(yo + (j+1)*ys*Math.cos(theta)  - rt*ys*Math.cos(theta));
            
            np++;
        }
        
        // An edge whose two ends both equal the level fails the tests above, which need unequal
        // ends, and gets its first corner as its point here.
        if(cutlev == a && cutlev==b) {		  //cut point is on edge a
            
            xab = (int)Math.round(xo + i*xs - j*ys*Math.sin(theta));
            yab = (int)Math.round(yo + j*ys*Math.cos(theta));
            
            np++;
        }
        
        if(cutlev == b && cutlev==c) {
            //cut point is on edge b
            xbc = (int)Math.round( xo + (i+1)*xs - j*ys*Math.sin(theta));
            ybc = (int)Math.round(yo + j*ys*Math.cos(theta));
            
            np++;
        }
        
        if(cutlev == c && cutlev==d) {
            //cut point is on edge c
            xcd = (int)Math.round(xo + (i+1)*xs - (j+1)*ys*Math.sin(theta));
            ycd = (int)Math.round(yo + (j+1)*ys*Math.cos(theta));
            
            np++;
        }
        
        if(cutlev == d && cutlev==a) {	 //cut point is on edge d
            xda = (int)Math.round(xo + i*xs - (j+1)*ys*Math.sin(theta));
            
            yda = (int)Math.round(yo + (j+1)*ys*Math.cos(theta));
            
            np++;
        }
        
        // With 0 or 1 point nothing is added. A corner equal to the level with unequal neighbours
        // is reported by both its edges, which is how np reaches 3 in a cell with no real saddle.
        switch(np) {
            
        // With two points exactly one of the six pair tests holds, so one segment is added.
        case 2:
            if(xab != -1 && xcd != -1) {
                contx.add(new spline_data(xab, yab, xcd, ycd, cutlev));
            }
            
            if(xbc != -1 && xda != -1) {
                contx.add(new spline_data(xbc, ybc, xda, yda, cutlev));
            }
            
            if(xab != -1 && xbc  != -1) {
                contx.add(new spline_data(xab, yab, xbc, ybc, cutlev));
            }
            
            if(xda != -1 && xcd  != -1) {
                contx.add(new spline_data(xda, yda, xcd, ycd, cutlev));
            }
            
            if(xab != -1 && xda  != -1) {
                contx.add(new spline_data(xab, yab, xda, yda, cutlev));
            }
            
            if(xbc != -1 && xcd  != -1) {
                contx.add(new spline_data(xbc, ybc, xcd, ycd, cutlev));
            }
            
            break;
        // Example: a=2, b=3, c=1, d=1 at level 2 sets ab at a, da at a and bc at its midpoint, np
        // 3. |a+c-2| = 1 is below |b+d-2| = 2, so ab-bc is added, and da-cd is not, as cd has no
        // point.
        case 3:
            // A tie joins ab-cd and bc-da; otherwise the saddle choice below decides.
            if (Math.abs(a + c - cutlev) == Math.abs(b + d - cutlev)){
                
                if(xab != -1 && xcd != -1) {
                    contx.add(new spline_data(xab, yab, xcd, ycd, cutlev));
                }
                
                if(xbc != -1 && xda != -1) {
                    contx.add(new spline_data(xbc, ybc, xda, yda, cutlev));
                }
                
                
            
            }
            else if(Math.abs(a + c - cutlev) < Math.abs(b + d - cutlev)){
                
                if(xab != -1 && xbc  != -1) {
                    contx.add(new spline_data(xab, yab, xbc, ybc, cutlev));
                }
                
                if(xda != -1 && xcd  != -1) {
                    contx.add(new spline_data(xda, yda, xcd, ycd, cutlev));
                }
                
                

            }else {
                if(xab != -1 && xda  != -1) {
                    contx.add(new spline_data(xab, yab, xda, yda, cutlev));
                }
                
                if(xbc != -1 && xcd  != -1) {
                    contx.add(new spline_data(xbc, ybc, xcd, ycd, cutlev));
                }
            }
            
            
            
            break;
        
        // Four points make a saddle, resolved by the rule of case 3. Example: a=1, b=3, c=1, d=3
        // at level 2 cuts every edge at its midpoint; |1+1-2| = 0 is below |3+3-2| = 4, so ab-bc
        // and da-cd are joined, cutting off the two high corners b and d.
        case 4:
            if (Math.abs(a + c - cutlev) == Math.abs(b + d - cutlev)){
                
                if(xab != -1 && xcd != -1) {
                    contx.add(new spline_data(xab, yab, xcd, ycd, cutlev));
                }
                
                if(xbc != -1 && xda != -1) {
                    contx.add(new spline_data(xbc, ybc, xda, yda, cutlev));
                }
                
                
            
            }
            else if(Math.abs(a + c - cutlev) < Math.abs(b + d - cutlev)){
                
                if(xab != -1 && xbc  != -1) {
                    contx.add(new spline_data(xab, yab, xbc, ybc, cutlev));
                }
                
                if(xda != -1 && xcd  != -1) {
                    contx.add(new spline_data(xda, yda, xcd, ycd, cutlev));
                }
                
                

            }else {
                if(xab != -1 && xda  != -1) {
                    contx.add(new spline_data(xab, yab, xda, yda, cutlev));
                }
                
                if(xbc != -1 && xcd  != -1) {
                    contx.add(new spline_data(xbc, ybc, xcd, ycd, cutlev));
                }
            }
            
            
            
            break;
        default:
            break;
        }
        
        
    }
    
    /*
     * SAVE IMAGE (TIFF format) AS FILE
     *
     */
    public void saveAsTIFF(final String s){
        
        // The results directory is created so the chooser can open inside it.
        makeDir("../results");
        final JFileChooser fc = new JFileChooser(new File("../results"));
        fc.setFileFilter(new FileNameExtensionFilter("TIFF/tif Images", "tif"));
        
        JFrame f = new JFrame();
        f.setIconImage(new ImageIcon(jecp_contour_panel.class.getResource("papm.gif")).getImage());
        
        String[] words=s.split("\\.");
        // Suggested name is s up to its first dot plus ".tif".
        fc.setSelectedFile(new File(words[0]+".tif"));
        if (fc.showSaveDialog(f) != JFileChooser.APPROVE_OPTION) return;
        // Rendering and encoding run on a new thread through myCreateImage.
        new Thread(){
            @Override
            public void run() {
                
                File file = fc.getSelectedFile();
                RenderedImage im = myCreateImage();
                
                try (OutputStream os = new FileOutputStream(file)) {
                    TIFFEncodeParam param = new TIFFEncodeParam();
                    
                    // Encodes with the JAI TIFF codec and default parameters.
                    ImageEncoder encoder = ImageCodec.createImageEncoder("TIFF", os, param);
                    encoder.encode(im);
                    
                } catch (IOException e) {
                    // Any IOException here leads to the JAI setup message.
                    jaiInfoDialog();
                    
                }
                
            }
        }.start();
        
    }
    
    protected void jaiInfoDialog() {
        JOptionPane.showMessageDialog(null,
                "<html><center><font size = 4>Java Advanced Imaging (e.g. jai1.1.3) is required for handling TIFF image." +
                "<br>Copy jai_codec.jar and jai_core.jar to (your jre)\\lib\\ext\\</font></center>" +	        
                "<br><p>", "JAI and TIFF image",
                JOptionPane.INFORMATION_MESSAGE);
        // Repaints the panel after the modal message closes.
        repaint();
    }
    
    
    public RenderedImage myCreateImage() {
        
        // RGB image of width by height pixels with no alpha; myPaint's white fill gives the
        // background.
        BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        
        Graphics2D g = bi.createGraphics();
        myPaint(g);
        g.dispose();
        return bi;
    }
    
    /*
     * This section saves the image in the given format (e.g. JPG or GIF);
     */
    public void saveAsJPG_GIF(final String s, final String image_type){
        
        // image_type is passed to ImageIO as the format name and as the file extension. A write
        // that fails, or finds no writer for the format, is reported.
        makeDir("../results");
        final JFileChooser fc = new JFileChooser(new File("../results"));
        // image_type also sets the chooser's extension filter.
        fc.setFileFilter(new FileNameExtensionFilter("JEPG/jpg Images", image_type));
        
        
        JFrame f = new JFrame();
        f.setIconImage(new ImageIcon(jecp_contour_panel.class.getResource("papm.gif")).getImage());
        
        String[] words=s.split("\\.");
        // Suggested name is s up to its first dot plus the format name, so "map.txt" with "gif"
        // gives "map.gif".
        fc.setSelectedFile(new File(words[0]+"."+image_type));
        if (fc.showSaveDialog(f) != JFileChooser.APPROVE_OPTION) return;
        new Thread(){
            @Override
            public void run() {
                
                File file = fc.getSelectedFile();
                RenderedImage im = myCreateImage();
                
                try {
                    if (!ImageIO.write(im, image_type, file))
                        JOptionPane.showMessageDialog(null, "No writer for " + image_type, "Error", JOptionPane.ERROR_MESSAGE);
                } catch (IOException e) {
                    JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                }
                
            }
        }.start(); //start thread;
    }
    
    /* This section saves image to standard JPEG image (full color)
     */
    
    public void saveAsJPG(final String s, final String ext){
        
        // Chooser starts in the working directory, and no folder is created first.
        final JFileChooser fc = new JFileChooser(new File("."));
        fc.setFileFilter(new FileNameExtensionFilter("JEPG/jpg Images", ext));

        
        JFrame f = new JFrame();
        f.setIconImage(new ImageIcon(jecp_contour_panel.class.getResource("landyne.gif")).getImage());
        
        String[] words=s.split("\\.");
        fc.setSelectedFile(new File(words[0]+"."+ext));
        if (fc.showSaveDialog(f) != JFileChooser.APPROVE_OPTION) return;
        new Thread(){
            
            @Override
            public void run() {
                
                File file = fc.getSelectedFile();
                
                // Renders as myCreateImage does; the format is always JPEG, and ext only sets the
                // filter and the suggested name.
                BufferedImage im = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = im.createGraphics();
                myPaint(g);
                g.dispose();
                
                try {
                    ImageIO.write(im, "JPEG", file);
                    
                } catch (IOException e) {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                }
                
            }// end run
        }.start(); // end thread
    }
    
    public void printDisplay(){
        // Uses the printer's default page, set to portrait, and prints only if the user confirms
        // the print dialog.
        PrinterJob job = PrinterJob.getPrinterJob();
        PageFormat pf = job.defaultPage();
        pf.setOrientation(PageFormat.PORTRAIT);
        job.setPrintable(this, pf);
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException e) {
                System.out.println(e);
                // The error is both printed to the console and shown in a dialog over this panel.
                JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    public int print(Graphics g, PageFormat pf, int page) {
        /*
         * portion of the panel to fit the paper;
         */
        double pageRatio = 47./60.;
        /*
         * size of the printed frame.
         */
        int width = 470;
        // These local sizes, in page points, shadow the panel fields and only size the frame and
        // caption.
        int height = 500;
        
        // Everything goes on page 0; any later index returns NO_SUCH_PAGE, which ends the job.
        if (page >= 1) return NO_SUCH_PAGE;
        
        Graphics2D g1 = (Graphics2D) g;
        
        // Drawing starts at the imageable area's corner, truncated to whole points.
        int xc = (int) pf.getImageableX();
        int yc = (int) pf.getImageableY();
        g1.translate(xc, yc);
        
        // 47/60, about 0.783, maps the 800-pixel panel to about 627 points.
        g1.scale(pageRatio, pageRatio);
        
        myPaint(g1);
        
        // Scale and translation are undone in reverse order so the frame and caption use page
        // coordinates.
        g1.scale(1.0/pageRatio, 1.0/pageRatio);
        
        g1.translate(-xc, -yc);
        
        g1.setColor(Color.black);
        
        
        // The frame is 470 by 470 points; in panel pixels that is 470/(47/60) = 600, so it
        // encloses the panel's upper-left 600 by 600 area.
        Rectangle2D.Double r2d = new Rectangle2D.Double(xc,yc,width,height-30);
        g1.setColor(Color.blue);
        g1.draw(r2d);
        
        g1.setColor(Color.black);
        
        String s = new String("JECP/PMCP, Version 03-2014, Examplesoft: computer software.");
        
        g1.setFont(new Font(null, Font.PLAIN, 8));
        // x starts at three quarters of 470 and moves left by half the length (integer division)
        // times the 8-point size; the baseline sits 11 points below the imageable top.
        g1.drawString(s, xc+3*width/4-(int)Math.round((s.length()/2)*g1.getFont().getSize()), yc+ g1.getFont().getSize()+3);
        
        
        return PAGE_EXISTS;
        
    }
    
    public static void makeDir(String s){
        
        // Creates only the last directory of the path, so its parent must already exist; an
        // exception is printed to the console and not rethrown.
        File fl = new File(s);
        
        try{
            
            if(!fl.exists()) {
                fl.mkdir();
            }
            
        } catch (Exception ex){
            
            System.out.println("cannot create directory: "+s);
        }
        
    }
    
    
    /**
     * Shows the test grid with 10 levels, no threshold, full scale, no shift and Bezier factor 0.3
     * in an 800 by 800 frame that ends the program when closed.
     */
    public static void main(String args[]) {
        
        JFrame f = new JFrame();
        jecp_contour_panel jct = new jecp_contour_panel();
       
        // testData must run before makeContour, which reads den_data.
        jct.testData();
        jct.makeContour1x1(10, 0., 1., 0., 0., 0.3);
        
        f.getContentPane().add(jct);
        
        f.setSize(800, 800);
        
        f.setVisible(true);
        f.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        
    }
    
}
