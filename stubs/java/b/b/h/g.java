// Stand-in for AppCompat's AppCompatEditText (obfuscated name); see README.
package b.b.h;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** A plain EditText. */
public class g extends EditText {
    public g(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
