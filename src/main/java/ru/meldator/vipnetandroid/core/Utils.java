/*
 * Static helpers: one parses a string array into ints, and the other builds a short class-name tag
 * for an object.
 */
package ru.meldator.vipnetandroid.core;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class Utils {

    @SuppressWarnings("unused")
    public static int[] strArrayToIntArray(String[] stringArray) {
        // В массиве могут оказаться пустые строки, они пропускаются.
        final List<Integer> intsInList = new ArrayList<>();
        for (String stringValue : stringArray) {
            if (!stringValue.isEmpty()) {
                // Strings that are not empty but are not plain numbers, such as " 7", make
                // parseInt throw NumberFormatException; {"1", "", "3"} gives {1, 3}.
                intsInList.add(Integer.parseInt(stringValue));
            }
        }

        // Скопируем List<Integer> в int[].
        int[] intsInArray = new int[intsInList.size()];
        for (int i = 0; i < intsInList.size(); i++) {
            intsInArray[i] = intsInList.get(i);
        }
        return intsInArray;
    }

    public static String getClassNameAndHashCode(Object object) {
        // Uses the object's own hashCode in decimal, giving a tag like NodeInfo@12345.
        return object.getClass().getSimpleName() + "@" + object.hashCode();
    }

}
