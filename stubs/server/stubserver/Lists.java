/*
 * Test-scope stand-in for the app's backend: the teacher's classes list, a paged list of CtPgListFragment, read
 * from the server's state. It answers the page asked by page and pgsize as a table (colNameList, itemList) with
 * pageIndex and pageCount; more rows follow while pageIndex is below pageCount.
 */
package stubserver;

final class Lists {
    private Lists() {
    }

    static void install(BackendServer s) {
        // the classes the signed-in teacher teaches (layout act_myclasses)
        s.handle("ctuser.nx?action=queryMyClasses", r -> {
            if (!r.user.optString("ROLENAMES").contains("教职工"))
                return BackendServer.error("只有教职工可以查看任教的班级");
            return BackendServer.cvtPage(r, "我的班级", s.rows("classes", "TEACHERID", r.user.optString("USERID")),
                    "ID", "CLASSNAME", "GROUPNAME");
        });
    }
}
