package app.debug

/**
 * The iplirdiag command page under the name DebugActivity opens it by; see [IplirDiagFragment].
 */
typealias DiagCommandsFragment = IplirDiagFragment
