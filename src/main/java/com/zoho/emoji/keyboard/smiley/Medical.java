/*
 * Supplies the medical smiley codes with their drawables, either as a list of Emoji, as entries in
 * a map the caller passes in, or as '|'-separated escaped codes appended to a builder the caller
 * passes in.
 */
package com.zoho.emoji.keyboard.smiley;

import com.zoho.mail.jambav.smile.SmileyParser;
import com.zoho.mail.streams.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Medical {

    /**
     * Parallel to SMILED_DRAWABLE by index, so ":fire:" at index 3 resolves to medical_fire; both
     * arrays must stay the same length.
     */
    public static final String[] SMILE = {":medicine:", ":first-aid-box:", ":fire-extinguisher:",
            ":fire:", ":poop:"};

    public static final int[] SMILED_DRAWABLE = {R.drawable.medical_medicine, R.drawable.medical_first_aid_box, R.drawable.medical_fire_extinguisher,
            R.drawable.medical_fire, R.drawable.medical_poop};

    public static List<Emoji> getEmojiIcon() {
        List<Emoji> people = new ArrayList<>();
        for (int i = 0; i < SMILE.length; i++) {
            people.add(new Emoji(SMILE[i], SMILED_DRAWABLE[i]));
        }
        return people;
    }

    public static void getHashMap(HashMap<String, Integer> smileyHashMap){
        for(int i = 0 ; i < SMILE.length; i++){
            smileyHashMap.put(SMILE[i], SMILED_DRAWABLE[i]);
        }
    }

    /**
     * A '|' follows each code, the last one included.
     */
    public static void patternString(StringBuilder patternString) {
        for(String entry: SMILE){
            patternString.append(SmileyParser.getEscapedString(entry));
            patternString.append('|');
        }
    }
}
