/*
 * Static registry mapping shortcode strings to Drawables, a list of known shortcodes, and a
 * routine that overlays image spans on text. parseTextView scans text for colon-delimited
 * shortcodes, looks each one up in the shared map, and covers the matched range with an ImageSpan
 * of its drawable before setting the text on a TextView. Nothing here puts entries into the map,
 * so shortcodes remain plain text until other code fills it.
 */
package com.zoho.mail.streams.loader;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiLoader
{
    public static void init(){}
      /**
       * Public and static, so every caller shares one map. Keys must include the colons, because
       * parseTextView looks up the matched text exactly as it appears, such as ":smile:".
       */
      public static HashMap<String,Drawable> emoji = new HashMap<>();
    /**
     * Returns null for a shortcode that has no entry.
     */
    public static Drawable getEmojiIcon(String key){
        return emoji.get(key);
    }
    /**
     * Every entry uses only letters and hyphens between colons, so each one matches
     * ALIAS_SMILY_PATTERN.
     */
    public static String[] emojiShort= new String[]{":angel:",
            ":angry:",
            ":anxious:",
            ":awe:",
            ":badminton-player:",
            ":badminton:",
            ":baseball:",
            ":basketball-player:",
            ":basketball:",
            ":batter:",
            ":birthday:",
            ":blush:",
            ":bored:",
            ":bowler:",
            ":break-boy:",
            ":break-girl:",
            ":byebye:",
            ":champagne:",
            ":chess-player:",
            ":chess:",
            ":chicken:",
            ":christmas-tree:",
            ":clap:",
            ":coffee-cup:",
            ":cool:",
            ":cricket:",
            ":curious:",
            ":doubt:",
            ":eid-mubarak:",
            ":evil:",
            ":facepalm:",
            ":faint:",
            ":feeling-cold:",
            ":feelingwarm:",
            ":female-cyclist:",
            ":female-runner:",
            ":female-swimmer:",
            ":female-tennis-player:",
            ":female-TT-player:",
            ":female-volleyball-player:",
            ":fire-extinguisher:",
            ":fire:",
            ":fireworks:",
            ":first-aid-box:",
            ":flexed-biceps:",
            ":food:",
            ":foosball:",
            ":football-player:",
            ":football:",
            ":giftbox:",
            ":golf:",
            ":golfer:",
            ":grinning:",
            ":gymnast:",
            ":happy:",
            ":headache:",
            ":hockey-player:",
            ":hockey:",
            ":idea:",
            ":injured:",
            ":jealous:",
            ":joy:",
            ":kaaba:",
            ":karate:",
            ":love:",
            ":male-cyclist:",
            ":male-runner:",
            ":male-swimmer:",
            ":male-tennis-player:",
            ":male-TT-player:",
            ":male-volleyball-player:",
            ":man-dancing:",
            ":medicine:",
            ":namaste:",
            ":neutral:",
            ":new-year:",
            ":party:",
            ":peanuts:",
            ":pingpong:",
            ":pitcher:",
            ":poop:",
            ":raising-hand:",
            ":razz:",
            ":relaxed:",
            ":sad:",
            ":santa-hat:",
            ":search:",
            ":shutup:",
            ":sick:",
            ":singing:",
            ":sleepy:",
            ":smile:",
            ":smirk:",
            ":snooker-player:",
            ":snooker:",
            ":stressedout:",
            ":super:",
            ":surprise:",
            ":table-tennis:",
            ":target:",
            ":tennis:",
            ":tensed:",
            ":thinking:",
            ":thug:",
            ":thumbsdown:",
            ":thumbsup:",
            ":tired:",
            ":upset:",
            ":victory:",
            ":volleyball:",
            ":wink:",
            ":woman-dancing:",
            ":worry:",
            ":yoga:",
            ":yoyo:",
            ":yuck:",
            ":yummy:"};


    /**
     * Matches colon-delimited shortcodes such as ":smile:" or ":female-TT-player:": a colon, word
     * characters or hyphens, then a colon.
     */
    private static final Pattern ALIAS_SMILY_PATTERN = Pattern.compile(":[\\w-]+:");

    /**
     * Adds spans to the passed builder in place without changing its characters, so match
     * positions stay valid while looping. Example: in "hi :smile: :nope:", range 3–10 gets an
     * image if ":smile:" is mapped. ":nope:" has no drawable, so the null drawable throws below,
     * the exception is printed, and the loop moves on, leaving that text as typed.
     */
    public static void parseTextView(SpannableStringBuilder spannableString, TextView mTv){
        final Matcher emoji = ALIAS_SMILY_PATTERN.matcher(spannableString);
        while (emoji.find()) {
           int    begin= emoji.start();
           int   ending =emoji.end();
            try {
                Drawable emojiIcon= EmojiLoader.getEmojiIcon(spannableString.subSequence(begin,ending).toString());
                // Bounds must be set before the drawable is wrapped in a span; here they use the
                // drawable's intrinsic size.
                emojiIcon.setBounds(0,0,emojiIcon.getIntrinsicWidth(),emojiIcon.getIntrinsicHeight());
                SpannableString builder = new SpannableString("");
                // The image replaces the shortcode visually and sits on the text baseline.
                // INCLUSIVE_EXCLUSIVE extends the span over text inserted at its start but not at
                // its end.
                spannableString.setSpan(new ImageSpan(emojiIcon, ImageSpan.ALIGN_BASELINE), begin, ending
                        , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


            }catch (Exception e){
                e.printStackTrace();


            }
        }
        // Set only after all matches are processed, so the view receives the fully spanned
        // builder.
        mTv.setText(spannableString);


    }

}
