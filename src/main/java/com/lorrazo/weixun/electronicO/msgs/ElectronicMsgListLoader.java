/*
 * Electronic message list loader; it differs from its base only in the cache table it uses.
 */
package com.lorrazo.weixun.electronicO.msgs;

import com.lorrazo.fragment.pglist.PgListDataLoader;

public final class ElectronicMsgListLoader extends  PgListDataLoader {
    public ElectronicMsgListLoader()
    {
        super();
        cacheTableName = "ctsys_wx_elomsglist";
    }
}
