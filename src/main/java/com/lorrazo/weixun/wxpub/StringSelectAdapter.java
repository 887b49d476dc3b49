/*
 * Concrete String adapter that only passes the Context to SelectListAdapter and keeps all of its
 * behaviour.
 */
package com.lorrazo.weixun.wxpub;

import android.content.Context;

public final class StringSelectAdapter  extends SelectListAdapter<String> {

    public StringSelectAdapter(final Context context) {
        super(context);
    }

}
