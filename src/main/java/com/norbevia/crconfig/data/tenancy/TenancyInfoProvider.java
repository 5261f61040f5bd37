/*
 * Holds one provider setting: a text value plus a type chosen from named choices, each name mapped
 * to a ProviderType built from that name and a label. The choices live in a TreeMap, so they come
 * back sorted by name, and setTypeByName uses that order to fall back to the first name. The copy
 * constructor and clone build a new map and a new selected ProviderType, while the ProviderType
 * objects in the map are shared.
 */
package com.norbevia.crconfig.data.tenancy;

import com.norbevia.crconfig.State;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

public class TenancyInfoProvider {
  // Constructor.

  public TenancyInfoProvider()
  {
    typeMap = new TreeMap<String, ProviderType>();
    type = new ProviderType();
    value = "";
  }

  public TenancyInfoProvider(TenancyInfoProvider toCopy)
  {
    typeMap = new TreeMap<String, ProviderType>(toCopy.typeMap);
    type = new ProviderType(toCopy.type.getName(), toCopy.type.getLabel());
    value = toCopy.value;
  }

  // Mutators.

  public void addTypeChoice(String name, String label)
  {
	  ProviderType type = new ProviderType(name, label);
    typeMap.put(name, type);
  }

  public Collection<ProviderType> getTypeChoices()
  {
    return typeMap.values();
  }

  public ProviderType getType()
  {
    return type;
  }

  public void setType(ProviderType type)
  {
    this.type = type;
  }

  public void setTypeByName(String type)
  {
    this.type = typeMap.get(type);
    if (this.type == null) {
      // Fall back to the first type choice
      @SuppressWarnings("unchecked")
      Map.Entry<String,ProviderType> entryArray[] = new Map.Entry[2];
      // TreeMap iterates in ascending key order, so index 0 holds the lowest name; with choices
      // "file" and "ldap", an unknown name such as "x" selects "file".
      entryArray = typeMap.entrySet().toArray(entryArray);
      this.type = entryArray[0].getValue();
    }
  }

  public String getValue()
  {
    return value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }

  // Validation methods.

  public boolean isEmpty()
  {
    return value.isEmpty();
  }

  public State validate()
  {
    return new State();
  }

  // Conversion methods.

  public String getDisplayValue()
  {
    return value;
  }

  @Override
  public TenancyInfoProvider clone()
  {
    return new TenancyInfoProvider(this);
  }

  @Override
  public String toString()
  {
    return value;
  }

  // This map holds type and label pairs.
  //   key   type name
  //   value type label
  private Map<String, ProviderType> typeMap;

  // The selected provider type.
  private ProviderType type;

  // The provider value.
  private String value;
}
