package org.lansania.kaloerclock;

public final class ContactEntryOld {
    /**
     * The entry type used by AllowedContactsPickerOld. toString returns the name for ArrayAdapter.
     */
    public ContactEntryOld(AllowedContactsPickerOld picker, int aid, String n, String no) {
		this.picker = picker;
		contactId = aid;
        name = n;
        number = no;
    }
    
    final AllowedContactsPickerOld picker;
    public int contactId;
    public String name;
    public String number;

    @Override
    public final String toString() {
      return name;
    }
  }
