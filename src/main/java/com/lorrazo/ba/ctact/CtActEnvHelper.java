/*
 * Binds an Android activity's views to data through their String tags, which hold
 * newline-separated name=value items and URL command lines, and through ${...} and $[[...]]
 * placeholders in texts and tag values. checkViewTextTags walks the view tree depth-first,
 * resolving text placeholders with checkSpecValueEx, applying each view's init items and attaching
 * the listeners built by createCtTagUIEvt. Those listeners lead to doSimpleViewClicked,
 * doUrlBlockExec and doSimpleUrlExec, which resolve a tag again with URL encoding and pass
 * URL-like lines to AppUrlManager unless the callback claims them. Static click-debounce fields
 * are shared by all listeners, and the save/restore methods keep templates in tags so a tree can
 * be bound again.
 */
package com.lorrazo.ba.ctact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.util.NameUtil;
import com.lorrazo.ba.util.CtRuntimeCancelException;
import com.lorrazo.ba.util.CtRuntimeException;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class CtActEnvHelper {
    /**
     * Key prefix for child data bands. Lookups that miss a plain key retry it with this prefix,
     * and getCtFieldViewId strips it before building a resource id, so "DataBand_X" and "X" reach
     * the same ct_field_ view.
     */
    static public final String CHILD_DATABAND_NAME_PREFIX = "DataBand_";
    /**
     * Prefix of the key that holds a list of VALUE/TEXT rows beside a property in the same map;
     * getMapPropertyValue reads it for the ${DROPDOWNVALUE[ mark.
     */
    static public final String DROP_DOWN_SQL_HEADER = "DROPDOWNSQL_";
    //////////////////////
    // 同一视图在延时内的重复点击将被忽略（可通过tag中的click_delay=单独设置）
    private static int clickDelayTime = 1000; // 1秒传导等待
    /**
     * The last accepted click is static, so one id and one time are remembered for the whole
     * process; a click on any other view id replaces them and opens a new window.
     */
    private static int lastClickViewId = 0;
    private static long lastClickTick = 0;

    /**
     * Changes the default window for every later canViewClick call that has no click_delay item in
     * the view's tag.
     */
    public static void setClickDelayTime(int clickDelayTime) {
        CtActEnvHelper.clickDelayTime = clickDelayTime;
    }

    /**
     * The tag gets a trailing "\n" so a click_delay item on the last line still has an end marker.
     * 12 is the length of "click_delay=", so tag "a=1\nclick_delay=300" gives cdt=300. A value
     * that is not a number makes Long.parseLong throw NumberFormatException.
     */
    public static boolean canViewClick(View view) {
        long curTick = System.currentTimeMillis();
        long cdt = clickDelayTime;
        if (view.getTag() != null) {
            String vTag = view.getTag().toString() + "\n";
            int iTag = vTag.indexOf("click_delay=");
            if (iTag >= 0) {
                int iTagEnd = vTag.indexOf("\n", iTag);
                if (iTagEnd>=0)
                    cdt=Long.parseLong(vTag.substring(iTag + 12, iTagEnd));
            }
        }
        // A rejected click does not move lastClickTick, so the window counts from the last
        // accepted click. With delay 1000 and clicks at 0, 600 and 1200 ms, 600 is dropped and
        // 1200 passes because 1200-0 is not below 1000.
        boolean rtv = true;
        // Only the view id is compared, so views without an id all report View.NO_ID (-1) and
        // share one window; a click on one of them can suppress a quick click on another.
        if (lastClickViewId == view.getId() && curTick - lastClickTick < cdt)
            rtv = false;
        else {
            lastClickViewId = view.getId();
            lastClickTick = curTick;
        }
        return rtv;
    }

    ////////////////////////////
    // URL执行前的自定义处理回调
    public static abstract interface OnCtViewUrlExecEvent {
        /**
         * Return true when the URL was handled here; false lets doSimpleUrlExec pass it to
         * AppUrlManager.gotoURL.
         */
        boolean doExecUrl(Activity act, View view, String urlCmd);
    }

    ///////////////////////////
    public static class CtEnvViewEvents {

        /**
         * The listeners are built once per activity and data map by createCtTagUIEvt and attached
         * to individual views by execViewTagInitCmd, which skips any listener left null.
         */
        View.OnClickListener clickListener;
        View.OnFocusChangeListener focusChangeListener;
        TextView.OnEditorActionListener editorActionListener;
        OnCtViewUrlExecEvent urlExecEvent;
    }

    /**
     * Binds the whole content root of the activity, with no data loader.
     */
    public static void createCtTagUI(final Activity activity, final Map<String, Object> dataMap, final OnCtViewUrlExecEvent event) {
        createCtTagUIEx(activity, null, dataMap,event);
    }
    /**
     * uiView may be null, and the activity's android.R.id.content view is used instead. A null
     * activity does nothing, so no listeners are created.
     */
    public static void createCtTagUIEx(final Activity activity, View uiView, final Map<String, Object> dataMap, final OnCtViewUrlExecEvent event) {
        if (activity == null)
            return;
        CtEnvViewEvents evts = createCtTagUIEvt(activity, dataMap, event);
        if (uiView==null) {
            uiView = activity.findViewById(android.R.id.content);
        }
        checkViewTextTags(activity, uiView, evts, null, dataMap);
    }

    /**
     * Returns null for a null activity; callers that pass null events on get no listeners
     * attached.
     */
    public static CtEnvViewEvents createCtTagUIEvt(final Activity activity, final Map<String, Object> dataMap, final OnCtViewUrlExecEvent event) {
        if (activity == null)
            return null;
        CtEnvViewEvents rtv = new CtEnvViewEvents();
        rtv.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( !canViewClick(view))
                    return;
                // Passes the data map given at creation; doSimpleUrlExec prefers a Map found in
                // the clicked view's own ancestor tags.
                doSimpleViewClicked(activity, dataMap, view, event);
            }

        };
        // Runs for any IME action or key event on a text view. It fires the tag commands of the
        // view named by edit_target_view as if that view were clicked, and it returns false so the
        // default editor handling still runs.
        rtv.editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
                // The debounce uses the text view's own id and shares the static last-click state
                // with the click listener.
                if( !canViewClick(view))
                    return false;
                String evv = getTagItemValue(view, "edit_target_view");
                if (evv == null || evv.length() <= 0)
                    return false;
                Map<String, Object> vDataMap = getDataMapOfView(view);
                // The ancestor data map wins; the creation-time map is only a fallback.
                if( vDataMap==null ) vDataMap = dataMap;
                evv = checkSpecValue(activity, evv, null, vDataMap);
                // The target is looked up first under the nearest ancestor with a Map tag and then
                // across the activity.
                View tView = findActSubviewOfCtName(activity, view, evv);
                if (tView != null)
                    doSimpleViewClicked(activity, dataMap, tView, event);
                return false;
            }
        };
        // Focus loss reads onexit_target_view and focus gain reads onenter_target_view. Unlike the
        // other two listeners there is no debounce here, and no fallback to the creation-time map,
        // so with no ancestor map only non-map placeholders resolve in the target name.
        rtv.focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                String evv = null;
                if (!b)
                    evv = getTagItemValue(view, "onexit_target_view");
                else
                    evv = getTagItemValue(view, "onenter_target_view");
                if (evv == null || evv.length() <= 0)
                    return;
                Map<String, Object> vDataMap = getDataMapOfView(view);
                evv = checkSpecValue(activity, evv, null, vDataMap);
                View tView = findActSubviewOfCtName(activity, view, evv);
                if (tView != null)
                    doSimpleViewClicked(activity, dataMap, tView, event);
            }
        };
        rtv.urlExecEvent = event;
        return rtv;
    }

    /**
     * Only String tags carry commands; a Map tag (a data band holder) or a null tag does nothing.
     */
    public static void doSimpleViewClicked(Activity activity, Map<String, Object> dataMap, View view, OnCtViewUrlExecEvent event) {
        if (view == null)
            return;
        if (view.getTag() instanceof String)
            doUrlBlockExec(activity, dataMap, view, event, (String) view.getTag());
    }

    /**
     * The commands are trimmed first, so a newline at index 0 cannot occur and "> 0" means
     * "contains a newline". Lines run in order, and item lines such as "initval=..." are also
     * passed on, where hasUrlCmd skips them.
     */
    public static void doUrlBlockExec(Activity activity, Map<String, Object> dataMap, View view, OnCtViewUrlExecEvent event,String urlCmds) {
        if( urlCmds==null )
            return;
        try {
            urlCmds=urlCmds.trim();
            if( urlCmds.indexOf('\n')>0 ) {
                // 多条逐条执行
                String[] ss = urlCmds.split("\n");
                for (String s : ss) {
                    doSimpleUrlExec(activity, dataMap, event, view, s);
                }
            } else
                doSimpleUrlExec(activity, dataMap, event, view, urlCmds);
        } catch (CtRuntimeCancelException xe) {
            if( !"ABORT".equals(xe.getMessage()) ) {
                xe.printStackTrace();
                UserApp.showAlert(activity, "URL执行出错", "" + urlCmds + "\n\n" + xe.getMessage());
            }
        }
    }

    /**
     * Placeholders are resolved with isUrlValue=true, so substituted values come URL-encoded. A
     * line that becomes empty after resolution, or that hasUrlCmd rejects, is ignored.
     */
    public static void doSimpleUrlExec(Activity activity, Map<String, Object> dataMap, OnCtViewUrlExecEvent event,View view,String evv) {
        if( evv==null )
            return;
        Map<String, Object> vDataMap = getDataMapOfView(view);
        if( vDataMap==null ) vDataMap = dataMap;
        evv = checkSpecValueEx(activity, evv, null, vDataMap, true);
        evv = evv.trim();
        if( evv.length()==0 )
            return;
        if( hasUrlCmd(evv) ) {
            // 支持在url前自定义执行
            if (event == null || !event.doExecUrl(activity, view, evv))
                AppUrlManager.gotoURL(activity, view, evv);
        }
    }

    public static int getCtFieldViewId(String fieldUniName) {
        if( fieldUniName.startsWith(CtActEnvHelper.CHILD_DATABAND_NAME_PREFIX)  )
            fieldUniName = fieldUniName.substring(CtActEnvHelper.CHILD_DATABAND_NAME_PREFIX.length());
        return AppUrlManager.getAndroidResourceIdOfURL("res://id/ct_field_" + NameUtil.toEnName(fieldUniName).toLowerCase());
    }

    /////////////
    public static void checkViewTextTags(Activity act, View uiView, CtEnvViewEvents evts, CtDataLoader dataLoader, Map<String, Object> dataMap) {
        if (uiView == null)
            return;
        // Text is resolved before the tag items, so an initval item written afterwards replaces
        // the resolved text.
        checkViewText(act, uiView, dataLoader, dataMap);
        if (uiView.getTag() != null && uiView.getTag() instanceof String) {
            execViewTagInitCmd(act, uiView, evts, dataLoader, dataMap);
        }
        if (uiView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) uiView;
            int cc = vg.getChildCount();
            for (int i = 0; i < cc; i++) {
                View chdView = vg.getChildAt(i);
                checkViewTextTags(act, chdView, evts, dataLoader, dataMap);
            }
        }
    }

    /**
     * Applies the tag items in a fixed order. After inittagval every later item is read from the
     * replaced tag, so items that should still apply must be present in the new tag.
     */
    public static void execViewTagInitCmd(Activity activity, View view, CtEnvViewEvents evts, CtDataLoader dataLoader, Map<String, Object> dataMap) {
        if (view == null)
            return;
        String s = getTagItemValue(view, "initval");
        if (s != null && s.length() > 0) {
            // The value goes through setCtViewValue, which resolves placeholders in it again and
            // applies the tag's date_format or number_format before writing it to the view.
            Object oval = checkSpecValue(activity, s, dataLoader, dataMap);
            setCtViewValue(activity, view, null, oval,dataLoader,dataMap);
        }
        // 添加inittagval
        s = getTagItemValue(view, "inittagval");
        if( s!=null && s.length()>0 ) {
            // checkSpecValue returns a String, so the new tag stays a tag string that later
            // getTagItemValue calls can parse.
            Object otv = checkSpecValue(activity, s, dataLoader, dataMap);
            if( view!=null )
                view.setTag(otv);
        }

        // 添加visible_when, enable_when, selected_when
        s = getTagItemValue(view, "visible_when");
        if (s != null && s.length() > 0) {
            // The outer $[[ ]] is stripped before resolution, so checkRepExprValue does not
            // compute it; after substitution the whole text goes to CtAcExprHelper.evalExpr. For
            // example "$[[${MAP[AGE]}>18]]" with AGE "20" becomes "20>18". A false result uses
            // GONE, which also removes the view from the layout.
            s = trimExprVal(s);
            s = checkSpecValue(activity, s, dataLoader, dataMap);
            if (CtAcExprHelper.evalExpr(s))
                view.setVisibility(View.VISIBLE);
            else
                view.setVisibility(View.GONE);
        }
        s = getTagItemValue(view, "enable_when");
        if (s != null && s.length() > 0) {
            s = trimExprVal(s);
            // Same stripping and evaluation as visible_when; a false result disables the view.
            s = checkSpecValue(activity, s, dataLoader, dataMap);
            if (CtAcExprHelper.evalExpr(s))
                view.setEnabled(true);
            else
                view.setEnabled(false);
        }
        s = getTagItemValue(view, "selected_when");
        if (s != null && s.length() > 0) {
            s = trimExprVal(s);
            // Same stripping and evaluation as visible_when; a false result clears the selected
            // state.
            s = checkSpecValue(activity, s, dataLoader, dataMap);
            if (CtAcExprHelper.evalExpr(s))
                view.setSelected(true);
            else
                view.setSelected(false);
        }
        // 支持request_focus
        s = getTagItemValue(view, "request_focus");
        if (s != null && s.length() > 0) {
            // Only "1" (request focus) and "0" (hide the soft keyboard for the view's window) act;
            // any other resolved value is ignored.
            s = checkSpecValue(activity, s, dataLoader, dataMap);
            if( "1".equals(s) )
                view.requestFocus();
            else if( "0".equals(s))
            {
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        // 只要view有imgurl，则重新装载图片
        checkReloadImgUrlEx(activity,view,dataLoader,dataMap);
        // 添加edit_target_view事件
        s = getTagItemValue(view, "edit_target_view");
        // The editor listener can only be set on TextView subclasses, and only when events were
        // supplied.
        if (s != null && s.length() > 0 && view instanceof TextView && evts != null && evts.editorActionListener != null) {
            ((TextView) view).setOnEditorActionListener(evts.editorActionListener);
        }
        s = getTagItemValue(view, "onenter_target_view");
        // onexit_target_view is consulted only when onenter_target_view is missing; one listener
        // serves both directions because it reads the item that matches the focus change itself.
        if( s==null || s.length()==0 )
            s = getTagItemValue(view,"onexit_target_view");
        if( s!=null && s.length()>0 && evts!=null && evts.focusChangeListener!=null ) {
            view.setOnFocusChangeListener(evts.focusChangeListener);
        }
        // 添加OnClickListener的支持
        Object utag = view.getTag();
        // The tag is read again here, so a tag replaced by inittagval decides whether a click
        // listener is attached.
        if (utag != null && utag instanceof String) {
            String stag = (String) utag;
            // 只有嵌入的CMD中有url才进行点击的控制
            if (hasUrlCmd(stag)) {
                // The click listener is attached only when a URL line is present and the
                // [NO_CT_CMD] marker is absent.
                if( stag.indexOf("[NO_CT_CMD]")<0 ) {
                    if (evts != null && evts.clickListener != null) {
                        view.setOnClickListener(evts.clickListener);
                    }
                }
            }
        }
        // 注意：Tag需要另行处理，继承的父类可能使用，例如ListView
    }

    /**
     * The view is found by name across the activity, and with no loader or map only global and
     * activity placeholders in imgurl resolve.
     */
    public static void checkReloadImgUrl(Activity act,String viewUniName) {
        if (act == null)
            return;
        View view = findViewOfCtName(act, viewUniName);
        if (view == null)
            return;
        checkReloadImgUrlEx(act, view, null, null);
    }

    /**
     * Runs on every binding pass for any view with an imgurl item, even when the URL is unchanged.
     */
    public static void checkReloadImgUrlEx(Activity act, View view, CtDataLoader dataLoader, Map<String, Object> dataMap) {
        String s = getTagItemValue(view, "imgurl");
        if (s != null && s.length() > 0) {
            s = checkSpecValue(act, s, dataLoader, dataMap);
            // A URL that resolves to empty text leaves the current image as it is.
            if (s.length() > 0)
                CtWebImageLoader.loadImageUrlToViewEx(act, view, s, true);
        }
    }

    public static boolean hasUrlCmd(String tag) {
        boolean rtv = false;
        if (tag != null && tag.contains("://")) {
            // 严格检查（支持多段合并）
            String[] urls = tag.split("\n");
            for (String url : urls) {
                int iUrl = url.indexOf("://");
                if (iUrl >= 0) {
                    // 有://，进行基本的合法检查（没有=或=在://之后）
                    int iEq = url.indexOf("=");
                    if (iEq < 0 || iEq > iUrl)
                        return true;
                }
            }
        }
        return rtv;
    }

    /**
     * The outer "$[[" and "]]" are removed. For example, "$[[a>1]]" becomes "a>1".
     */
    public static String trimExprVal(String s) {
        // Both markers must be present; "$[[a>1" comes back unchanged. A null argument throws
        // NullPointerException.
        if (s.startsWith("$[[") && s.endsWith("]]"))
            s = s.substring(3, s.length() - 2);
        return s;
    }

    /**
     * Returns null when the view is null or its tag is not a String, for example a data-band Map.
     */
    public static String getTagItemValue(View view, String subItemName) {
        if (view == null)
            return null;
        Object otag = view.getTag();
        if (otag instanceof String) {
            return getTagStringValue((String) otag, subItemName);
        } else
            return null;
    }

    /**
     * Wrapping the tag in newlines and searching for "\nname=" matches only at the start of a
     * line, so "xname=1" never matches "name". The first match wins and its value runs to the end
     * of the line, trimmed: "a=1\nb= x " with name b gives "x". An item written as "b=" gives "",
     * while null means the item is absent.
     */
    public static String getTagStringValue(String stag, String subItemName) {
        String rtv = null;
        if (stag != null && subItemName != null && subItemName.length() != 0) {
            String ss = "\n" + subItemName + "=";
            stag = "\n" + stag + "\n";
            int itmStart = stag.indexOf(ss);
            if (itmStart >= 0) {
                stag = stag.substring(itmStart + ss.length());
                int lineEnd = stag.indexOf("\n");
                if (lineEnd == -1)
                    rtv = stag.trim();
                else
                    rtv = stag.substring(0, lineEnd).trim();
            } else if (stag.indexOf(subItemName + "=") >= 0) {
                ss = subItemName + "=";
                String[] tags = stag.split("\n");
                for (String s : tags) {
                    if (s.indexOf(ss) >= 0) {
                        s = s.trim();
                        if (s.indexOf(ss) == 0) {
                            rtv = s.substring(subItemName.length() + 1);
                            break;
                        }
                    }
                }
            }
        }
        return rtv;
    }

    /**
     * A null tag is treated as empty and becomes a tag string; a tag holding any other object
     * throws CtRuntimeException instead of being overwritten.
     */
    public static void setTagItemValue(View view, String subItemName, String value) {
        if (subItemName == null)
            return;
        Object otag = view.getTag();
        if (otag != null && !(otag instanceof String))
            throw new CtRuntimeException("View Tag is in use");
        view.setTag(setTagStringValue((String) otag, subItemName, value));
    }

    /**
     * Replaces the value of the first "\nname=" item and keeps the rest of the tag. For
     * "x=1\na=2\nb=3" and a=9, the item starts at 3, its line ends at 7, and the result is
     * "x=1\na=9\nb=3". An empty tag with a=1 gives "\na=1", which becomes "a=1" once the leading
     * newline is dropped.
     */
    private static String setTagStringValue(String stag, String subItemName, String value) {
        if (stag == null)
            stag = "";
        if (value == null)
            value = "";
        String ss = "\n" + subItemName + "=";
        String strRtv = "";
        int iItemS = stag.indexOf(ss);
        if (iItemS >= 0) {
            // 找到了
            int iItemE = stag.indexOf('\n', iItemS + ss.length());
            if (iItemE > 0)
                strRtv = stag.substring(0, iItemS) + ss + value + stag.substring(iItemE);
            else
                strRtv = stag.substring(0, iItemS) + ss + value;
        } else {
            // 没有找到（主要测试没有\n的情况）
            if (stag.indexOf(subItemName) < 0)  // 没有这个词
                strRtv = stag + ss + value;
            else {
                // 找到了，但有边际的问题
                String[] tags = stag.split("\n");
                strRtv = "";
                for (String s : tags) {
                    strRtv += "\n";
                    // 找到了开头
                    if (s.trim().startsWith(subItemName + "="))
                        strRtv += subItemName + "=" + value;
                    else
                        strRtv += s;
                }
            }
        }
        if (strRtv.startsWith("\n"))
            strRtv = strRtv.substring(1);
        return strRtv;
    }

    /**
     * Removes only an item in the "\nname=" form, meaning one that is not on the first line, and
     * keeps the rest of the tag. For "a=1\nv=x\nb=2", removing v gives "a=1\nb=2". A first-line
     * item is left in place.
     */
    private static String removeTagStringValue(String stag, String subItemName) {
        if (stag == null)
            stag = "";
        String ss = "\n" + subItemName + "=";
        String strRtv = "";
        int iItemS = stag.indexOf(ss);
        if (iItemS >= 0) {
            // 找到了
            int iItemE = stag.indexOf('\n', iItemS + ss.length());
            // The removed item's leading newline is dropped with it, so no empty line is left behind.
            if (iItemE > 0)
                strRtv = stag.substring(0, iItemS) + stag.substring(iItemE);
            else
                strRtv = stag.substring(0, iItemS);
        } else
            strRtv = stag;
        if (strRtv.startsWith("\n"))
            strRtv = strRtv.substring(1);
        return strRtv;
    }

    /**
     * The branch order matters because ToggleButton, CheckBox and RadioButton extend Button, and
     * Button, EditText and CheckedTextView extend TextView; testing TextView first would send them
     * all to the last branch. The resolved text replaces its template, so a second pass finds
     * nothing unless saveViewValueTemplate kept the template.
     */
    public static void checkViewText(Activity act, View view, CtDataLoader dataLoader, Map<String, Object> dataMap) {
        if (view instanceof EditText) {
            String s = ((EditText) view).getText().toString();
            if (hasExprVal(s)) {
                ((EditText) view).setText(checkTagFormatSpecValue(act, view, s, dataLoader, dataMap));
            }
        } else if (view instanceof ToggleButton) {
            // For a ToggleButton only the on and off texts are resolved, not the text currently
            // shown.
            String s = ((ToggleButton) view).getTextOn().toString();
            if (hasExprVal(s)) {
                ((ToggleButton) view).setTextOn(checkTagFormatSpecValue(act, view, s, dataLoader, dataMap));
            }
            s = ((ToggleButton) view).getTextOff().toString();
            if (hasExprVal(s)) {
                ((ToggleButton) view).setTextOff(checkTagFormatSpecValue(act, view, s, dataLoader, dataMap));
            }
        } else if (view instanceof CheckBox) {
            String s = ((CheckBox) view).getText().toString();
            if (hasExprVal(s)) {
                ((CheckBox) view).setText(checkTagFormatSpecValue(act, view, s, dataLoader, dataMap));
            }
        } else if (view instanceof RadioButton) {
            String s = ((RadioButton) view).getText().toString();
            if (hasExprVal(s)) {
                ((RadioButton) view).setText(checkTagFormatSpecValue(act, view, s, dataLoader, dataMap));
            }
        } else if (view instanceof CheckedTextView) {
            String s = ((CheckedTextView) view).getText().toString();
            if (hasExprVal(s)) {
                ((CheckedTextView) view).setText(checkTagFormatSpecValue(act, view, s, dataLoader, dataMap));
            }
        } else if (view instanceof Button) {
            String s = ((Button) view).getText().toString();
            if (hasExprVal(s)) {
                ((Button) view).setText(checkTagFormatSpecValue(act, view, s, dataLoader, dataMap));
            }
        } else if (view instanceof TextView) {
            String s = ((TextView) view).getText().toString();
            if (hasExprVal(s)) {
                ((TextView) view).setText(checkTagFormatSpecValue(act, view, s, dataLoader, dataMap));
            }
        }
    }

    /**
     * Only "${" and "$[[" count as markers, so a text with "$[" alone or a bare "}" is not
     * resolved. Null and empty return false.
     */
    public static boolean hasExprVal(String s) {
        if( s==null || s.length()==0 )
            return false;
        else if( s.indexOf("${")>=0||s.indexOf("$[[")>=0)
            return true;
        else
            return false;
    }
    /**
     * The value is turned into text with DataUtils.toText, resolved and formatted with the view's
     * date_format or number_format, and written by setUiViewVal. When the tag already has an
     * item_value item, that item is rewritten with the same formatted text.
     */
    public static void setCtViewValue(Activity activity, View view, String viewUniName, Object val,CtDataLoader dataLoader,Map<String, Object> dataMap) {
        String s = DataUtils.toText(val);
        // 支持view_value的格式化处理
        String orgTagVal=null;
        setUiViewVal(view, checkTagFormatSpecValue(activity,view,s,dataLoader,dataMap));
        if( (orgTagVal=(String)view.getTag())!=null && getTagItemValue(view,"item_value")!=null )
            setTagItemValue(view, "item_value", checkTagFormatSpecValue(activity,view,DataUtils.toText(val),dataLoader,dataMap));
    }

    /**
     * Converts text to view state by type, in subclass-first order. ToggleButton accepts "1" or
     * "true" in any case, while CheckBox and RadioButton accept only "1". A Spinner takes the text
     * as a position. ImageView and Button treat "1" as selected and "" or "0" as not selected; an
     * ImageView ignores any other value and a Button shows it as text.
     */
    public static void setUiViewVal(View view, String s) {
        if (s == null)
            s = "";
        if (view instanceof EditText) {
            ((EditText) view).setText(s);
        } else if (view instanceof ToggleButton) {
            ((ToggleButton) view).setChecked("1".equals(s) || "true".equalsIgnoreCase(s));
        } else if (view instanceof CheckBox) {
            ((CheckBox) view).setChecked("1".equals(s));
        } else if (view instanceof RadioGroup) {
            // 按序号（从0开始）选择RadioGroup中的RadioButton，小于0则清除选择
            int idxVal = DataUtils.IntParser.toInt(s);
            // For a RadioGroup, "2" checks the third child if that child is a RadioButton. A
            // negative index clears the group, and an index past the last child or on a child that
            // is not a RadioButton changes nothing.
            if (idxVal < 0) {
                ((RadioGroup) view).clearCheck();
            } else {
                ViewGroup vp = (ViewGroup) view;
                if (idxVal < vp.getChildCount() && vp.getChildAt(idxVal) instanceof RadioButton) {
                    ((RadioButton) vp.getChildAt(idxVal)).setChecked(true);
                }
            }
        } else if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked("1".equals(s));
        } else if (view instanceof CheckedTextView) {
            ((CheckedTextView) view).setText(s);
        } else if (view instanceof Spinner) {
            ((Spinner) view).setSelection(DataUtils.IntParser.toInt(s));
        } else if( view instanceof ImageView ) {
            if( "1".equals(s) ) {
                ((ImageView) view).setSelected(true);
            } else if( s==null || s.length()==0 || "0".equals(s) ) {
                ((ImageView) view).setSelected(false);
            }
        } else if( view instanceof Button ) {
            if( "1".equals(s) ) {
                ((Button) view).setSelected(true);
            } else if( s==null || s.length()==0 || "0".equals(s) ) {
                ((Button) view).setSelected(false);
            } else
                ((Button) view).setText(s);
        } else if (view instanceof TextView) {
            ((TextView) view).setText(s);
        }
    }

    /**
     * Returns null when the activity is null or the id is not found; a found view is read by
     * getCtViewValue(Activity, View).
     */
    public static String getCtViewValue(Activity activity, int viewId) {
        String rtv = null;
        if (activity != null) {
            View uv = activity.findViewById(viewId);
            if (uv != null)
                rtv = getCtViewValue(activity, uv);
        }
        return rtv;
    }

    /**
     * Looks the name up with no parent scope, so only activity-wide ids (plain, then ct_field_)
     * are tried. Returns null when nothing is found.
     */
    public static String getCtViewValue(Activity activity, String uniName) {
        String rtv = null;
        if (activity != null) {
            View uv = findActSubviewOfCtName(activity, null, uniName);
            if (uv != null)
                rtv = getCtViewValue(activity, uv);
        }
        return rtv;
    }

    /**
     * The inverse of setUiViewVal: checked states become "1"/"0", a RadioGroup gives the index of
     * its first checked RadioButton or "-1", a CheckedTextView gives its text only when checked,
     * and a Spinner gives its selected position. A null view gives "", unlike the lookup
     * overloads, which return null.
     */
    public static String getCtViewValue(Activity activity, View view) {
        String ss = "";
        if (view == null)
            ss = "";
        else if (view instanceof EditText)
            ss = ((EditText) view).getText().toString();
        else if (view instanceof ToggleButton)
            ss = ((ToggleButton) view).isChecked() ? "1" : "0";
        else if (view instanceof CheckBox)
            ss = ((CheckBox) view).isChecked() ? "1" : "0";
        else if (view instanceof RadioGroup) {
            // 返回选中的RadioButton序号（从0开始），未选中为-1
            ViewGroup vp = (ViewGroup) view;
            int idx = -1;
            int cc = vp.getChildCount();
            for (int i = 0; i < cc; i++) {
                View cv = vp.getChildAt(i);
                if (cv instanceof RadioButton && ((RadioButton) cv).isChecked()) {
                    idx = i;
                    break;
                }
            }
            return Integer.toString(idx);
        } else if (view instanceof RadioButton)
            ss = ((RadioButton) view).isChecked() ? "1" : "0";
        else if (view instanceof CheckedTextView) {
            if (((CheckedTextView) view).isChecked())
                ss = ((CheckedTextView) view).getText().toString();
            else
                ss = "";
        } else if (view instanceof Spinner)
            ss = DataUtils.toText(((Spinner) view).getSelectedItemPosition());
        else if (view instanceof Button)
            ss = ((Button) view).getText().toString();
        else if (view instanceof TextView)
            ss = ((TextView) view).getText().toString();
        else {
            // Views that are none of the handled widget types, including ImageView and layouts,
            // report the tag's item_value item, or "" when it is absent. An ImageView's selected
            // state is therefore not read back.
            Object otag = view.getTag();
            if (otag instanceof String) {
                // 是tag字符串，尝试从其中获取item_value的值，防止转换回属性（item）的时候遗失数值
                ss = getTagItemValue(view, "item_value");
                if (ss != null)
                    return ss;
            }
            ss = "";
        }
        return ss;
    }

    /**
     * date_format is applied before number_format. The date text is parsed by
     * DataUtils.DateFormats.parse and reformatted with the tag's pattern. A number pattern such as
     * "#,##0.00" turns 1234.5 into "1,234.50" in an English locale. A failure in either step is
     * printed and leaves the text as it was before that step.
     */
    public static String formatTagValue(String s, View view) {
        if (view == null ||
                s == null || s.length() == 0)
            return s;
        String tagStr = null;
        if ((tagStr = getTagItemValue(view, "date_format")) != null && tagStr.length() > 0) {
            Date d = null;
            d = DataUtils.DateFormats.parse(s);
            try {
                s = s == null ? s : DataUtils.formatDate(d, tagStr);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if ((tagStr = getTagItemValue(view, "number_format")) != null && tagStr.length() > 0) {
            double dd = DataUtils.toDouble(s);
            try {
                DecimalFormat df = new DecimalFormat(tagStr);
                s = df.format(dd);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return s;
    }

    /**
     * Walks from v itself up through parents while the parent is a View, so the walk ends at the
     * view root. It returns the first Map tag found, or null.
     */
    public static Map<String, Object> getDataMapOfView(View v) {
        Map<String, Object> rtv = null;
        for (; v != null; v = (View.class.isInstance(v.getParent())) ? (View) v.getParent() : null) {
            if (v.getTag() != null && v.getTag() instanceof Map<?, ?>) {
                return (Map<String, Object>) v.getTag();
            }
        }
        return rtv;

    }

    /**
     * Replaces every literal occurrence of o, URL-encoding n first when isUrlValue is set and n is
     * not null. A null n makes String.replace throw NullPointerException, and the catch returns s
     * unchanged, so the placeholder stays.
     */
    public static String replaceStr(String s, String o, String n, boolean isUrlValue) {
        String ss = s;
        if (s == null)
            ss = null;
        else if (s.indexOf(o) >= 0) {
            // 替换出错时按原样输出
            try {
                ss = s.replace(o, isUrlValue && n != null ? NetUtil.urlEncode(n) : n);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return ss;
    }

    /**
     * Returns the raw value, except for the ${DROPDOWNVALUE[ mark. For that mark the value is
     * checked against the rows stored under DROPDOWNSQL_<prop>, using each row's VALUE, or TEXT
     * when it has no VALUE key. A match returns the value; an empty or unmatched value returns the
     * first row's entry. With rows {VALUE:"1"},{VALUE:"2"} and value "3", the result is "1".
     */
    private static Object getMapPropertyValue(Map<?, ?> tryGetMap, String propName, String keyMark) {
        if (tryGetMap == null)
            return null;
        Object dv = tryGetMap.get(propName);
        if ("${DROPDOWNVALUE[".equalsIgnoreCase(keyMark)) {
            // 进行下拉值等转换处理
            Object listSql = tryGetMap.get(DROP_DOWN_SQL_HEADER + propName);
            // Without a row list under the DROPDOWNSQL_ key, the raw value is returned even for
            // the dropdown mark.
            if (listSql instanceof List) {
                // 先确定一下默认值
                List<Map<String, Object>> dtlst = (List<Map<String, Object>>) listSql;
                Object defVal = null;
                if (dtlst != null && dtlst.size() > 0) {
                    Map<String, Object> dtMap = dtlst.get(0);
                    if (dtMap.containsKey("VALUE"))
                        defVal = dtMap.get("VALUE");
                    else
                        defVal = dtMap.get("TEXT");
                }
                if (dv != null && !"".equals(dv)) {
                    if (dtlst != null && dtlst.size() > 0) {
                        for (Map<String, Object> dtMap : dtlst) {
                            String dtv = null;
                            if (dtMap.containsKey("VALUE"))
                                dtv = DataUtils.toText(dtMap.get("VALUE"));
                            else
                                dtv = (String) dtMap.get("TEXT");
                            if (dtv != null && dtv.equals(dv.toString()))
                                return dv;
                        }
                        return defVal;
                    } else
                        return defVal;
                } else
                    return defVal;
            }
        }
        return dv;
    }

    /**
     * Resolves a dotted path to the container that holds its last segment. It returns RESULT_MAP
     * or RESULT_LIST together with RESULT_KEY, or null when any step does not lead to a Map or
     * List. The caller reads the value by that key, or treats a list result as a whole.
     */
    public static Map<String,Object> getMapPropertyInfo(Map<String,Object> dataMap,String mapPropName)
    {
        if( dataMap==null || mapPropName==null || "".equals(mapPropName) )
            return null;
        // 进行更通用的支持（支持$xxx1.xxx2.xxx3）格式的处理
        String reProp = new String(mapPropName);
        List<Object> conList = null;
        // 先逐级确定实际的上级Map或列表
        while( reProp.indexOf('.')>0 && (dataMap==null || dataMap.get(reProp)==null) ) {
            int dotPos=reProp.indexOf('.');
            String subKey = reProp.substring(0,dotPos);
            reProp = reProp.substring(dotPos+1);
            if( dataMap!=null ) {
                // 支持map的步进
                Object tryGetMap = dataMap.get(subKey);
                // The DataBand_ prefix is tried only when the plain key is missing entirely; a key
                // present with a null value yields null and stops the walk.
                if( tryGetMap==null && !dataMap.containsKey(subKey) && dataMap.containsKey(CHILD_DATABAND_NAME_PREFIX + subKey) )
                    tryGetMap = dataMap.get(CHILD_DATABAND_NAME_PREFIX + subKey);
                if( tryGetMap instanceof Map<?,?> ) {
                    dataMap = (Map<String,Object>)tryGetMap;
                    conList=null;
                }
                else if( tryGetMap instanceof List<?> ) {
                    dataMap = null;
                    conList = (List<Object>)tryGetMap;
                }
                else
                    return null;
                continue;
            }
            if( conList==null )
                return null;
            // 列表的格式：ITEMS[n]，n从1开始
            Object nextMap = null;
            // In list mode a segment must read ITEMS[n] with n starting at 1. "ITEMS[0]", an index
            // past the end, or any other segment returns null. For "ORDER.ITEMS[2].PRICE" with
            // ORDER a list, the result is the second row with RESULT_KEY "PRICE".
            if( subKey.indexOf("ITEMS[")==0 && subKey.lastIndexOf(']')==subKey.length()-1 ) {
                int idx=DataUtils.IntParser.toInt(subKey.substring(6, subKey.length() - 1));
                if( idx>0 && idx<=conList.size() )
                    nextMap = conList.get(idx-1);
            }
            if( nextMap instanceof Map ) {
                dataMap = (Map<String,Object>)nextMap;
                conList=null;
            }
            else if( nextMap instanceof List ) {
                dataMap = null;
                conList = (List<Object>)nextMap;
            }
            else
                return null;
        }
        Map<String,Object> rtv = new HashMap<String, Object>();
        if( conList!=null ) {
            rtv.put("RESULT_LIST",conList);
            rtv.put("RESULT_KEY",reProp);
            return rtv;
        }
        else if( dataMap!=null ) {
            rtv.put("RESULT_MAP",dataMap);
            // The final key also falls back to its DataBand_ form when only that form exists in
            // the map.
            rtv.put("RESULT_KEY",(!dataMap.containsKey(reProp)&&dataMap.containsKey(CHILD_DATABAND_NAME_PREFIX+reProp))?CHILD_DATABAND_NAME_PREFIX+reProp:reProp);
            return rtv;
        }
        else
            return null;
    }

    /**
     * Two modes. With end mark "]}", each key between the mark and "]}" is resolved in turn,
     * always from the first remaining mark, and spliced in. With any other end mark, every map key
     * is replaced literally as mark+key+end, so "${" with "}" turns "${CITY}" into the value of
     * CITY. A null or empty tag or a null map returns the tag unchanged.
     */
    public static String checkRepMapValue(String tagStr, Map<String, Object> dataMap, String keyMark, String keyEndMark, boolean isUrlValue) {
        if (tagStr == null || "".equals(tagStr) || dataMap == null)
            return tagStr;
        if (tagStr.indexOf(keyMark) < 0) {
            return tagStr;
        } // 快速通道
        if( tagStr.indexOf(keyMark)>=0 && "]}".equals(keyEndMark) ) {
            while( true ) {
                int iMarkStart = tagStr.indexOf(keyMark);
                if( iMarkStart==-1 )
                    break;
                int iMarkEnd = tagStr.indexOf("]}",iMarkStart);
                if( iMarkEnd<=iMarkStart )
                    break;
                if( iMarkEnd>iMarkStart ) {
                    String origVal = tagStr.substring(iMarkStart+keyMark.length(),iMarkEnd);
                    // PARAM方式下，键不存在时加上PARAM_前缀
                    if( keyMark.equals("${PARAM[") && !dataMap.containsKey(origVal) && !origVal.startsWith("PARAM_") )
                        origVal = "PARAM_" + origVal;
                    String origV = null;
                    if( origVal.indexOf('.')==-1 ) {
                        // 快速通道
                        if (!dataMap.containsKey(origVal) && dataMap.containsKey(origVal.toUpperCase()))
                            origVal = origVal.toUpperCase();
                        else if (!dataMap.containsKey(origVal) && dataMap.containsKey(CHILD_DATABAND_NAME_PREFIX + origVal))
                            origVal = CHILD_DATABAND_NAME_PREFIX + origVal;
                        Object dv = getMapPropertyValue(dataMap, origVal, keyMark);
                        if (dv == null)
                            origV = "";
                        else if (dv instanceof List)
                            origV = "";
                        else
                            origV = DataUtils.toText(dv);
                    } else {
                        Map<String,Object> infMap = getMapPropertyInfo(dataMap,origVal);
                        if( infMap!=null ) {
                            String theProp = (String)infMap.get("RESULT_KEY");
                            List<Map<String, Object>> conList = (List<Map<String, Object>>)infMap.get("RESULT_LIST");
                            Map<String,Object> conMap = (Map<String,Object>)infMap.get("RESULT_MAP");
                            // A dotted path that ends in a list gives its size for COUNT (in any
                            // case). For any other key it gives the key's values from every row,
                            // joined by commas, skipping rows without the key: rows
                            // {NAME:a},{NAME:b} give "a,b".
                            if( conList!=null ){
                                // 列表：COUNT取记录数，否则将各记录的属性值以逗号拼串
                                if( "COUNT".equalsIgnoreCase(theProp) )
                                    origV= Integer.toString(conList.size());
                                else {
                                    origV = "";
                                    for (Map<String, Object> curRec : conList) {
                                        if (curRec.containsKey(theProp)) {
                                            if (origV.length() > 0)
                                                origV += ",";
                                            origV += DataUtils.toText(curRec.get(theProp));
                                        }
                                    }

                                }
                            }
                            else if( conMap != null ) {
                                Object dv = getMapPropertyValue(conMap, theProp, keyMark);
                                if (dv == null)
                                    origV = "";
                                else if (dv instanceof List)
                                    origV = "";
                                else
                                    origV = DataUtils.toText(dv);
                            }
                        }
                    }
                    if (origV == null)
                        origV = "";
                    // In URL mode every substituted value is URL-encoded here, whatever its
                    // content.
                    if( isUrlValue )
                        origV = NetUtil.urlEncode(origV);
                    // Two characters are skipped because the end marker "]}" is two characters
                    // long.
                    tagStr = tagStr.substring(0, iMarkStart) + origV + tagStr.substring(iMarkEnd + 2);
                }
            }
        }
        else {
            for (String skey : dataMap.keySet()) {
                Object sval = dataMap.get(skey);
                String idval = "";
                // In literal mode a Date is written as "yyyy-MM-dd HH:mm:ss", null as "", and
                // other objects with toString.
                if( sval instanceof String )
                    idval = (String)sval;
                else if( sval == null )
                    idval = "";
                else if( sval instanceof Date )
                    idval = DataUtils.formatDate((Date)sval,"yyyy-MM-dd HH:mm:ss");
                else
                    idval = sval.toString();
                tagStr = replaceStr(tagStr, keyMark + skey + keyEndMark, idval, isUrlValue);
            }
        }
        // 清除未能解析的标记
        if( tagStr.indexOf(keyMark)>=0 && "]}".equals(keyEndMark)) {
            try {
                String regex = Pattern.quote(keyMark)+"([\\w|\\u4e00-\\u9fa5]+)"+Pattern.quote(keyEndMark);
                tagStr = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(tagStr).replaceAll("");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return tagStr;
    }
    /**
     * Resolves only the first bracket mark and returns the raw object instead of text; any text
     * around the mark is discarded. A dotted path that ends in a list returns the List itself, or
     * its size as a String for COUNT. Returns null when there is no mark or no value is found.
     */
    public static Object checkRepMapObjValue(String tagStr, Map<String, Object> dataMap, String keyMark, String keyEndMark) {
        if (tagStr == null || "".equals(tagStr) || dataMap == null)
            return null;
        if (tagStr.indexOf(keyMark) < 0) {
            return null;
        } // 快速通道
        Object rtv = null;
        if( tagStr.indexOf(keyMark)>=0 && "]}".equals(keyEndMark) ) {
            int iMarkStart = tagStr.indexOf(keyMark);
            int iMarkEnd = tagStr.indexOf("]}",iMarkStart);
            if( iMarkEnd>iMarkStart ) {
                String origVal = tagStr.substring(iMarkStart+keyMark.length(),iMarkEnd);
                // PARAM方式下，键不存在时加上PARAM_前缀
                if( keyMark.equals("${PARAM[") && !dataMap.containsKey(origVal) && !origVal.startsWith("PARAM_") )
                    origVal = "PARAM_" + origVal;
                if( origVal.indexOf('.')==-1 ) {
                    // 快速通道
                    if( !dataMap.containsKey(origVal) && dataMap.containsKey(origVal.toUpperCase()) )
                        origVal = origVal.toUpperCase();
                    else if( !dataMap.containsKey(origVal) && dataMap.containsKey(CHILD_DATABAND_NAME_PREFIX + origVal) )
                        origVal=CHILD_DATABAND_NAME_PREFIX + origVal;
                    Object dv = getMapPropertyValue(dataMap, origVal, keyMark);
                    rtv = dv;
                } else {
                    Map<String,Object> infMap = getMapPropertyInfo(dataMap,origVal);
                    if( infMap!=null ) {
                        String theProp = (String)infMap.get("RESULT_KEY");
                        List<Object> conList = (List<Object>)infMap.get("RESULT_LIST");
                        rtv = conList;
                        Map<String,Object> conMap = (Map<String,Object>)infMap.get("RESULT_MAP");
                        if( conList!=null ){
                            // 返回列表原值处理
                            if( "COUNT".equalsIgnoreCase(theProp) )
                                rtv= Integer.toString(conList.size());
                        }
                        else if( conMap != null ) {
                            Object dv = getMapPropertyValue(conMap, theProp, keyMark);
                            rtv = dv;
                        }
                    }
                }
            }
        }
        return rtv;
    }
    /**
     * Replaces each ${SHAREPREF[key]} with the stored app parameter, or "" when none is stored. In
     * URL mode the value is encoded only when it contains '%', unlike checkRepMapValue, which
     * always encodes.
     */
    public static String checkRepSharePrefValue(Context context,String tagStr,  String keyMark, String keyEndMark, boolean isUrlValue)
    {
        if (tagStr == null || "".equals(tagStr))
            return tagStr;
        if (tagStr.indexOf(keyMark) < 0) {
            return tagStr;
        } // 快速通道
        if( tagStr.indexOf(keyMark)>=0 && "]}".equals(keyEndMark) ) {
            while( true ) {
                int iMarkStart = tagStr.indexOf(keyMark);
                if( iMarkStart==-1 )
                    break;
                int iMarkEnd = tagStr.indexOf("]}",iMarkStart);
                if( iMarkEnd<=iMarkStart )
                    break;
                if( iMarkEnd>iMarkStart )
                {
                    String prefKey = tagStr.substring(iMarkStart+keyMark.length(),iMarkEnd);
                    String prefVal = UserApp.getApp().getAppParam(prefKey,"");
                    if( isUrlValue && prefVal.indexOf('%')>=0 )
                        prefVal = NetUtil.urlEncode(prefVal);
                    tagStr = tagStr.substring(0, iMarkStart) + prefVal + tagStr.substring(iMarkEnd + 2);
                }
            }
        }
        // 清除未能解析的标记
        if( tagStr.indexOf(keyMark)>=0 && "]}".equals(keyEndMark)) {
            try {
                String regex = Pattern.quote(keyMark)+"([\\w|\\u4e00-\\u9fa5]+)"+Pattern.quote(keyEndMark);
                tagStr = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(tagStr).replaceAll("");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return tagStr;
    }

    /**
     * Replaces each ${RESSTR[name]} with the Android string resource of that name from
     * AppUrlManager. The same '%' rule applies to URL encoding.
     */
    public static String checkRepResStrValue(Context context,String tagStr,  String keyMark, String keyEndMark, boolean isUrlValue)
    {
        if (tagStr == null || "".equals(tagStr))
            return tagStr;
        if (tagStr.indexOf(keyMark) < 0) {
            return tagStr;
        } // 快速通道
        if( tagStr.indexOf(keyMark)>=0 && "]}".equals(keyEndMark) ) {
            while( true ) {
                int iMarkStart = tagStr.indexOf(keyMark);
                if( iMarkStart==-1 )
                    break;
                int iMarkEnd = tagStr.indexOf("]}",iMarkStart);
                if( iMarkEnd<=iMarkStart )
                    break;
                if( iMarkEnd>iMarkStart )
                {
                    String prefKey = tagStr.substring(iMarkStart+keyMark.length(),iMarkEnd);
                    String prefVal = AppUrlManager.getAndroidResourceString(context,prefKey);
                    if( isUrlValue && prefVal.indexOf('%')>=0 )
                        prefVal = NetUtil.urlEncode(prefVal);
                    tagStr = tagStr.substring(0, iMarkStart) + prefVal + tagStr.substring(iMarkEnd + 2);
                }
            }
        }
        // 清除未能解析的标记
        if( tagStr.indexOf(keyMark)>=0 && "]}".equals(keyEndMark)) {
            try {
                String regex = Pattern.quote(keyMark)+"([\\w|\\u4e00-\\u9fa5]+)"+Pattern.quote(keyEndMark);
                tagStr = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(tagStr).replaceAll("");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return tagStr;
    }

    /**
     * Replaces each ${VIEW[name]} with the current value of the named view, searched across the
     * activity. A view that is not found contributes "".
     */
    public static String checkRepViewValue(Activity act,String tagStr,  String keyMark, String keyEndMark, boolean isUrlValue)
    {
        if (tagStr == null || "".equals(tagStr))
            return tagStr;
        if (tagStr.indexOf(keyMark) < 0) {
            return tagStr;
        } // 快速通道
        if( tagStr.indexOf(keyMark)>=0 && "]}".equals(keyEndMark) ) {
            while( true ) {
                int iMarkStart = tagStr.indexOf(keyMark);
                if( iMarkStart==-1 )
                    break;
                int iMarkEnd = tagStr.indexOf("]}",iMarkStart);
                if( iMarkEnd<=iMarkStart )
                    break;
                if( iMarkEnd>iMarkStart )
                {
                    String prefKey = tagStr.substring(iMarkStart+keyMark.length(),iMarkEnd);
                    View view = findViewOfCtName(act,prefKey);
                    String prefVal = null;
                    if( view!=null )
                        prefVal = getCtViewValue(act,view);
                    if( prefVal==null )
                        prefVal = "";
                    if( isUrlValue && prefVal.indexOf('%')>=0 )
                        prefVal = NetUtil.urlEncode(prefVal);
                    tagStr = tagStr.substring(0, iMarkStart) + prefVal + tagStr.substring(iMarkEnd + 2);
                }
            }
        }
        // 清除未能解析的标记
        if( tagStr.indexOf(keyMark)>=0 && "]}".equals(keyEndMark)) {
            try {
                String regex = Pattern.quote(keyMark)+"([\\w|\\u4e00-\\u9fa5]+)"+Pattern.quote(keyEndMark);
                tagStr = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(tagStr).replaceAll("");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return tagStr;
    }

    public static View findViewOfCtName(Activity activity,String cv_uniName) {
        String enName = NameUtil.toEnName(cv_uniName);
        // 先按res://id/名称查找
        int cvFieldId = AppUrlManager.getAndroidResourceIdOfURL("res://id/" + enName);
        if (cvFieldId > 0) {
            View subView = activity.findViewById(cvFieldId);
            if (subView != null) {
                return subView;
            }
        }
        if (cvFieldId <= 0) {
            // 兼容ct_field_前缀的定义
            cvFieldId = AppUrlManager.getAndroidResourceIdOfURL("res://id/ct_field_" + enName);
        }
        if (cvFieldId > 0) {
            View subView = activity.findViewById(cvFieldId);
            if (subView != null) {
                return subView;
            }
        }
        return null;
    }
    /**
     * The search is scoped to the nearest ancestor whose tag is a Map, such as a data-band row, so
     * that repeated rows find their own field; without such an ancestor it searches ctParent's
     * subtree. A plain id that exists but is absent from the scope returns null with no ct_field_
     * retry.
     */
    public static View findSubviewOfCtName(View ctParent,String cv_uniName) {
        View cView = ctParent;
        for (; cView != null; cView = (View.class.isInstance(cView.getParent())) ? (View) cView.getParent() : null) {
            if ( cView.getTag() != null && cView.getTag() instanceof Map<?, ?>)
                break;
        }
        if( cView==null )
            cView = ctParent;
        String enName = NameUtil.toEnName(cv_uniName);
        // 先按res://id/名称查找，再按ct_field_前缀查找
        int cvFieldId = AppUrlManager.getAndroidResourceIdOfURL("res://id/" + enName);
        if( cvFieldId<=0)
            cvFieldId = AppUrlManager.getAndroidResourceIdOfURL(("res://id/ct_field_" + enName));
        if( cvFieldId>0 )
            return cView.findViewById(cvFieldId);
        else
            return null;

    }
    /**
     * Scoped search first, then activity-wide; a null name returns null.
     */
    public static View findActSubviewOfCtName(Activity activity,View ctParent,String cv_uniName)
    {
        if (cv_uniName != null) {
            // 先在ctParent中查找，再在activity中查找
            View fv = null;
            if( ctParent!=null )
                fv = findSubviewOfCtName(ctParent,cv_uniName);
            if( fv==null )
                fv = findViewOfCtName(activity,cv_uniName);
            return fv;
        }
        return null;
    }
    ////////////////////////////
    // 所有需要设置控件显示/隐藏的逻辑，统一调用本方法（1：显示，其他：隐藏）
    public static void showOrHideViewById(final Activity act,View uiView, String uniName, int toShow) {
        View vState = findActSubviewOfCtName(act,uiView,uniName);
        if (vState != null) {
            if( toShow==1 )
                vState.setVisibility(View.VISIBLE);
            else
                vState.setVisibility(View.GONE);
        }
        View cView = uiView;
        // The climb ends at a null parent or a parent that is not a View, which is the view root.
        for( ; cView!=null; ) {
            ViewParent pView = cView.getParent();
            if( pView==null )
            {
                break;
            }
            else if (pView instanceof ListView) {
                cView = (View) pView;
                // 遍历所有childView，进行设置处理
                for(int i1=0; i1<((ListView) pView).getChildCount(); i1++) {
                    if( ((ListView) pView).getChildAt(i1)!=null ) {
                        vState=findActSubviewOfCtName(act,((ListView) pView).getChildAt(i1),uniName);
                        if (vState != null) {
                            if( toShow==1 )
                                vState.setVisibility(View.VISIBLE);
                            else
                                vState.setVisibility(View.GONE);
                        }
                    }
                }
            }
            else if( pView instanceof View ) {
                cView = (View) pView;
                vState = findActSubviewOfCtName(act,(View) pView, uniName);
                if (vState != null) {
                    if (toShow == 1) {
                        vState.setVisibility(View.VISIBLE);
                    } else {
                        vState.setVisibility(View.GONE);
                    }
                }
            }
            else
                break;
        }
    }

    /**
     * Finds a view whose tag equals tagItem. The starting view is searched only if its tag is a
     * Map, while every ancestor is searched unconditionally, climbing until a match or the root.
     * Returns null when nothing matches.
     */
    public static View findViewByTag(View ctParent,String tagItem) {
        View rv = null;
        View cView = ctParent;
        for( ; cView!=null; ) {
            if ( cView.getTag() != null && cView.getTag() instanceof Map<?, ?>) {
                // 只在带数据Map的视图上查找，防止大量遍历
                rv = cView.findViewWithTag(tagItem);
                if( rv!=null )
                    break;
            }
            ViewParent pView = cView.getParent();
            if( pView==null )
            {
                break;
            }
            else if (pView instanceof ListView) {
                cView = (View) pView;
                // 遍历所有childView进行查找
                rv = ((ListView) pView).findViewWithTag(tagItem);
                if( rv==null ) {
                    for (int i1 = 0; i1 < ((ListView) pView).getChildCount(); i1++) {
                        if (((ListView) pView).getChildAt(i1) != null) {
                            rv = ((ListView) pView).getChildAt(i1).findViewWithTag(tagItem);
                            if( rv!=null )
                                break;
                        }
                    }
                }
                if( rv!=null )
                    break;
            }
            else if( pView instanceof View ) {
                cView = (View) pView;
                rv = ((View) pView).findViewWithTag(tagItem);
                if( rv!=null )
                    break;
            }
            else
                break;
        }
        return rv;
    }


    /**
     * Resolves placeholders without URL encoding, then applies the view's date_format or
     * number_format; a null view skips formatting.
     */
    public static String checkTagFormatSpecValue(Context context, View view, String tagStr, CtDataLoader dataLoader, Map<String, Object> dataMap) {
        tagStr = checkSpecValueEx(context, tagStr, dataLoader, dataMap, false);
        if (view != null)
            tagStr = formatTagValue(tagStr, view);
        return tagStr;
    }
    /**
     * Evaluates each $[[expr]] from left to right with CtAcExprHelper.calExpr and replaces the
     * whole marker with the result. A "$[[" with no later "]]" stops the loop and the rest stays
     * as written.
     */
    public static String checkRepExprValue(String tagStr, boolean isUrlValue)
    {
        if (tagStr == null || "".equals(tagStr) )
            return tagStr;
        if (tagStr.indexOf("$[[") < 0 ) {
            return tagStr;
        } // 快速通道
        while( true ) {
            int iMarkStart = tagStr.indexOf("$[[");
            if( iMarkStart==-1 )
                break;
            int iMarkEnd = tagStr.indexOf("]]",iMarkStart);
            if( iMarkEnd<iMarkStart )
                break;
            String head = tagStr.substring(0, iMarkStart);
            String expr = tagStr.substring(iMarkStart+3,iMarkEnd);
            String tail = tagStr.substring(iMarkEnd+2);
            // In URL mode the substituted values inside the expression were encoded, so an
            // expression containing '%' is decoded before evaluation and the result is encoded
            // again afterwards.
            if( isUrlValue && expr.indexOf('%')>=0 ) {
                expr = NetUtil.urlDecode(expr);
            }
            String exprValue = CtAcExprHelper.calExpr(expr);
            // 还原计算结果中的转义字符（#44 #40 #41 #13）
            if( exprValue.indexOf('#')>=0 ) {
                exprValue = exprValue.replaceAll("#44", ",");
                exprValue = exprValue.replaceAll("#40", "(");
                exprValue = exprValue.replaceAll("#41", ")");
                exprValue = exprValue.replaceAll("#13", "\n");
            }

            tagStr = head + ((isUrlValue)?NetUtil.urlEncode(exprValue):exprValue) + tail;
        }

        return tagStr;
    }

    /**
     * #13 in the value becomes a newline. With no loader or map, only global and activity
     * placeholders in the value resolve.
     */
    public static void setViewValue(Activity activity,String uniName, String idvalue) {
        if( activity==null )
            return;
        View uv = findActSubviewOfCtName(activity, null, uniName);
        if( uv!=null )
            setCtViewValue(activity,uv,uniName,idvalue.replaceAll("#13", "\n"),null,null);
    }

    public static void setViewValue(Activity activity, int viewId, String idvalue) {
        if( activity==null )
            return;
        View uv = activity.findViewById(viewId);
        if( uv!=null )
            setCtViewValue(activity,uv,null,idvalue.replaceAll("#13", "\n"),null,null);
    }

    // 处理idvalue=和idtag=命令
    public static void execSetViewCmd(Activity activity,View curView, String cmdStr,
                                      CtDataLoader dataLoader, Map<String, Object> dataMap, CtEnvViewEvents evts) {
        String filterDatas;
        for(;(filterDatas=NetUtil.getUrlParam(cmdStr,"idvalue"))!=null; )
        {
            String setFldId;
            int idx = filterDatas.indexOf(':');
            if( idx>0 )
            {
                setFldId = filterDatas.substring(0, idx);
                String setFldVal = filterDatas.substring(idx+1);
                View fv = findActSubviewOfCtName(activity, curView, setFldId);
                if( fv!=null )
                    setCtViewValue(activity,fv,setFldId,setFldVal.replaceAll("#13", "\n"),dataLoader,dataMap);
            }
            cmdStr = NetUtil.removeUrlParam(cmdStr, "idvalue");
        }
        // idtag replaces the whole tag of the target view and reruns execViewTagInitCmd on it, so
        // the new items and listeners take effect at once.
        for(;(filterDatas=NetUtil.getUrlParam(cmdStr,"idtag"))!=null; ) {
            String setFldId;
            int idx = filterDatas.indexOf(':');
            if( idx>0 )
            {
                setFldId = filterDatas.substring(0, idx);
                String setFldVal = filterDatas.substring(idx+1);
                View fv = findActSubviewOfCtName(activity, curView, setFldId);
                if( fv!=null ) {
                    fv.setTag(setFldVal);
                    execViewTagInitCmd(activity, fv, evts, dataLoader, dataMap);
                }
            }
            cmdStr = NetUtil.removeUrlParam(cmdStr, "idtag");
        }
    }
    /**
     * Puts each field:value pair into setMap. In object mode checkSpecObjValue resolves only
     * GPARAM, PARAM, MAIN and MAP, so any other placeholder stores null, and a value with no
     * placeholder is stored as its text. Does nothing when setMap is null.
     */
    public static void execSetMapCmd(Activity activity,View curView, String cmdStr,
                                      CtDataLoader dataLoader, Map<String, Object> dataMap,Map<String,Object> setMap,boolean isObjVal) {
        if( setMap==null )
            return;
        String filterDatas = null;
        for(;(filterDatas=NetUtil.getUrlParam(cmdStr,"idvalue"))!=null; )
        {
            String setFldId;
            int idx = filterDatas.indexOf(':');
            if( idx>0 )
            {
                setFldId = filterDatas.substring(0, idx);
                String setFldVal = filterDatas.substring(idx+1);
                if( !isObjVal )
                    setMap.put(setFldId, checkSpecValue(activity,setFldVal,dataLoader,dataMap));
                else
                    setMap.put(setFldId, checkSpecObjValue(activity, setFldVal, dataLoader, dataMap));
            }
            cmdStr = NetUtil.removeUrlParam(cmdStr, "idvalue");
        }
    }
    /**
     * Writes resolved values into the activity's own intent extras, where later ${INTENT[..]}
     * lookups in checkSpecValueEx find them.
     */
    public static void execSetIntentCmd(Activity activity,View curView, String cmdStr,
                                      CtDataLoader dataLoader, Map<String, Object> dataMap) {
        if( activity==null )
            return;
        String filterDatas = null;
        for(;(filterDatas=NetUtil.getUrlParam(cmdStr,"idvalue"))!=null; )
        {
            String setFldId;
            int idx = filterDatas.indexOf(':');
            if( idx>0 )
            {
                setFldId = filterDatas.substring(0, idx);
                String setFldVal = filterDatas.substring(idx+1);
                setFldVal = checkSpecValue(activity,setFldVal,dataLoader,dataMap);
                activity.getIntent().putExtra(setFldId, setFldVal);
            }
            cmdStr = NetUtil.removeUrlParam(cmdStr, "idvalue");
        }
    }
    /**
     * Stores resolved values as app parameters through UserApp, where ${SHAREPREF[..]} reads them.
     */
    public static void execSetSharePrefCmd(Activity activity,View curView, String cmdStr,
                                       CtDataLoader dataLoader, Map<String, Object> dataMap) {
        String filterDatas = null;
        for(;(filterDatas=NetUtil.getUrlParam(cmdStr,"idvalue"))!=null; )
        {
            String setFldId;
            int idx = filterDatas.indexOf(':');
            if( idx>0 )
            {
                setFldId = filterDatas.substring(0, idx);
                String setFldVal = filterDatas.substring(idx+1);
                setFldVal = checkSpecValue(activity,setFldVal,dataLoader,dataMap);
                UserApp.getApp().setAppParam(setFldId,setFldVal);
            }
            cmdStr = NetUtil.removeUrlParam(cmdStr, "idvalue");
        }
    }
    // 保存视图中的值模板和原始Tag，以便之后还原
    public static void saveViewValueTemplate(Activity activity,View uiView) {
        if( uiView==null )
            return;
        String vOrgDefineStr = getViewValueTemplateText(activity, uiView);
        if (vOrgDefineStr != null)
            setTagItemValue(uiView, "view_value_template", NetUtil.urlEncode(vOrgDefineStr));
        // 保存去掉view_tag_saved之后的全部tag
        if( uiView.getTag() instanceof String ) {
            // The empty item is written first so the tag holds a view_tag_saved line in the
            // newline form. Removing it then yields the tag without any older saved copy, so
            // repeated saves do not nest copies inside each other.
            setTagItemValue(uiView,"view_tag_saved","");
            setTagItemValue(uiView,"view_tag_saved",NetUtil.urlEncode(removeTagStringValue((String) uiView.getTag(), "view_tag_saved")));
        }
        if( uiView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)uiView;
            int cc = vg.getChildCount();
            for(int i=0; i<cc; i++) {
                View chdView = vg.getChildAt(i);
                saveViewValueTemplate(activity, chdView);
            }
        }
    }
    /**
     * Returns the text only when it contains placeholders, otherwise null. For a ToggleButton the
     * on and off texts are joined by "\nTextOff:", the separator setViewValueTemplateText splits
     * on.
     */
    public static String getViewValueTemplateText(Activity activity, View view) {
        String s=null;
        if (view instanceof EditText) {
            s = ((EditText) view).getText().toString();
            if( hasExprVal(s) )
                return s;
        } else if (view instanceof ToggleButton) {
            s = ((ToggleButton) view).getTextOn().toString();
            String textOff = ((ToggleButton) view).getTextOff().toString();
            if( hasExprVal(s) || hasExprVal(textOff) )
                return s+"\nTextOff:"+textOff;
        } else if (view instanceof CheckBox) {
            s = ((CheckBox) view).getText().toString();
            if( hasExprVal(s) )
                return s;
        } else if (view instanceof RadioButton) {
            s = ((RadioButton) view).getText().toString();
            if( hasExprVal(s) )
                return s;
        } else if (view instanceof CheckedTextView) {
            s = ((CheckedTextView) view).getText().toString();
            if( hasExprVal(s) )
                return s;
        } else if (view instanceof Button) {
            s = ((Button) view).getText().toString();
            if( hasExprVal(s) )
                return s;
        } else if (view instanceof TextView) {
            s = ((TextView) view).getText().toString();
            if( hasExprVal(s) )
                return s;
        }
        return null;
    }

    /**
     * Undoes a binding pass so the tree can be bound again. A Map tag is swapped back to the tag
     * stored under "ListView.item.convertView.Tag", the saved copy replaces the whole tag (undoing
     * inittagval), and the text is reset to its template. Children are handled recursively.
     */
    public static void restoreViewValueTemplate(Activity activity,View uiView) {
        if( uiView==null )
            return;
        Object otg = uiView.getTag();
        if( otg instanceof Map ) {
            Map<String, Object> dataMap = (Map<String, Object>) otg;
            otg = dataMap.get("ListView.item.convertView.Tag");
            uiView.setTag(otg);
        }
        String ss = getTagItemValue(uiView,"view_tag_saved");
        if( ss!=null && ss.length()>0 )
            uiView.setTag(NetUtil.urlDecode(ss));
        ss = getTagItemValue(uiView, "view_value_template");
        if( ss!=null )
            setViewValueTemplateText(activity, uiView, NetUtil.urlDecode(ss));
        // 处理全部子视图
        if( uiView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)uiView;
            int cc = vg.getChildCount();
            for(int i=0; i<cc; i++) {
                View chdView = vg.getChildAt(i);
                restoreViewValueTemplate(activity, chdView);
            }
        }
    }
    public static void setViewValueTemplateText(Activity activity, View view,String s) {
        if (view instanceof EditText) {
            ((EditText) view).setText(s);
        } else if (view instanceof ToggleButton) {
            // If the separator is missing, the split gives one part and the ToggleButton texts are
            // left as they are.
            String[] ss = s.split("\nTextOff:");
            if( ss.length==2 ) {
                ((ToggleButton) view).setTextOn(ss[0]);
                ((ToggleButton) view).setTextOff(ss[1]);
            }
        } else if (view instanceof CheckBox) {
            ((CheckBox) view).setText(s);
        } else if (view instanceof RadioButton) {
            ((RadioButton) view).setText(s);
        } else if (view instanceof CheckedTextView) {
            ((CheckedTextView) view).setText(s);
        } else if (view instanceof Button) {
            ((Button) view).setText(s);
        } else if (view instanceof TextView) {
            ((TextView) view).setText(s);
        }
    }
    // 针对制定View中的所有view_value/tag_value进行处理
    public static void saveUiValueMap(Activity activity,View uiView,Map<String,Object> valueMap) {
        if( uiView==null )
            return;
        if( uiView.getId()>0 ) {
            // 针对无意义保存对象进行过滤处理
            if( uiView.getId()==AppUrlManager.getHistoryTagId()||uiView.getId()==AppUrlManager.getHistoryLayoutId() )
                return;
            String ss = getCtViewValue(activity,uiView);
            if( ss!=null && ss.length()>0 )
                valueMap.put("VAL_"+Integer.toString(uiView.getId()),ss);
            if( uiView.getTag()!=null && getTagItemValue(uiView,"item_value")!=null )
                valueMap.put("TAG_"+Integer.toString(uiView.getId()),ss);
        }
        if( uiView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)uiView;
            int cc = vg.getChildCount();
            for(int i=0; i<cc; i++) {
                View chdView = vg.getChildAt(i);
                saveUiValueMap(activity,chdView,valueMap);
            }
        }
    }

    /**
     * The mirror of saveUiValueMap. Empty values are not written back, stored values must be
     * Strings, and a TAG_ entry rewrites item_value, which throws if the view's tag is a
     * non-String object.
     */
    public static void restoreUiValueMap(Activity activity,View uiView,Map<String,Object> valueMap) {
        if( uiView==null )
            return;
        if( uiView.getId()>0 ) {
            // 针对无意义保存对象进行过滤处理
            if( uiView.getId()==AppUrlManager.getHistoryTagId()||uiView.getId()==AppUrlManager.getHistoryLayoutId() )
                return;
            String ss = (String)valueMap.get("VAL_"+Integer.toString(uiView.getId()));
            if( ss!=null && ss.length()>0 )
                setUiViewVal(uiView,ss);
            // 对tag进行还原
            ss = (String)valueMap.get("TAG_"+Integer.toString(uiView.getId()));
            if (ss != null)
                setTagItemValue(uiView, "item_value", ss);
        }
        if( uiView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)uiView;
            int cc = vg.getChildCount();
            for(int i=0; i<cc; i++) {
                View chdView = vg.getChildAt(i);
                restoreUiValueMap(activity,chdView,valueMap);
            }
        }
    }
    ////////////////////////////////////////////
    // ${PARAM[XXXX]}, xxxx = rr, rr.ss, spe.rr, spe.rr.xx
    public static String checkSpecValueC(android.content.Context context,String tagStr)
    {
        // Resolves only placeholders that need no loader or map; activity-based ones work when the
        // context is an Activity.
        return checkSpecValueEx(context, tagStr, null, null, false);
    }
    public static String checkSpecValue(android.content.Context context,String tagStr,CtDataLoader dataLoader,Map<String,Object> dataMap)
    {
        return checkSpecValueEx(context,tagStr,dataLoader,dataMap,false);
    }
    /**
     * The stages run in a fixed order and each sees the output of the previous ones: fixed names,
     * GPARAM, URLs, RESSTR, SHAREPREF, VIEW, INTENT, loader fields, PARAM, MAIN, MAP and bare
     * ${KEY} from the data map, then the user info map, PURVIEW, HIST, and $[[...]] expressions
     * last. So "$[[${MAP[QTY]}*2]]" with QTY "3" is evaluated as 3*2.
     */
    public static String checkSpecValueEx(android.content.Context context, String tagStr, CtDataLoader dataLoader, Map<String, Object> dataMap,boolean isUrlValue) {
        if( hasExprVal(tagStr) ) {
            if (tagStr.indexOf("${APPNAME}") >= 0)
                tagStr = replaceStr(tagStr, "${APPNAME}", UserApp.getAppName(), isUrlValue);
            if (tagStr.indexOf("${APPTYPE}") >= 0)
                tagStr = replaceStr(tagStr, "${APPTYPE}", UserApp.getLogTag(), isUrlValue);
            if (tagStr.indexOf("${APPVER}") >= 0)
                tagStr = replaceStr(tagStr, "${APPVER}", UserApp.getAppVersion(), isUrlValue);
            if (tagStr.indexOf("${APPID}") >= 0)
                tagStr = replaceStr(tagStr, "${APPID}", UserApp.getAppPackageName(), isUrlValue);
            if (tagStr.indexOf("${DEVICEID}") >= 0)
                tagStr = replaceStr(tagStr, "${DEVICEID}", UserApp.getApp().getAppDeviceId(), isUrlValue);
            if (tagStr.indexOf("${SYSINFO}") >= 0)
                tagStr = replaceStr(tagStr, "${SYSINFO}", UserApp.getApp().getDeviceModelInfo(), isUrlValue);
            if (tagStr.indexOf("${DATE}") >= 0)
                tagStr = replaceStr(tagStr, "${DATE}", DataUtils.DateFormats.formatDay(new Date()), isUrlValue);
            if (tagStr.indexOf("${TIME}") >= 0)
                tagStr = replaceStr(tagStr, "${TIME}", DataUtils.DateFormats.formatTime(new Date()), isUrlValue);
            // 支持NOW, TICK
            if (tagStr.indexOf("${NOW}") >= 0)
                tagStr = replaceStr(tagStr, "${NOW}", DataUtils.nowText(), isUrlValue);
            if (tagStr.indexOf("${TICK}") >= 0)
                tagStr = replaceStr(tagStr, "${TICK}", Long.toString(System.currentTimeMillis()), isUrlValue);

            // 以下支持gparam的处理机制
            tagStr = checkRepMapValue(tagStr, UserApp.getApp().getCityInfoMap(), "${GPARAM[", "]}", isUrlValue);
            if (tagStr.indexOf("${CONTEXTPATH}") >= 0) {
                // CONTEXTPATH and WEBURL are never URL-encoded, even in URL mode.
                tagStr = replaceStr(tagStr, "${CONTEXTPATH}", UserApp.getBaseUrlNoSlash(), false);
            }
            if (tagStr.indexOf("${WEBURL}") >= 0) {
                tagStr = replaceStr(tagStr, "${WEBURL}", UserApp.getBaseUrlNoSlash(), false);
            }
            if (tagStr.indexOf("${CVURL}") >= 0) {
                tagStr = replaceStr(tagStr, "${CVURL}", UserApp.getUtf8CvUrl(), isUrlValue);
            }
            if (tagStr.indexOf("${WEBCVURL}") >= 0) {
                tagStr = replaceStr(tagStr, "${WEBCVURL}", UserApp.getCvUrl(), isUrlValue);
            }
            if (tagStr.indexOf("${CVTURL}") >= 0) {
                tagStr = replaceStr(tagStr, "${CVTURL}", UserApp.getCvtUrl(), isUrlValue);
            }
            // 支持资源字符串
            tagStr = checkRepResStrValue(context, tagStr, "${RESSTR[", "]}", isUrlValue);
            // 支持应用参数
            tagStr = checkRepSharePrefValue(context, tagStr, "${SHAREPREF[", "]}", isUrlValue);

            // VIEW and INTENT placeholders resolve only when the context is an Activity.
            if (context instanceof Activity) {
                // 直接访问控件值
                tagStr = checkRepViewValue((Activity)context, tagStr, "${VIEW[", "]}", isUrlValue);

                Intent intent = ((Activity) context).getIntent();
                // The intent extras are copied into a new map on every call, so extras written by
                // execSetIntentCmd are seen at once.
                if (intent.getExtras() != null) {
                    // 支持Intent参数
                    Map<String, Object> intentParams = new HashMap<String, Object>();
                    AppUrlManager.putIntentToParamMap(intent, intentParams);
                    tagStr = checkRepMapValue(tagStr, intentParams, "${INTENT[", "]}", isUrlValue);
                }
            }
            Map<String, Object> pMap = null;
            Map<String, Object> dMap = null;
            Map<String, Object> purView = null;
            Map<String, Object> histMap = null;

            //支持paramap 和map的处理
            if (dataLoader != null) {
                // A CvDataLoader also provides its ids, name and title, its purview map, and a
                // history map taken from the CV_HISTMAP entry of its current data map.
                if( dataLoader instanceof CvDataLoader ) {
                    CvDataLoader cv = (CvDataLoader)dataLoader;
                    tagStr = replaceStr(tagStr, "${CELLVIEWID}", DataUtils.toText(cv.cvId), isUrlValue);
                    tagStr = replaceStr(tagStr, "${CELLVIEWNAME}", cv.dataName, isUrlValue);
                    tagStr = replaceStr(tagStr, "${CURITEMID}", DataUtils.toText(cv.itemId), isUrlValue);
                    tagStr = replaceStr(tagStr, "${TITLE}", cv.getCurTitle(), isUrlValue);
                    dMap = cv.getCurrentDataMap();
                    pMap = cv.paraMap;
                    purView = cv.purviewMap;
                    // A data map passed by the caller wins; the loader's map is used for MAP and
                    // bare ${KEY} only when none was passed.
                    if( dataMap==null )
                        dataMap = dMap;
                    histMap = (Map<String, Object>) dMap.get("CV_HISTMAP");
                }
                else if( dataLoader instanceof CvtDataLoader ) {
                    CvtDataLoader cvt = (CvtDataLoader)dataLoader;
                    tagStr = replaceStr(tagStr, "${CELLVIEWTREEID}", DataUtils.toText(cvt.cvtId), isUrlValue);
                    tagStr = replaceStr(tagStr, "${CELLVIEWID}", DataUtils.toText(cvt.cvId), isUrlValue);
                    tagStr = replaceStr(tagStr, "${TITLE}", cvt.cvtTitle, isUrlValue);
                    pMap = cvt.paraMap;
                    dMap = cvt.dataMap;
                    if( dataMap==null )
                        dataMap = dMap;
                }
                else {
                    pMap = dataLoader.paraMap;
                    dMap = dataLoader.dataMap;
                    if( dataMap==null )
                        dataMap = dMap;
                }
            }
            else {
                // With no loader, the caller's map also serves as the MAIN source and there are no
                // PARAM, PURVIEW or HIST values.
                dMap = dataMap;
            }
            if( pMap != null ) {
                tagStr = checkRepMapValue(tagStr, pMap, "${PARAM[", "]}", isUrlValue);
            }
            if( dMap != null ) {
                tagStr = checkRepMapValue(tagStr, dMap, "${MAIN[", "]}", isUrlValue);
            }
            //支持datamap的处理
            if( dataMap != null ) {
                tagStr = checkRepMapValue(tagStr, dataMap, "${MAP[", "]}", isUrlValue);
                // Bare ${KEY} from the data map runs before the user info map, so a data key hides
                // a user property of the same name.
                tagStr = checkRepMapValue(tagStr, dataMap, "${", "}", isUrlValue);
            }
            // 支持${USERPROP[]}属性
            tagStr = checkRepMapValue(tagStr, UserApp.getApp().getUserInfoMap(), "${USERPROP[", "]}", isUrlValue);
            tagStr = checkRepMapValue(tagStr, UserApp.getApp().getUserInfoMap(), "${", "}", isUrlValue);
            if( purView!=null )
                tagStr = checkRepMapValue(tagStr, purView, "${PURVIEW[", "]}", isUrlValue);
            // 支持${HIST[XXXX]}的数据转换处理
            if( histMap!=null )
                tagStr = checkRepMapValue(tagStr, histMap, "${HIST[", "]}", isUrlValue);

            // 计算$[[...]]表达式
            if( tagStr.indexOf("$[[")>=0 )
                tagStr = checkRepExprValue(tagStr, isUrlValue);
        }
        return tagStr;
    }
    // 直接取对象值（GPARAM, PARAM, MAIN, MAP中最后匹配的一项）
    public static Object checkSpecObjValue(android.content.Context context,String tagStr, CtDataLoader dataLoader, Map<String, Object> dataMap) {
        Object rtv = tagStr;
        if( hasExprVal(tagStr) ) {
            Map<String, Object> pMap = null;
            Map<String, Object> dMap = null;
            //支持paramap 和map的处理
            if (dataLoader != null) {
                if( dataLoader instanceof CvDataLoader ) {
                    CvDataLoader cv = (CvDataLoader)dataLoader;
                    dMap = cv.getCurrentDataMap();
                    pMap = cv.paraMap;
                    if( dataMap==null )
                        dataMap = dMap;
                }
                else if( dataLoader instanceof CvtDataLoader ) {
                    CvtDataLoader cvt = (CvtDataLoader)dataLoader;
                    pMap = cvt.paraMap;
                    dMap = cvt.dataMap;
                    if( dataMap==null )
                        dataMap = dMap;
                }
                else {
                    pMap = dataLoader.paraMap;
                    dMap = dataLoader.dataMap;
                    if( dataMap==null )
                        dataMap = dMap;
                }
            }
            else {
                dMap = dataMap;
            }

            Object conv = null;
            // GPARAM is looked up in the same global map that checkSpecValueEx uses for ${GPARAM[.
            if( tagStr.indexOf("${GPARAM[")>=0 )
                conv = checkRepMapObjValue(tagStr, UserApp.getApp().getCityInfoMap(), "${GPARAM[", "]}");
            if( tagStr.indexOf("${PARAM[")>=0 ) {
                if( pMap != null )
                    conv = checkRepMapObjValue(tagStr, pMap, "${PARAM[", "]}");
            }
            if( tagStr.indexOf("${MAIN[")>=0 ) {
                if( dMap != null )
                    conv = checkRepMapObjValue(tagStr, dMap, "${MAIN[", "]}");
            }
            if( tagStr.indexOf("${MAP[")>=0 ) {
                if (dataMap != null)
                    conv = checkRepMapObjValue(tagStr, dataMap, "${MAP[", "]}");
            }
            rtv=conv;
        }
        return rtv;
    }
}
