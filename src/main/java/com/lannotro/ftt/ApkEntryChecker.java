package com.lannotro.ftt;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Checks an entry in the installed APKs against an expected size and CRC.
 */
public abstract class ApkEntryChecker 
{
	/**
	 * Returns false as soon as a found entry has the wrong size, the wrong CRC, or an expected
	 * size of 0.
	 */
	public static boolean hasMatchingApkEntry(String s, int expectedSize, long expectedCrc)
	{
		final Context app = FTTMainActivity.current.getApplication();
				
		String[] apks;
		// The base APK is checked first, then any split APKs.
		if (app.getApplicationInfo().splitSourceDirs != null && app.getApplicationInfo().splitSourceDirs.length != 0)
		{
			// Base APK first, followed by the split APKs
			final int len = app.getApplicationInfo().splitSourceDirs.length;
			apks = new String[len + 1];
			apks[0] = app.getApplicationInfo().sourceDir;
			System.arraycopy(app.getApplicationInfo().splitSourceDirs, 0, apks, 1, len);
		}
		else
		{
			apks = new String[] { app.getApplicationInfo().sourceDir }; 
		}
		
		boolean bPassedIO = false;	// set to true when we've not been able to *open* an apk - that is a failure which we will allow
		boolean bFound = false;
		for (String apk : apks)
		{
			ZipFile zipFile = null;
			try
			{
				zipFile = new ZipFile(new File(apk), ZipFile.OPEN_READ);
			}
			catch (IOException ioe)
			{
				ioe.toString();
				bPassedIO = true;
			}
			
			if (zipFile != null)
			{
				ZipEntry entry = zipFile.getEntry(s);
				// The entry keeps its size and CRC once the archive is closed.
				try
				{
					zipFile.close();
				}
				catch (IOException ioe)
				{
					ioe.toString();
				}
				if (entry != null)
				{
					bFound = true;
					// A present entry with expected size 0 fails. An absent one passes below.
					if (expectedSize == 0)
					{
						return false;
					}

					if (expectedSize != entry.getSize())
					{
						return false;
					}
					
					// a crc of 0 means there is no crc to check against
					if (expectedCrc != 0 && expectedCrc != entry.getCrc())
					{
						return false;
					}
				}
			}
		}
		
		// Note: if size is 0, the entry may be missing; .so entries also pass when not found
		if (expectedSize == 0 || bFound || bPassedIO || s.contains(".so"))
		{
			return true;
		}
		
		// Only an entry missing from every opened APK, with a nonzero size and no ".so" in its
		// name, fails.
		return false;
	}
	
}
