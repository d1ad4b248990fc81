/*
 * Holds one SMS as two public fields: the sender, which may be a number or a contact name, and the
 * body.
 */
package org.lansania.kaloerclock;

public final class SmsMessageInfo {
	public String address;
	public String body;
}
