package shared

/**
 * Base of the shared-flow copies in package `state` (in kotlinx-coroutines, AbstractSharedFlow,
 * which is internal to that library). The copies use none of its slot machinery.
 */
abstract class SharedFlowBase
