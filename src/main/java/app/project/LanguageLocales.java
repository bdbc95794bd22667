/*
 * Maps a language setting to a Locale by the value StringUtils.ordinal returns for it. Any
 * unmatched value falls back to the device's default locale.
 */
package app.project;

import java.util.Locale;

import util.StringUtils;

public abstract class LanguageLocales
{ 
	/**
	 * Locale lowercases the language and uppercases the country, so this gives language ru and
	 * country RU.
	 */
	public static final Locale russian = new Locale("RU", "ru", ""); //俄语
	public static final Locale spanish = new Locale("ES", "es", ""); //西班牙语
	public static final Locale portuguese = new Locale("PT", "pt", ""); //葡萄牙语
	
	public static Locale getLocale(int lang)
	{
		switch(StringUtils.ordinal(lang)) {
		case 10:
			return spanish;
		case 11:
			return Locale.FRANCE;
		case 6:
			return Locale.ITALIAN;
		case 7:
			return russian;
		case 8:
			return portuguese;
		case 9:
			return Locale.GERMAN;
		case 4:
			return Locale.JAPANESE;
		case 5:
			return Locale.KOREAN;
		case 3:
			return Locale.TRADITIONAL_CHINESE;
		case 2:
			return Locale.SIMPLIFIED_CHINESE;
		case 1:
			return Locale.ENGLISH;
		default:
			return Locale.getDefault();
		}
	}
}
