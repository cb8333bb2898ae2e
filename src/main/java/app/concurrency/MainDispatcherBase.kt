package app.concurrency

import la.d0_2
import la.d1_2

/** Base class of the main-thread dispatchers. */
abstract class MainDispatcherBase : d1_2(), d0_2
