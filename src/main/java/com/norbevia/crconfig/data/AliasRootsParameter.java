/*
 * Parameter whose value is the localized Label.editButton text instead of stored data. It reports
 * no default, setToDefault does nothing, and write and serialize add nothing to the given element.
 */
package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CnfgResource;

import java.util.List;

import org.dom4j.Element;

public class AliasRootsParameter extends Parameter {
    public AliasRootsParameter(String sName, String sType) {
        super(sName, sType);
    }

    public Object getValue() {
        return CnfgResource.getMessage("Label.editButton");
    }

    public boolean hasDefault() {
        return false;
    }

    public boolean isDefault() {
        return false;
    }

    public void setToDefault() {

    }

    /**
     * Both output methods leave errors untouched and throw nothing.
     */
    public void write(Element value_elem, boolean encrypt, List errors) throws DataManagerException {

    }

    public void serialize(Element node,
                          boolean bEncrypt,
                          List errors,
                          boolean includeDocs,
                          boolean excludeDisabledDeployment)
            throws DataManagerException {

    }
}
