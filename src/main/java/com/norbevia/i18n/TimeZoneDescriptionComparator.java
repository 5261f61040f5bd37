package com.norbevia.i18n;

import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

/**
 * TimeZoneDescriptionComparator compares two time zone descriptions using a Collator
 * for the locale passed to the comparator. Time zone descriptions are expected
 * to be in the following format; 
 * Description       - "(GMT+HH:MM) ID" and "(GMT-HH:MM) ID"
 *                                HH - Hours - 00 to 23
 *                                MM - Minutes - 00, 15, 30, 45  
 *                     e.g: For Kabul it would be "(GMT+04:30) Kabul".
 * If a description is not in this format, the raw offsets are taken from ICU.
 */

class TimeZoneDescriptionComparator implements Comparator<Map.Entry<String,String>>
{
	Collator m_collator = null;

	public TimeZoneDescriptionComparator(Locale locale)
	{
		m_collator = new Collator(locale);
	}

	public int compare(Map.Entry<String,String> entry1, Map.Entry<String,String> entry2)
	{
		int rawOffset1, rawOffset2;

		String tzDescription1 =  entry1.getValue();
		String tzDescription2 =  entry2.getValue();	      

		// The time zones could have a minus or a positive sign.
		// Get the hour part of the offset to the GMT and get the raw offsets.
		// A description too short to hold "(GMT+HH:MM" is not in the expected format.
		boolean useICU = tzDescription1.length() < 10 || tzDescription2.length() < 10;
		String hourPart = useICU ? "" : tzDescription1.substring(5, 7);
		try
		{
			rawOffset1 = Integer.valueOf(hourPart).intValue() * 1000;
		}
		catch (NumberFormatException e)
		{
			rawOffset1 = 0;
			useICU = true;
		}
		//Minutes part of the offset
		if (!useICU)
		{
			String minutePart = tzDescription1.substring(8, 10);
			try
			{
				rawOffset1 += Integer.valueOf(minutePart).intValue();
			}
			catch (NumberFormatException e)
			{
				useICU = true;
			}
			if (!useICU && tzDescription1.charAt(4) == '-')
				rawOffset1 *= -1;
		}

		// Get the hour part of the offset to the GMT and get the raw offsets.
		if (!useICU)
		{
			hourPart = tzDescription2.substring(5, 7);
			try
			{
				rawOffset2 = Integer.valueOf(hourPart).intValue() * 1000;
			}
			catch (NumberFormatException e)
			{
				useICU = true;
				rawOffset2 = 0;
			}
			if (!useICU)
			{
				//Minutes part of the offset
				String minutePart = tzDescription2.substring(8, 10);
				try
				{
					rawOffset2 += Integer.valueOf(minutePart).intValue();
				}
				catch (NumberFormatException e)
				{
					useICU = true;
				}
				if (!useICU && tzDescription2.charAt(4) == '-')
					rawOffset2 *= -1;
			}
		} else {
			rawOffset2 = 0;
		}

		if (useICU)
		{
			//The Time zone string describing the offset is not in an expected format. 
			//So get the offsets from ICU
			com.ibm.icu.util.TimeZone tz1 = com.ibm.icu.util.TimeZone.getTimeZone(entry1.getKey());
			com.ibm.icu.util.TimeZone tz2 = com.ibm.icu.util.TimeZone.getTimeZone(entry2.getKey());
			rawOffset1 = tz1.getRawOffset();
			rawOffset2 = tz2.getRawOffset();
		}

		if (rawOffset1 == rawOffset2)
		{
			int result = m_collator.compare(tzDescription1, tzDescription2);
			return result;
		}

		// handle the +/- condition.
		if (rawOffset1 >= 0 && rawOffset2 < 0)
		{
			return -1;
		}
		if (rawOffset2 >= 0 && rawOffset1 < 0)
		{ 
			return 1;
		}

		if (rawOffset1 > rawOffset2)
			return -1;
		else
			return 1;
	}

	public boolean equals(Object obj)
	{
		if (obj instanceof TimeZoneDescriptionComparator)
			return true;
		else
			return false;
	}
}
