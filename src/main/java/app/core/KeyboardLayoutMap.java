/*
 * Maps each character of the Latin QWERTY layout to the Cyrillic ЙЦУКЕН character on the same
 * physical key, for both unshifted and shifted keys, through one shared map.
 */
package app.core;

import java.util.HashMap;

public final class KeyboardLayoutMap {
    /**
     * Shared mutable HashMap; get returns null for any character with no entry, such as digits.
     */
    public final static LayoutMap layout = new LayoutMap();

    /**
     * The instance initializer fills the map when the map is created; for example, "ghbdtn" maps
     * letter by letter to "привет".
     */
    public final static class LayoutMap extends HashMap<Character, Character> {
        {
            put('`', 'ё');
            put('q', 'й');
            put('w', 'ц');
            put('e', 'у');
            put('r', 'к');
            put('t', 'е');
            put('y', 'н');
            put('u', 'г');
            put('i', 'ш');
            put('o', 'щ');
            put('p', 'з');
            put('[', 'х');
            put(']', 'ъ');
            put('a', 'ф');
            put('s', 'ы');
            put('d', 'в');
            put('f', 'а');
            put('g', 'п');
            put('h', 'р');
            put('j', 'о');
            put('k', 'л');
            put('l', 'д');
            put(';', 'ж');
            put('\'', 'э');
            put('z', 'я');
            put('x', 'ч');
            put('c', 'с');
            put('v', 'м');
            put('b', 'и');
            put('n', 'т');
            put('m', 'ь');
            put(',', 'б');
            put('.', 'ю');

            // Shifted keys, including the shifted punctuation, such as '{' to 'Х' and '<' to 'Б'.
            put('~', 'Ё');
            put('Q', 'Й');
            put('W', 'Ц');
            put('E', 'У');
            put('R', 'К');
            put('T', 'Е');
            put('Y', 'Н');
            put('U', 'Г');
            put('I', 'Ш');
            put('O', 'Щ');
            put('P', 'З');
            put('{', 'Х');
            put('}', 'Ъ');
            put('A', 'Ф');
            put('S', 'Ы');
            put('D', 'В');
            put('F', 'А');
            put('G', 'П');
            put('H', 'Р');
            put('J', 'О');
            put('K', 'Л');
            put('L', 'Д');
            put(':', 'Ж');
            put('"', 'Э');
            put('Z', 'Я');
            put('X', 'Ч');
            put('C', 'С');
            put('V', 'М');
            put('B', 'И');
            put('N', 'Т');
            put('M', 'Ь');
            put('<', 'Б');
            put('>', 'Ю');
        }
    }
}
