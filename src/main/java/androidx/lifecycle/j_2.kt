/*
 * Base type for internal coroutine scopes; subclasses supply the coroutine context.
 */
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope

internal abstract class j_2 : CoroutineScope
