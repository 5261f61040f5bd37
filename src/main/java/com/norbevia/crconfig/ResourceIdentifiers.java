package com.norbevia.crconfig;

/**
 * Look-up in tables of {key, resource identifier} pairs.
 */
public class ResourceIdentifiers
{
	private ResourceIdentifiers()
	{
	}

	/**
	 * @return the resource identifier paired with the key, or null if the table has no such key
	 */
	public static String findID(String[][] table, String key)
	{
		// First match wins. Every row needs a non-null key at index 0 and a second entry; a null
		// key finds nothing.
		for (int i = 0; i < table.length; i++)
		{
			if (table[i][0].equals(key))
				return table[i][1];
		}
		return null;
	}
}
