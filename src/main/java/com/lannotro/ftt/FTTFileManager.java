package com.lannotro.ftt;

import android.app.Application;

import java.io.File;

/**
 * Helpers for files in the app's own storage directory.
 */
public class FTTFileManager
{
	// Deletes the files whose names match the mask; the parts of the mask between '*' must appear in order
	public static void DeleteFilesWithMask(String mask, int minutesOld)
	{
		File path = getFilesDirectory(FTTMainActivity.current.getApplication());

		if (path != null)
		{
			String[] files = path.list();

			if (files != null)
			{
				String[] maskParts = null;
				if (mask != null)
					maskParts = mask.split("\\*", -1);

				for (int i = 0; i < files.length; ++i)
				{
					boolean bDelete = true;
					// A null or empty mask matches every file, so every file old enough is deleted.
					if (mask != null && mask.length() > 0)
					{
						// A mask such as "save*.tmp" splits into "save" and ".tmp". "save01.tmp"
						// matches: "save" is found, leaving "01.tmp", which contains ".tmp". Unless
						// the mask starts with '*', the first part must start the name, so
						// "oldsave01.tmp" does not match.
						if (maskParts.length != 1)
						{
							String remaining = files[i];
							for (int j = 0; j < maskParts.length; ++j)
							{
								int next_index = remaining.indexOf(maskParts[j]);
								if (next_index < 0 || (j == 0 && mask.charAt(0) != '*' && next_index != 0))
								{
									bDelete = false;
									break;
								}
								else
								{
									remaining = remaining.substring(next_index + maskParts[j].length());
								}
							}
						}
						else if (!mask.equals(files[i]))
						{
							bDelete = false;
						}
					}

					if (bDelete)
					{
						File file = new File(path, files[i]);

						// A zero or negative age turns the age check off. A failure while reading
						// the time keeps the file eligible.
						if (minutesOld > 0)
						{
							try
							{
								if ((System.currentTimeMillis() - file.lastModified()) / 60000L < minutesOld)
									bDelete = false;
							}
							catch (Throwable e)
							{
							}
						}

						if (bDelete)
							file.delete();
					}
				}
			}
		}
	}

	public static File getFilesDirectory(Application app)
	{
		String package_name = app.getPackageName();
		// Only these package prefixes use external app storage. Every other package uses internal
		// storage, as does any case where external storage is unavailable and returns null.
		if (package_name.startsWith("com.lannotro.smp") || package_name.startsWith("com.lannotro.dls3") || package_name.startsWith("com.lannotro.story"))
		{
			File path = app.getExternalFilesDir(null); // applications data structure will be deleted when the app is uninstalled 
			if (path != null)
				return path;  
		}
			
		return app.getFilesDir();
	}
}
