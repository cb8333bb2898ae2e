package ld

/** The phone number for REGSYS registration is blank or malformed. */
class InvalidPhoneException : Exception("Invalid phone number")
