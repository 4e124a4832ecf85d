/*
 * Menu action that opens the frame's demo information dialog on each click, through the frame held
 * since construction.
 */
package xzli.jecp.contour;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DemoInfoListener implements ActionListener {
    
    final jecp_contour_gui	gui;
    
    DemoInfoListener( jecp_contour_gui gui )
    {
        this.gui = gui;
    }
    
    public void actionPerformed( ActionEvent e )
    {
        gui.demoDialog();
    }
}
