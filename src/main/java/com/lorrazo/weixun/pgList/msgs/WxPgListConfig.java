/*
 * Paged list config that changes only the cache table, to ctsys_wx_pglist.
 */
package com.lorrazo.weixun.pgList.msgs;

import com.lorrazo.fragment.pglist.PgListConfig;

public final class WxPgListConfig extends PgListConfig {
	
	public WxPgListConfig()
	{
		super();
		cacheTableName = "ctsys_wx_pglist";
	}
}
