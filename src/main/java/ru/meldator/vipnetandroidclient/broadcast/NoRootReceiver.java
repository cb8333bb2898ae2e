/*
 * Declares a receiver that adds nothing to the base action-logging receiver.
 */
package ru.meldator.vipnetandroidclient.broadcast;

import app.core.ActionLoggingReceiver;

public class NoRootReceiver extends ActionLoggingReceiver {
}
