/*
 * Builds a non-modal dialog that loads a reflection list and lattice from a text file, shifts the
 * phase origin, takes sampling counts and a fractional range, and builds a contour map into a
 * contour_panel. The range fields write straight into the calculation on each edit, and the origin
 * fields write into x0 and y0. The sampling counts are read only when Build is pressed. Load and
 * Save show a file chooser, then read or write on a new thread in a tab-separated format with
 * [titl], [latt], [refs] and [note] sections. The flag bool_update links these paths: origin edits
 * and a load set it, and the next Build or Save shifts every reflection phase once and clears it.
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

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import xzli.project.contour_data;
import xzli.project.contour_refl_data;

public class contour_preparation_dialog extends JDialog {
    private static final long serialVersionUID = 7112020L;

    /**
     * Shows the name of the last loaded file. cal_Load updates it only after the whole file has
     * been read.
     */
    JLabel 		fnameJLB;
    JTextField	xJTF, yJTF;
    /**
     * Origin shift from the two origin fields, in units where a shift of 1 adds 360 degrees times
     * the index to a phase. phase_update reads these values.
     */
    double x0 = 0.0, y0 = 0.0;
    /**
     * Set when the origin changes or reflections are loaded, and cleared once phase_update has
     * run. It keeps the shift from being applied twice for a single change.
     */
    boolean bool_update = false;

    //vector and sampling
    JTextField sample1JTF, sample2JTF;
    /**
     * Range fields in a 2x2 grid: the first column is the "on v1" axis and the second is "on v2".
     * The top row holds the "From" fractions and the bottom row the "To" fractions.
     */
    JTextField n1n1JTF, n2n1JTF,
               n1n2JTF, n2n2JTF;
    JLabel	sample1JLB, sample2JLB;
    JButton loadJBT, saveJBT, createJBT;

    ProgressMonitor progressMonitor;
    contour_calculation calculation;
    SwingWorker cal;

    DecimalFormat myFormatter = new DecimalFormat("###.##");


    /**
     * owner positions the dialog and parents the ready message, and cnt_panel receives the built
     * map. data is created here and handed to the calculation.
     */
    JFrame owner;
    contour_panel cnt_panel;
    contour_data data;
    /**
     * Builds the whole interface once, sizes and places the dialog, and leaves it hidden until the
     * caller shows it.
     */
    public contour_preparation_dialog(JFrame owner, contour_panel cnt_panel) {
        super(owner);

        this.owner = owner;
        this.cnt_panel = cnt_panel;
        data = new contour_data();
        calculation = new contour_calculation (data);

        setIconImage(new ImageIcon(getResource("emipa.gif")).getImage());
        setTitle("Preparation");
        setModal(false);
        getContentPane().add(createPanel());
        pack();
        // Adds a little padding to the packed size so the titled borders are not cramped.
        setSize(getWidth() + 30, getHeight() + 10);

        // The left edge goes at half the screen width plus half the owner's width. For example, a
        // 1920-wide screen and an 800-wide owner put the dialog at x = 960 + 400 = 1360, the right
        // edge of a centred owner, 50 pixels from the top.
        setLocation((int)Toolkit.getDefaultToolkit().getScreenSize().getWidth() /2
                + owner.getWidth()/2, 50);

        setVisible(false);
        // Closing only hides the dialog, so the field values, the loaded reflections and
        // bool_update all survive until it is shown again.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {setVisible(false);
            }
        });
    }

    private URL getResource(String filename) {
        return jecp_preparation_dialog.class.getResource(filename);
    }

//***********************************************************************listeners
    public JPanel createPanel(){
        // One constraints object serves both grid panels. Values set on it carry over from one use
        // to the next, so the insets and anchor set for the range panel also apply to the sampling
        // panel.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(1, 5, 1, 5);
        c.anchor = GridBagConstraints.EAST;

        // A panel to show the loaded file name
        JPanel namePanel = new JPanel(new GridBagLayout());
        fnameJLB = new JLabel("Filename: -----");
        c.gridx = 0;
        c.gridy = 0;
        namePanel.add(fnameJLB,c);


        // A panel which contains 4 panels
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        //setup components
        xJTF = new JTextField ("0.0", 4);
        // Pressing Enter on an empty field writes "0.0". That insertion fires the document
        // listener, which resets x0 to 0.0 and sets bool_update.
        xJTF.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String temp = xJTF.getText();
                if (temp.equals("")){
                    xJTF.setText("0.0");
                }
            }});

        // Insertions and deletions reparse the field. A field emptied by a deletion keeps x0 at
        // its last value until something is typed.
        DocumentListener xListener = new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {}
            public void insertUpdate(DocumentEvent e) {done(e);}
            public void removeUpdate(DocumentEvent e) {if (e.getDocument().getLength() > 0) done(e);}
            private void done(DocumentEvent e) {
                try {
                    String temp = xJTF.getText();
                    if (temp.equals("-")){
                        x0 = -1.0;
                    }
                    else {
                        // Each keystroke is parsed as it stands. Typing "0.25" passes through "0"
                        // and "0." (both 0.0) and "0.2" to 0.25, while a lone "." fails and shows
                        // the message.
                        x0 = Double.parseDouble(temp);
                    }
                    // The flag is set even when the new text parses to the same value as before.
                    bool_update = true;
                }
                catch (final NumberFormatException nfe) {
                    // On a parse failure x0 keeps its previous value and bool_update is left as it
                    // was.
                    JOptionPane.showMessageDialog(contour_preparation_dialog.this, "Require a fractional number, default 0.0");
                }
            }
        };
        xJTF.getDocument().addDocumentListener(xListener);
        //setup components
        yJTF = new JTextField ("0.0", 4);
        yJTF.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String temp = yJTF.getText();
                if (temp.equals("")){
                    yJTF.setText("0.0");
                }
            }});

        // Mirrors the x listener for y0, with the same parse, flag and failure rules.
        DocumentListener yListener = new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {}
            public void insertUpdate(DocumentEvent e) {done(e);}
            public void removeUpdate(DocumentEvent e) {if (e.getDocument().getLength() > 0) done(e);}
            private void done(DocumentEvent e) {
                try {
                    String temp = yJTF.getText();
                    if (temp.equals("-")){
                        y0 = -1.0;
                    }
                    else {
                        y0 = Double.parseDouble(temp);
                    }
                    bool_update = true;
                }
                catch (final NumberFormatException nfe) {
                    JOptionPane.showMessageDialog(contour_preparation_dialog.this, "Require a fractional number, default 0.0");
                }
            }
        };
        yJTF.getDocument().addDocumentListener(yListener);

        // A panel for origin reset
        JPanel originPanel = new JPanel();
        originPanel.setBorder(new TitledBorder(new EtchedBorder(),"Origin reset"));
        originPanel.setToolTipText("Selected range for contour plot.");
        originPanel.add(new JLabel("x "));
        originPanel.add(xJTF);
        originPanel.add(new JLabel("y "));
        originPanel.add(yJTF);
        mainPanel.add(originPanel);


        // A panel for file load/save
        JPanel fileButtonPanel = new JPanel();
        loadJBT = new JButton ("Load ");
        loadJBT.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Preselected in the chooser only if a file of this name exists in ../results.
                String filename = "fftdata.txt";
                cal_doLoad(filename);
            }});
        saveJBT = new JButton ("Save");
        saveJBT.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Default name offered when saving, so the loaded fftdata.txt is not overwritten
                // unless the user chooses it.
                String filename = "fftdata_update.txt";
                doSave(filename);
            }});
        fileButtonPanel.add(loadJBT);
        fileButtonPanel.add(saveJBT);
        mainPanel.add(fileButtonPanel);


        // Setup textfields and a panel for selected range
        JPanel rangePanel = new JPanel();
        rangePanel.setBorder(new TitledBorder(new EtchedBorder(),"Selected range"));
        rangePanel.setToolTipText("Selected range for contour plot.");
        rangePanel.setLayout(new GridBagLayout());

        // JLabel
        JLabel fractionLabel = new JLabel("Fraction");
        JLabel onV1Label = new JLabel("on v1");
        JLabel onV2Label = new JLabel("on v2");
        JLabel fromLabel = new JLabel("From N\u2081/N");
        JLabel toLabel = new JLabel("To N\u2082/N");
        //setup components
        n1n1JTF = new JTextField("0.0", 4);
        n1n1JTF.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String temp = n1n1JTF.getText();
                if (temp.equals("")){
                    n1n1JTF.setText("0.0");
                }
            }});

        // Each keystroke writes straight into calculation. An out-of-range value is still stored;
        // the dialog only warns. As with the origin fields, an emptied field is not reparsed.
        DocumentListener n1n1Listener = new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {}
            public void insertUpdate(DocumentEvent e) {done(e);}
            public void removeUpdate(DocumentEvent e) {if (e.getDocument().getLength() > 0) done(e);}
            private void done(DocumentEvent e) {
                try {
                    // Each keystroke that parses is stored, and a value outside [0, 1] raises the
                    // warning at once. Typing "1.5" stores 1.0 twice without a warning, then
                    // stores 1.5 and warns.
                    calculation.v1n1n = Double.parseDouble(n1n1JTF.getText());
                    if (calculation.v1n1n < 0.0 || calculation.v1n1n > 1.0) {
                        warningDialog1();
                    }
                }
                catch (final NumberFormatException nfe) {
                    JOptionPane.showMessageDialog(contour_preparation_dialog.this, "Require a fractional number, default 0.0");
                }
            }
        };
        n1n1JTF.getDocument().addDocumentListener(n1n1Listener);


        // The defaults of 0.0 for the From fields and 1.0 for the To fields span the full fraction
        // range on both axes.
        n2n1JTF = new JTextField ("1.0", 4);
        n2n1JTF.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String temp = n2n1JTF.getText();
                if (temp.equals("")){
                    n2n1JTF.setText("1.0");
                }
            }});

        DocumentListener n2n1Listener = new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {}
            public void insertUpdate(DocumentEvent e) {done(e);}
            public void removeUpdate(DocumentEvent e) {if (e.getDocument().getLength() > 0) done(e);}
            private void done(DocumentEvent e) {

                try {
                    // Same rules as the first range field, stored in v1n2n, with 1.0 restored by
                    // Enter on an empty field.
                    calculation.v1n2n = Double.parseDouble(n2n1JTF.getText());
                    if (calculation.v1n2n < 0.0 || calculation.v1n2n > 1.0) {
                        warningDialog1();
                    }
                }
                catch (final NumberFormatException nfe) {
                    JOptionPane.showMessageDialog(contour_preparation_dialog.this, "Require a fractional number, default 1.0");
                }
            }
        };
        n2n1JTF.getDocument().addDocumentListener(n2n1Listener);


        n1n2JTF = new JTextField ("0.0", 4);
        n1n2JTF.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String temp = n1n2JTF.getText();
                if (temp.equals("")){
                    n1n2JTF.setText("0.0");
                }
            }});

        DocumentListener n1n2Listener = new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {}
            public void insertUpdate(DocumentEvent e) {done(e);}
            public void removeUpdate(DocumentEvent e) {if (e.getDocument().getLength() > 0) done(e);}
            private void done(DocumentEvent e) {
                try {
                    // Same rules, stored in v2n1n.
                    calculation.v2n1n = Double.parseDouble(n1n2JTF.getText());
                    if (calculation.v2n1n < 0.0 || calculation.v2n1n > 1.0) {
                        warningDialog1();
                    }
                }
                catch (final NumberFormatException nfe) {
                    JOptionPane.showMessageDialog(contour_preparation_dialog.this, "Require a fractional number, default 0.0");
                }
            }
        };
        n1n2JTF.getDocument().addDocumentListener(n1n2Listener);


        n2n2JTF = new JTextField ("1.0", 4);
        n2n2JTF.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String temp = n2n2JTF.getText();
                if (temp.equals("")){
                    n2n2JTF.setText("1.0");
                }
            }});

        DocumentListener n2n2Listener = new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {}
            public void insertUpdate(DocumentEvent e) {done(e);}
            public void removeUpdate(DocumentEvent e) {if (e.getDocument().getLength() > 0) done(e);}
            private void done(DocumentEvent e) {
                try {
                    // Same rules, stored in v2n2n.
                    calculation.v2n2n = Double.parseDouble(n2n2JTF.getText());
                    if (calculation.v2n2n < 0.0 || calculation.v2n2n > 1.0) {
                        warningDialog1();
                    }
                }
                catch (final NumberFormatException nfe) {
                    JOptionPane.showMessageDialog(contour_preparation_dialog.this, "Require a fractional number, default 1.0");
                }
            }
        };
        n2n2JTF.getDocument().addDocumentListener(n2n2Listener);


        // The first row holds the column headings, and rows 1 and 2 pair each From or To label
        // with its v1 and v2 fields.
        c.insets = new Insets(1,2,1,2);
        c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = 1;
        c.gridx = 0;
        c.gridy = 0;
        rangePanel.add(fractionLabel, c);
        c.gridx = 1;
        c.gridy = 0;
        rangePanel.add(onV1Label, c);
        c.gridx = 2;
        c.gridy = 0;
        rangePanel.add(onV2Label, c);

        c.gridx = 0;
        c.gridy = 1;
        rangePanel.add(fromLabel, c);
        c.gridx = 1;
        c.gridy = 1;
        rangePanel.add(n1n1JTF, c);
        c.gridx = 2;
        c.gridy = 1;
        rangePanel.add(n1n2JTF, c);

        c.gridx = 0;
        c.gridy = 2;
        rangePanel.add(toLabel, c);
        c.gridx = 1;
        c.gridy = 2;
        rangePanel.add(n2n1JTF, c);
        c.gridx = 2;
        c.gridy = 2;
        rangePanel.add(n2n2JTF, c);


        // A panel for sampling variables
        JPanel samplingPanel = new JPanel();
        samplingPanel.setBorder(new TitledBorder(new EtchedBorder(),"Sampling variables"));
        samplingPanel.setLayout(new GridBagLayout());
        sample1JLB = new JLabel("Sampling on v1");
        sample2JLB = new JLabel("Sampling on v2");
        // Neither sampling field has a document listener. Their text is read only by
        // getInputValues when Build is pressed.
        sample1JTF = new JTextField("100");
        sample1JTF.setPreferredSize(new Dimension(50,20));
        sample1JTF.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String temp = sample1JTF.getText();
                if (temp.equals("")){
                    sample1JTF.setText("100");
                }
            }});

        sample2JTF = new JTextField("100");
        sample2JTF.setPreferredSize(new Dimension(50,20));
        sample2JTF.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String temp = sample2JTF.getText();
                if (temp.equals("")){
                    sample2JTF.setText("100");
                }
            }});

        c.gridwidth = 1;
        c.gridx = 0;
        c.gridy = 0;
        samplingPanel.add(sample1JLB, c);
        c.gridx = 1;
        c.gridy = 0;
        samplingPanel.add(sample1JTF, c);
        c.gridx = 0;
        c.gridy = 1;
        samplingPanel.add(sample2JLB, c);
        c.gridx = 1;
        c.gridy = 1;
        samplingPanel.add(sample2JTF, c);
        // The BoxLayout stacks the panels top to bottom in the order they were added: origin, file
        // buttons, sampling, then range.
        mainPanel.add(samplingPanel);
        mainPanel.add(rangePanel);




        // A panel for "build" button
        JPanel buildPanel = new JPanel();
        createJBT = new JButton ("Build");
        createJBT.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // Nothing is built if either sampling count fails to parse.
                if(getInputValues()){
                    // The origin shift is applied before the map is computed, so the map uses the
                    // shifted phases.
                    if (bool_update){
                        phase_update();
                        bool_update = false;
                    }

                    calculation.potential_map();

                    // The lattice values, grid sizes and map array are copied into the panel by
                    // reference, to be used when it is next drawn.
                    cnt_panel.ah = data.map_data.pja;
                    cnt_panel.bv = data.map_data.pjb;
                    cnt_panel.gama = data.map_data.phi;
                    cnt_panel.den_data = data.map_data.map;

                    cnt_panel.imax = data.map_data.pjm;
                    cnt_panel.jmax = data.map_data.pjn;


                    // Runs on the event thread after the calculation returns, so the message
                    // appears only once the map is complete.
                    infoDialog();
                }
            }
        });
        buildPanel.add(createJBT);


        // Putting all local panel together
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(namePanel, BorderLayout.NORTH);
        panel.add(mainPanel, BorderLayout.CENTER);
        panel.add(buildPanel, BorderLayout.SOUTH);

        return panel;
    }

//########################################################################### cal load
    public void cal_doLoad(final String filename) {
        // A throwaway frame that only parents the chooser and carries the icon. It is disposed as
        // soon as the chooser closes.
        JFrame parent = new JFrame();
        parent.setIconImage(new ImageIcon(contour_preparation_dialog.class.getResource("emipa.gif")).getImage());
        // ../results is resolved against the working directory. If it does not exist, JFileChooser
        // falls back to its default directory.
        final JFileChooser fileChooser = new JFileChooser(new File("../results"));

        File file = new File("../results/" + filename);
        if(file.exists()){
            fileChooser.setSelectedFile(new File(filename));
        }

        FileNameExtensionFilter filter = new FileNameExtensionFilter("txt / TXT","txt","TXT");
        fileChooser.setFileFilter(filter);

        int returnVal = fileChooser.showOpenDialog(parent);
        parent.dispose();
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            (new Thread() {
                public void run() {
                    File myFile = fileChooser.getSelectedFile();
                    cal_Load(myFile);
                }
            } ).start();
        }
    }
    /**
     * Reads the text format written by cal_Save. The first token of each line selects a section,
     * and lines whose first token is not one of KEY, or that are empty, are skipped. The file
     * name is shown once the file has been read; a read error is shown instead.
     */
    private void cal_Load(File myFile){
        // A line's first token is looked up by its position in this list, and positions 0 to 3
        // select the section.
        String[] KEY = {"[titl]", "[latt]", "[refs]", "[note]"};
        ArrayList key = new ArrayList();
        for (int i=0;i<KEY.length;i++) key.add(KEY[i]);

        try (FileReader fileReader = new FileReader (myFile);
             BufferedReader bufferedReader = new BufferedReader (fileReader)) {
            String line=null;
            StringTokenizer st1 = null;
            StringTokenizer st2 = null;

            while((line=bufferedReader.readLine())!=null){
                st1 = new StringTokenizer(line);
                if (!st1.hasMoreTokens()) continue;
                // An unmatched token gives -1 and [note] gives 3; neither has a case, so such
                // lines are skipped. For example, the saved header line "a\t b\t gamma" starts
                // with "a" and is ignored.
                switch(key.indexOf(st1.nextToken())){
                    case 0:
                        // Skips the 6-character key and the tab after it. "[titl]\tmap.txt.tif"
                        // yields "map.txt.tif".
                        calculation.description = line.substring(7);
                        break;
                    case 1:
                        // The next three tokens on the same line are a, b and gamma, in the order
                        // cal_Save writes them.
                        calculation.data.map_data.pja = Double.parseDouble(st1.nextToken());
                        calculation.data.map_data.pjb = Double.parseDouble(st1.nextToken());
                        calculation.data.map_data.phi = Double.parseDouble(st1.nextToken());
                        break;
                    case 2:
                        int p=0, q=0;
                        double amp=0.0, phase=0.0;
                        // The count tells how many of the following lines are reflections.
                        int NumOfReflection = Integer.parseInt(st1.nextToken());
                        // The reflections replace those of an earlier file.
                        calculation.data.diff_data.refl_list.clear();
                        // Reflection lines are read directly here and are never matched against
                        // KEY. The count must therefore equal the number of lines that follow.
                        for (int j = 0; j<NumOfReflection; j++) {
                            line = bufferedReader.readLine();
                            st2 = new StringTokenizer(line);
                            p = Integer.parseInt(st2.nextToken());
                            q = Integer.parseInt(st2.nextToken());
                            amp = Double.parseDouble(st2.nextToken());
                            phase = Double.parseDouble(st2.nextToken());
                            calculation.data.diff_data.refl_list.add(new contour_refl_data (p, q, amp, phase));
                        }
                        // The origin in the fields applies to these reflections at the next Build
                        // or Save.
                        bool_update = true;
                        repaint();
                        break;
                }

            }
            // Reached only if every line was read without an I/O error.
            fnameJLB.setText("Filename: " + myFile.getName());
            cnt_panel.filename = myFile.getName();

        } catch (FileNotFoundException e){
            // A missing or unreadable file leaves the reflection list and the filename label as
            // they were.
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        } catch (IOException e){
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Recomputes each phase from its phase_prev, so repeated calls with the same origin give the
     * same result. For example, p = 2, q = 1, x0 = 0.1, y0 = 0.05 add 360 × (0.2 + 0.05) = 90,
     * turning a phase_prev of 30 into 120. The result is not reduced modulo 360.
     */
    private void phase_update(){
        for (int i=0; i<calculation.data.diff_data.refl_list.size(); i++){
            contour_refl_data refl = calculation.data.diff_data.refl_list.get(i);
            refl.phase = refl.phase_prev +
                    360.0*(refl.p*x0 + refl.q*y0);
        }
    }
//########################################################################### cal save
    public void doSave(final String filename) {
        // Same chooser setup as cal_doLoad, except that it shows a save dialog and offers the
        // default name.
        JFrame parent = new JFrame();
        parent.setIconImage(new ImageIcon(contour_preparation_dialog.class.getResource("emipa.gif")).getImage());
        final JFileChooser fileChooser = new JFileChooser(new File("../results"));

        File file = new File("../results/" + filename);
        if(file.exists()){
            fileChooser.setSelectedFile(new File(filename));
        }

        FileNameExtensionFilter filter = new FileNameExtensionFilter("txt / TXT","txt","TXT");
        fileChooser.setFileFilter(filter);

        int returnVal = fileChooser.showSaveDialog(parent);
        parent.dispose();
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            (new Thread() {
                public void run() {
                    File myFile = fileChooser.getSelectedFile();
                    cal_Save(myFile);
                }
            } ).start();
        }
    }
    private void cal_Save(File myFile){
        // Supplies the timestamp for the [note] line.
        Calendar calendar = Calendar.getInstance();
        // Locale.ROOT forces a point as the decimal separator, so the file reads back with
        // Double.parseDouble in any locale.
        DecimalFormat phaseFormatter = new DecimalFormat("###.#", new DecimalFormatSymbols(Locale.ROOT));

        // The shift is applied before writing, so the saved phases include the current origin.
        if (bool_update){
            phase_update();
            bool_update = false;
        }
        try{
            // FileWriter replaces any existing content of the chosen file.
            PrintWriter printWriter = new PrintWriter(new BufferedWriter(new FileWriter(myFile)));

            // The title is the file name with ".tif" added; saving "map.txt" writes "map.txt.tif".
            // On load this becomes the calculation's description.
            printWriter.println("[titl]" + "\t" + myFile.getName() + ".tif");
            printWriter.println("[latt]" +"\t"+ calculation.data.map_data.pja +"\t"+ calculation.data.map_data.pjb +"\t"
                    + calculation.data.map_data.phi);

            // Writing the size followed by exactly that many lines keeps the count that cal_Load
            // relies on.
            printWriter.println("[refs]" + "\t" + calculation.data.diff_data.refl_list.size());
            for(int i=0; i<calculation.data.diff_data.refl_list.size(); i++){
                contour_refl_data refl = calculation.data.diff_data.refl_list.get(i);
                // Phase is written with at most one decimal, a point and half-even rounding. For
                // example, 216.04 gives "216" and 216.25 gives "216.2". Lattice values and
                // amplitudes are written unformatted.
                printWriter.println(""+ refl.p +"\t"+ refl.q +"\t"+ refl.amplitude +"\t"
                        + phaseFormatter.format(refl.phase));
            }
            // The note line and the two column-header lines that follow are all skipped on load,
            // because none of their first tokens is a section key.
            printWriter.println("[note]" + "\t" + calendar.getTime().toString());
            printWriter.println("a" + "\t" + " b" + "\t" + " gamma");
            printWriter.println("h" + "\t" + " k" + "\t" + " amplitude"+ "\t" + " phase");
            printWriter.close();
        }
        catch(IOException ioException) {
            // FileWriter opens the file in its constructor, so this catch covers a file that
            // cannot be created or opened.
            System.err.println("cal_Save" + ioException);
            JOptionPane.showMessageDialog(this, ioException.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }


    // get user input values
    private boolean getInputValues(){
        // Whitespace is stripped from each sampling field before parsing, so " 1 20 " reads as
        // 120. If the first count parses and the second fails, the first is kept and the second
        // stays 100. The calculation is initialised with these two counts whether or not both
        // parsed, and the return value reports whether Build should go on.
        boolean ok = true;
        int tmp1 = 100, tmp2 = 100;
        String str1 = sample1JTF.getText().replaceAll ("\\s+", "").trim();
        String str2 = sample2JTF.getText().replaceAll ("\\s+", "").trim();
        try{
            tmp1 = Integer.parseInt(str1);
            tmp2 = Integer.parseInt(str2);
        }
        catch (NumberFormatException ex){
            ok = false;
        }

        // set data
        calculation.initialize(tmp1, tmp2);

        return ok;
    }

    /**
     * Parented to the owner frame, so the message is centred over it rather than over this dialog.
     */
    private void infoDialog(){
        JOptionPane.showMessageDialog(owner,	"Contour map is ready for display!",
                "Message", JOptionPane.INFORMATION_MESSAGE);
    }


    /**
     * Shown by each range listener as soon as a value falls outside [0, 1].
     */
    private void warningDialog1(){
        JOptionPane.showMessageDialog(new JPanel(),	"0.0 <= N1/N <= 1.0 \n"
                + "0.0 <= N2/N <= 1.0 \n"
                + "N1/N < N2/N",
                "Warning", JOptionPane.WARNING_MESSAGE);
    }

    private void warningDialog2(){
        JOptionPane.showMessageDialog(new JPanel(),	"0.5 > bezier > 0 ",
                "Warning", JOptionPane.WARNING_MESSAGE);
    }



//***********************************************************************main
    public static void main(String args[]){
        // Starts the dialog on its own with an empty frame and a new contour_panel, for running
        // this window without the rest of the program.
        final JFrame frame = new JFrame();
        frame.setIconImage(new ImageIcon("emipa.gif").getImage());
        frame.setVisible(true);

        contour_panel jpanel = new contour_panel();
        // The constructor leaves the dialog hidden, so it has to be shown here.
        JDialog dialog = new contour_preparation_dialog(frame, jpanel);
        dialog.setVisible(true);
    }
}
