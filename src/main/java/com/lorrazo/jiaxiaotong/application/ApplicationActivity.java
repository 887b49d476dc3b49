package com.lorrazo.jiaxiaotong.application;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.ctact.CtDataLoader;
import com.lorrazo.ba.ctact.CtUrlDataLoader;
import com.lorrazo.ba.lib_loader.JxtBaseLibLoader;
import com.lorrazo.fragment.CtFragmentActivity;
import com.lorrazo.jiaxiaotong.res.LayoutIds;
import com.lorrazo.jiaxiaotong.res.ViewIds;
import com.lorrazo.jiaxiaotong.application.list.AchievementActivity;
import com.lorrazo.jiaxiaotong.application.list.LeaveActivity;
import com.lorrazo.jiaxiaotong.application.list.WxBOENoticeMsgListActivity;
import com.lorrazo.jiaxiaotong.application.list.WxBbsMsgListActivity;
import com.lorrazo.jiaxiaotong.application.list.WxClassNoticeMsgListActivity;
import com.lorrazo.jiaxiaotong.application.list.WxElectronicOMsgListActivity;
import com.lorrazo.jiaxiaotong.application.list.WxExtendedOMsgListActivity;
import com.lorrazo.jiaxiaotong.application.list.WxOtherNoticeMsgListActivity;
import com.lorrazo.jiaxiaotong.application.list.WxSchoolNoticeMsgListActivity;
import com.lorrazo.jiaxiaotong.application.list.WxSchoolOAMsgListActivity;
import com.lorrazo.jiaxiaotong.attendance.AttendanceCalendarActivity;
import com.lorrazo.jiaxiaotong.chats.msgs.WxChatMsgListActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lint's NewApi check is switched off for the whole class, so API-level problems in this file are
 * not reported.
 */
@SuppressLint("NewApi")
public class ApplicationActivity extends CtFragmentActivity implements TextListAdapter.OnItemSelectListener {	
	/**
	 * Set only in onClassListLoaded, so it is null until the first list result is handled;
	 * dispatchCmdUrl guards for that, onItemSelected does not.
	 */
	TextView selectedNameView;
	/**
	 * Built in the same order as classInfoList, one name per row, so index i in both lists refers
	 * to the same row.
	 */
	List<String> classNames = new ArrayList<String>();
	/**
	 * One map per server row, keyed by column names such as CLASSNAME, STUNAME, TEACHERID, STUID,
	 * RESID, CHATID and ID.
	 */
	List<Map<String, Object>> classInfoList = new ArrayList<Map<String, Object>>();
	/**
	 * Copied from the TEACHERID column of the selected row; passed only to the student-layout
	 * leave screen.
	 */
	String teacherId;
	/**
	 * Read from the city info again in onClassListLoaded and set only when the result has column
	 * names; it decides whether rows are matched by CLASSNAME or by STUNAME.
	 */
	String bbsPublishFlag;
	String className;
	/**
	 * From RESID; sent as resId to class messages and as groupId to class chat.
	 */
	String resId;
	/**
	 * From the ID column. It keys the per-class badges and is sent to most entries. It stays null
	 * until a row is selected.
	 */
	String classId;
	/**
	 * Read once in onCreate and compared with "1" everywhere the two layouts differ, including
	 * which views exist.
	 */
	String bbsPublishEnabled;
	/**
	 * For the teacher flag this is the logged-in user's id, otherwise the STUID of the chosen
	 * student.
	 */
	String stuId;
	String chatId;

	/**
	 * Badge views, found again on every updateEntryVisibility call; achievementView is set only in
	 * the student branch, boeView and schoolOaView only in the teacher branch.
	 */
	private View boeView, schoolNoticeView, classNoticeView, eloView,
			exoView, leaveView, achievementView, bbsView, otherNoticeView,
			schoolOaView,attendanceView;
	/**
	 * Built at field initialization with this activity, then passed to createCtTagUI in onCreate
	 * and again at the end of every onClassListLoaded.
	 */
	CtActEnvHelper.OnCtViewUrlExecEvent urlExecListener = new ApplicationUrlListener(this);
	
	
	/**
	 * Because super is not called, nothing from the base class is saved either; after recreation
	 * the screen is rebuilt only by onCreate and the reload it starts.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// instance state is intentionally not saved
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content is set, so this comes before
		// setContentView, which picks the layout below.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		bbsPublishEnabled=UserApp.getApp().getCityInfo("BBS_PUBLISH_ENABLED");
		// Any value other than "1" gives the student layout, so the two layouts hold different
		// sets of views, and later code may only look up views that its own branch knows exist.
		if(bbsPublishEnabled.equals("1")) setContentView(LayoutIds.applicationTeacher);	
		else setContentView(LayoutIds.applicationStudent);		
		// the entries work before the class list is back (and when it fails): cmd://refresh asks again
		CtActEnvHelper.createCtTagUI(this, null, urlExecListener);
		// Starts the class or student query; until a result with rows is handled the selected ids
		// stay null.
		this.loadClassNames();

	}

	// an entry's mark is shown while a push record for it is kept in the preferences
	final void updateEntryVisibility()
	{
		// Each badge is found, cached weakly under a fixed key, then shown or hidden. Keys without
		// classId are shared by every class; prefixed keys follow the selected class. For example,
		// with classId "12" the exercise badge reads "12elo"; before any selection classId is null
		// and Java string concatenation gives "nullelo".
		if(bbsPublishEnabled.equals("1")){
		
			boeView= findViewById(ViewIds.boeBadge);
			// The cache only holds weak references, so the entry does not keep this activity's
			// views alive after they are gone; each call replaces the entry with the current view.
			WeakReference<View> boe = new WeakReference<View>(boeView);
			JxtBaseLibLoader.viewCache.put("BOEN",boe);
			if(getPrefValue(this, "boe")!=null){
				boeView.setVisibility(View.VISIBLE);
			}else {
				boeView.setVisibility(View.GONE);	
			}

			schoolNoticeView= findViewById(ViewIds.schoolNoticeBadge);
			WeakReference<View> schoolN = new WeakReference<View>(schoolNoticeView);
			JxtBaseLibLoader.viewCache.put("SCHOOLN",schoolN);
			if(getPrefValue(this, "school")!=null){
				schoolNoticeView.setVisibility(View.VISIBLE);
			}else{
				schoolNoticeView.setVisibility(View.GONE);
			}

			classNoticeView=findViewById(ViewIds.classNoticeBadge);
			WeakReference<View> classN = new WeakReference<View>(classNoticeView);
			JxtBaseLibLoader.viewCache.put("CLASSN",classN);
			if(getPrefValue(this, classId+"classn")!=null){
				classNoticeView.setVisibility(View.VISIBLE);
			}else{
				classNoticeView.setVisibility(View.GONE);
			}

			eloView= findViewById(ViewIds.eloBadge);
			WeakReference<View> elo = new WeakReference<View>(eloView);
			JxtBaseLibLoader.viewCache.put("ELO",elo);
			if(getPrefValue(this, classId+"elo")!=null){
				eloView.setVisibility(View.VISIBLE);
			}else{
				eloView.setVisibility(View.GONE);
			}

			exoView= findViewById(ViewIds.exoBadge);
			WeakReference<View> exo = new WeakReference<View>(exoView);
			JxtBaseLibLoader.viewCache.put("EXO",exo);
			if(getPrefValue(this, classId+"exo")!=null){
				exoView.setVisibility(View.VISIBLE);
			}else{
				exoView.setVisibility(View.GONE);
			}

			leaveView= findViewById(ViewIds.leaveBadge);
			WeakReference<View> leave = new WeakReference<View>(leaveView);
			JxtBaseLibLoader.viewCache.put("LEAVE",leave);
			if(getPrefValue(this, classId+"leave")!=null)
			{
				leaveView.setVisibility(View.VISIBLE);
			}else{
				leaveView.setVisibility(View.GONE);
			}

			bbsView= findViewById(ViewIds.bbsBadge);
			WeakReference<View> bbs = new WeakReference<View>(bbsView);
			JxtBaseLibLoader.viewCache.put("BBS",bbs);
			if(getPrefValue(this, classId+"bbsmsg")!=null){
				bbsView.setVisibility(View.VISIBLE);
			}else{
				bbsView.setVisibility(View.GONE);
			}

			schoolOaView= findViewById(ViewIds.schoolOaBadge);
			WeakReference<View> schoolOa = new WeakReference<View>(schoolOaView);
			JxtBaseLibLoader.viewCache.put("SCHOOLOA",schoolOa);
			if(getPrefValue(this, "schooloa")!=null){
				schoolOaView.setVisibility(View.VISIBLE);
			}else{
				schoolOaView.setVisibility(View.GONE);
			}

			otherNoticeView= findViewById(ViewIds.otherNoticeBadge);
			WeakReference<View> otherN = new WeakReference<View>(otherNoticeView);
			JxtBaseLibLoader.viewCache.put("OTHERN",otherN);
			// In the teacher layout the other-notice record is one key for all classes; the
			// student branch prefixes it with classId.
			if(getPrefValue(this, "othernotice")!=null){
				otherNoticeView.setVisibility(View.VISIBLE);
			}else{
				otherNoticeView.setVisibility(View.GONE);
			}
			
			attendanceView= findViewById(ViewIds.attendanceBadge);
			WeakReference<View> attendanceN = new WeakReference<View>(attendanceView);
			JxtBaseLibLoader.viewCache.put("ATTENDANCE",attendanceN);
			if(getPrefValue(this, "attendance")!=null){
				attendanceView.setVisibility(View.VISIBLE);
			}else{
				attendanceView.setVisibility(View.GONE);
			}

		}else{		
			// Student layout: no bureau or school-OA badge, but an achievement badge keyed per
			// class.
			schoolNoticeView= findViewById(ViewIds.schoolNoticeBadge);
			WeakReference<View> schoolN = new WeakReference<View>(schoolNoticeView);
			JxtBaseLibLoader.viewCache.put("SCHOOLN",schoolN);
			if(getPrefValue(this, "school")!=null){
				schoolNoticeView.setVisibility(View.VISIBLE);
			}else{
				schoolNoticeView.setVisibility(View.GONE);
			}

			classNoticeView=findViewById(ViewIds.classNoticeBadge);
			WeakReference<View> classN = new WeakReference<View>(classNoticeView);
			JxtBaseLibLoader.viewCache.put("CLASSN",classN);
			if(getPrefValue(this, classId+"classn")!=null){
				classNoticeView.setVisibility(View.VISIBLE);
			}else{
				classNoticeView.setVisibility(View.GONE);
			}

			eloView= findViewById(ViewIds.eloBadge);
			WeakReference<View> elo = new WeakReference<View>(eloView);
			JxtBaseLibLoader.viewCache.put("ELO",elo);
			if(getPrefValue(this, classId+"elo")!=null){
				eloView.setVisibility(View.VISIBLE);
			}else{
				eloView.setVisibility(View.GONE);
			}

			exoView= findViewById(ViewIds.exoBadge);
			WeakReference<View> exo = new WeakReference<View>(exoView);
			JxtBaseLibLoader.viewCache.put("EXO",exo);
			if(getPrefValue(this, classId+"exo")!=null){
				exoView.setVisibility(View.VISIBLE);
			}else{
				exoView.setVisibility(View.GONE);
			}

			achievementView= findViewById(ViewIds.achievementBadge);
			WeakReference<View> ach = new WeakReference<View>(achievementView);
			JxtBaseLibLoader.viewCache.put("ACH",ach);
			if(getPrefValue(this, classId+"ach")!=null){
				achievementView.setVisibility(View.VISIBLE);
			}else {
				achievementView.setVisibility(View.GONE);				
			}

			leaveView= findViewById(ViewIds.leaveBadge);
			WeakReference<View> leave = new WeakReference<View>(leaveView);
			JxtBaseLibLoader.viewCache.put("LEAVE",leave);
			if(getPrefValue(this, classId+"leave")!=null)
			{
				leaveView.setVisibility(View.VISIBLE);
			}else{
				leaveView.setVisibility(View.GONE);
			}

			bbsView= findViewById(ViewIds.bbsBadge);
			WeakReference<View> bbs = new WeakReference<View>(bbsView);
			JxtBaseLibLoader.viewCache.put("BBS",bbs);
			if(getPrefValue(this, classId+"bbsmsg")!=null){
				bbsView.setVisibility(View.VISIBLE);
			}else{
				bbsView.setVisibility(View.GONE);
			}

			otherNoticeView= findViewById(ViewIds.otherNoticeBadge);
			WeakReference<View> otherN = new WeakReference<View>(otherNoticeView);
			JxtBaseLibLoader.viewCache.put("OTHERN",otherN);
			// Per-class key here, unlike the teacher branch's plain "othernotice".
			if(getPrefValue(this, classId+"othernotice")!=null){
				otherNoticeView.setVisibility(View.VISIBLE);
			}else{
				otherNoticeView.setVisibility(View.GONE);
			}
			
			attendanceView= findViewById(ViewIds.attendanceBadge);
			WeakReference<View> attendanceN = new WeakReference<View>(attendanceView);
			JxtBaseLibLoader.viewCache.put("ATTENDANCE",attendanceN);
			if(getPrefValue(this, "attendance")!=null){
				attendanceView.setVisibility(View.VISIBLE);
			}else{
				attendanceView.setVisibility(View.GONE);
			}
		}

	}
	/**
	 * Returns true when the URL named a known entry and an activity was started, the popup toast
	 * was shown or the list reload was started; returns false for any other URL so the caller can
	 * handle it.
	 */
	public final boolean dispatchCmdUrl(String url)
	{
		boolean rv = true;
		if (url.startsWith("cmd://class_msg"))
		{
			// Class messages get fixed bbsType, resType and pageNo values along with the selected
			// class's name, resId and classId.
			Intent intent = new Intent(this,WxBbsMsgListActivity.class);
			intent.putExtra("userId", UserApp.getApp().getUserId());
			intent.putExtra("bbsType", "0");
			intent.putExtra("title", className);
			intent.putExtra("resType", "7");
			intent.putExtra("resId", resId);
			intent.putExtra("pageNo", 1);
			intent.putExtra("verifyCode", "VERIFY_CODE_PLACEHOLDER");
			intent.putExtra("classId", classId);
			this.startActivity(intent);
		}else if (url.startsWith("cmd://bureau_of_education"))
		{
			this.startActivity(new Intent(this, WxBOENoticeMsgListActivity.class));
		}else if (url.startsWith("cmd://school"))
		{
			this.startActivity(new Intent(this, WxSchoolNoticeMsgListActivity.class));
		}else if (url.startsWith("cmd://class_notice"))
		{
			Intent intent = new Intent(this, WxClassNoticeMsgListActivity.class);
			// Teachers are identified by their own user id, parents by the selected student's id.
			if(bbsPublishEnabled.equals("1")){
				intent.putExtra("userId", UserApp.getApp().getUserId());
				
			}else{
				intent.putExtra("userId", stuId);
			}
			intent.putExtra("classId", classId);
			this.startActivity(intent);
		}else if (url.startsWith("cmd://class_chat"))
		{
			// The chat opens only when the selected row gave a non-empty CHATID; otherwise a toast
			// says the group has not been created yet.
			if(chatId!=null&&!chatId.equals("")&&chatId.length()!=0){
				Intent intent =new Intent(this, WxChatMsgListActivity.class);
				intent.putExtra("userId", UserApp.getApp().getUserId());
				intent.putExtra("chatId", chatId);
				intent.putExtra("title", className);
				intent.putExtra("groupId", resId);
				this.startActivity(intent);
			}else{
				UserApp.showAppToast("该群暂时还没有创建");
			}
		}else if (url.startsWith("cmd://electronic_operation"))
		{
			Intent intent = new Intent(this, WxElectronicOMsgListActivity.class); 
			intent.putExtra("classId",classId );
			intent.putExtra("stuId", stuId);
			this.startActivity(intent);
		}else if (url.startsWith("cmd://extended_operation"))
		{
			Intent intent = new Intent(this, WxExtendedOMsgListActivity.class);
			intent.putExtra("classId", classId);
			intent.putExtra("stuId", stuId);
			this.startActivity(intent);
		}else if (url.startsWith("cmd://achievement"))
		{
			Intent intent = new Intent(this, AchievementActivity.class);
			intent.putExtra("userId", UserApp.getApp().getUserId());
			intent.putExtra("classId", classId);
			intent.putExtra("stuId", stuId);
			this.startActivity(intent);
		}else if (url.startsWith("cmd://othernotice"))
		{
			// Teachers see other notices not tied to a class, sent as the text "null" rather than
			// as a missing extra; the student layout sends the selected ids.
			if(bbsPublishEnabled.equals("1")){
				Intent intent = new Intent(this, WxOtherNoticeMsgListActivity.class);
				intent.putExtra("userId", UserApp.getApp().getUserId());
				intent.putExtra("classId", "null");
				intent.putExtra("stuId", "null");
				this.startActivity(intent);
			}else{
				Intent intent = new Intent(this, WxOtherNoticeMsgListActivity.class);
				intent.putExtra("userId", UserApp.getApp().getUserId());
				intent.putExtra("classId", classId);
				intent.putExtra("stuId", stuId);
				this.startActivity(intent);
			}	
			
		}else if (url.startsWith("cmd://leave"))
		{
			// Teachers send only classId. The student layout also sends teacherId, stuId and the
			// shown name. That name is null if the list has not been handled yet.
			if(bbsPublishEnabled.equals("1")){
			    Intent intent=new Intent(this,LeaveActivity.class);
				intent.putExtra("classId", classId);
				this.startActivity(intent);
			}else{
				Intent intent=new Intent(this,LeaveActivity.class);
				intent.putExtra("teacherId", teacherId);
				intent.putExtra("stuId", stuId);
				intent.putExtra("stuname", selectedNameView != null ? selectedNameView.getText() : null);
				intent.putExtra("classId", classId);
				this.startActivity(intent);
			}
			
		}else if (url.startsWith("cmd://attendance"))
		{
			// The attendance record is removed before the calendar opens, so when the activity
			// resumes updateEntryVisibility hides the attendance badge.
			removePrefValue(this, "attendance");
			if(bbsPublishEnabled.equals("1")){
				Intent intent =new Intent(this,AttendanceCalendarActivity.class);
				intent.putExtra("type","teacher");
				this.startActivity(intent);
			}else{
				Intent intent =new Intent(this,AttendanceCalendarActivity.class);
				intent.putExtra("type","student");
				this.startActivity(intent);
			}	
			
		}else if(url.startsWith("cmd://oa")){
			this.startActivity(new Intent(this,WxSchoolOAMsgListActivity.class));
			
		}else if(url.startsWith("cmd://refresh")){
			// Sets the app cache limit to 10000 before asking for the class list again through a
			// new loader.
			UserApp.getApp().setCacheLimit(10000L);
			this.loadClassNames();
		}else{
			// Unknown URLs are left to the caller, marked by a false return.
			rv = false;
		}
		return rv;
	}
	@Override
	protected void onResume() {
		// The app is told about the resume before the base class runs; onPause mirrors this order.
		UserApp.getApp().onActivityResumed(this);
		super.onResume();
		// Badges are recomputed on every resume so records added or removed while another screen
		// was open show up here.
		this.updateEntryVisibility();
	}

	@Override
	protected void onPause() {
		UserApp.getApp().onActivityPaused(this);
		super.onPause();
	}

	/**
	 * Needs classPopup, which is only created when a load returned at least one name; the popup is
	 * as wide as the anchor and drops down beneath it.
	 */
	static void showClassPopup(ApplicationActivity activity) {
		activity.classPopup.setWidth(activity.anchorView.getWidth());
		activity.classPopup.showAsDropDown(activity.anchorView);
	}

	/**
	 * A new loader is built on every call. Its result goes to ApplicationDataListener, which holds
	 * this activity. The request URL carries the current user's id.
	 */
	void loadClassNames() {
		CtUrlDataLoader loader = new CtUrlDataLoader();
		loader.setCtDataEvt(new ApplicationDataListener(this));
		loader.custDataUrl = UserApp.getBaseUrl()
				+ "ctuser.nx?action=queryClassName&userId="
				+ UserApp.getApp().getUserId();
		// 3600 * 1000 = 3 600 000, one hour when read as milliseconds.
		loader.cacheExpireTm = 3600 * 1000;
		loader.init(this, 1);
		loader.loadData();
	}
	
	/**
	 * The row the selector popup drops down from; found again on each list result.
	 */
	View anchorView;
	/**
	 * Replaced by a new popup on every load that returns names; null before the first.
	 */
	ItemPopupWindow classPopup;

	/**
	 * Shows the chosen name, then finds the row with that name and copies its ids into the
	 * selection fields. Badges are refreshed last so the per-class keys use the new classId.
	 */
	@Override
	public final void onItemSelected(int position) {
		if(position>=0&&position<=classNames.size()){
			selectedNameView.setText(classNames.get(position));
		}
		final String name=(String) selectedNameView.getText();
		// The loop does not stop at a match, so if two rows share a name the last one wins; with
		// no match the previous ids stay.
		for(int i=0;i<classInfoList.size();i++){
			
			if(bbsPublishFlag.equals("1")){
				if(name.equals(classInfoList.get(i).get("CLASSNAME").toString())){
					teacherId=classInfoList.get(i).get("TEACHERID").toString();
					// Appending "" turns the user id into a String; teachers act as themselves.
					stuId=UserApp.getApp().getUserId()+"";
					resId=classInfoList.get(i).get("RESID").toString();
					chatId=classInfoList.get(i).get("CHATID").toString();
					classId=classInfoList.get(i).get("ID").toString();	
					className = classInfoList.get(i).get("CLASSNAME").toString();
				}
			}else{
				if(name.equals(classInfoList.get(i).get("STUNAME").toString())){
					teacherId=classInfoList.get(i).get("TEACHERID").toString();
					stuId=classInfoList.get(i).get("STUID").toString();
					resId=classInfoList.get(i).get("RESID").toString();
					chatId=classInfoList.get(i).get("CHATID").toString();
					classId=classInfoList.get(i).get("ID").toString();
					className = classInfoList.get(i).get("CLASSNAME").toString();
				}
			}
		}
		// Must follow the id lookup, since badge keys are built from classId.
		updateEntryVisibility();
		
	}

	// fills the class (teacher) or student (parent) list and sizes the entries to the screen
	static void onClassListLoaded(ApplicationActivity activity, CtDataLoader loader) {
		// Both lists are emptied first, so a result without column names leaves no names and takes
		// the empty branch below.
		activity.classInfoList.clear();
		activity.classNames.clear();
		if(loader.dataMap.containsKey("colNameList")){
			// The returned list replaces classInfoList; the clear above only emptied the old one.
			activity.classInfoList = DataUtils.extractRows(loader.dataMap, null, "itemList", "colNameList");
			// Read again here rather than reusing bbsPublishEnabled; both come from the same city
			// setting.
			activity.bbsPublishFlag = UserApp.getApp().getCityInfo("BBS_PUBLISH_ENABLED");
			for(int i=0;i<activity.classInfoList.size();i++){
				if(activity.bbsPublishFlag.equals("1")){
					activity.classNames.add(activity.classInfoList.get(i).get("CLASSNAME").toString());
				}else{
					activity.classNames.add(activity.classInfoList.get(i).get("STUNAME").toString());
				}
			}
		}
		// Looked up here rather than in onCreate, so they stay null until the first result
		// arrives.
		activity.anchorView = activity.findViewById(ViewIds.selectorAnchor);
		activity.selectedNameView = (TextView) activity.findViewById(ViewIds.selectedName);
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;
		float density = metrics.density;
		// Screen size in dp divided by 7, then turned back into pixels by dpToPx. On a 1080 x 1920
		// screen with density 3.0: rows 1920/3/7 = 91 dp, which is 273 px; icons 1080/3/7 = 51 dp,
		// which is 153 px.
		int rowHeight = (int) (heightPixels / density / 7.0F);
		int iconSize = (int) (widthPixels / density / 7.0F);
		// The branch follows the layout chosen in onCreate, because each layout holds different
		// icons and rows; looking up a view from the other layout would return null.
		if(activity.bbsPublishEnabled.equals("1")){
			ImageView boeIcon = (ImageView) activity.findViewById(ViewIds.boeIcon);
			boeIcon.getLayoutParams().width = dpToPx(activity, iconSize);
			boeIcon.getLayoutParams().height = dpToPx(activity, iconSize);
			ImageView schoolNoticeIcon = (ImageView) activity.findViewById(ViewIds.schoolNoticeIcon);
			schoolNoticeIcon.getLayoutParams().width = dpToPx(activity, iconSize);
			schoolNoticeIcon.getLayoutParams().height = dpToPx(activity, iconSize);
			ImageView classMsgIcon = (ImageView) activity.findViewById(ViewIds.classMsgIcon);
			classMsgIcon.getLayoutParams().width = dpToPx(activity, iconSize);
			classMsgIcon.getLayoutParams().height = dpToPx(activity, iconSize);
			ImageView classNoticeIcon = (ImageView) activity.findViewById(ViewIds.classNoticeIcon);
			classNoticeIcon.getLayoutParams().width = dpToPx(activity, iconSize);
			classNoticeIcon.getLayoutParams().height = dpToPx(activity, iconSize);
			ImageView classChatIcon = (ImageView) activity.findViewById(ViewIds.classChatIcon);
			classChatIcon.getLayoutParams().width = dpToPx(activity, iconSize);
			classChatIcon.getLayoutParams().height = dpToPx(activity, iconSize);
			ImageView eloIcon = (ImageView) activity.findViewById(ViewIds.eloIcon);
			eloIcon.getLayoutParams().width = dpToPx(activity, iconSize);
			eloIcon.getLayoutParams().height = dpToPx(activity, iconSize);
			ImageView exoIcon = (ImageView) activity.findViewById(ViewIds.exoIcon);
			exoIcon.getLayoutParams().width = dpToPx(activity, iconSize);
			exoIcon.getLayoutParams().height = dpToPx(activity, iconSize);
			ImageView leaveIcon = (ImageView) activity.findViewById(ViewIds.leaveIcon);
			leaveIcon.getLayoutParams().width = dpToPx(activity, iconSize);
			leaveIcon.getLayoutParams().height = dpToPx(activity, iconSize);
			ImageView schoolOaIcon = (ImageView) activity.findViewById(ViewIds.schoolOaIcon);
			schoolOaIcon.getLayoutParams().width = dpToPx(activity, iconSize);
			schoolOaIcon.getLayoutParams().height = dpToPx(activity, iconSize);
			ImageView otherNoticeIcon = (ImageView) activity.findViewById(ViewIds.otherNoticeIcon);
			otherNoticeIcon.getLayoutParams().width = dpToPx(activity, iconSize);
			otherNoticeIcon.getLayoutParams().height = dpToPx(activity, iconSize);
			ImageView attendanceIcon = (ImageView) activity.findViewById(ViewIds.attendanceIcon);
			attendanceIcon.getLayoutParams().width = dpToPx(activity, iconSize);
			attendanceIcon.getLayoutParams().height = dpToPx(activity, iconSize);
			View boeRow = activity.findViewById(ViewIds.boeRow);
			View schoolNoticeRow = activity.findViewById(ViewIds.schoolNoticeRow);
			View classNoticeRow = activity.findViewById(ViewIds.classNoticeRow);
			View classMsgRow = activity.findViewById(ViewIds.classMsgRow);
			View classChatRow = activity.findViewById(ViewIds.classChatRow);
			View eloRow = activity.findViewById(ViewIds.eloRow);
			View exoRow = activity.findViewById(ViewIds.exoRow);
			View leaveRow = activity.findViewById(ViewIds.leaveRow);
			View schoolOaRow = activity.findViewById(ViewIds.schoolOaRow);
			View otherNoticeRow = activity.findViewById(ViewIds.otherNoticeRow);
			View leaveGroupRow = activity.findViewById(ViewIds.leaveGroupRow);
			boeRow.getLayoutParams().height = dpToPx(activity, rowHeight);
			schoolNoticeRow.getLayoutParams().height = dpToPx(activity, rowHeight);
			classNoticeRow.getLayoutParams().height = dpToPx(activity, rowHeight);
			classMsgRow.getLayoutParams().height = dpToPx(activity, rowHeight);
			classChatRow.getLayoutParams().height = dpToPx(activity, rowHeight);
			eloRow.getLayoutParams().height = dpToPx(activity, rowHeight);
			exoRow.getLayoutParams().height = dpToPx(activity, rowHeight);
			leaveRow.getLayoutParams().height = dpToPx(activity, rowHeight);
			schoolOaRow.getLayoutParams().height = dpToPx(activity, rowHeight);
			otherNoticeRow.getLayoutParams().height = dpToPx(activity, rowHeight);
			leaveGroupRow.getLayoutParams().height = dpToPx(activity, rowHeight);
			ImageView dropdownArrow = (ImageView) activity.findViewById(ViewIds.dropdownArrow);
			// With at least one name the class-dependent rows, the arrow and the selector are
			// enabled; the bureau, school-notice, school-OA and other-notice rows keep the
			// visibility the layout gives them.
			if(activity.classNames.size()!=0){
				classNoticeRow.setVisibility(View.VISIBLE);
				classMsgRow.setVisibility(View.VISIBLE);
				classChatRow.setVisibility(View.VISIBLE);
				eloRow.setVisibility(View.VISIBLE);
				exoRow.setVisibility(View.VISIBLE);
				leaveRow.setVisibility(View.VISIBLE);
				leaveGroupRow.setVisibility(View.VISIBLE);
				dropdownArrow.setVisibility(View.VISIBLE);
				// The first name is selected by default and its ids are resolved right away, so
				// the entries have a classId before any popup choice.
				activity.selectedNameView.setText(activity.classNames.get(0));
				// Tapping the anchor is what opens the selector; without names no listener is
				// attached.
				activity.anchorView.setOnClickListener(new ClassAnchorClickListener(activity));
				activity.classPopup = new ItemPopupWindow(activity);
				activity.classPopup.setItems(activity.classNames);
				// Choices from the popup come back through onItemSelected.
				activity.classPopup.setOnItemSelectListener(activity);
				final String name = activity.selectedNameView.getText().toString();
				// The same name-to-row lookup as onItemSelected, with the same last-match rule.
				for(int i=0;i<activity.classInfoList.size();i++){
					if(activity.bbsPublishFlag.equals("1")){
						if(name.equals(activity.classInfoList.get(i).get("CLASSNAME").toString())){
							activity.teacherId=activity.classInfoList.get(i).get("TEACHERID").toString();
							activity.stuId=UserApp.getApp().getUserId()+"";
							activity.resId=activity.classInfoList.get(i).get("RESID").toString();
							activity.chatId=activity.classInfoList.get(i).get("CHATID").toString();
							activity.classId=activity.classInfoList.get(i).get("ID").toString();
							activity.className=activity.classInfoList.get(i).get("CLASSNAME").toString();
						}
					}else{
						if(name.equals(activity.classInfoList.get(i).get("STUNAME").toString())){
							activity.teacherId=activity.classInfoList.get(i).get("TEACHERID").toString();
							activity.stuId=activity.classInfoList.get(i).get("STUID").toString();
							activity.resId=activity.classInfoList.get(i).get("RESID").toString();
							activity.chatId=activity.classInfoList.get(i).get("CHATID").toString();
							activity.classId=activity.classInfoList.get(i).get("ID").toString();
							activity.className=activity.classInfoList.get(i).get("CLASSNAME").toString();
						}
					}
				}
				activity.updateEntryVisibility();
			}else{
				// With no names only entries that need no class remain, and the user's own name
				// takes the selector's place.
				classNoticeRow.setVisibility(View.GONE);
				classMsgRow.setVisibility(View.GONE);
				classChatRow.setVisibility(View.GONE);
				eloRow.setVisibility(View.GONE);
				exoRow.setVisibility(View.GONE);
				leaveRow.setVisibility(View.GONE);
				leaveGroupRow.setVisibility(View.GONE);
				dropdownArrow.setVisibility(View.GONE);
				activity.updateEntryVisibility();
				activity.selectedNameView.setText(UserApp.getApp().getUserName());
			}
		}else{
			ImageView schoolNoticeIcon = (ImageView) activity.findViewById(ViewIds.schoolNoticeIcon);
			schoolNoticeIcon.getLayoutParams().width = dpToPx(activity, iconSize);
			schoolNoticeIcon.getLayoutParams().height = dpToPx(activity, iconSize);
			ImageView achievementIcon = (ImageView) activity.findViewById(ViewIds.achievementIcon);
			achievementIcon.getLayoutParams().width = dpToPx(activity, iconSize);
			achievementIcon.getLayoutParams().height = dpToPx(activity, iconSize);
			ImageView otherNoticeIcon = (ImageView) activity.findViewById(ViewIds.otherNoticeIcon);
			otherNoticeIcon.getLayoutParams().width = dpToPx(activity, iconSize);
			otherNoticeIcon.getLayoutParams().height = dpToPx(activity, iconSize);
			ImageView classMsgIcon = (ImageView) activity.findViewById(ViewIds.classMsgIcon);
			classMsgIcon.getLayoutParams().width = dpToPx(activity, iconSize);
			classMsgIcon.getLayoutParams().height = dpToPx(activity, iconSize);
			ImageView classNoticeIcon = (ImageView) activity.findViewById(ViewIds.classNoticeIcon);
			classNoticeIcon.getLayoutParams().width = dpToPx(activity, iconSize);
			classNoticeIcon.getLayoutParams().height = dpToPx(activity, iconSize);
			ImageView classChatIcon = (ImageView) activity.findViewById(ViewIds.classChatIcon);
			classChatIcon.getLayoutParams().width = dpToPx(activity, iconSize);
			classChatIcon.getLayoutParams().height = dpToPx(activity, iconSize);
			ImageView eloIcon = (ImageView) activity.findViewById(ViewIds.eloIcon);
			eloIcon.getLayoutParams().width = dpToPx(activity, iconSize);
			eloIcon.getLayoutParams().height = dpToPx(activity, iconSize);
			ImageView exoIcon = (ImageView) activity.findViewById(ViewIds.exoIcon);
			exoIcon.getLayoutParams().width = dpToPx(activity, iconSize);
			exoIcon.getLayoutParams().height = dpToPx(activity, iconSize);
			ImageView leaveIcon = (ImageView) activity.findViewById(ViewIds.leaveIcon);
			leaveIcon.getLayoutParams().width = dpToPx(activity, iconSize);
			leaveIcon.getLayoutParams().height = dpToPx(activity, iconSize);
			ImageView attendanceIcon = (ImageView) activity.findViewById(ViewIds.attendanceIcon);
			attendanceIcon.getLayoutParams().width = dpToPx(activity, iconSize);
			attendanceIcon.getLayoutParams().height = dpToPx(activity, iconSize);
			View classNoticeRow = activity.findViewById(ViewIds.classNoticeRow);
			View classMsgRow = activity.findViewById(ViewIds.classMsgRow);
			View classChatRow = activity.findViewById(ViewIds.classChatRow);
			View eloRow = activity.findViewById(ViewIds.eloRow);
			View exoRow = activity.findViewById(ViewIds.exoRow);
			View achievementRow = activity.findViewById(ViewIds.achievementRow);
			View leaveRow = activity.findViewById(ViewIds.leaveRow);
			View otherNoticeRow = activity.findViewById(ViewIds.otherNoticeRow);
			View leaveGroupRow = activity.findViewById(ViewIds.leaveGroupRow);
			View schoolNoticeRow = activity.findViewById(ViewIds.schoolNoticeRow);
			otherNoticeRow.getLayoutParams().height = dpToPx(activity, rowHeight);
			classNoticeRow.getLayoutParams().height = dpToPx(activity, rowHeight);
			classMsgRow.getLayoutParams().height = dpToPx(activity, rowHeight);
			classChatRow.getLayoutParams().height = dpToPx(activity, rowHeight);
			eloRow.getLayoutParams().height = dpToPx(activity, rowHeight);
			exoRow.getLayoutParams().height = dpToPx(activity, rowHeight);
			leaveRow.getLayoutParams().height = dpToPx(activity, rowHeight);
			achievementRow.getLayoutParams().height = dpToPx(activity, rowHeight);
			leaveGroupRow.getLayoutParams().height = dpToPx(activity, rowHeight);
			schoolNoticeRow.getLayoutParams().height = dpToPx(activity, rowHeight);
			ImageView dropdownArrow = (ImageView) activity.findViewById(ViewIds.dropdownArrow);
			// In the student layout the school-notice and other-notice rows are also tied to
			// having at least one student, so they are shown and hidden together with the class
			// rows.
			if(activity.classNames.size()!=0){
				classNoticeRow.setVisibility(View.VISIBLE);
				classMsgRow.setVisibility(View.VISIBLE);
				classChatRow.setVisibility(View.VISIBLE);
				eloRow.setVisibility(View.VISIBLE);
				exoRow.setVisibility(View.VISIBLE);
				achievementRow.setVisibility(View.VISIBLE);
				leaveRow.setVisibility(View.VISIBLE);
				leaveGroupRow.setVisibility(View.VISIBLE);
				otherNoticeRow.setVisibility(View.VISIBLE);
				schoolNoticeRow.setVisibility(View.VISIBLE);
				dropdownArrow.setVisibility(View.VISIBLE);
				activity.selectedNameView.setText(activity.classNames.get(0));
				// The student layout attaches its own anchor listener; the popup it uses is built
				// the same way.
				activity.anchorView.setOnClickListener(new StudentAnchorClickListener(activity));
				activity.classPopup = new ItemPopupWindow(activity);
				activity.classPopup.setItems(activity.classNames);
				activity.classPopup.setOnItemSelectListener(activity);
				final String name = activity.selectedNameView.getText().toString();
				for(int i=0;i<activity.classInfoList.size();i++){
					if(activity.bbsPublishFlag.equals("1")){
						if(name.equals(activity.classInfoList.get(i).get("CLASSNAME").toString())){
							activity.teacherId=activity.classInfoList.get(i).get("TEACHERID").toString();
							activity.stuId=UserApp.getApp().getUserId()+"";
							activity.resId=activity.classInfoList.get(i).get("RESID").toString();
							activity.chatId=activity.classInfoList.get(i).get("CHATID").toString();
							activity.classId=activity.classInfoList.get(i).get("ID").toString();
							activity.className=activity.classInfoList.get(i).get("CLASSNAME").toString();
						}
					}else{
						if(name.equals(activity.classInfoList.get(i).get("STUNAME").toString())){
							activity.teacherId=activity.classInfoList.get(i).get("TEACHERID").toString();
							activity.stuId=activity.classInfoList.get(i).get("STUID").toString();
							activity.resId=activity.classInfoList.get(i).get("RESID").toString();
							activity.chatId=activity.classInfoList.get(i).get("CHATID").toString();
							activity.classId=activity.classInfoList.get(i).get("ID").toString();
							activity.className=activity.classInfoList.get(i).get("CLASSNAME").toString();
						}
					}
				}
				activity.updateEntryVisibility();
			}else{
				// Badges are not refreshed in this branch; the next onResume sets them.
				classNoticeRow.setVisibility(View.GONE);
				classMsgRow.setVisibility(View.GONE);
				classChatRow.setVisibility(View.GONE);
				eloRow.setVisibility(View.GONE);
				exoRow.setVisibility(View.GONE);
				achievementRow.setVisibility(View.GONE);
				leaveRow.setVisibility(View.GONE);
				otherNoticeRow.setVisibility(View.GONE);
				leaveGroupRow.setVisibility(View.GONE);
				dropdownArrow.setVisibility(View.GONE);
				schoolNoticeRow.setVisibility(View.GONE);
				activity.selectedNameView.setText(UserApp.getApp().getUserName());
			}
		}
		// Repeats the onCreate setup now that rows have been shown or hidden, so the entries work
		// with the new selection.
		CtActEnvHelper.createCtTagUI(activity, null, activity.urlExecListener);
	}

	/**
	 * Records live in a per-user private preferences file, so one account's badges never show for
	 * another. Returns null when the key is absent, which hides the badge.
	 */
	private static String getPrefValue(Context t, String prefKey) {
		SharedPreferences sp = t.getSharedPreferences(
				"netted_jupsh" + UserApp.getApp().getUserId(),
				Context.MODE_PRIVATE);
		return sp.getString(prefKey, null);
	}
	/**
	 * Uses the same per-user file as getPrefValue.
	 */
	public static void removePrefValue(Context t, String prefKey) {
		SharedPreferences sp = t.getSharedPreferences("netted_jupsh" + UserApp.getApp().getUserId(), Context.MODE_PRIVATE); 
		SharedPreferences.Editor ed = sp.edit();
		ed.remove(prefKey);
		// commit writes synchronously, so the removal is stored before the next activity starts
		// and before the following badge check.
		ed.commit();
	}
	/**
	 * Scales by the display density and adds 0.5 before truncation, which rounds positive values:
	 * 51 dp at density 2.75 gives 140.25 + 0.5, stored as 140.
	 */
	private static int dpToPx(Context context, float dp) {  
        float scale=context.getResources().getDisplayMetrics().density;  
        return (int)(dp*scale + 0.5f);  
}
	
}
