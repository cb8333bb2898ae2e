package ru.meldator.caltalio.client;

import androidx.annotation.Keep;

@Keep
public class Utils {

	/**
	 * Throws NullPointerException when obj is null. The number after "@" comes from the object's
	 * class, not from obj itself.
	 */
	public static String getClassNameAndHashCode(Object obj) {
		return obj.getClass().getSimpleName() + "@" + obj.getClass().hashCode();
	}
}
