/*
 * Cell editor whose button opens a modal dialog for picking a tenancy provider type and value. The
 * editor takes the TenancyInfoProvider object from the parameter, and its inner dialog changes
 * that same object in place on OK. It also writes the provider's display text into the read-only
 * cell field. Because the dialog is modal and made visible inside its own constructor,
 * actionPerformed reads m_bOK only after the user has closed it. It then stops or cancels editing
 * accordingly, and getCellEditorValue hands back the provider object.
 */
package com.norbevia.crconfig.editors;

import com.norbevia.crconfig.CnfgButton;
import com.norbevia.crconfig.CnfgComboBox;
import com.norbevia.crconfig.CnfgField;
import com.norbevia.crconfig.CnfgFontSetting;
import com.norbevia.crconfig.CnfgLabel;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.CnfgUtils;
import com.norbevia.crconfig.data.tenancy.ProviderType;
import com.norbevia.crconfig.data.tenancy.TenancyInfoProvider;
import com.norbevia.crconfig.data.tenancy.TenancyInfoProviderParameter;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class EditorTenancyInfo extends EditorDialog
{
    private static final long serialVersionUID = 2517687798179617278L;

    private TenancyInfoProvider provider;
    private String dialogTitle;


    public EditorTenancyInfo(Container parentComp, JTextField textField,  CnfgButton button, TenancyInfoProviderParameter param)
    {
        // false makes the cell text read-only; the value can only change through the dialog.
        super(parentComp, textField, false, button);
        // The editor keeps whatever object getValue returned and edits it directly, so there is no
        // separate working copy to commit.
        provider = (TenancyInfoProvider) param.getValue();
        dialogTitle=param.getLabel();
    }



//Action performed from Edit button on table
    public void actionPerformed(ActionEvent e)
    {
       // dlg stays null when the parent is neither a Frame nor a Dialog, so editing is cancelled
       // without showing anything.
       TenancyInfoDialog dlg =null;
        if (Frame.class.isInstance(m_parent))
        {
        	dlg = new TenancyInfoDialog((Frame) m_parent, provider, dialogTitle);
        }
        else if (Dialog.class.isInstance(m_parent))
        {   
        	dlg =new TenancyInfoDialog( (Dialog)m_parent, provider, dialogTitle);
        }
        // By now the modal dialog has closed. m_bOK is true only if OK was pressed; Escape, Cancel
        // and the window close button all leave it false.
        if (dlg!=null && dlg.m_bOK)
        {   
            m_parent.requestFocus();
            stopCellEditing();
        } 
        else 
        {
            m_parent.requestFocus();
            cancelCellEditing();
        }

        
    }

    public Object getCellEditorValue()
    {
        // Returns the same provider instance, with any type and value set by action_OK.
        return provider;
    }
    
    class TenancyInfoDialog extends JDialog implements ActionListener
    {
    	private static final long serialVersionUID = -3871707278682471244L;

		/**
		 * Set only by action_OK, before the dialog is disposed.
		 */
		public boolean m_bOK;
        
        private CnfgButton m_buttonOK;
        private CnfgButton m_buttonCancel;
		private CnfgField tenancyInfoValue;
		private CnfgComboBox tenancyInfoType;	
		/**
		 * Same instance as the outer editor's provider; passed in so the dialog does not depend on
		 * the outer field.
		 */
		private TenancyInfoProvider provider;

        
        public TenancyInfoDialog(Frame owner, TenancyInfoProvider provider, String title)
        {
            super(owner, title, true);
            commonInit(provider);
        }
        
        public TenancyInfoDialog(Dialog owner, TenancyInfoProvider provider, String title)
        {
            super(owner, title, true);
            commonInit(provider);
        }
        
        /**
         * Builds rows 1 to 4 and 9 on one GridBagLayout, then shows the dialog. The constraint
         * object c is reused, which works because setConstraints stores a copy. Each component
         * must therefore set its own gridy, width, insets and fill before being registered.
         */
        private void commonInit(TenancyInfoProvider provider)
        {
            this.provider=provider;
            

            // Build up the layout, which is based on 9 virtual 'columns'
            GridBagLayout gridbag = new GridBagLayout();
            GridBagConstraints c = new GridBagConstraints();
            Insets ins1 = new Insets(10, 10, 0, 10);
            Insets ins2 = new Insets(2, 10, 0, 10);
            
            getContentPane().setLayout(new BorderLayout());
            setResizable(false); 
            JPanel panel = new JPanel();
            getContentPane().add(panel, BorderLayout.CENTER);
            panel.setLayout(gridbag);

           

            // ROW: Value
              tenancyInfoValue = new CnfgField(1, 1, 300, provider.getValue(), false);
            // --- Common ---
            
            
               c.gridx = 1;
               // Row 4, under the value label added later at row 3; grid rows are ordered by
               // gridy, not by the order in which components are added.
               c.gridy = 4;
               c.gridwidth = 8;
               c.insets = ins2;
               c.fill = GridBagConstraints.HORIZONTAL;
              //------ Specific to Value ------
               gridbag.setConstraints(tenancyInfoValue, c);
               panel.add(tenancyInfoValue);
               
            
              
              
            c.gridwidth = 1; // Reset to default value
            c.fill = GridBagConstraints.NONE; // Reset to default value
            
            //    Type 
            c.fill = GridBagConstraints.HORIZONTAL;
            c.anchor = GridBagConstraints.NORTHWEST;
            c.gridwidth = 1;
            c.gridheight = 1;
            c.weightx = 1.0;
                  
            

   
            
           
        	
            // ROW: Type
           
            c.insets = ins1;
            c.gridx = 1;
            c.gridwidth = 8;
            tenancyInfoType = new CnfgComboBox() {
                private static final long serialVersionUID = -4809870746181792194L;
                // A fixed 230-pixel width and control-based height for the type combo box,
                // whatever its items are.
                Dimension d = new Dimension(230, CnfgFontSetting.getControlHeight() + 1);
                public Dimension getPreferredSize() { return d; }
                public Dimension getMinimumSize() { return d; }
            };
            tenancyInfoType.setEditable(false);
            tenancyInfoType.initUIandEditor();
            tenancyInfoType.setMaximumRowCount(3);
            for (ProviderType type : provider.getTypeChoices())
            {
            	tenancyInfoType.addItem(type);
            }

            ProviderType type=provider.getType();
           	
            // Preselects the provider's current type; the user sees the stored choice unless they
            // change it.
            tenancyInfoType.setSelectedItem(type);
            c.gridx = 1;
            c.gridy = 2;
            c.gridwidth = 6;
            c.insets = ins2;
            c.fill = GridBagConstraints.HORIZONTAL;
               gridbag.setConstraints(tenancyInfoType, c);
               panel.add(tenancyInfoType);

            c.gridwidth = 1; // Reset to default value
            c.fill = GridBagConstraints.NONE; // Reset to default value
              // The accelerator is fetched right after this label's getMessage call, so both refer
              // to the same resource. The combo box is passed as the component the label belongs
              // to.
              CnfgLabel xcLabelTemplateType = new CnfgLabel(300, CnfgResource.getMessage("Label.DialogCreateNew.type"), CnfgResource.getLastAccelerator(), CnfgResource.getLastAcceleratorIndex(), tenancyInfoType);
              c.gridx = 1;
              c.gridy = 1;
              c.gridwidth = 8;
              c.insets = ins1;
              c.fill = GridBagConstraints.HORIZONTAL;
              
              //------ Specific to Type ------
              
                 gridbag.setConstraints(xcLabelTemplateType, c);
                 panel.add(xcLabelTemplateType);
                 
              
            c.gridwidth = 1; // Reset to default value
            c.fill = GridBagConstraints.NONE; // Reset to default value
            
            // Label for the value field at row 3, built the same way as the type label.
            CnfgLabel xcLabelInstanceName = new CnfgLabel(300, CnfgResource.getMessage("Label.DialogEditEncrypted.value"), CnfgResource.getLastAccelerator(), CnfgResource.getLastAcceleratorIndex(), tenancyInfoValue);
              c.gridx = 1;
              c.gridy = 3;
              c.gridwidth = 8;
              c.insets = ins1;
              c.fill = GridBagConstraints.HORIZONTAL;
              //------ Specific to Value ------
              
                 gridbag.setConstraints(xcLabelInstanceName, c);
                 panel.add(xcLabelInstanceName);
            
                 


            
              
             

            // ROW: Buttons
            Box p2 = getButtonBox(gridbag, c);
            panel.add(p2);
                        

            // Closing through the title bar only disposes, so m_bOK stays false and the edit is
            // cancelled.
            WindowListener l = new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                    terminate();
                }
            };
            addWindowListener(l);

            // Packs first so the preferred size is known, then centres on the editor's parent.
            CnfgUtils.pack(this);  
            setLocationRelativeTo(EditorTenancyInfo.this.m_parent);
            
            // Sets Dialog width to fit title
            FontUIResource titleFont = (FontUIResource)UIManager.get("InternalFrame.titleFont");
            FontMetrics fm = this.getFontMetrics(titleFont);
            // For example, a title 180 pixels wide gives 230. If the packed width is 320, the
            // dialog keeps 320, so it only ever widens.
            int width = fm.stringWidth(this.getTitle()) + 50; // extra pixels to prevent "..." in title
            width = Math.max(width, this.getPreferredSize().width);
            setSize(new Dimension(width, this.getPreferredSize().height));
                        
            // Whenever the dialog gains focus, it passes focus on to the value field.
            addFocusListener(new FocusAdapter()
            {
                public void focusGained(FocusEvent e)
                {
                    tenancyInfoValue.requestFocus();
                }
            });
            
            
            // Blocks here because the dialog is modal; the constructor returns only after dispose.
            setVisible(true);
        } 
        
        // ROW: Buttons
        private Box getButtonBox(GridBagLayout gridbag, GridBagConstraints c)
        {
            c.gridwidth = 1; // Reset to default value
            c.fill = GridBagConstraints.NONE; // Reset to default value
            Box p2 = new Box(BoxLayout.X_AXIS);
            // Row 9 leaves a gap below the value row, and the larger top inset spaces the buttons
            // from the fields.
            c.gridy = 9;
            c.insets = new Insets(20, 10, 6, 10);
            c.anchor = GridBagConstraints.NORTH;
            gridbag.setConstraints(p2, c);
            // Add OK button
            m_buttonOK = new CnfgButton(CnfgResource.getMessage("Label.ButtonOK.NoAccelerator"));
            // OK is the default button, so Enter runs action_OK.
            getRootPane().setDefaultButton(m_buttonOK);
            
            // Leading glue pushes both buttons to the right edge of the box.
            p2.add(Box.createGlue());
            p2.add(m_buttonOK);
            p2.add(Box.createHorizontalStrut(6));
            // Add Cancel button
            m_buttonCancel = new CnfgButton(CnfgResource.getMessage("Label.ButtonCancel.NoAccelerator"));
            p2.add(m_buttonCancel);
            p2.add(Box.createHorizontalStrut(6));
            // Register listeners for buttons
            m_buttonOK.addActionListener(this);
            m_buttonCancel.addActionListener(this);
            return p2;
        }
        
        
        /**
         * JDialog builds its root pane during construction, so the Escape binding exists before
         * any content is added. Escape disposes directly, so it acts as a cancel.
         */
        protected JRootPane createRootPane() 
        {
            ActionListener actionListener = new ActionListener() 
            {
                public void actionPerformed(ActionEvent actionEvent) 
                {
                    dispose();
                }
            };
            JRootPane rootPane = new JRootPane();
            KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
            return rootPane;
        }
        
        /**
         * Shared handler for both buttons, matched by event source.
         */
        public void actionPerformed(ActionEvent e)
        {
            if (e.getSource() == (Object)this.getRootPane()) {
                terminate();
            } 
        	else if (e.getSource() == m_buttonOK)
            {
                action_OK();
            }
            else if (e.getSource() == m_buttonCancel)
            {
                terminate();
            }
        }
        
     
        private void action_OK()
        {
        	// Reads the combo selection and the trimmed text; for example, "  acme  " is stored as
        	// "acme".
        	ProviderType type=(ProviderType) tenancyInfoType.getSelectedItem();
            provider.setType(type);
            provider.setValue(tenancyInfoValue.getText().trim());
            // Set before dispose so the waiting editor sees it once the modal dialog returns.
            m_bOK=true;
            // Refreshes the cell text from the updated provider, because the field is not editable
            // by hand.
            EditorTenancyInfo.this.m_textField.setText(provider.getDisplayValue());
            dispose();
        }
        
        
        private void terminate()
        {
            // Closes without touching the provider or m_bOK, which makes the editor cancel.
            dispose();
        }
    }
}
