/*
 * Supplies the celebration smiley codes and their drawable resource ids in three forms: a list of
 * Emoji objects, entries added to a map the caller passes in, and escaped codes appended to a
 * builder the caller passes in. SMILE and SMILED_DRAWABLE are parallel arrays read by index, so
 * every method depends on the two having the same length and order.
 */
package com.zoho.emoji.keyboard.smiley;

import com.zoho.mail.jambav.smile.SmileyParser;
import com.zoho.mail.streams.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Celebration {

    /**
     * Each code at index i is paired with SMILED_DRAWABLE[i]; for example, index 0, ":birthday:",
     * goes with celebration_birthday.
     */
    public static final String[] SMILE = {":birthday:", ":champagne:", ":party:",
            ":coffee-cup:", ":food:", ":chicken:",
            ":gift-box:", ":peanuts:", ":singing:",
            ":break-boy:", ":break-girl:", ":woman-dancing:",
            ":man-dancing:", ":fireworks:", ":christmas-tree:",
            ":santa-hat:", ":new-year:"};

    public static final int[] SMILED_DRAWABLE = {R.drawable.celebration_birthday, R.drawable.celebration_champagne, R.drawable.celebration_party,
            R.drawable.celebration_coffee_cup, R.drawable.celebration_food, R.drawable.celebration_chicken,
            R.drawable.celebration_giftbox, R.drawable.celebration_peanuts, R.drawable.celebration_singing,
            R.drawable.celebration_break_boy, R.drawable.celebration_break_girl, R.drawable.celebration_woman_dancing,
            R.drawable.celebration_man_dancing, R.drawable.celebration_fireworks, R.drawable.celebration_christmas_tree,
            R.drawable.celebration_santa_hat, R.drawable.celebration_new_year};

    public static List<Emoji> getEmojiIcon() {
        List<Emoji> people = new ArrayList<>();
        for (int i = 0; i < SMILE.length; i++) {
            people.add(new Emoji(SMILE[i], SMILED_DRAWABLE[i]));
        }
        return people;
    }

    /**
     * Uses put, so a key already in the caller's map gets this category's drawable in place of the
     * old one.
     */
    public static void getHashMap(HashMap<String, Integer> smileyHashMap){
        for(int i = 0 ; i < SMILE.length; i++){
            smileyHashMap.put(SMILE[i], SMILED_DRAWABLE[i]);
        }
    }

    /**
     * Every entry, including the last, is followed by '|', so the builder ends with a separator
     * after this call.
     */
    public static void patternString(StringBuilder patternString) {
        for(String entry: SMILE){
            patternString.append(SmileyParser.getEscapedString(entry));
            patternString.append('|');
        }
    }
}
