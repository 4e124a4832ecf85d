/*
 * Menu action that sets the layer-count field of the frame's dialog back to 10, the same value
 * written after a file load.
 */
package xzli.jecp.contour;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetLayerListener implements ActionListener {
    
    final jecp_contour_gui	gui;
    
    ResetLayerListener( jecp_contour_gui gui )
    {
        this.gui = gui;
    }
    
    public void actionPerformed( ActionEvent e )
    {
           gui.dialog.nlayerJTF.setText("10");
    }
}
