/*
 * Provides small static helpers: string concatenation built on StringBuilder with an optional
 * initial capacity, builder factories that return the StringBuilder for more appends, plain int
 * arithmetic, and thin wrappers that create or unwrap SDK objects such as regions, timed entries,
 * binder interfaces and bundles. None of them holds state. Those that take a StringBuilder append
 * to it and keep its earlier contents in the result.
 */
package c.b.b.util;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.amazonaws.regions.Region;
import com.applovin.impl.sdk.c.b_2;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzbbf;
import com.google.android.gms.internal.ads.zzbbl;
import com.google.android.gms.internal.ads.zzbkh;
import com.google.android.gms.internal.ads.zzeyc;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;

public class StringHelpers {
    /**
     * Hands message and cause to zzbbf.zzg, then returns a new RemoteException that carries
     * neither of them.
     */
    public static RemoteException logRemoteException(String message, Throwable cause) {
        zzbbf.zzg(message, cause);
        return new RemoteException();
    }

    /**
     * Adds the new region to the given list and returns that same instance, so the caller keeps a
     * reference to what was added.
     */
    public static Region addRegion(String name, String domain, ArrayList list) {
        Region region = new Region(name, domain);
        list.add(region);
        return region;
    }

    /**
     * The duration is converted with toMillis, so SECONDS and 5 give 5000. A duration too large
     * for milliseconds saturates at Long.MAX_VALUE.
     */
    public static b_2 createTimedEntry(TimeUnit timeUnit, long duration, String name) {
        return b_2.a(name, Long.valueOf(timeUnit.toMillis(duration)));
    }

    /**
     * The parcel is recycled after the read, so the caller must not use it afterwards.
     */
    public static IObjectWrapper readBinderAndRecycle(Parcel parcel) {
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return wrapper;
    }

    public static zzbbl extractAdResponse(zzbkh component) {
        zzbbl adResponse = zzbkh.zzC(component).zzc();
        zzeyc.zzb(adResponse);
        return adResponse;
    }

    /**
     * The capacity only sizes the first buffer and doesn't cap the length: (4, "id=", 7) gives
     * "id=7".
     */
    public static String concatIntStringInt(int capacity, String str, int i2) {
        return new StringBuilder(capacity).append(str).append(i2).toString();
    }

    /**
     * The sum can overflow int and wrap around without error.
     */
    public static int sumFour(int a, int b, int c, int d) {
        return a + b + c + d;
    }

    /**
     * Integer division truncates before the addition, so (7*3)/2+1 is 11. A zero divisor throws
     * ArithmeticException, and the product can overflow int.
     */
    public static int multiplyDivideAdd(int a, int b, int divisor, int addend) {
        return ((a * b) / divisor) + addend;
    }

    public static String concatIntStringIntString(int capacity, String str, int i2, String str2) {
        return new StringBuilder(capacity).append(str).append(i2).append(str2).toString();
    }

    /**
     * (8, "w", 3, "h", 4) gives "w3h4".
     */
    public static String concatFiveParts(int capacity, String str, int i2, String str2, int i3) {
        return new StringBuilder(capacity).append(str).append(i2).append(str2).append(i3).toString();
    }

    public static String concatIntStrings(int capacity, String str, String str2) {
        return new StringBuilder(capacity).append(str).append(str2).toString();
    }

    public static String concatIntThreeStrings(int capacity, String str, String str2, String str3) {
        return new StringBuilder(capacity).append(str).append(str2).append(str3).toString();
    }

    /**
     * A null str gives "null" followed by the number, for example "null1".
     */
    public static String concatStringInt(String str, int i) {
        return str + i;
    }

    /**
     * The fragment is added through its toString, and a null fragment gives "null".
     */
    public static String concatWithFragment(String str, Fragment fragment, String str2) {
        return str + fragment + str2;
    }

    public static String concatTwo(String str, String str2) {
        return str + str2;
    }

    public static String concatThree(String str, String str2, String str3) {
        return str + str2 + str3;
    }

    /**
     * Unlike concatTwo, a null str throws NullPointerException at str.toString(). The returned
     * string includes whatever sb held before.
     */
    public static String appendAndGet(String str, StringBuilder sb, String str2) {
        sb.append(str.toString());
        sb.append(str2);
        return sb.toString();
    }

    public static String appendTwo(StringBuilder sb, String str, String str2) {
        sb.append(str);
        sb.append(str2);
        return sb.toString();
    }

    /**
     * String.valueOf turns a null str into "null", so lengthPlus(null, 2) is 6 while
     * lengthPlus("abc", 1) is 4.
     */
    public static int lengthPlus(String str, int i) {
        return String.valueOf(str).length() + i;
    }

    public static String appendThree(StringBuilder sb, String str, String str2, String str3) {
        sb.append(str);
        sb.append(str2);
        sb.append(str3);
        return sb.toString();
    }

    public static String appendFour(StringBuilder sb, String str, String str2, String str3, String str4) {
        sb.append(str);
        sb.append(str2);
        sb.append(str3);
        sb.append(str4);
        return sb.toString();
    }

    public static String appendThrowableMessage(Throwable th, StringBuilder sb) {
        sb.append(th.getMessage());
        return sb.toString();
    }

    /**
     * Adds the parser's current position description, then str.
     */
    public static String appendParserPosition(XmlPullParser xmlPullParser, StringBuilder sb, String str) {
        sb.append(xmlPullParser.getPositionDescription());
        sb.append(str);
        return sb.toString();
    }

    /**
     * Returns the builder rather than a string, so the caller can keep appending.
     */
    public static StringBuilder newBuilderWith(int capacity, String str) {
        return new StringBuilder(capacity).append(str);
    }

    public static StringBuilder newBuilderWithMixed(int capacity, String str, int i2, String str2, int i3) {
        return new StringBuilder(capacity).append(str).append(i2).append(str2).append(i3);
    }

    public static StringBuilder newBuilderOf(String str) {
        return new StringBuilder().append(str);
    }

    public static StringBuilder newBuilderOfTwo(String str, String str2) {
        return new StringBuilder().append(str).append(str2);
    }

    public static StringBuilder newBuilderOfThree(String str, String str2, String str3) {
        return new StringBuilder().append(str).append(str2).append(str3);
    }

    /**
     * The char goes in as one character, not as its numeric code: ("a", '=', "b") adds "a=b".
     */
    public static void appendWithChar(StringBuilder sb, String str, char c, String str2) {
        sb.append(str);
        sb.append(c);
        sb.append(str2);
    }

    /**
     * Returns a new Bundle holding just this one string entry.
     */
    public static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * Returns nothing; the result is visible only through the caller's sb.
     */
    public static void appendFourVoid(StringBuilder sb, String str, String str2, String str3, String str4) {
        sb.append(str);
        sb.append(str2);
        sb.append(str3);
        sb.append(str4);
    }

    /**
     * Only the first three strings go into sb, and tag is the log tag. sb keeps the appended text
     * after logging.
     */
    public static void appendAndLogWarning(StringBuilder sb, String str, String str2, String str3, String tag) {
        sb.append(str);
        sb.append(str2);
        sb.append(str3);
        Log.w(tag, sb.toString());
    }
}
