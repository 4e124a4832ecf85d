/*
 * Merges two reflection lists read from tagged text files into one list, then writes it in the
 * same format. Each original reflection keeps its phase and takes its amplitude from the matching
 * entry of a second, replaced-amplitude file. Load reads the file for the selected radio button
 * into the original or the replaced list and lattice fields. Save merges the two lists and writes
 * the result. Reading and saving run on new threads after the file chooser closes, and those
 * threads share the lists and lattice fields with the dialog; saving needs both lists loaded
 * first, otherwise a warning is shown.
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

public class contour_average_dialog extends JDialog
{
	private static final long serialVersionUID = 9042020L;
	
	/**
	 * Lattice values from the original file's [latt] line; save writes these, not the replaced
	 * file's, into the output's [latt] line.
	 */
	double a_ori, b_ori, gama_ori;
	ArrayList<fftData> oriDataList;

	/**
	 * Lattice values from the replaced file; they reach the output only in an echo line after
	 * [note].
	 */
	double a_enh, b_enh, gama_enh;
	ArrayList<fftData> enhDataList;
	
	/**
	 * Result of merge, cleared and rebuilt on every save that finds both lists loaded.
	 */
	ArrayList<fftData> updatedDataList;
	
	JRadioButton oriDataJRB, enhDataJRB;
	JButton loadJBT, saveJBT, closeJBT;
	
	DecimalFormat myFormatter = new DecimalFormat("###.##");
	
	public contour_average_dialog(JFrame frame)
	{
		super(frame);
		
		setIconImage(new ImageIcon(getResource("emipa.gif")).getImage());
		setTitle("Averaged Data");
		setModal(false);
	
		getContentPane().add(createPanel());
		pack();
		// Pads the packed size by 30 pixels of width and 20 of height.
		setSize(getWidth()+30, getHeight()+20);		
		// Puts the left edge at half the screen width plus half the parent frame's width, 50
		// pixels from the top; a 1920-pixel screen and an 800-pixel frame give x = 960 + 400 =
		// 1360.
		setLocation((int)Toolkit.getDefaultToolkit().getScreenSize().getWidth()/2 + frame.getWidth()/2, 50);
		setVisible(false);
		
		oriDataList = new ArrayList<fftData>();
		enhDataList = new ArrayList<fftData>();
		updatedDataList = new ArrayList<fftData>();
		
		// Closing the window only hides the dialog, so loaded lists and lattice values are kept
		// for the next time it is shown.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing( WindowEvent windowEvent )
			{
				setVisible(false);
			}
		});
	}
	
	private URL getResource(String filename)
	{
		// The icon is resolved relative to contour_enhancement_dialog, which is referenced without
		// an import and so shares this package.
		return contour_enhancement_dialog.class.getResource(filename);
	}
	
	public JPanel createPanel ()
	{	
		// The original-data button starts selected, and both tooltips read "no file" until load
		// replaces them with a file name.
		oriDataJRB = new JRadioButton("Original data (amp phs)", true);
		oriDataJRB.setToolTipText("no file");
		
		enhDataJRB = new JRadioButton("Replaced data (amp)");
		enhDataJRB.setToolTipText("no file");
		
		// The group makes the buttons mutually exclusive, so one load call runs per click.
		ButtonGroup group = new ButtonGroup( );
		group.add(oriDataJRB);
		group.add(enhDataJRB);
		
		loadJBT = new JButton(" Load ");
		loadJBT.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0) 
			{
				// Type 1 fills the original list and lattice fields, type 2 the replaced ones; the
				// names passed are only the chooser's suggested defaults.
				if(oriDataJRB.isSelected())
					doLoad("fname.ctr.txt", 1);
				if(enhDataJRB.isSelected())
					doLoad("fname.fft.txt", 2);
			}
		});
		
		saveJBT = new JButton(" Save ");
		saveJBT.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0) 
			{
				doSave("fname.avg.txt");
			}
		});
		
		closeJBT = new JButton(" Close ");
		closeJBT.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				setVisible(false);
			}
		});
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(1, 5, 1, 5);
		constraints.anchor = GridBagConstraints.WEST;
		
		JPanel panel1 = new JPanel ();
		panel1.setPreferredSize(new Dimension(120, 110));
		TitledBorder border = BorderFactory.createTitledBorder("Contour data (amp phs)");
		border.setTitlePosition(TitledBorder.TOP);
		// Wrapping the top-titled border in a second titled border shows one title at the top and
		// another at the bottom right.
		panel1.setBorder(new TitledBorder(border, "Merge and save", TitledBorder.RIGHT, TitledBorder.BOTTOM));
		panel1.setLayout(new GridBagLayout ());
		
		// The radio buttons span both grid columns; Load and Save share row 2, one per column.
		constraints.gridwidth = 2; constraints.gridx = 0; constraints.gridy = 0;
		panel1.add(oriDataJRB, constraints);
		
		constraints.gridx = 0; constraints.gridy = 1;
		panel1.add(enhDataJRB, constraints);
		
		constraints.gridwidth = 1;constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = new Insets(5, 5, 1, 5);
		constraints.gridx = 0; constraints.gridy = 2;
		panel1.add(loadJBT, constraints);
		
		constraints.gridx = 1; constraints.gridy = 2;
		panel1.add(saveJBT, constraints);
		
		JPanel panel2 = new JPanel();
		panel2.add(closeJBT);
		
		JPanel panel = new JPanel ();
		panel.setLayout(new BorderLayout());
		panel.add(panel1, BorderLayout.CENTER);
		panel.add(panel2, BorderLayout.SOUTH);
		
		return panel;
	}
	
	
	public void doLoad(String filename, final int type)
	{	
		JFrame frame = new JFrame ();
		frame.setIconImage(new ImageIcon(contour_preparation_dialog.class.getResource("emipa.gif")).getImage());
		
		final JFileChooser fileChooser = new JFileChooser(new File("../results"));			
		// A default name is preselected only when that file already exists in ../results.
		if (new File("../results/"+filename).exists())
			fileChooser.setSelectedFile(new File(filename));
		
		fileChooser.setFileFilter(new FileNameExtensionFilter("txt / TXT", new String[] {"txt", "TXT"} ) );
		int flag = fileChooser.showOpenDialog(frame);
		if(flag != JFileChooser.APPROVE_OPTION) return;
			
		// The file is read on a new thread after the chooser closes, so the dialog is not held
		// while it loads.
		Thread t1 = new Thread()
		{
			public void run()
			{
				File datafile = fileChooser.getSelectedFile ();
				load(datafile, type);
			}
		};
		t1.start();	
	}
	
	/**
	 * Reads a tagged text file. Lines before "[note]" are parsed and everything from "[note]" on
	 * is ignored, including the lattice echo lines that save writes there, and empty lines are
	 * skipped. A file's entries replace those of an earlier file of the same kind. The tooltip
	 * shows the file name once the file has been read; a read error is shown instead.
	 */
	private void load(File datafile, int dataType)
	{
		String s, header;	
		int i, h2, k2, n;
		double amp, phs;
		
		// indexOf maps each tag to its case number; any other first token gives -1 and matches no
		// case, so that line is skipped.
		String [] info = {"[titl]", "[latt]", "[refs]", "[note]"};
		
		ArrayList<String> infoList = new ArrayList<String>();
		for(i=0; i<info.length; i++) infoList.add(info[i]);
		
		try (FileReader in = new FileReader(datafile); BufferedReader br = new BufferedReader(in))
		{
			while ((s = br.readLine()) != null)
			{
				StringTokenizer token = new StringTokenizer(s);
				if(!token.hasMoreTokens()) continue;
				header = token.nextToken();
				
				if(header.equals("[note]")) break;
				
				switch(infoList.indexOf(header))
				{
					case 0:
						String titl = s.substring(7);
						break;
					case 1: //[latt]
						if(dataType==1) {
							// The three tokens after [latt] are taken as a, b and gamma in that
							// order; a missing token or malformed number raises an unchecked
							// exception that neither catch block handles, which ends the loading
							// thread without updating the tooltip.
							a_ori = Double.parseDouble(token.nextToken());
							b_ori = Double.parseDouble(token.nextToken());
							gama_ori = Double.parseDouble(token.nextToken());
						}
						else if(dataType==2) {
							a_enh = Double.parseDouble(token.nextToken());
							b_enh = Double.parseDouble(token.nextToken());
							gama_enh = Double.parseDouble(token.nextToken());
						}
						break;
					case 2: //[refs]
						if(dataType==1) {
							// [refs] carries a count n, and the next n lines are read directly, so
							// they must follow with no blank lines between and each must hold h,
							// k, amplitude and phase.
							n = Integer.parseInt(token.nextToken());
							oriDataList.clear();
							for(i=0; i<n; i++) {
								s = br.readLine();
								StringTokenizer token2 = new StringTokenizer(s);
								h2 = Integer.parseInt(token2.nextToken());
								k2 = Integer.parseInt(token2.nextToken());
								amp = Double.parseDouble(token2.nextToken());
								phs = Double.parseDouble(token2.nextToken());
								
								oriDataList.add(new fftData(h2, k2, amp, phs, 1));
							}							
						}
						if(dataType==2) {
							// From the replaced file only h, k and amplitude are read on each of
							// the n lines; further tokens are ignored.
							n = Integer.parseInt(token.nextToken());
							enhDataList.clear();
							for(i=0; i<n; i++) {
								s = br.readLine();
								StringTokenizer token2 = new StringTokenizer(s);
								h2 = Integer.parseInt(token2.nextToken());
								k2 = Integer.parseInt(token2.nextToken());
								amp = Double.parseDouble(token2.nextToken());
								
								// Phase is stored as 0; merge takes only the amplitude from this
								// list.
								enhDataList.add(new fftData(h2, k2, amp, 0, 1));
							}	
						}					
						break;
				}
				
			}
			if(dataType==1) oriDataJRB.setToolTipText(datafile.getName());
			else if(dataType==2) enhDataJRB.setToolTipText(datafile.getName()); 
        }
		catch (FileNotFoundException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
		catch (IOException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
	}
	
	/**
	 * Builds updatedDataList in the original list's order, pairing each original reflection with
	 * the first replaced one of equal h2 and k2; unmatched originals are dropped. Example:
	 * original (1,0) amp 10 phs 90 and (0,1) amp 5 phs 0 with replaced (1,0) amp 12 gives one
	 * entry, (1,0) amp 12 phs 90.
	 */
	private void merge()
	{
		fftData fftI;
		int i,j;
		
		// Clearing first keeps repeated saves from appending to an earlier result.
		updatedDataList.clear();
		
		for(i=0; i<oriDataList.size(); i++)
		{
			fftData fft = oriDataList.get(i);
			
			for(j=0; j<enhDataList.size(); j++)
			{
				fftI = enhDataList.get(j);
				
				if(fft.h2==fftI.h2 && fft.k2==fftI.k2)
				{
					updatedDataList.add(new fftData(fft.h2, fft.k2, fftI.amplitude, fft.phase));
					// Only the first match counts, so later replaced entries with the same indices
					// are ignored; duplicate originals each get their own entry.
					break;
				}
			}
		}
	}

	
	public void doSave(String filename)
	{
		JFrame frame = new JFrame ();
		frame.setIconImage(new ImageIcon(contour_preparation_dialog.class.getResource("emipa.gif")).getImage());
		
		final JFileChooser fileChooser = new JFileChooser(new File("../results"));			
		if (new File("../results/"+filename).exists())
			fileChooser.setSelectedFile(new File(filename));
		
		fileChooser.setFileFilter(new FileNameExtensionFilter("txt / TXT", new String[] {"txt", "TXT"} ) );
		int flag = fileChooser.showSaveDialog(frame);
		if(flag != JFileChooser.APPROVE_OPTION) return;
			
		Thread t1 = new Thread()
		{
			public void run()
			{
				// The merge uses whatever each list holds at save time, so loading another file
				// and saving again gives a new result.
				if(oriDataList.size()==0 || enhDataList.size()==0) 
					warningDialog();
				else
				{
					File tmpfile =fileChooser.getSelectedFile ();
					merge();
					save(tmpfile);
				}
			}
		};
		t1.start();	
	}
	
	/**
	 * Writes the merged list in the same tagged layout that load reads, with a decimal point in
	 * any locale. Amplitude and phase are rounded to one decimal (12.345 -> "12.3"). Lattice
	 * values are rounded to two decimals with trailing zeros dropped (5.0 -> "5", 5.678 -> "5.68").
	 */
	public void save(File tmpfile)
	{
		fftData fftI;
		int i;
		Calendar today = Calendar.getInstance();
		DecimalFormat formatter = new DecimalFormat("###.#", new DecimalFormatSymbols(Locale.ROOT));
		DecimalFormat formatter2 = new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.ROOT));
		
		try
		{	
			PrintWriter pw = new PrintWriter (new BufferedWriter (new FileWriter (tmpfile)));
			// The title is the chosen file name with .tif appended, so out.avg.txt gives
			// out.avg.txt.tif.
			pw.println("[titl]\t"+tmpfile.getName()+".tif");
			// Gamma is written as its absolute value, so -90 becomes 90.
			pw.println("[latt]\t"+formatter2.format(a_ori)+"\t"+formatter2.format(b_ori)+"\t"+formatter2.format(Math.abs(gama_ori)));
			pw.println("[refs]\t"+updatedDataList.size());
			
			for(i=0; i<updatedDataList.size(); i++)
			{
				fftI = updatedDataList.get(i);
				pw.println(""+fftI.h2+"\t"+fftI.k2+"\t"+formatter.format(fftI.amplitude)+"\t"+formatter.format(fftI.phase));
			}
			
			pw.println("[note]\t"+today.getTime().toString());
			// These echo lines follow [note], where load stops, so reloading the output never
			// parses them.
			pw.println("a_ori="+a_ori+"\t b_ori="+b_ori+"\t gamma_ori="+gama_ori);
			pw.println("a_enh="+a_enh+"\t b_enh="+b_enh+"\t gamma_enh="+gama_enh);
			pw.println("h\t k\t amplitude\t phase");
			
			// Closing flushes the buffered lines to the file.
			pw.close();
		}
		catch (IOException ie)
		{
			System.err.println("updatedDataList"+ie);
			JOptionPane.showMessageDialog(this, ie.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	private void infoDialog()
	{
		JOptionPane.showMessageDialog(this, "Contour map is ready for display!", "Message", JOptionPane.INFORMATION_MESSAGE );
	}
	
	/**
	 * Shown from the saving thread when either list is still empty.
	 */
	private void warningDialog()
	{
		JOptionPane.showMessageDialog (this, "Both the orignal and the enhanced data files are needed!", "Warning", JOptionPane.WARNING_MESSAGE );
	}
	
	/**
	 * Standalone launch: shows an empty parent frame and the dialog placed beside it.
	 */
	public static void main(String [] args)
	{
		JFrame frame = new JFrame();
		frame.setIconImage(new ImageIcon("emipa.gif").getImage());
		frame.setVisible(true);
		
		contour_average_dialog dialog = new contour_average_dialog(frame);
		dialog.setVisible(true);
	}
}
