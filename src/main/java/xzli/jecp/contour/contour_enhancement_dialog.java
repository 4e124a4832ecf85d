/*
 * Loads two reflection files in a tagged text format and writes a merged one. The original file
 * gives h, k, amplitude and phase, and the enhanced file gives h, k and amplitude. Load and Save
 * show a file chooser on the calling thread, then read or write on a new thread. The lattice
 * fields and the three lists are shared between those threads and the dialog. Save pairs
 * reflections by equal h and k, takes the amplitude from the enhanced list and the phase from the
 * original list, and needs both lists to be non-empty.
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
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import xzli.project.emipa.fftData;

/**
 * Closing the dialog only hides it, so the loaded lists and lattice values stay in place between
 * showings.
 */
public class contour_enhancement_dialog extends JDialog {
	private static final long serialVersionUID = 9042020L;

	/**
	 * Filled from the [latt] line of an original-data file; save writes these three to the output
	 * [latt] line.
	 */
	double a_ori, b_ori, gama_ori;
	ArrayList<fftData> oriDataList;
	/**
	 * Filled from the [latt] line of an enhanced-data file; save writes them only to the lines
	 * after [note].
	 */
	double a_enh, b_enh, gama_enh;
	/**
	 * Entries here always carry phase 0, because merge reads only their amplitude.
	 */
	ArrayList<fftData> enhDataList;
	/**
	 * Rebuilt by merge before each save; holds only reflections whose h and k occur in both loaded
	 * lists.
	 */
	ArrayList<fftData> updatedDataList;
	JRadioButton oriDataJRB, enhDataJRB;
	
	JButton loadJBT, saveJBT, closeJBT;
	
	DecimalFormat myFormatter = new DecimalFormat("###.##");
    /**
     * constructor
     * 
     * @param frame
     */
    public contour_enhancement_dialog(JFrame frame) {
        super(frame);
        // set frame icon
        setIconImage(new ImageIcon(getResource("emipa.gif")).getImage());
        
        setTitle("Enhancement");
        setModal(false);

        getContentPane().add(createPanel());
        
        pack();
        // Pads the packed size by 30 pixels in width and 20 in height.
        setSize(getWidth()+30, getHeight()+20);
        
        // Places the dialog right of screen centre by half the owner's width, 50 pixels from the
        // top: screen 1920 wide, owner 800 wide gives x = 960 + 400 = 1360.
        setLocation((int)Toolkit.getDefaultToolkit().getScreenSize().getWidth()/2 + frame.getWidth()/2, 50);
        setVisible(false);
        
        // The lists are created once here and later only cleared, so load, merge and save always
        // find them non-null.
        oriDataList = new ArrayList<fftData> ();
        enhDataList = new ArrayList<fftData> ();
        updatedDataList = new ArrayList<fftData> ();
        
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				setVisible(false);
			}
		});
    }

    private URL getResource(String filename)
	{
		return contour_enhancement_dialog.class.getResource(filename);
	}
    
	/**
     * create panel
     */
    public JPanel createPanel() {
    	// The selected radio button decides which file kind Load reads; each tooltip later shows
    	// the name of the last file read for that kind.
    	oriDataJRB = new JRadioButton("Original data (amp phs)", true);
    	oriDataJRB.setToolTipText("no file");
    	enhDataJRB = new JRadioButton("Enhanced data (amp)");
    	enhDataJRB.setToolTipText("no file");
    	ButtonGroup dataJBG = new ButtonGroup();
    	dataJBG.add(oriDataJRB);
    	dataJBG.add(enhDataJRB);

        
        loadJBT = new JButton(" Load ");
		loadJBT.addActionListener(new ActionListener()
		{public void actionPerformed(ActionEvent e) {
				// The ButtonGroup keeps exactly one button selected, so exactly one of these loads
				// runs, with datatype 1 or 2.
				if (oriDataJRB.isSelected())
					doLoad("fname.ctr.txt", 1);
				if (enhDataJRB.isSelected())
					doLoad("fname.fft.txt", 2);
		}});
		
		saveJBT = new JButton(" Save ");
		saveJBT.addActionListener(new ActionListener()
		{public void actionPerformed(ActionEvent e) {
			doSave("fname.enh.txt");
		}});
        
        closeJBT = new JButton(" Close ");
		closeJBT.addActionListener(new ActionListener()
		{public void actionPerformed(ActionEvent e) {
            setVisible(false);
		}});
        
		// One constraints object is reused for every add, so any field set before an add carries
		// over to the later adds.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(1, 5, 1, 5);
		gbc.anchor = GridBagConstraints.WEST;
		
		// contour sub-panel
        JPanel contourPanel = new JPanel();
        contourPanel.setPreferredSize(new Dimension(120, 110));
        TitledBorder tb = BorderFactory.createTitledBorder("Contour data (amp phs)");
        tb.setTitlePosition(TitledBorder.TOP);
        // Wraps the first titled border in a second one, giving a caption at top left and another
        // at bottom right.
        contourPanel.setBorder(new TitledBorder(tb, "Merge and save", TitledBorder.RIGHT, TitledBorder.BOTTOM));
        contourPanel.setLayout(new GridBagLayout());
        
		// The radio buttons span both columns; Load and Save then share row 2 in separate columns.
		gbc.gridwidth = 2;
		gbc.gridx = 0; gbc.gridy = 0;
        contourPanel.add(oriDataJRB, gbc);
		gbc.gridx = 0; gbc.gridy = 1;
        contourPanel.add(enhDataJRB, gbc);

		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(5, 5, 1, 5);
		gbc.gridx = 0; gbc.gridy = 2;
        contourPanel.add(loadJBT, gbc);
        gbc.gridx = 1; gbc.gridy = 2;
        contourPanel.add(saveJBT, gbc);
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(closeJBT);
        
        // now combine all
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(contourPanel, BorderLayout.CENTER);
        panel.add(buttonPanel, BorderLayout.SOUTH);

        return panel;
    }
    
    /**
     * 
     * @param fname default filename
     * @param datatype 1; if the input is the original contour data
     * 				   2; if the input is the enhanced contour data
     */
    public void doLoad(String fname, int datatype) {
        // This throwaway frame only parents the chooser and gives it an icon.
        JFrame frame = new JFrame();
        frame.setIconImage(new ImageIcon(contour_preparation_dialog.class.getResource("emipa.gif")).getImage());

		final JFileChooser fc = new JFileChooser(
				new File("../results"));

		// The default name is preselected only when it already exists under ../results, which is
		// resolved against the working directory.
		File file = new File("../results/"+fname);
		if (file.exists()) fc.setSelectedFile(new File(fname));
		FileNameExtensionFilter filter = new FileNameExtensionFilter(
				"txt / TXT", "txt", "TXT");
		fc.setFileFilter(filter);
		
		
		// Cancel or a chooser error returns before any data is touched.
		int returnVal = fc.showOpenDialog(frame);
		if (returnVal != JFileChooser.APPROVE_OPTION)
			return;
		
		// Reading runs off the event thread; the chooser is final so the thread can read the
		// chosen file.
		Thread t = new Thread() {
			public void run() {
				File file = fc.getSelectedFile();
				load(file, datatype);
			}
		};
		t.start();
    }
    
    /**
     * load the selected data
     * @param file
     * @param datatype
     */
    private void load(File file, int datatype) {
    	// A tag's position in this list selects the switch case below, so reordering the array
    	// changes which case handles which tag.
    	String[] tagList = { "[titl]", "[latt]", "[refs]", "[note]"};
    	ArrayList<String> al = new ArrayList<String>();
    	for(int i=0; i<tagList.length; i++)
    		al.add(tagList[i]);

		// The reflections of a file replace those of an earlier file of the same kind. The
		// tooltip shows the file name once the file has been read; a read error is shown instead.
		try (FileReader fr = new FileReader(file); BufferedReader br = new BufferedReader(fr))
		{
			StringTokenizer st;
			String line;
			while((line = br.readLine()) != null)
			{
				st = new StringTokenizer(line);
				// Empty lines are skipped; [note] ends parsing, so later lines are never read.
				if (!st.hasMoreTokens())
					continue;
				String tag = st.nextToken();
				if (tag.equals("[note]"))
					break;

				// Unknown tags give -1, which matches no case, so their lines are ignored.
				int key = al.indexOf(tag);

				switch(key)
				{
					case 0: // [titl]
					{
						// the title itself is not used
						line.substring(7);
						break;
					}
					
					case 1: // [latt]
					{
						// A [latt] line must hold three numbers after the tag: a, b, gamma.
						// Datatype decides which set of fields is overwritten.
						if (datatype == 1) {
							a_ori = Double.parseDouble(st.nextToken());
							b_ori = Double.parseDouble(st.nextToken());
							gama_ori = Double.parseDouble(st.nextToken());
						}
						else if (datatype == 2) {
							a_enh = Double.parseDouble(st.nextToken());
							b_enh = Double.parseDouble(st.nextToken());
							gama_enh = Double.parseDouble(st.nextToken());
						}

						break;
					}
						
					case 2: // [refs]
					{
						if (datatype == 1) {
							// The [refs] count is followed by exactly that many reflection lines,
							// read here directly rather than by the outer loop.
							int numFFTPeaks = Integer.parseInt(st.nextToken());
							oriDataList.clear();
							for(int i=0; i<numFFTPeaks; i++)
							{
								st = new StringTokenizer(br.readLine());
								int h2 = Integer.parseInt(st.nextToken());
								int k2 = Integer.parseInt(st.nextToken());
								double amp = Double.parseDouble(st.nextToken());
								double ph = Double.parseDouble(st.nextToken());
								oriDataList.add(new fftData(h2,k2,amp,ph,1));
							}
						}
						if (datatype == 2) {
							int numFFTPeaks = Integer.parseInt(st.nextToken());
							enhDataList.clear();
							for(int i=0; i<numFFTPeaks; i++)
							{
								st = new StringTokenizer(br.readLine());
								int h2 = Integer.parseInt(st.nextToken());
								int k2 = Integer.parseInt(st.nextToken());
								double amp = Double.parseDouble(st.nextToken());
								// Only h, k and amplitude are read from enhanced lines; any
								// further tokens on the line are ignored.
								enhDataList.add(new fftData(h2,k2,amp,0,1));
							}
						}
						break;
					}
				}
			}
			if (datatype == 1)
				oriDataJRB.setToolTipText(file.getName());
			else if (datatype == 2)
				enhDataJRB.setToolTipText(file.getName());
		} 		
		catch (FileNotFoundException fnfe)
		{fnfe.printStackTrace();
		JOptionPane.showMessageDialog(this, fnfe.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);}
		catch (IOException ioe)
		{ioe.printStackTrace();
		JOptionPane.showMessageDialog(this, ioe.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);}
    }
    /**
     * merge enhancement and original contour data
     */
    private void merge() {
    	// use two for loops to implement the merge
    	updatedDataList.clear();
    	// For each original reflection, the first enhanced reflection with the same h and k is
    	// used. The output follows the original order, and unmatched originals are dropped.
    	// Example: originals (1,0),(0,1),(1,1) and enhanced (1,1),(1,0) give (1,0),(1,1), each
    	// with the enhanced amplitude and the original phase.
    	for(int i=0; i<oriDataList.size(); i++) {
        	fftData fftOri = oriDataList.get(i);
    		for(int j=0; j<enhDataList.size(); j++) {
    			fftData fftEnh = enhDataList.get(j);
    			if (fftOri.h2==fftEnh.h2 && fftOri.k2 == fftEnh.k2 ) {
    				updatedDataList.add(new fftData(fftOri.h2,fftOri.k2,fftEnh.amplitude,fftOri.phase));
    				break;
    			}
    		}
    	}
    }
    /**
     * Save the new fft data file for display
     * @param fname default filename
     */
	public void doSave(String fname) {
		JFrame frame = new JFrame();
        frame.setIconImage(new ImageIcon(contour_preparation_dialog.class.getResource("emipa.gif")).getImage());

		final JFileChooser fc = new JFileChooser(
				new File("../results"));

		File file = new File("../results/"+fname);
		if (file.exists()) fc.setSelectedFile(new File(fname));
		FileNameExtensionFilter filter = new FileNameExtensionFilter(
				"txt / TXT", "txt", "TXT");
		fc.setFileFilter(filter);
		
		int returnVal = fc.showSaveDialog(frame);
		if (returnVal != JFileChooser.APPROVE_OPTION)
			return;
		
		Thread t = new Thread() {
			public void run() {
				// The check runs after a file has been chosen, so the user picks a target before
				// learning that a list is empty.
				if (oriDataList.size() == 0 || enhDataList.size() ==0)
					warningDialog();
				else {
					File file = fc.getSelectedFile();
					// Merging right before writing makes the file reflect the lists as they are at
					// save time.
					merge();
					save(file);
				}
			}
		};
		t.start();
	}
	public void save(File file) {
        // Supplies the timestamp written on the [note] line.
        Calendar cal = Calendar.getInstance();
        
        // Amplitude and phase get at most one decimal, lattice values at most two, with a point
        // in any locale: 3.14159 becomes "3.1" and "3.14".
        DecimalFormatSymbols point = new DecimalFormatSymbols(Locale.ROOT);
        DecimalFormat myFormatter2 = new DecimalFormat("###.#", point);
        DecimalFormat myFormatter1 = new DecimalFormat("##.##", point);
		PrintWriter output;
		try
		{
			// FileWriter replaces any existing content of the chosen file.
			output = new PrintWriter(new BufferedWriter(new FileWriter(file)));
			// text info for TITLE, LATTICE, NUMBER of FFT DATA
			output.println("[titl]" + "\t" + file.getName() + ".tif");
			// The lattice comes from the original file only, and gamma is written as its
			// magnitude: -120.5 becomes "120.5".
			output.println("[latt]" + "\t" + myFormatter1.format(a_ori)+"\t" + myFormatter1.format(b_ori) + "\t"
					+ myFormatter1.format(gama_ori<=0?-gama_ori:gama_ori));
			// The count equals the number of reflection lines that follow, which is the layout
			// load expects.
			output.println("[refs]" + "\t" + updatedDataList.size());
			for (int i=0; i<updatedDataList.size(); i++) {
				fftData data = updatedDataList.get(i);
				output.println("" + data.h2 + "\t" + data.k2 + "\t"
						+ myFormatter2.format(data.amplitude) + "\t"
						+ myFormatter2.format(data.phase));
			}
			// Load stops at [note], so the raw lattice values and the column header below are
			// never parsed back.
			output.println("[note]" + "\t" + cal.getTime().toString());
			// These values are printed as plain doubles, without the formatters.
			output.println("a_ori=" + a_ori + "\t b_ori=" + b_ori + "\t gamma_ori=" + gama_ori);
			output.println("a_enh=" + a_enh + "\t b_enh=" + b_enh + "\t gamma_enh=" + gama_enh);
			output.println("h\t k\t amplitude\t phase");
			output.close();
			

		} catch (IOException e)
		{
			System.err.println("updatedDataList" + e);
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
    
    private void infoDialog() {
    	JOptionPane.showMessageDialog(this, "Contour map is ready for display!", "Message", JOptionPane.INFORMATION_MESSAGE);
    }
    
	final void warningDialog() {
		JOptionPane.showMessageDialog(this,
				"Both the orignal and the enhanced data files are needed!",
				"Warning",
				JOptionPane.WARNING_MESSAGE);
	}
    
    /**
     * Main entry point
     * 
     * @param args
     *            String[] command line arguments
     */
    public static void main(String args[]) {
        // Standalone start: an empty visible frame serves as the dialog's owner.
        JFrame frame = new JFrame();
        frame.setIconImage(new ImageIcon("emipa.gif").getImage());
        frame.setVisible(true);
        new contour_enhancement_dialog(frame).setVisible(true);
    }

	/**
	 * Unlike the thread in doSave, this one neither checks the lists nor merges, so it writes
	 * whatever updatedDataList already holds.
	 */
	static class SaveThread
	extends Thread {
		final JFileChooser fileChooser;
		final contour_enhancement_dialog outer;

		SaveThread(contour_enhancement_dialog dialog, JFileChooser fileChooser) {
			super();
			this.outer = dialog;
			this.fileChooser = fileChooser;
		}

		public void run() {
			File file = this.fileChooser.getSelectedFile();
			this.outer.save(file);
		}
	}
}
