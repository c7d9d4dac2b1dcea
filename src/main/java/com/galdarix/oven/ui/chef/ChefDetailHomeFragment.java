/*
 * Shows one chef's profile: avatar, name, signature, introduction, a wrapped set of tag chips and
 * a paged list of that chef's published cookbooks. initiViews restores the chef from the
 * "chef_json" argument when needed, binds the views and calls loadData, which fills the header and
 * starts loadTags and the first cookbook load. Tags are placed into rows by an estimated chip
 * width; only the first row stays visible, and overflow rows go into a hidden container that the
 * drag button toggles through expandTagLayout. Pull-down and pull-up on the scroll view both go
 * through loadCookbookList and share page, isLastPage and mCookbookList.
 */
package com.galdarix.oven.ui.chef;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.adapter.CookbookListAdapter;
import com.galdarix.oven.business.task.FollowUserTask;
import com.galdarix.oven.business.task.GetCookbookListTask;
import com.galdarix.oven.business.task.GetTagsTask;
import com.galdarix.oven.business.task.PostExecuting;
import com.galdarix.oven.domain.http.BaseListResponse;
import com.galdarix.oven.domain.http.BasePageResponse;
import com.galdarix.oven.domain.http.ChefData;
import com.galdarix.oven.domain.http.CookbookData;
import com.galdarix.oven.domain.http.TagData;
import com.galdarix.oven.ui.BaseHomeFragment;
import com.galdarix.oven.utils.ImageUtils;
import com.galdarix.oven.widget.NoScrollListView;
import com.galdarix.oven.widget.RoundedImageView;
import com.galdarix.uhome.oven.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class ChefDetailHomeFragment extends BaseHomeFragment implements
		View.OnClickListener {

	/**
	 * Next page to request on pull-up; it rises by one after each non-empty page, so after a
	 * refresh that returns items it is 2.
	 */
	int page = 1;
	int pageSize = AppConst.GlobalConfig.PageSize;
	/**
	 * Set when a page comes back with no items; it blocks pull-up requests until the next
	 * pull-down clears it.
	 */
	boolean isLastPage = false;
	private PullToRefreshScrollView mScrollView;
	private RoundedImageView mAvatarImg;
	private TextView mNameText, mTitleText;
	private Button mFollowBtn, mChatBtn;
	private TextView mIntroduceText;
	private RelativeLayout mVideoIntroduceLayout;
	private TextView mCookbookIntroText;
	private Button mFreshBtn;
	private ImageView mVideoIntroduceImg;
	private LinearLayout mTagsLayout;
	private TextView mDragInfoText;
	/**
	 * Created by loadTags the first time a row overflows, and stays null when every tag fits in
	 * the first row.
	 */
	private LinearLayout mHideTagsLayout;
	private ImageButton mDragBtn;
	private NoScrollListView mCookbookListView;
	private CookbookListAdapter mCookbookAdapter;
	/**
	 * Shared with mCookbookAdapter, so it is changed in place and each change is followed by
	 * notifyDataSetChanged.
	 */
	private List<CookbookData> mCookbookList = new ArrayList<CookbookData>();
	/**
	 * True once any tag has been moved to a hidden row; expandTagLayout relies on it before
	 * touching mHideTagsLayout.
	 */
	boolean isTagOverFlow = false;
	boolean isTagExpaned = false;
	private ChefData mChefData;
	/**
	 * Tag metrics in pixels, -1 until createTagText fills them on first use.
	 */
	int tagFontWidth = -1;
	int tagPadding = -1;
	int tagHeight = -1;
	int tagMargin = -1, tagLayoutHeight = -1;

	/**
	 * Used when the framework recreates the fragment; the chef then comes from the arguments in
	 * initiViews.
	 */
	public ChefDetailHomeFragment() {
		super(R.layout.fragment_chef_detail);
	}

	public ChefDetailHomeFragment(ChefData chef) {
		super(R.layout.fragment_chef_detail);
		mChefData = chef;
		// Kept as arguments too, so a fragment the framework recreates gets the chef back.
		Bundle args = new Bundle();
		args.putString("chef_json", chef == null ? null : chef.toJson());
		setArguments(args);
	}

	@Override
	protected void initiViews(View layout) {
		// Rebuilds the chef from its JSON argument only when the field is still empty.
		if (mChefData == null && getArguments() != null
				&& getArguments().getString("chef_json") != null) {
			mChefData = new ChefData(getArguments().getString("chef_json"));
		}
		mScrollView = (PullToRefreshScrollView) layout
				.findViewById(R.id.chef_detail_scrollview);
		mAvatarImg = (RoundedImageView) layout
				.findViewById(R.id.chef_detail_avatar);
		mNameText = (TextView) layout.findViewById(R.id.chef_detail_name);
		mTitleText = (TextView) layout.findViewById(R.id.chef_detail_title);
		mFollowBtn = (Button) layout.findViewById(R.id.chef_detail_follow);
		mChatBtn = (Button) layout.findViewById(R.id.chef_detail_chat);
		mIntroduceText = (TextView) layout
				.findViewById(R.id.chef_detail_introduce);
		mVideoIntroduceLayout = (RelativeLayout) layout
				.findViewById(R.id.chef_detail_video_layout);
		mVideoIntroduceImg = (ImageView) layout
				.findViewById(R.id.chef_detail_video_img);
		mFreshBtn = (Button) layout.findViewById(R.id.chef_detail_fresh_btn);
		mCookbookIntroText = (TextView) layout
				.findViewById(R.id.chef_detail_tag_title);
		mTagsLayout = (LinearLayout) layout
				.findViewById(R.id.chef_detail_tags_layout);
		mDragInfoText = (TextView) layout
				.findViewById(R.id.chef_detail_tag_drag_info);
		mDragBtn = (ImageButton) layout
				.findViewById(R.id.chef_detail_tag_drag_btn);
		mCookbookListView = (NoScrollListView) layout
				.findViewById(R.id.chef_detail_cookbook_listview);

		mVideoIntroduceLayout.setOnClickListener(this);
		mFollowBtn.setOnClickListener(this);
		mChatBtn.setOnClickListener(this);
		mFreshBtn.setOnClickListener(this);
		mDragBtn.setOnClickListener(this);

		// Kept hidden until loadTags finds tags that do not fit in one row.
		mDragInfoText.setVisibility(View.INVISIBLE);
		mDragBtn.setVisibility(View.INVISIBLE);

		// Runs only after every view is bound, because loadData writes into them.
		loadData();
	}

	@Override
	public void onClick(View v) {
		// A chef already marked as followed only gets a toast; otherwise the local flag is set
		// only on a true result, so a failed follow can be tried again.
		if (v.getId() == mFollowBtn.getId()) {
			if (mChefData.isFollowed) {
				Toast.makeText(mActivity, "您已经关注了该厨神！", Toast.LENGTH_SHORT)
						.show();
			} else {
				new FollowUserTask(mActivity, true,
						new PostExecuting<Boolean>() {
							@Override
							public void executing(Boolean result) {
								if (result) {
									mChefData.isFollowed = true;
								}
								Toast.makeText(mActivity,
										result ? "关注成功！" : "关注失败！",
										Toast.LENGTH_SHORT).show();
							}
						}).execute(mChefData.userBaseID);
			}
		} else if (v.getId() == mChatBtn.getId()) {
			// Passes the chef as JSON under the same "chef_json" key the fragment's own arguments
			// use.
			Intent intent = new Intent(mActivity, ChefChatActivity.class);
			intent.putExtra("chef_json", mChefData.toJson());
			mActivity.startActivity(intent);
		} else if (v.getId() == mVideoIntroduceLayout.getId()) {
			
		} else if (v.getId() == mFreshBtn.getId()) {
			
		} else if (v.getId() == mDragBtn.getId()) {
			// Toggles from the current state, so repeated taps alternate between expand and
			// collapse.
			expandTagLayout(!isTagExpaned);
		}
	}

	private void loadData() {
		// Without a chef the header stays empty and neither tags nor cookbooks are requested.
		if (mChefData == null) {
			Toast.makeText(mActivity, "加载厨神详情异常！", Toast.LENGTH_SHORT).show();
			return;
		}
		// Load Image
		ImageUtils.loadImageByUri(mAvatarImg,
				"http://203.0.113.38/" + mChefData.userAvatar);
		mNameText.setText(mChefData.userName == null ? "" : mChefData.userName);
		mTitleText
				.setText(mChefData.signature == null ? "" : mChefData.signature);
		mIntroduceText
				.setText(mChefData.introduction == null ? ""
						: mChefData.introduction);
		mCookbookIntroText.setText(mChefData.userName
				+ mActivity.getResources().getString(
						R.string.chef_detail_tag_title));

		// load chef tag
		loadTags();

		// Created before the first load, since the cookbook callback calls notifyDataSetChanged on
		// it.
		mCookbookAdapter = new CookbookListAdapter(mActivity, mCookbookList);
		mCookbookListView.setAdapter(mCookbookAdapter);

		// BOTH allows pull-down, which reloads from page 1, and pull-up, which asks for the next
		// page.
		mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						loadCookbookList(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						loadCookbookList(false);
					}
				});
		loadCookbookList(true);
	}

	private void loadTags() {
		new GetTagsTask(mActivity, GetTagsTask.MY_TAGS, mChefData.userBaseID,
				new PostExecuting<BaseListResponse<TagData>>() {
					@Override
					public void executing(BaseListResponse<TagData> result) {
						// On a failed response no rows are added, isTagOverFlow stays false and
						// the expand controls stay hidden.
						if (result == null || result.status != 1
								|| result.data == null) {
							Toast.makeText(mActivity, R.string.fail_to_get_result,
									Toast.LENGTH_SHORT).show();
						} else {
							// Create tag layout
							LinearLayout lineLayout = new LinearLayout(
									mActivity);
							 LinearLayout.LayoutParams layoutParam = new
							 LinearLayout.LayoutParams(
							 LinearLayout.LayoutParams.MATCH_PARENT,
							 LinearLayout.LayoutParams.WRAP_CONTENT);
							// This first row is added straight to mTagsLayout and is the only row
							// that stays visible.
							mTagsLayout.addView(lineLayout, layoutParam);

							tagLayoutHeight = tagHeight;
							int curTagsLayoutWidth = 0;
							for (int i = 0; i < result.data.size(); i++) {
								final TagData tagData = result.data.get(i);
								// Called before the width below is computed, because on the first
								// tag it fills tagFontWidth, tagPadding, tagHeight and tagMargin.
								TextView tagText = createTagText(tagData);
								LinearLayout.LayoutParams tagLayout = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT, tagHeight);
								tagLayout.setMargins(tagMargin, 0,
										tagMargin, 0);
								// Estimated, not measured: padding and margin on both sides plus
								// one character width per character; with tagPadding 8, tagMargin
								// 4 and tagFontWidth 10, a 3-character name gives (8+4)*2+10*3 =
								// 54.
								int tagWidth = (tagPadding + tagMargin) * 2
										+ tagFontWidth
										* tagData.tagName.length();
								// With a 480-pixel display and padding plus margin of 12, the test
								// below breaks once the running width passes 480-24 = 456, so with
								// 54-pixel tags the ninth (486) opens a new row.
								curTagsLayoutWidth += tagWidth;
								// start a new hidden line when the tags no longer fit the screen width
								if (curTagsLayoutWidth > mActivity
										.getWindowManager().getDefaultDisplay()
										.getWidth()
										- (tagPadding + tagMargin) * 2) {
									// The hidden container is created once, placed under the first
									// row, and shares the first row's params object.
									if (mHideTagsLayout == null) {
										mHideTagsLayout = new LinearLayout(
												mActivity);
										mHideTagsLayout
												.setOrientation(LinearLayout.VERTICAL);
										mTagsLayout.addView(mHideTagsLayout,
												layoutParam);
									}
									isTagOverFlow = true;
									// Every row after the first goes into the hidden container, so
									// all later rows are hidden too; the running width restarts at
									// the width of the tag that opened the row.
									lineLayout = new LinearLayout(mActivity);
									// A new params object per hidden line, so the first line and the
									// hidden container keep theirs.
									LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									lineParam.setMargins(tagMargin, 10,
											tagMargin, 10);
									mHideTagsLayout.addView(lineLayout,
											lineParam);
									curTagsLayoutWidth = tagWidth;
									tagLayoutHeight += tagHeight + tagMargin;
								}
								lineLayout.addView(tagText, tagLayout);
							}
							// Hidden rows start collapsed, matching isTagExpaned being false.
							if (mHideTagsLayout != null) {
								mHideTagsLayout.setVisibility(View.GONE);
							}
						}

						// show the expand controls only if some tags were moved
						// to hidden lines.
						if (isTagOverFlow) {
							mDragInfoText.setVisibility(View.VISIBLE);
							mDragBtn.setVisibility(View.VISIBLE);
						}
					}
				}).execute();
	}

	private TextView createTagText(final TagData tag) {
		TextView tagText = new TextView(mActivity);
		tagText.setText(tag.tagName);
		tagText.setTextColor(mActivity.getResources().getColor(R.color.white));
		// Measured once from a single "a" at the first tag's text size; every later width estimate
		// reuses this one character width.
		if (tagFontWidth <= 0) {
			Paint paint = new Paint();
			paint.setTextSize(tagText.getTextSize());
			tagFontWidth = (int) paint.measureText("a");
		}
		// The <= 0 checks catch the -1 start value, so each dimension is read once and reused for
		// all later tags.
		if (tagPadding <= 0) {
			tagPadding = (int) mActivity.getResources().getDimension(
					R.dimen.home_tag_padding);
		}
		if (tagHeight <= 0) {
			tagHeight = (int) mActivity.getResources().getDimension(
					R.dimen.small_button_height);
		}
		if (tagMargin <= 0) {
			tagMargin = (int) mActivity.getResources().getDimension(
					R.dimen.tag_padding);
		}
		tagText.setGravity(Gravity.CENTER);
		tagText.setPadding(tagPadding, 0, tagPadding, 0);
		tagText.setHeight(tagHeight); // Here give a fix height. need to check
										// it for different resolution
		tagText.setBackgroundResource(R.drawable.button_grey_bg);
		return tagText;
	}

	private void loadCookbookList(final boolean refresh) {
		// A refresh asks for page 1; page itself is reset only when it succeeds, as the old items
		// stay until then.
		if (refresh) {
			isLastPage = false;
		}
		// A pull-up after the last page only ends the refresh animation and sends no request.
		if (!refresh && isLastPage) {
			mScrollView.onRefreshComplete();
		} else {
			GetCookbookListTask cookTask = new GetCookbookListTask(mActivity,
					mChefData.userBaseID,
					new PostExecuting<BasePageResponse<CookbookData>>() {
						@Override
						public void executing(
								BasePageResponse<CookbookData> result) {
							// Ends the animation before any check, so it also stops on a failed
							// response.
							mScrollView.onRefreshComplete();
							// TODO check if page size is less than pagesize if
							// so change flag.
							if (result == null || result.status != 1
									|| result.data == null) {
								// A failed response leaves the list and page untouched, so a
								// failed refresh keeps the old items.
								return;
							}
							// A successful refresh drops the old items and sets page to 1 before
							// appending, so page ends at 2 when items arrive.
							if (refresh) {
								page = 1;
								mCookbookList.clear();
								mCookbookAdapter.notifyDataSetChanged();
							}
							if (result.data.items == null
									|| result.data.items.size() <= 0) {
								// An empty page marks the end without advancing page; on a refresh
								// the list has already been emptied above.
								isLastPage = true;
								Toast.makeText(mActivity,
										R.string.pull_to_refresh_no_more_load,
										Toast.LENGTH_SHORT).show();
								return;
							}
							mCookbookList.addAll(result.data.items);
							mCookbookAdapter.notifyDataSetChanged();
							page++;
						}
					}, GetCookbookListTask.TYPE_MY_PUBLISHED);
			// pageSize goes first, then page 1 for a refresh or the stored next page otherwise.
			cookTask.execute(pageSize, refresh ? 1 : page);
		}
	}

	private void expandTagLayout(boolean isExpand) {
		// Expanding needs isTagOverFlow, and isTagExpaned becomes true only after a successful
		// expand, so the collapse branch runs only once the hidden container exists.
		if (isExpand) {
			if (!isTagOverFlow) {
				Toast.makeText(mActivity, "没有更多的标签！", Toast.LENGTH_SHORT).show();
				return;
			}
			mHideTagsLayout.setVisibility(View.VISIBLE);
			mDragBtn.setImageResource(R.drawable.arrow_upon);
			mDragInfoText.setText(R.string.chef_detail_tag_pull_up);
		} else {
			mHideTagsLayout.setVisibility(View.GONE);
			mDragBtn.setImageResource(R.drawable.arrow_down);
			mDragInfoText.setText(R.string.chef_detail_tag_pull_down);
		}
		isTagExpaned = isExpand;

	}
}
