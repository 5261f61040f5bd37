/*
 * Listener interface for service-folder change events; implementations receive the event through
 * serviceFolderChanged.
 */
package com.norbevia.crconfig.data.service;

import java.util.EventListener;

public interface CnfgServiceFolderChangedListener extends EventListener {
    void serviceFolderChanged(CnfgServiceFolderChangedEvent objectEvent);
}
