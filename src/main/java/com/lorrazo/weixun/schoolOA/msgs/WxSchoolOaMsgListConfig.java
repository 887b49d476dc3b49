/*
 * Paged list config whose only change from its base is caching school OA rows in
 * wx_schooloamsglist.
 */
package com.lorrazo.weixun.schoolOA.msgs;

import com.lorrazo.fragment.pglist.PgListConfig;

public final class WxSchoolOaMsgListConfig extends PgListConfig {
	
	public WxSchoolOaMsgListConfig()
	{
		super();
		cacheTableName = "wx_schooloamsglist";
	}
}
