/*
 * Static helpers over the system clipboard; clipboard must be assigned before any call, and
 * getText and getPngData also need FTTMainActivity.current.
 */
package com.lannotro.ftt;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;

//--------------------------------------------------------------------
public class FTTClipboardMngr
//--------------------------------------------------------------------
{
    public static ClipboardManager clipboard;
    //--------------------------------------------------------------------
    public static String getText()
    //--------------------------------------------------------------------
    {
        String textContent = null;

        // clip the value off the top of the clipboard
        if( clipboard.hasPrimaryClip() )
        {
            // Only the first item of a plain-text clip is read; otherwise, or when coerceToText
            // gives null, getText returns null.
            if( clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) )
            {
                ClipData clip = clipboard.getPrimaryClip();
                ClipData.Item item = clip.getItemAt(0);
                Context applicationContext = FTTMainActivity.current.getApplicationContext();
                CharSequence charSeq = item.coerceToText( applicationContext );
                if( charSeq != null )
                {
                    textContent = charSeq.toString();
                }
            }
        }
        return textContent;
    }

    //--------------------------------------------------------------------
    public static void setText( String text )
    //--------------------------------------------------------------------
    {
        clipboard.setText( text );
    }

    public static String getPngData()
    {
        if (clipboard.hasPrimaryClip()) {
            ClipDescription description = clipboard.getPrimaryClipDescription();
            ContentResolver cr = FTTMainActivity.current.getApplicationContext().getContentResolver();

            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);

            // The result is the string form of the primary clip's description; with no primary
            // clip the method returns null.
            String metadata = description.toString();



            return metadata;
        }
        else
        {
            return null;
        }
    }
}
