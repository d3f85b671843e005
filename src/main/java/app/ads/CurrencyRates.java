/*
 * Holds a fixed table of multipliers keyed by three-letter currency code, filled once when the
 * class is first loaded and never changed by this class afterwards.
 */
package app.ads;

import java.util.Map;
import java.util.TreeMap;

public class CurrencyRates {
    /**
     * Public, static and not final, so any code can replace the map or change its entries; get on
     * a code that isn't listed, such as USD, returns null.
     */
    public static Map<String, Float> rates = null;

    static {
        // TreeMap keeps the codes in alphabetical order, so iterating gives AED, AUD, BGL, BHD and
        // so on whatever the insertion order. It is not synchronized, and several codes share one
        // value: EUR, GBP and RUB all map to the same multiplier.
        rates = new TreeMap<>();
        rates.put("AED", Float.valueOf(0.952381f));
        rates.put("EUR", Float.valueOf(0.8333333f));
        rates.put("AUD", Float.valueOf(0.9090909f));
        rates.put("BGL", Float.valueOf(0.8333333f));
        rates.put("BHD", Float.valueOf(0.952381f));
        rates.put("CNY", Float.valueOf(0.98039216f));
        rates.put("CZK", Float.valueOf(0.82644624f));
        rates.put("DKK", Float.valueOf(0.8f));
        rates.put("GBP", Float.valueOf(0.8333333f));
        rates.put("HRK", Float.valueOf(0.8f));
        rates.put("HUF", Float.valueOf(0.78740156f));
        rates.put("INR", Float.valueOf(0.84745765f));
        rates.put("KRW", Float.valueOf(0.9090909f));
        rates.put("NOK", Float.valueOf(0.8f));
        rates.put("NZD", Float.valueOf(0.86956525f));
        rates.put("PLN", Float.valueOf(0.8130081f));
        rates.put("RON", Float.valueOf(0.8403361f));
        rates.put("RUB", Float.valueOf(0.8333333f));
        rates.put("SAR", Float.valueOf(0.952381f));
        rates.put("SEK", Float.valueOf(0.8f));
        rates.put("TRY", Float.valueOf(0.84745765f));
        rates.put("TWD", Float.valueOf(0.9259259f));
        rates.put("ZAR", Float.valueOf(0.86956525f));
        rates.put("MYR", Float.valueOf(0.9433963f));
        rates.put("CSD", Float.valueOf(0.8333333f));
        rates.put("SGD", Float.valueOf(0.9345794f));
        rates.put("BRL", Float.valueOf(0.8f));
        rates.put("IDR", Float.valueOf(0.8333333f));
        rates.put("COP", Float.valueOf(0.8403361f));
        rates.put("CLP", Float.valueOf(0.8403361f));
        rates.put("XAF", Float.valueOf(0.8385744f));
        rates.put("ZWD", Float.valueOf(0.8733625f));
    }
}
