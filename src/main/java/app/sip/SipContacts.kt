package app.sip


object SipContacts {
    /**
     * Read once, on first access to SipContacts, from the "sip.contacts" key.
     */
    val CONTACTS: List<String> = listOf("sip.contacts")
}
