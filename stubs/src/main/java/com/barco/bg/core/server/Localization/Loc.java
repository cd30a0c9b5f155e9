// Stand-in for the host program's localization: properties databases from the class path.
package com.barco.bg.core.server.Localization;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class Loc {
	private static final List<Properties> sDatabases = new CopyOnWriteArrayList<>();

	private Loc() {
	}

	/** Loads aName.properties from the class path; a missing database throws. */
	public static void addDatabase(String aName) {
		ClassLoader aLoader = Thread.currentThread().getContextClassLoader();
		if (aLoader == null)
			aLoader = Loc.class.getClassLoader();
		try (InputStream aIn = aLoader.getResourceAsStream(aName + ".properties")) {
			if (aIn == null)
				throw new IllegalArgumentException("No localization database " + aName + ".properties on the class path");
			Properties aProps = new Properties();
			aProps.load(new InputStreamReader(aIn, StandardCharsets.UTF_8));
			sDatabases.add(aProps);
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot read " + aName + ".properties: " + e.getMessage(), e);
		}
	}

	/** The text of aKey formatted with aArgs, or aKey itself when no database has it. */
	public static String translate(String aKey, Object... aArgs) {
		for (Properties aDb : sDatabases) {
			String aText = aDb.getProperty(aKey);
			if (aText != null)
				return aArgs == null || aArgs.length == 0 ? aText : MessageFormat.format(aText, aArgs);
		}
		return aKey;
	}
}
