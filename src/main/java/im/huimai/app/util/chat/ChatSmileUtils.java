/*
 * Turns chat text into display text with pictures. A static table maps each bracketed code, such
 * as [e01], to a drawable. getSmiledText finds the codes with a regular expression and covers each
 * known one with an ImageSpan. The table is filled once, when the class loads, and containsKey
 * answers from that same table.
 */
package im.huimai.app.util.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import im.huimai.app.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat emoticons: field ee_N holds the text code of emoticon N (ChatFragment reads the fields by
 * name), drawable ee_N its picture.
 */
public class ChatSmileUtils {
    /**
     * Each code is a compile-time constant of the form [eNN]. The table keys and the CODE pattern
     * both rely on this shape, so a code of any other shape would never be found in text.
     */
    public static final String ee_1 = "[e01]";
    public static final String ee_2 = "[e02]";
    public static final String ee_3 = "[e03]";
    public static final String ee_4 = "[e04]";
    public static final String ee_5 = "[e05]";
    public static final String ee_6 = "[e06]";
    public static final String ee_7 = "[e07]";
    public static final String ee_8 = "[e08]";
    public static final String ee_9 = "[e09]";
    public static final String ee_10 = "[e10]";
    public static final String ee_11 = "[e11]";
    public static final String ee_12 = "[e12]";
    public static final String ee_13 = "[e13]";
    public static final String ee_14 = "[e14]";
    public static final String ee_15 = "[e15]";
    public static final String ee_16 = "[e16]";
    public static final String ee_17 = "[e17]";
    public static final String ee_18 = "[e18]";
    public static final String ee_19 = "[e19]";
    public static final String ee_20 = "[e20]";
    public static final String ee_21 = "[e21]";
    public static final String ee_22 = "[e22]";
    public static final String ee_23 = "[e23]";
    public static final String ee_24 = "[e24]";
    public static final String ee_25 = "[e25]";
    public static final String ee_26 = "[e26]";
    public static final String ee_27 = "[e27]";
    public static final String ee_28 = "[e28]";
    public static final String ee_29 = "[e29]";
    public static final String ee_30 = "[e30]";
    public static final String ee_31 = "[e31]";
    public static final String ee_32 = "[e32]";
    public static final String ee_33 = "[e33]";
    public static final String ee_34 = "[e34]";
    public static final String ee_35 = "[e35]";

    private static final Spannable.Factory FACTORY = Spannable.Factory.getInstance();
    /**
     * Code to drawable id, filled only by the static block through put. It must be declared above
     * that block: static initializers run in text order, so put would otherwise meet a null map.
     */
    private static final Map<String, Integer> EMOTICONS = new HashMap<>();
    /**
     * Matches a literal [e, exactly two digits, then ]. A match with no table entry, such as
     * [e99], is left as plain text.
     */
    private static final Pattern CODE = Pattern.compile("\\[e\\d\\d\\]");

    static {
        put(ee_1, R.drawable.ee_1);
        put(ee_2, R.drawable.ee_2);
        put(ee_3, R.drawable.ee_3);
        put(ee_4, R.drawable.ee_4);
        put(ee_5, R.drawable.ee_5);
        put(ee_6, R.drawable.ee_6);
        put(ee_7, R.drawable.ee_7);
        put(ee_8, R.drawable.ee_8);
        put(ee_9, R.drawable.ee_9);
        put(ee_10, R.drawable.ee_10);
        put(ee_11, R.drawable.ee_11);
        put(ee_12, R.drawable.ee_12);
        put(ee_13, R.drawable.ee_13);
        put(ee_14, R.drawable.ee_14);
        put(ee_15, R.drawable.ee_15);
        put(ee_16, R.drawable.ee_16);
        put(ee_17, R.drawable.ee_17);
        put(ee_18, R.drawable.ee_18);
        put(ee_19, R.drawable.ee_19);
        put(ee_20, R.drawable.ee_20);
        put(ee_21, R.drawable.ee_21);
        put(ee_22, R.drawable.ee_22);
        put(ee_23, R.drawable.ee_23);
        put(ee_24, R.drawable.ee_24);
        put(ee_25, R.drawable.ee_25);
        put(ee_26, R.drawable.ee_26);
        put(ee_27, R.drawable.ee_27);
        put(ee_28, R.drawable.ee_28);
        put(ee_29, R.drawable.ee_29);
        put(ee_30, R.drawable.ee_30);
        put(ee_31, R.drawable.ee_31);
        put(ee_32, R.drawable.ee_32);
        put(ee_33, R.drawable.ee_33);
        put(ee_34, R.drawable.ee_34);
        put(ee_35, R.drawable.ee_35);
    }

    private static void put(String code, int drawable) {
        EMOTICONS.put(code, drawable);
    }

    /** The text with each emoticon code shown as its picture. */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        // A null text yields an empty Spannable instead of failing. The spans go on this newly
        // built Spannable, not on the caller's text.
        Spannable spannable = FACTORY.newSpannable(text == null ? "" : text);
        // The matcher reads the same Spannable it decorates. Setting spans leaves the characters
        // unchanged, so the match offsets stay valid through the loop.
        Matcher matcher = CODE.matcher(spannable);
        while (matcher.find()) {
            Integer drawable = EMOTICONS.get(matcher.group());
            if (drawable != null) {
                // For "hi[e01]" the match runs from start 2 to end 7, so the picture covers those
                // five characters. EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the
                // span.
                spannable.setSpan(new ImageSpan(context, drawable), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    public static boolean containsKey(String code) {
        return EMOTICONS.containsKey(code);
    }
}
