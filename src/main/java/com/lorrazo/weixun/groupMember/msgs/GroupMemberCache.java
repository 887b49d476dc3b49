/*
 * Page-list data loader for group members, reading from its own contacts cache table.
 */
package com.lorrazo.weixun.groupMember.msgs;

import com.lorrazo.fragment.pglist.PgListDataLoader;

public final class GroupMemberCache extends PgListDataLoader {
	public GroupMemberCache() {
		super();
		this.cacheTableName = "ctsys_wx_contactslist";
	}
}
