/*
 * Menu action that shows a modal message pointing to the help page. Once that message is
 * dismissed, it hides and then re-shows the frame it was built with.
 */
package xzli.jecp.contour;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class HelpListener implements ActionListener {
    
    final jecp_contour_gui	gui;
    
    HelpListener( jecp_contour_gui gui )
    {
        this.gui = gui;
    }
    
    public void actionPerformed( ActionEvent e )
    {
        JOptionPane.showMessageDialog(null,"Please check jecp_contour.htm", 
        				"Info",
			JOptionPane.INFORMATION_MESSAGE);
		gui.setVisible(false);
		gui.setVisible(true);
    }
}
