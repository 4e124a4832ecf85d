/*
 * Menu action that opens the frame's about dialog on each click, through the frame held since
 * construction.
 */
package xzli.jecp.contour;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AboutListener implements ActionListener {
    
    final jecp_contour_gui	gui;
    
    AboutListener( jecp_contour_gui gui )
    {
        this.gui = gui;
    }
    
    public void actionPerformed( ActionEvent e )
    {
        gui.aboutDialog();
    }
}
