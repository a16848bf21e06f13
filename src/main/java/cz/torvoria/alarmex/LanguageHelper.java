/*
 * Static helpers for the app language. One switches the process default locale and the app
 * resources' configuration to a language code; the others look codes up in the lang_codes array
 * and return the match, or cs or -1 when it is absent.
 */
package cz.torvoria.alarmex;

import android.content.res.Configuration;

import java.util.Locale;

public class LanguageHelper
{
	private static String defaultLang = "cs";

	public static void updateLanguage(String lang)
	{
		// An empty code leaves the current locale as it is.
		if ("".equals(lang))
			return;

		Locale locale = new Locale(lang);
		Locale.setDefault(locale);

		Configuration config = new Configuration();
		config.locale = locale;
		App.getContext().getResources().updateConfiguration(config, null);
	}

	public static String getLangForLocale(Locale locale)
	{
		CharSequence[] langList = App.getContext().getResources().getTextArray(R.array.lang_codes);

		// Example: a locale with language de returns cs unless de is listed in lang_codes.
		String lang = locale.getLanguage();

		for (int i=0; i<langList.length; i++)
			if (((String)langList[i]).equals(lang))
				return lang;

		return defaultLang;
	}

	public static int getLangIndex(String lang)
	{
		CharSequence[] langList = App.getContext().getResources().getTextArray(R.array.lang_codes);

		for (int i=0; i<langList.length; i++)
			if (((String)langList[i]).equals(lang))
				return i;

		return -1;
	}
}
