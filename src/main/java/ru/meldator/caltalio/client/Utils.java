package ru.meldator.caltalio.client;

import androidx.annotation.Keep;

@Keep
public class Utils {

	/**
	 * Throws NullPointerException when obj is null.
	 */
	public static String getClassNameAndHashCode(Object obj) {
		return obj.getClass().getSimpleName() + "@" + obj.hashCode();
	}
}
