package org.lansania.kaloerclock;

public final class ContactEntry {
    /**
     * A contact shown in the picker list. toString returns the name, which ArrayAdapter uses as
     * the item text.
     */
    public ContactEntry(AllowedContactsPicker picker, int aid, String n, String no) {
		this.picker = picker;
		contactId = aid;
        name = n;
        number = no;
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
