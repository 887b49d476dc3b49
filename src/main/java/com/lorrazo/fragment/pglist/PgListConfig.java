package com.lorrazo.fragment.pglist;

/** The loader of a paged list, under the name some lists give it. */
public class PgListConfig extends PgListDataLoader {
}
