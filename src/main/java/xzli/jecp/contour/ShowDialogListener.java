/*
 * Menu action that makes the dialog held by the frame visible, through the frame reference given
 * at construction.
 */
package xzli.jecp.contour;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowDialogListener implements ActionListener {
    
    final jecp_contour_gui	gui;
    
    ShowDialogListener( jecp_contour_gui gui )
    {
        this.gui = gui;
    }
    
    public void actionPerformed( ActionEvent e )
    {
        gui.dialog.setVisible( true );
    }
}
