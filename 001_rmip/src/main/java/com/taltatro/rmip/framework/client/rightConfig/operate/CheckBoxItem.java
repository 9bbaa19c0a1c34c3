/*
 * Draws each JList entry as a white checkbox that shows the value's text and is ticked when its
 * row is selected.
 */
package com.taltatro.rmip.framework.client.rightConfig.operate;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class CheckBoxItem implements ListCellRenderer
{
    /**
     * One checkbox is reused for every row, so each call must reset its text and state.
     */
    private JCheckBox  jcb  = new JCheckBox();
    
    @Override
    public Component getListCellRendererComponent(JList list, Object value,  
            int index, boolean isSelected, boolean cellHasFocus)  
        {  
            jcb.setBackground(Color.white);  
            // A null value throws here.
            jcb.setText(value.toString());  
            jcb.setSelected(isSelected);  
            return jcb;  
        }  

}
