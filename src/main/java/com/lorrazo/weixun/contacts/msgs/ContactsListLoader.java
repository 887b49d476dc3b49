/*
 * Contacts list loader; it differs from its base only in the cache table it uses.
 */
package com.lorrazo.weixun.contacts.msgs;

import com.lorrazo.fragment.pglist.PgListDataLoader;

public final class ContactsListLoader extends  PgListDataLoader {
    public ContactsListLoader()
    {
        super();
        cacheTableName = "ctsys_wx_contactslist";
    }
}
