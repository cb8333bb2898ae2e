package mask

/** The automaton the mask parser builds: its first state. */
typealias MaskNode = statemodel.Node
