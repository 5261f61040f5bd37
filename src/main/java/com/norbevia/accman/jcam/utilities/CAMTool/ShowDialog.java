/*
 * Shows a block of text in a scrollable text area inside its own window, titled by the caller;
 * each result opens a new window.
 */
package com.norbevia.accman.jcam.utilities.CAMTool;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

class ShowDialog extends JFrame implements ActionListener{
	private JPanel topPanel;
    private JButton buttonDialog;
	JTextArea textArea;
	JTextField textField;
	    
    public ShowDialog(String title, String content) {
	    
    	setTitle(title);
    	setSize(1024, 256);
	    setLocation(56, 56);
	    setBackground(Color.gray);

        topPanel = new JPanel();
        topPanel.setLayout(new BorderLayout());
        getContentPane().add(topPanel);
            
        // add a button to dialog. 
        buttonDialog = new JButton("OK");
        topPanel.add(buttonDialog, BorderLayout.CENTER);
        
        // The whole result string becomes the area's initial text; the scroll pane handles output
        // larger than the 1024 by 256 window.
        textArea = new JTextArea(content);
        JScrollPane scrollingArea = new JScrollPane(textArea);
        topPanel.add(scrollingArea, BorderLayout.CENTER);
        
	   
        buttonDialog.addActionListener(this);
	        
	}
	    
	/**
	 * OK clicks are only printed to standard output; closing the window uses JFrame's default
	 * close handling.
	 */
	public void actionPerformed(ActionEvent event){
	   System.out.println(event);
	}
}
