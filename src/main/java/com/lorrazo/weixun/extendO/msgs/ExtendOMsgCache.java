/*
 * Page-list data loader for extended messages, bound to its own cache table name.
 */
package com.lorrazo.weixun.extendO.msgs;

import com.lorrazo.fragment.pglist.PgListDataLoader;

public final class ExtendOMsgCache extends PgListDataLoader {
	public ExtendOMsgCache() {
		super();
		this.cacheTableName = "ctsys_wx_exomsglist";
	}
}
