/*
 * Turns a mask pattern string into a chain of nodes by recursion, one node per consumed character,
 * ending in an EolNode or a childless set node. Bracket characters consume no node and only switch
 * the mode passed to the next call: '[' selects class mode, '{' selects transition mode, and ']'
 * or '}' return to plain mode. The mode flags and previous character travel as parameters, so a
 * parser instance holds no state beyond its custom notations. In class mode, a symbol that neither
 * the built-ins nor a custom notation recognises throws InvalidPatternException.
 */
package mask.parser

import automaton.CharClassNode
import automaton.CharNode
import automaton.CharSetNode
import automaton.CharTransitionNode
import automaton.EolNode
import mask.CustomNotation
import mask.MaskNode

/**
 * Custom notations are consulted only in class mode, for symbols outside the built-in set; the
 * first match in list order wins.
 */
internal class PatternParser(private val customNotations: List<CustomNotation>) {

    /**
     * prevSymbol lets a backslash escape the next bracket and lets '…' choose its set from the
     * symbol before it.
     */
    fun parse(text: String, wrapRange: Boolean, completeRange: Boolean, prevSymbol: Char?): MaskNode {
        // An empty remainder ends the chain, so an empty pattern yields a lone EolNode.
        if (text.isEmpty()) {
            return EolNode()
        } else {
            // For example, "[09]" goes '[' to class mode, '0' to a Numeric set node, '9' to a
            // Digit class node, ']' back to plain mode, then EolNode at the end.
            val symbol = text.first()
            when {
                '[' == symbol && '\\' != prevSymbol -> return parse(text.tail(), wrapRange = true, completeRange = false, prevSymbol = symbol)
                ']' == symbol && '\\' != prevSymbol -> return parse(text.tail(), wrapRange = false, completeRange = false, prevSymbol = symbol)
                '{' == symbol && '\\' != prevSymbol -> return parse(text.tail(), wrapRange = false, completeRange = true, prevSymbol = symbol)
                '}' == symbol && '\\' != prevSymbol -> return parse(text.tail(), wrapRange = false, completeRange = false, prevSymbol = symbol)
                '\\' == symbol && '\\' != prevSymbol -> return parse(text.tail(), wrapRange = wrapRange, completeRange = completeRange, prevSymbol = symbol)
            }
            // A backslash keeps both mode flags and is stored as prevSymbol, so "\\[" yields
            // CharNode('[') instead of entering class mode.
            if (wrapRange) {
                // '…' ends the chain: it returns a set node with no child, chosen by the previous
                // symbol, so any text after it is ignored and "[0…" ends in a childless Numeric
                // set.
                return when (symbol) {
                    '0' -> CharSetNode(node = parse(text.tail(), wrapRange = true, completeRange = false, prevSymbol = symbol), matcher = CharSetNode.Matcher.Numeric())
                    '9' -> CharClassNode(node = parse(text.tail(), wrapRange = true, completeRange = false, prevSymbol = symbol), matcher = CharClassNode.Matcher.Digit())
                    'a' -> CharClassNode(node = parse(text.tail(), wrapRange = true, completeRange = false, prevSymbol = symbol), matcher = CharClassNode.Matcher.Letter())
                    '-' -> CharClassNode(node = parse(text.tail(), wrapRange = true, completeRange = false, prevSymbol = symbol), matcher = CharClassNode.Matcher.Terminator())
                    'A' -> CharSetNode(node = parse(text.tail(), wrapRange = true, completeRange = false, prevSymbol = symbol), matcher = CharSetNode.Matcher.Alpha())
                    '_' -> CharSetNode(node = parse(text.tail(), wrapRange = true, completeRange = false, prevSymbol = symbol), matcher = CharSetNode.Matcher.Other())
                    '…' -> when (prevSymbol) {
                        '0', '9' -> CharSetNode(matcher = CharSetNode.Matcher.Numeric())
                        'A', 'a' -> CharSetNode(matcher = CharSetNode.Matcher.Alpha())
                        '_', '-', '…' -> CharSetNode(matcher = CharSetNode.Matcher.Other())
                        '[' -> CharSetNode(matcher = CharSetNode.Matcher.Other())
                        else -> {
                            // Here the previous symbol must itself be a custom notation character
                            // for '…' to repeat its set.
                            customNotations.forEach { notation ->
                                if (prevSymbol == notation.character) {
                                    return CharSetNode(matcher = CharSetNode.Matcher.Custom(notation.characterSet))
                                }
                            }
                            // Reached when '…' follows something unrecognised, such as a
                            // backslash.
                            throw InvalidPatternException()
                        }
                    }
                    else -> {
                        // A non-built-in symbol becomes a custom set node that continues parsing
                        // in class mode.
                        customNotations.forEach { notation ->
                            if (symbol == notation.character) {
                                return CharSetNode(
                                    node = parse(text.tail(), wrapRange = true, completeRange = false, prevSymbol = symbol),
                                    matcher = CharSetNode.Matcher.Custom(notation.characterSet)
                                )
                            }
                        }
                        // For example, "[x]" throws here unless some custom notation uses 'x'.
                        throw InvalidPatternException()
                    }
                }
            } else {
                // Outside class mode every character is literal; transition mode persists until a
                // ']', '}' or '[' resets it.
                return if (completeRange) {
                    CharTransitionNode(child = parse(text.tail(), wrapRange = false, completeRange = true, prevSymbol = symbol), ch = symbol)
                } else {
                    CharNode(child = parse(text.tail(), wrapRange = false, completeRange = false, prevSymbol = symbol), ch = symbol)
                }
            }
        }
    }

    class InvalidPatternException : Exception()
}
