/*
 * Binds a forum post row: publish time, an attachment picture grid, emoji title, body and comment
 * text, and a read-more control. bindView builds three picture URLs per attachment and picks a
 * grid layout by count. A single uncached picture goes to an ImageLoadTask that polls the cache
 * and fills the grid later. gridTasks records the latest task per grid view, so a result that
 * arrives after the view was rebound is dropped. Each body bind also starts a ReadMoreTask that,
 * once the text is laid out, shows the read-more view at eight lines or more and tags both views
 * with a running counter.
 */
package com.lorrazo.weixun.msgview.bbs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.ctact.CtWebImageLoader;
import com.lorrazo.emoji.EmojiManager;
import com.lorrazo.weixun.msgview.MsgItemRenderer;
import com.lorrazo.weixun.msgview.TimeAgoFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class PostItemRenderer extends MsgItemRenderer {
	/**
	 * moreView, contentView and gridView are reassigned on each bindView, so they point at the
	 * views of the row bound last.
	 */
	private TextView moreView;
	private TextView contentView;
	private NoScrollGridView gridView;
	/**
	 * Incremented once per ReadMoreTask result and used to number the tags it writes.
	 */
	private int moreClicks = 0;
	/**
	 * Cached drawable of a one-picture post, looked up at bind time; null when the cache missed.
	 */
	public Drawable singleImage;
	private int expandCount = 0;
	/**
	 * Latest ImageLoadTask for each grid view. Weak keys let entries go with their views, and
	 * ImageLoadTask.onPostExecute applies its result only while it is still the mapped task.
	 */
	private final Map<View, ImageLoadTask> gridTasks = new WeakHashMap<View, ImageLoadTask>();

	// 当视图绑定到数据时调用
	@SuppressWarnings({ "deprecation" })
	@SuppressLint("NewApi")
	@Override
	public final void bindView(Map<String, Object> data, final View view) {
		// A null row leaves the view as it was.
		if (data == null)
			return;
		TextView timeView = (TextView) CtActEnvHelper.findSubviewOfCtName(view,
				"plpublish_time");
		if (timeView != null) {
			String str = DataUtils.toText(data.get("发表时间"));
			if (str != null && str.length() > 0) {
				TimeAgoFormatter f = new TimeAgoFormatter();
				timeView.setText(f.formatTimeAgo(str));
			}
		}

		gridView = (NoScrollGridView) CtActEnvHelper.findSubviewOfCtName(view, "gridview");
		if (gridView != null) {
			// Drops any pending task for this grid, so a load started for an earlier row bound to
			// the same view cannot fill it.
			gridTasks.remove(gridView);
			// Attachments that serialise as "[]" mean none, and the grid is hidden.
			if (!data.get("附件信息").toString().equals("[]")) {
				List<Map<String, Object>> grid = DataUtils.extractRows(data,
						null, "附件信息", "附件信息");
				if (grid.size() > 0) {
					gridView.setVisibility(View.VISIBLE);
					final ArrayList<String> thumbs = new ArrayList<String>();
					final ArrayList<String> pics = new ArrayList<String>();
					final ArrayList oripics = new ArrayList();
					for (int m = 0; m < grid.size(); m++) {

						// Each attachment ID gives three URLs that differ only in sizeType: 1 goes
						// to thumbs, 2 to pics and 3 to oripics, which keeps the three lists
						// index-aligned.
						String thumb = (new StringBuilder(String.valueOf(UserApp
								.getBaseUrl()))).append(
								(new StringBuilder("ctweixun.nx?action=getPic&picId="))
										.append(grid.get(m).get("ID"))
										.append("&sizeType=1&loadingImgRes=pic_ico"))
								.toString();

						String middleUrl = (new StringBuilder(String.valueOf(UserApp
								.getBaseUrl()))).append(
								(new StringBuilder("ctweixun.nx?action=getPic&picId="))
										.append(grid.get(m).get("ID"))
										.append("&sizeType=2&loadingImgRes=pic_ico"))
								.toString();
						String url = (new StringBuilder(String.valueOf(UserApp
								.getBaseUrl()))).append(
								(new StringBuilder("ctweixun.nx?action=getPic&picId="))
										.append(grid.get(m).get("ID"))
										.append("&sizeType=3&loadingImgRes=pic_ico"))
								.toString();
						thumbs.add(thumb);
						pics.add(middleUrl);
						oripics.add(url);
					}
					// One picture is shown in a single column at its middle size.
					if (thumbs.size() == 1) {
						singleImage = CtWebImageLoader
								.loadImageOfUrlFromCache(pics.get(0), null);
						if (singleImage == null) {
									// Cache miss: the middle URL is passed with a null view. An
									// ImageLoadTask is then registered for this grid; it polls the
									// cache and sets the adapter when it finishes.
									CtWebImageLoader.loadImageUrlToView(activity,
											null, pics.get(0));
										gridView.setNumColumns(1);
										ImageLoadTask loadTask = new ImageLoadTask(view.getContext(),
												gridView, pics, oripics);
										gridTasks.put(gridView, loadTask);
										loadTask.execute();
						} else {
							// Cache hit: the adapter can be set now, and its single-cell path
							// sizes the cell from this cached drawable.
							gridView.setVisibility(View.VISIBLE);
							gridView.setNumColumns(1);
							ImageGridAdapter gridAdapter = new ImageGridAdapter(
									view.getContext(), pics, 78);
							gridView.setAdapter(gridAdapter);
							gridView.setOnItemClickListener(new PostImageClickListener(this,
									pics, oripics));
						}
					} else if (thumbs.size() == 4) {
						// Four pictures: a "kong" filler is put at index 2 so three columns show
						// them two per row. The offset listener maps taps back past the filler.
						gridView.setNumColumns(3);

						ArrayList<String> mydata = new ArrayList<String>();
						mydata.add(thumbs.get(0));
						mydata.add(thumbs.get(1));
						mydata.add("kong");
						mydata.add(thumbs.get(2));
						mydata.add(thumbs.get(3));
						ImageGridAdapter gridAdapter = new ImageGridAdapter(
								view.getContext(), mydata, 78);
						gridView.setAdapter(gridAdapter);
						gridView.setOnItemClickListener(new PostImageOffsetClickListener(this,
								thumbs, oripics));
					} else {
						// Any other count fills three columns with thumbnails in order.
						gridView.setNumColumns(3);
						ImageGridAdapter gridAdapter = new ImageGridAdapter(
								view.getContext(), thumbs, 78);
						gridView.setAdapter(gridAdapter);
						gridView.setOnItemClickListener(new PostImageListClickListener(this, thumbs,
								oripics));
					}
				}
			} else {
				gridView.setVisibility(View.GONE);
			}
		}

		// 设置读取更多按钮
		moreView = (TextView) CtActEnvHelper.findSubviewOfCtName(view, "more");
		// 首先将主贴内容显示
		contentView = (TextView) CtActEnvHelper.findSubviewOfCtName(view, "wxmsg_text");
		if (contentView != null) {
			contentView.setVisibility(View.GONE); // 初始隐藏主贴内容，可判定微讯是否需要显示内容区，字符串为空时将隐藏内容区
			String mycontent = DataUtils.toText(data.get("内容"));
			if (mycontent != null && mycontent.length() > 0) {
				contentView.setVisibility(View.VISIBLE);
				EmojiManager emojiMgr = new EmojiManager();
				int smilySize = 20;
				SpannableString spContent = emojiMgr.buildSpannable(activity,
						mycontent, smilySize);
				contentView.setText(spContent);
			} else {
				contentView.setText("");
			}
			// Started even for empty text, so the read-more view and the tags are reset on every
			// bind that finds both views.
			if (moreView != null)
				new ReadMoreTask(contentView, moreView).execute();

		}
		// The title is hidden unless it is non-empty, and it gets the same emoji rendering as the
		// body.
		TextView pview = (TextView) CtActEnvHelper.findSubviewOfCtName(view, "wxmsg_title");
		if (pview != null) {
			pview.setVisibility(View.GONE);
			String name = DataUtils.toText(data.get("标题"));
			if (name != null && name.length() > 0) {
				pview.setVisibility(View.VISIBLE);
				EmojiManager emojiMgr = new EmojiManager();
				int smilySize = 20;
				SpannableString spContent = emojiMgr.buildSpannable(activity,
						name, smilySize);
				pview.setText(spContent);
			} else {
				pview.setText("");
			}
		}
		TextView commentView = (TextView) CtActEnvHelper.findSubviewOfCtName(view,
				"pinlun_content");
		if (commentView != null) {

			// Comment text is set only when non-empty; otherwise the view keeps the text it
			// already had.
			String name = DataUtils.toText(data.get("评论信息"));
			if (name != null && name.length() > 0) {
				EmojiManager emojiMgr = new EmojiManager();
				int smilySize = 20;
				SpannableString spContent = emojiMgr.buildSpannable(activity,
						name, smilySize);
				commentView.setText(spContent);
			}
		}
		TextView commentedTextView = (TextView) CtActEnvHelper.findSubviewOfCtName(view,
				"pinglun_wxmsg_text");
		if (commentedTextView != null) {

			// The commented-post view shows the same "内容" value as the body view.
			String name = DataUtils.toText(data.get("内容"));
			if (name != null && name.length() > 0) {

				EmojiManager emojiMgr = new EmojiManager();
				int smilySize = 20;
				SpannableString spContent = emojiMgr.buildSpannable(activity,
						name, smilySize);
				commentedTextView.setText(spContent);
			}
		}

	}

	/**
	 * 待文本渲染后计算行数，并设置读取更多按钮
	 */
	private final class ReadMoreTask extends AsyncTask<Void, Void, Void> {
		TextView textView;
		TextView moreView;

		public ReadMoreTask(TextView textView, TextView moreView) {
			this.textView = textView;
			this.moreView = moreView;
		}

		/**
		 * Empty background step. onPostExecute reaches the UI thread as a later message, after the
		 * bindView that started it has returned.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			// textview先render
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// textview rendered! then calculate lines
			int lines = this.textView.getLineCount(); // 获得行数
			if (lines >= 8) { // 如果达到8行，则显示读取更多按钮
				moreView.setVisibility(View.VISIBLE);
			} else { // 否则不显示 读取更多按钮
				moreView.setVisibility(View.GONE);
			}
			// Pre-increment: the first result tags the more view with itemid=1, and the text
			// view's id=1 in the same call matches it. The ${ID} and ${标题} placeholders stay in
			// the tag text as written.
			moreView.setTag("cmd://readmore/?itemid=" + (++moreClicks));
			textView.setTag("act://viewwx/?itemId=${ID}&title=${标题}&id="
					+ moreClicks);
		}
	}

	/**
	 * Waits in the background for a single picture to reach the cache, then fills the grid with a
	 * one-cell ImageGridAdapter and an ImageListClickListener.
	 */
	@SuppressLint("NewApi")
	public final class ImageLoadTask extends AsyncTask<String, String, String> {
		Context context;
		NoScrollGridView grid;
		ArrayList<String> urls;
		ArrayList<String> thumbUrls;
		private Drawable image;
		/**
		 * Outer renderer, used by ImageListClickListener to reach its activity and here to check
		 * gridTasks.
		 */
		final PostItemRenderer owner = PostItemRenderer.this;

		public ImageLoadTask(Context context, NoScrollGridView grid,
				ArrayList<String> urls, ArrayList<String> thumbUrls) {
			this.context = context;
			this.grid = grid;
			this.urls = urls;
			this.thumbUrls = thumbUrls;
		}

		/**
		 * Waits, half a second at a time (10 s at most), until the single image is in the cache.
		 */
		@Override
		protected String doInBackground(String... params) {
			// Each pass sleeps first and then checks the cache. polls is incremented only while
			// the image is still missing, so after 20 misses the loop ends with image null.
			int polls = 0;
			do {
				new LoadingPollRunnable(this).run();
				image = CtWebImageLoader.loadImageOfUrlFromCache(urls.get(0), null);
			} while (image == null && ++polls < 20);
			// Returns "ok" whether or not the image arrived. On a miss, the adapter's own cache
			// check fails and it loads the URL into the cell.
			return "ok";
		}

		@Override
		protected void onPostExecute(String result) {
			// Applies only if this task is still mapped to the grid. A rebind removes or replaces
			// the entry, and then this stale result is discarded.
			if (result.equals("ok") && owner.gridTasks.get(grid) == this) {
				grid.setVisibility(View.VISIBLE);
				ImageGridAdapter gridAdapter = new ImageGridAdapter(context, urls, 78);
				grid.setAdapter(gridAdapter);
				grid.setOnItemClickListener(new ImageListClickListener(this));
			}
		}
	}

}
