package statemodel

/** The answer of a state to one character: the state to go on with, the character to insert, whether the input character is consumed, and the character that goes into the extracted value. */
class Transition(
    val node: Node,
    val insert: Char?,
    val pass: Boolean,
    val value: Char?,
)
