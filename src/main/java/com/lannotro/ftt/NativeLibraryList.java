/*
 * Builds a comma-separated list of every entry name starting with lib/ in the base APK and any
 * split APKs, and caches it in a static field. An APK that fails to open is skipped without
 * notice, and later calls return the cached string even when it is empty.
 */
package com.lannotro.ftt;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Lists the native library entries found in the installed APKs.
 */
public abstract class NativeLibraryList 
{
	public static String libraryNames = null;
	
	public static String getNativeLibraryNames() 
	{ 		
		// the libraries are only looked up once
		if (libraryNames == null)
		{
			// Set before scanning, so a failed or empty scan is not repeated: later calls see a
			// non-null value.
			libraryNames = "";
			
			final Context app = FTTMainActivity.current.getApplication();
					
			String[] apks;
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
				}
				
				if (zipFile != null)
				{
					Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
					while (zipEntries.hasMoreElements())
					{
						ZipEntry temp = zipEntries.nextElement();
						String entryName = temp.getName();
						if (entryName.startsWith("lib/"))
						{
							// Every matched name starts with lib/, so a length above 1 means a
							// name is already stored; e.g. lib/a.so then becomes
							// lib/a.so,lib/b.so.
							if (libraryNames.length() > 1)
							{
								libraryNames += ",";
							}
							libraryNames += entryName;
						}
					}

					try
					{
						zipFile.close();
					}
					catch (IOException ioe)
					{
						ioe.toString();
					}
				}
			}
		}
		
		return libraryNames;
	}
}
