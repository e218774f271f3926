/*
 * Supplies the transport smiley codes, paired by index with drawable resource ids, either as a
 * list of Emoji, as entries in a map the caller passes in, or as escaped '|'-terminated text in a
 * builder the caller passes in.
 */
package com.zoho.emoji.keyboard.smiley;

import com.zoho.mail.jambav.smile.SmileyParser;
import com.zoho.mail.streams.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Transport {

    /**
     * Index i pairs with SMILED_DRAWABLE[i]; for example, index 12, ":passenger-ship:", is the
     * last entry and goes with transport_passenger_ship. Each string is used exactly as written as
     * both the Emoji key and the map key.
     */
    public static final String[] SMILE = {":bicycle:", ":sports-bike", ":cruiser-bike:", ":motor-scooter:",
            ":car:", ":taxi:", ":bus:", ":train:",
            ":police-car:", ":ambulance:", ":fire-engine:", ":aeroplane:",
            ":passenger-ship:"};

    public static final int[] SMILED_DRAWABLE = {R.drawable.transport_bicycle, R.drawable.transport_sports_bike, R.drawable.transport_cruiser_bike,
            R.drawable.transport_motor_scooter, R.drawable.transport_car, R.drawable.transport_taxi, R.drawable.transport_bus,
            R.drawable.transport_train, R.drawable.transport_police_car, R.drawable.transport_ambulance, R.drawable.transport_fire_engine,
            R.drawable.transport_aeroplane, R.drawable.transport_passenger_ship};

    public static List<Emoji> getEmojiIcon() {
        List<Emoji> people = new ArrayList<>();
        for (int i = 0; i < SMILE.length; i++) {
            people.add(new Emoji(SMILE[i], SMILED_DRAWABLE[i]));
        }
        return people;
    }

    /**
     * Replaces the drawable of any code the map already contains and adds the rest.
     */
    public static void getHashMap(HashMap<String, Integer> smileyHashMap){
        for(int i = 0 ; i < SMILE.length; i++){
            smileyHashMap.put(SMILE[i], SMILED_DRAWABLE[i]);
        }
    }

    /**
     * Every code is followed by '|', so the builder ends with a separator.
     */
    public static void patternString(StringBuilder patternString) {
        for(String entry: SMILE){
            patternString.append(SmileyParser.getEscapedString(entry));
            patternString.append('|');
        }
    }
}
