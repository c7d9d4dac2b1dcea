/*
 * Shows one user's profile header and, below it, a paged list of that user's cookbooks, either the
 * ones they published or the ones they praised. The user comes from the integer "userid" extra.
 * Setup wires the header views, the switch bar and the pull-to-refresh scroll view, and
 * getUserInfo fills the header from a GetUserInfoData task. Both loaders share cookTask, page and
 * isLastPage, so the selected side owns the paging state and any refresh resets it to page 1.
 * Switch-bar taps, pull gestures and onResume all route through the same two loaders, and
 * onDestroy cancels whichever tasks are still held.
 */
package com.galdarix.oven.ui.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.adapter.CookbookListAdapter;
import com.galdarix.oven.business.task.GetCookbookListTask;
import com.galdarix.oven.business.task.GetUserInfoData;
import com.galdarix.oven.business.task.PostExecuting;
import com.galdarix.oven.domain.http.BasePageResponse;
import com.galdarix.oven.domain.http.CookbookData;
import com.galdarix.oven.domain.http.UserInfoData;
import com.galdarix.oven.ui.BaseActivity;
import com.galdarix.oven.utils.ImageUtils;
import com.galdarix.oven.utils.MyUtil;
import com.galdarix.oven.widget.ActionbarLayout;
import com.galdarix.oven.widget.RoundedImageView;
import com.galdarix.oven.widget.SwitchbarLayout;
import com.galdarix.uhome.oven.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Declared as an OnClickListener, but each button and the switch bar get their own anonymous
 * listener, and the class's own onClick does nothing.
 */
public class PersonProfileActivity extends BaseActivity implements
		OnClickListener {

	private SwitchbarLayout mSwitchbar;
	private ImageView mEditImg;
	private RoundedImageView mAvatar;
	private TextView mNameText;
	private TextView mDescriptionText;
	private Button mDessertBtn;
	private Button mAttentionBtn;
	private Button mFansBtn;

	// 美食列表
	private ListView mCookbookListView;
	/**
	 * The adapter is built from this list, and the loaders change it in place before calling
	 * notifyDataSetChanged on that adapter.
	 */
	private List<CookbookData> mCookbookList = new ArrayList<CookbookData>();
	private CookbookListAdapter mCookbookAdapter;
	/**
	 * True selects the published list (loadPublishedCookbooks), false the praised list
	 * (loadPraisedCookbooks); both pull gestures follow it.
	 */
	private boolean isPublishedList = true;// 判断点哪哪个按钮
	/**
	 * Holds the latest list request for either side; each loader cancels it before starting
	 * another, and onDestroy cancels it.
	 */
	GetCookbookListTask cookTask;
	GetUserInfoData getUserInfoData;
	/**
	 * Read from the "userid" intent extra and is -1 when the extra is absent; it is passed to both
	 * tasks and to the follower screens.
	 */
	private int userid;
	private PullToRefreshScrollView mScrollView;
	/**
	 * Next page to request, starting at 1; it rises by one after each reply that has items. For
	 * example, two such replies after a refresh leave it at 3.
	 */
	int page = 1;
	int pageSize = AppConst.GlobalConfig.PageSize;
	/**
	 * Set when a successful reply has no items; until the next refresh, a pull-up then only ends
	 * the refresh animation.
	 */
	boolean isLastPage = false;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_profile);
		mActionbar = (ActionbarLayout) findViewById(R.id.actionbar);
		mActionbar.initiWithTitle("个人中心", R.drawable.goback_white,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		userid = getIntent().getIntExtra("userid", -1);
		mAvatar = (RoundedImageView) findViewById(R.id.profile_person_avatar);
		mNameText = (TextView) findViewById(R.id.profile_person_name);
		mDescriptionText = (TextView) findViewById(R.id.profile_description);
		mDessertBtn = (Button) findViewById(R.id.profile_my_dessert);
		mEditImg = (ImageView) findViewById(R.id.profile_edit);
		mAttentionBtn = (Button) findViewById(R.id.profile_attention_btn);
		mFansBtn = (Button) findViewById(R.id.profile_fans_btn);
		mSwitchbar = (SwitchbarLayout) findViewById(R.id.profile_switchbar);

		mCookbookListView = (ListView) findViewById(R.id.profile_cookbook_listview);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.chef_detail_scrollview);

		// The list is emptied before the adapter is built, so the screen starts blank until the
		// first reply arrives.
		mCookbookList.clear();
		// Left tab is the published list and right tab the praised list; a tap records the side
		// and reloads that side from page 1.
		mSwitchbar.initialize(getString(R.string.profile_published),
				getString(R.string.profile_praised), new OnClickListener() {

					@Override
					public void onClick(View v) {
						isPublishedList = true;
						loadPublishedCookbooks(true);
					}
				}, new OnClickListener() {

					@Override
					public void onClick(View v) {
						isPublishedList = false;
						loadPraisedCookbooks(true);
					}
				}, true, false);
		mCookbookAdapter = new CookbookListAdapter(this, mCookbookList);
		mCookbookListView.setAdapter(mCookbookAdapter);
		// The first page is loaded by onResume, which follows at once.

		mScrollView.setMode(Mode.BOTH);
		// Pull-down restarts the selected list at page 1; pull-up asks for the next page of the
		// same list.
		mScrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				if (isPublishedList)
					loadPublishedCookbooks(true);
				else
					loadPraisedCookbooks(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				if (isPublishedList)
					loadPublishedCookbooks(false);
				else
					loadPraisedCookbooks(false);

			}
		});

		mFansBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent itIntent = new Intent(PersonProfileActivity.this,
						FollowerListActivity.class);
				// The follower screen gets flag true from this button and false from the attention
				// button, with the same userid in both cases.
				itIntent.putExtra("flag", true);
				itIntent.putExtra("userid", userid);
				PersonProfileActivity.this.startActivity(itIntent);
			}
		});

		mAttentionBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent itIntent = new Intent(PersonProfileActivity.this,
						FollowerListActivity.class);
				itIntent.putExtra("flag", false);
				itIntent.putExtra("userid", userid);
				PersonProfileActivity.this.startActivity(itIntent);

			}
		});

		// The icon is hidden, so its listener only runs if something shows the icon again.
		mEditImg.setVisibility(View.GONE);
		mEditImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent itIntent = new Intent(PersonProfileActivity.this,
						ProfileSettingActivity.class);
				itIntent.putExtra("flag", false);
				PersonProfileActivity.this.startActivity(itIntent);

			}
		});
		getUserInfo();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Either task is null if it was never started, and cancel(true) is skipped for a task
		// already cancelled.
		if (getUserInfoData != null && !getUserInfoData.isCancelled()) {
			getUserInfoData.cancel(true);
		}
		if (cookTask != null && !cookTask.isCancelled()) {
			cookTask.cancel(true);
		}
	}

	@Override
	public void onClick(View v) {
	}

	/*
	 * 加载已发布的菜谱列表(类型 2)
	 */
	private void loadPublishedCookbooks(final boolean refresh) {
		// A refresh forgets the end-of-list mark so that a list that grew can be paged again.
		if (refresh) {
			page = 1;
			isLastPage = false;
		}

		if (refresh || !isLastPage) {
			// A reply still pending for the other list or an older page must not reach the list.
			if (cookTask != null && !cookTask.isCancelled()) {
				cookTask.cancel(true);
			}

			cookTask = new GetCookbookListTask(this, userid,
					new PostExecuting<BasePageResponse<CookbookData>>() {

						@Override
						public void executing(
								BasePageResponse<CookbookData> result) {
							// A failed or malformed refresh clears the list; a failed load-more
							// keeps the pages already shown.
							if (result != null && result.status == 1
									&& result.data != null) {
								if (refresh) {
									mCookbookList.clear();
								}
								if (result.data.items != null
										&& result.data.items.size() > 0) {
									mCookbookList.addAll(result.data.items);
									mCookbookAdapter.notifyDataSetChanged();
									MyUtil.setListViewHeightBasedOnChildren(mCookbookListView);
									// page advances only when items were added, so a reply with no
									// items leaves the next pull-up asking for the same page
									// number.
									page++;
								} else {
									// An empty first page after a refresh also lands here, leaving
									// the list cleared and showing the no-more toast.
									isLastPage = true;
									Toast.makeText(
											PersonProfileActivity.this,
											R.string.pull_to_refresh_no_more_load,
											Toast.LENGTH_SHORT).show();
									mCookbookAdapter.notifyDataSetChanged();
									MyUtil.setListViewHeightBasedOnChildren(mCookbookListView);
								}
							} else if (refresh) {
								mCookbookList.clear();
								mCookbookAdapter.notifyDataSetChanged();
								MyUtil.setListViewHeightBasedOnChildren(mCookbookListView);
							}

							// Runs for success and failure alike, so the pull indicator stops even
							// when the request fails.
							mScrollView.onRefreshComplete();
						}
					}, GetCookbookListTask.TYPE_MY_PUBLISHED);
			// The task receives pageSize first and page second; after a refresh page is 1, so the
			// first page is requested.
			cookTask.execute(pageSize, page);

		} else {
			// Nothing is requested after the last page, but the pull still has to be closed, or
			// the indicator would stay shown.
			mScrollView.onRefreshComplete();
		}
	}

	/*
	 * 加载赞过的菜谱列表(类型 5)
	 */
	private void loadPraisedCookbooks(final boolean refresh) {
		if (refresh) {
			page = 1;
			isLastPage = false;
		}

		// Same paging rules as loadPublishedCookbooks; the two differ only in the list type passed to
		// the task and in toast order.
		if (refresh || !isLastPage) {
			// A reply still pending for the other list or an older page must not reach the list.
			if (cookTask != null && !cookTask.isCancelled()) {
				cookTask.cancel(true);
			}

			cookTask = new GetCookbookListTask(this, userid,
					new PostExecuting<BasePageResponse<CookbookData>>() {

						@Override
						public void executing(
								BasePageResponse<CookbookData> result) {
							if (result != null && result.status == 1
									&& result.data != null) {
								if (refresh) {
									mCookbookList.clear();
								}
								if (result.data.items != null
										&& result.data.items.size() > 0) {
									mCookbookList.addAll(result.data.items);
									mCookbookAdapter.notifyDataSetChanged();
									MyUtil.setListViewHeightBasedOnChildren(mCookbookListView);
									page++;
								} else {
									isLastPage = true;
									mCookbookAdapter.notifyDataSetChanged();
									MyUtil.setListViewHeightBasedOnChildren(mCookbookListView);
									Toast.makeText(
											PersonProfileActivity.this,
											R.string.pull_to_refresh_no_more_load,
											Toast.LENGTH_SHORT).show();
								}
							} else if (refresh) {
								mCookbookList.clear();
								mCookbookAdapter.notifyDataSetChanged();
								MyUtil.setListViewHeightBasedOnChildren(mCookbookListView);
							}
							// Closes the pull indicator whether or not the reply was usable, as in
							// the published loader.
							mScrollView.onRefreshComplete();
						}
					}, GetCookbookListTask.TYPE_ZAN);
			cookTask.execute(pageSize, page);
		} else {
			mScrollView.onRefreshComplete();
		}
	}

	@Override
	public void onResume() {
		getUserInfo();
		// Every resume reloads the list of the selected side from page 1 along with the user info.
		isPublishedList=mSwitchbar.isLeft();
		if (isPublishedList)
			loadPublishedCookbooks(true);
		else
			loadPraisedCookbooks(true);
		super.onResume();
	}

	public void getUserInfo() {
		// Each call replaces getUserInfoData with a new task; onDestroy can cancel only the most
		// recent one.
		getUserInfoData = new GetUserInfoData(this,
				new PostExecuting<UserInfoData>() {

					@Override
					public void executing(UserInfoData result) {
						if (result != null && result.userProfile != null) {
							// The avatar address is a fixed host prefix joined to the userAvatar
							// path from the reply.
							ImageUtils
									.loadImageByUri(
											mAvatar,
											"http://203.0.113.10/"
													+ result.userProfile.userAvatar);
							// The nickname is preferred, and the account name is shown when the
							// nickname is null.
							if (result.userProfile.nickName != null) {
								mNameText.setText(result.userProfile.nickName);
							} else {
								mNameText.setText(result.userProfile.userName);
							}
							{
								// 设置左侧图标
								Drawable drawable = getResources()
										.getDrawable(
												Integer.valueOf(0).equals(result.userProfile.sex) ? R.drawable.profile_sexy_male
														: R.drawable.profile_sexy_female);

								/// 这一步必须要做,否则不会显示.
								if (drawable != null) {
									// Only a sex value equal to Integer 0 selects the male icon;
									// any other value, including null, selects the female one. The
									// bounds span from 0,0 to the drawable's minimum width and
									// height.
									drawable.setBounds(0, 0, drawable
											.getMinimumWidth(), drawable
											.getMinimumHeight());
									mNameText.setCompoundDrawables(drawable,
											null, null, null);
								}
							}
							mDescriptionText.setText(result.userProfile.note);
							// Counts are appended straight after the labels, so a focusCount of 12
							// shows as 关注12.
							mAttentionBtn.setText("关注" + result.userProfile.focusCount);
							mFansBtn.setText("粉丝" + result.userProfile.followCount);
							// The points button is hidden, yet its text and its click target are
							// still set on each successful reply.
							mDessertBtn.setVisibility(View.GONE);
							mDessertBtn.setText("我的积分\n"+ result.userProfile.points);
							mDessertBtn
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											PersonProfileActivity.this
													.startActivity(new Intent(
															PersonProfileActivity.this,
															JifenActivity.class));
										}
									});

						} else {
							// On failure only a toast appears, and the header keeps whatever an
							// earlier reply put there.
							MyUtil.setToast(PersonProfileActivity.this, "获取用户信息失败");
						}

					}
				}, userid);
		getUserInfoData.execute();
	}

}
