package com.norbevia.crconfig.data.tenancy;

/**
 * A type choice of a tenancy information provider. Two types are the same when their names are.
 */
public class ProviderType {

  /**
   * Both fields are empty here.
   */
  public ProviderType()
  {
    this("", "");
  }

  public ProviderType(String name, String label)
  {
    this.name = name;
    this.label = label;
  }

  public String getName()
  {
    return name;
  }

  public String getLabel()
  {
    return label;
  }

  @Override
  public boolean equals(Object other)
  {
    if (!(other instanceof ProviderType))
      return false;
    // Only the name counts, so two types with different labels are equal. A null name throws
    // NullPointerException here and in hashCode.
    return name.equals(((ProviderType) other).name);
  }

  @Override
  public int hashCode()
  {
    return name.hashCode();
  }

  @Override
  public String toString()
  {
    // The label, not the name, is what shows wherever the type is printed.
    return label;
  }

  private String name;
  private String label;
}
