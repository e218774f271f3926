/*
 * Turns emoji codes in text into inline images. At class load two static structures are built from
 * the same five category classes: a regex that matches a code standing alone between start, end,
 * space, newline or dot, and a map from each code to a drawable resource id. insertEmojiSpans
 * scans text with that regex and attaches a 22dp ImageSpan over each matched code, leaving the
 * delimiters as plain text. escapeRegex is a separate helper that backslash-escapes regex
 * metacharacters, and init stores one instance holding a context.
 */
package emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.zoho.emoji.keyboard.smiley.Celebration;
import com.zoho.emoji.keyboard.smiley.Smile;
import com.zoho.emoji.keyboard.smiley.Medical;
import com.zoho.emoji.keyboard.smiley.Sports;
import com.zoho.emoji.keyboard.smiley.Transport;

import com.zoho.mail.streams.StreamsApplication;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiSpanner {
    private Context context;

    /**
     * Static fields initialise in declaration order when the class loads, so the pattern and map
     * exist before any call.
     */
    private static final Pattern emojiPattern = buildEmojiPattern();
    private static final Pattern emptyPattern = buildEmptyPattern();
    private static final HashMap<String, Integer> emojiMap = buildEmojiMap();
    private static final HashMap<String, Integer> secondaryMap = buildEmptyMap();
    private static EmojiSpanner instance;

    public EmojiSpanner(Context context){
        StreamsApplication global = StreamsApplication.getInstance();
        global.getApplicationContext();
        this.context = context;
    }

    private static Pattern buildEmptyPattern() {
        StringBuilder builder = new StringBuilder();
        Pattern emptyPattern = Pattern.compile(builder.toString());

        return emptyPattern;
    }

    private static HashMap<String, Integer> buildEmptyMap() {
        HashMap<String, Integer> emptyMap = null;

        return emptyMap;

    }

    /**
     * Example: if the category classes append A| and B|, the result is (^|[ \n .])(A|B)(?=$|[ \n
     * .]), so a code only matches as a whole word.
     */
    private static Pattern buildEmojiPattern() {
        StringBuilder patternString = new StringBuilder();

        // group 1 is the delimiter before the emoji code, group 2 the code itself
        patternString.append("(^|[ \\n .])");
        patternString.append('(');

        Smile.patternString(patternString);
        Celebration.patternString(patternString);
        Sports.patternString(patternString);
        Medical.patternString(patternString);
        Transport.patternString(patternString);

        // replace the trailing alternation separator with the closing parenthesis
        patternString.replace(patternString.length() - 1, patternString.length(), ")");
        // The closing delimiter is a lookahead, so it is not consumed and can serve as the leading
        // delimiter of the next match; two codes separated by one space both match.
        patternString.append("(?=$|[ \\n .])");

        return Pattern.compile(patternString.toString());
    }

    /**
     * Keys must cover every alternative the pattern can match, so this calls the same category
     * classes as buildEmojiPattern.
     */
    private static HashMap<String, Integer> buildEmojiMap() {
        HashMap<String, Integer> emojiMap = new HashMap<String, Integer>();

        Smile.getHashMap(emojiMap);
        Celebration.getHashMap(emojiMap);
        Sports.getHashMap(emojiMap);
        Medical.getHashMap(emojiMap);
        Transport.getHashMap(emojiMap);

        return emojiMap;
    }

    /**
     * When text is non-null it is copied into a new builder and the passed builder is ignored;
     * otherwise spans are added to the passed builder itself.
     */
    public static SpannableStringBuilder insertEmojiSpans(TextView view, CharSequence text, SpannableStringBuilder spannableStringBuilder, int flag){
        spannableStringBuilder = text != null ? new SpannableStringBuilder(text): spannableStringBuilder;

        if(spannableStringBuilder == null){
            spannableStringBuilder = new SpannableStringBuilder(text);
        }

        // Matching runs on a String snapshot; setting spans changes no characters, so the match
        // offsets stay valid in the builder.
        Matcher emojiCount = emojiPattern.matcher(spannableStringBuilder.toString());
        while (emojiCount.find()) {
            // The code in group(2) is the map key. A match with no entry unboxes null and throws
            // NullPointerException, so every code in the pattern needs a drawable.
            int resourceId = emojiMap.get(emojiCount.group(2));
            Drawable defaultDrawable = StreamsApplication.getInstance().getResources().getDrawable(resourceId);
            spannableStringBuilder.length();
            // Bounds must be set for the ImageSpan to draw the image at a size; dpToPx(22) gives
            // 44 px at density 2.0.
            defaultDrawable.setBounds(0, 0, (int) dpToPx(22), (int) dpToPx(22));
            if(view != null) {
                TextPaint tp = view.getPaint();
                CharSequence subText = spannableStringBuilder.subSequence(emojiCount.start(), emojiCount.end());
                StaticLayout layout = new StaticLayout(subText, tp, 10000, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                int count = layout.getLineCount();
                for (int i = 0; i < count; i++) {
                    layout.getLineWidth(i);
                }
            }
            ImageSpan span = view != null ? new ImageSpan(defaultDrawable, ImageSpan.ALIGN_BOTTOM) : new ImageSpan(defaultDrawable, ImageSpan.ALIGN_BOTTOM);
            // The span starts after group 1, so the delimiter stays uncovered: for a code at index
            // 3 after a space at index 2, the match starts at 2 and the span covers 3 to the match
            // end.
            spannableStringBuilder.setSpan(span, emojiCount.start() + emojiCount.group(1).length(), emojiCount.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableStringBuilder;
    }

    /**
     * Scales by the system display density and truncates: 22dp gives 33 px at density 1.5 and 60
     * px at 2.75 (60.5 cut down).
     */
    private static int dpToPx(float dp){
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int px = (int) (dp * (displayMetrics.density));
        return px ;
    }

    /**
     * Backslash-escapes parentheses, pipe, plus, star, question mark, brackets and braces so they
     * match literally; for example (y) becomes \(y\). A null input throws inside the try, prints
     * the stack trace and is returned as null.
     */
    public static String escapeRegex(String in){
        try{
            in = in.replaceAll("\\(","\\\\(");
            in = in.replaceAll("\\)","\\\\)");
            in = in.replaceAll("\\|","\\\\|");
            in = in.replaceAll("\\+","\\\\+");
            in = in.replaceAll("\\*","\\\\*");
            in = in.replaceAll("\\?","\\\\?");
            in = in.replaceAll("\\[","\\\\[");
            in = in.replaceAll("\\]","\\\\]");
            in = in.replaceAll("\\{","\\\\{");
            in = in.replaceAll("\\}","\\\\}");
            return in;
        }catch(Exception e){
            e.printStackTrace();
            return in;
        }
    }

    /**
     * Each call replaces the stored instance with a new one for the given context.
     */
    public static void init(Context context){
        instance = new EmojiSpanner(context);
    }

}
