/*
 * Holds a contact's id, display name and phone number for the picker list.
 */
package org.lansania.kaloerclock;

public final class ContactEntry {
    public ContactEntry(AllowedContactsPicker picker, int contactId, String name, String number) {
		this.picker = picker;
		this.contactId = contactId;
        this.name = name;
        this.number = number;
    }
    
    final AllowedContactsPicker picker;
    public int contactId;
    public String name;
    public String number;

    @Override
    public final String toString() {
      return name;
    }
  }
