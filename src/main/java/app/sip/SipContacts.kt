package app.sip

import app.registration.Converters

object SipContacts {
    /**
     * Read once, on first access to SipContacts, from the "sip.contacts" key.
     */
    val CONTACTS: List<String> = Converters.listOf("sip.contacts")
}
