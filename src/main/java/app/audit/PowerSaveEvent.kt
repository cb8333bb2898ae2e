package app.audit

/** Power save mode turned on ([active]) or off, with the warning [text] to show. */
class PowerSaveEvent(@JvmField val active: Boolean, @JvmField val text: String?)
