/*
 * Action listener whose handler does nothing when fired; it stores the frame passed in but does
 * not use it there.
 */
package xzli.jecp.contour;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoOpListener implements ActionListener {
    
    final jecp_contour_gui	gui;
    
    NoOpListener( jecp_contour_gui gui )
    {
        this.gui = gui;
    }
    
    public void actionPerformed( ActionEvent e )
    {
        // nothing done...
    }
}
