/*
 * Forum message loader whose only change is the cache table ctsys_wx_bbsmsglist.
 */
package com.lorrazo.weixun.wxbbs.msgs;

import com.lorrazo.fragment.pglist.PgListDataLoader;

public final class WxBbsMsgDataCache extends PgListDataLoader
{
    public WxBbsMsgDataCache() {
        this.cacheTableName = "ctsys_wx_bbsmsglist";
    }
}
