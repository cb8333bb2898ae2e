package app.audit

/** A wrong password was entered for the key file. */
class WrongPasswordEvent
