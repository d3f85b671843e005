/*
 * Opens Android's share chooser for an image, an image with text, plain text, or any file. Each
 * method builds an ACTION_SEND intent. The file variants first check that the path exists, then
 * pass the Application from FTTMainActivity.current, the authority field and the File to
 * FileProvider.getUriForFile. They attach the returned Uri as EXTRA_STREAM and grant the receiver
 * read access.
 * Every method returns true once the chooser is started and false on a missing file or any
 * exception.
 */
package com.lannotro.ftt;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class FTTShareManager 
{
    /**
     * Never assigned in this class, so it stays empty unless set from outside; ShareImage,
     * ShareImageWithText and ShareFile all pass it to FileProvider.getUriForFile.
     */
    public String authority = "";
         
    //public

    public boolean ShareImage(final String path)
    {
    	try {
            Intent imageIntent = new Intent(android.content.Intent.ACTION_SEND);       	
            imageIntent.setType("image/*");

            File mediaFile = new File(path);
            // A missing path returns false before FileProvider.getUriForFile is called or any
            // chooser appears, so no exception is involved.
            if (!mediaFile.exists()) {
                return false;
            }

            Uri imageUri = FileProvider.getUriForFile(
                    FTTMainActivity.current.getApplication(),
                    authority,
                    mediaFile );

            imageIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            // Without this flag the app picked from the chooser could not read the content behind
            // the streamed Uri.
            imageIntent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );

            FTTMainActivity.current.startActivity(Intent.createChooser(imageIntent, "Share image using"));
                              
    	}
		
    	catch (Exception e) {
			new StringBuilder("ShareImage() ").append(e.toString());
			// The failure is only printed, so callers learn of it solely through the false return.
			e.printStackTrace();
			
			return false;
		}
    	
    	// True means the chooser was launched, not that the user finished sharing.
    	return true;
    }
    public boolean ShareImageWithText(final String path, final String text)
    {
        try {
            Intent imageIntent = new Intent(android.content.Intent.ACTION_SEND);
            imageIntent.setType("*/*");

            File mediaFile = new File(path);
            if (!mediaFile.exists()) {
                return false;
            }
            
            imageIntent.putExtra(Intent.EXTRA_TEXT, text);


            Uri imageUri = FileProvider.getUriForFile(
                    FTTMainActivity.current.getApplication(),
                    authority,
                    mediaFile );

            imageIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            imageIntent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );

            FTTMainActivity.current.startActivity(Intent.createChooser(imageIntent, "Share image using"));

        }

        catch (Exception e) {
            new StringBuilder("ShareImageWithText() ").append(e.toString());
            e.printStackTrace();

            return false;
        }

        return true;
    }


    public boolean ShareText(final String text)
    { 
    	
    	try {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);       	
            shareIntent.setType("text/plain");
            // No file or Uri is involved, so only a failure in startActivity or an unset activity
            // reaches the catch.
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);

            FTTMainActivity.current.startActivity(Intent.createChooser(shareIntent, "Share using"));
                              
    	}
		
    	catch (Exception e) {
			new StringBuilder("ShareText() ").append(e.toString());
			e.printStackTrace();
			
			return false;
		}
    	
    	return true;
    }
    public boolean ShareFile(final String path)
    {
        try {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            // Any file type is accepted, so every ACTION_SEND handler can be offered.
            shareIntent.setType("*/*");
            
            File mediaFile = new File(path);
            if (!mediaFile.exists()) {
            	return false;
            }
            
            Uri fileUri = FileProvider.getUriForFile(
            		FTTMainActivity.current.getApplication(),
            		authority,
            		mediaFile );
            
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            shareIntent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );            

            FTTMainActivity.current.startActivity(Intent.createChooser(shareIntent, "Share file using"));
                              
    	}
		
    	catch (Exception e) {
			new StringBuilder("ShareFile() ").append(e.toString());
			e.printStackTrace();
			
			return false;
		}
    	
    	return true;
    }    
}
