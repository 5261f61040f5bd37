/*
 * Opens the global-config editing dialog. Both constructors pass a localized title, true and the
 * model to DialogMappingBase, then build the UI against the given owner.
 */
package com.norbevia.crconfig;

import java.awt.Dialog;
import java.awt.Frame;

public class DialogEditGlobalConfig extends DialogMappingBase 
{	
    public DialogEditGlobalConfig ( Frame parent, GlobalConfigModel dataModel )
    {
        super( parent, 
        		CnfgResource.getMessage( "Title.DialogGlobalConfig" ), 
        		true, 
				dataModel );        
        setupDialogUI( parent );
    }
    
    /**
     * Matches the Frame constructor, for use when the owner is another dialog.
     */
    public DialogEditGlobalConfig ( Dialog parent, GlobalConfigModel dataModel )
    {
        super( parent, 
        		CnfgResource.getMessage( "Title.DialogGlobalConfig" ),
        		true, 
				dataModel );       	   
        setupDialogUI( parent );
    }
}
