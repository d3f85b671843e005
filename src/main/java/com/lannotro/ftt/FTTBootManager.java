/*
 * Saves the boot number as decimal text in the app-private file BootAttempts, replacing its
 * contents on each call.
 */
package com.lannotro.ftt;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FTTBootManager
{
    public static boolean bootNumberSaved = false;

    //--------------------------------------------------------------------
    public static void SetBootNumber(int bootNumber)
    //--------------------------------------------------------------------
    {
        try
        {
            FileOutputStream fos;
            // Without a current activity nothing is written.
            if( FTTMainActivity.current != null )
            {
                fos = FTTMainActivity.current.getApplicationContext().openFileOutput("BootAttempts", Context.MODE_PRIVATE);

                if (fos != null)
                {
                    // Example: 12 becomes the two bytes of "12" in the platform charset.
                    byte[] bootNo = Integer.toString(bootNumber).getBytes();

                    try
                    {
                        fos.write(bootNo);
                    }
                    finally
                    {
                        // finally closes the stream even when write throws.
                        fos.close();
                    }
                }
            }
        }
        catch(FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
    }
}
