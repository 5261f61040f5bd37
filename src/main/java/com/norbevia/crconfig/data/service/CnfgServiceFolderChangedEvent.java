/*
 * An event whose only content is the source object, signalling that a service folder changed.
 */
package com.norbevia.crconfig.data.service;

import java.util.EventObject;

public class CnfgServiceFolderChangedEvent extends EventObject {
    public CnfgServiceFolderChangedEvent(Object source) {
        super(source);
    }
}
