/*
 * Paged list config whose only change is caching rows in the ctsys_wx_replylist table.
 */
package com.lorrazo.weixun.reply.msgs;

import com.lorrazo.fragment.pglist.PgListConfig;

public final class WxReplyListConfig extends PgListConfig {
	
	public WxReplyListConfig()
	{
		super();
		cacheTableName = "ctsys_wx_replylist";
	}
}
