/*
 * Holds a static table of emoticon text codes and a process-wide cache that maps strings to
 * Drawable objects. Both are public static fields that callers read and write directly, with no
 * accessor methods.
 */
package app.feed3;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.regex.Pattern;

public class Emoticons {
	/**
	 * Being static, the map outlives any one screen and is shared by every caller; HashMap allows
	 * null keys and values, so a null from get can mean either absence or a stored null.
	 */
	public static HashMap<String,Drawable> drawableCache=new HashMap<>();
	public static void preload() {
		
	}
	
	/**
	 * Each code is wrapped in colons, so matching on the full code such as ":smile:" does not also
	 * hit a longer word that merely starts the same way; most are lowercase words joined by
	 * hyphens, but a few like ":female-TT-player:" mix case and need a case-sensitive match.
	 */
	public static String[] emoticonCodes = {
		":angel:",	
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
		":yummy:"
		};
	
	private static final Pattern emoticonPattern = Pattern.compile("/([A-Z])\\w+/g");

}
