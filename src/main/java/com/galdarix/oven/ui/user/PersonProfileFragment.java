/*
 * Shows the current user's profile as a pull-to-refresh list: row 0 is a header with avatar, name,
 * counts and a two-way switch, and every later row is a cookbook. The switch picks between the
 * user's published cookbooks and the praised ones. Both loaders share one list, one page counter,
 * one last-page flag and one task slot, so changing tabs restarts at page one. The adapter builds
 * the header the first time it draws row 0, and that build fetches the user info; onResume
 * refetches it only after that. Pull-down reloads the current tab, and pull-up appends its next
 * page.
 */
package com.galdarix.oven.ui.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.business.task.GetCookbookListTask;
import com.galdarix.oven.business.task.GetUserInfoData;
import com.galdarix.oven.business.task.PostExecuting;
import com.galdarix.oven.domain.http.BasePageResponse;
import com.galdarix.oven.domain.http.CookbookData;
import com.galdarix.oven.domain.http.UserInfoData;
import com.galdarix.oven.ui.BaseHomeFragment;
import com.galdarix.oven.ui.homepage.CookbookDetailActivity;
import com.galdarix.oven.utils.ImageUtils;
import com.galdarix.oven.utils.MyUtil;
import com.galdarix.oven.utils.TimeFormatUtil;
import com.galdarix.oven.widget.RoundedImageView;
import com.galdarix.oven.widget.SwitchbarLayout;
import com.galdarix.uhome.oven.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PersonProfileFragment extends BaseHomeFragment {

	private PullToRefreshListView mProfileListView;
	/**
	 * Holds the rows of whichever tab loaded last; the adapter reads it shifted by one because the
	 * header takes row 0.
	 */
	private List<CookbookData> mCookbookList = new ArrayList<CookbookData>();
	/**
	 * Either loader's task goes in this one slot, so starting a load on one tab replaces a pending
	 * load from the other.
	 */
	GetCookbookListTask cookTask;
	ProfileAdapter mProfileAdapter;

	/**
	 * page is the next page to ask for. A refresh resets it to 1, and it grows only when a
	 * non-empty page arrives: after pages 1 and 2 load it is 3, and if page 3 comes back empty it
	 * stays 3.
	 */
	int page = 1, pageSize = AppConst.GlobalConfig.PageSize;
	/**
	 * Once set, pull-up sends no request until a refresh clears it.
	 */
	boolean isLastPage = false;

	GetUserInfoData getUserInfoData;
	// header row of the list, inflated once
	private LinearLayout mProfileLayout;
	/**
	 * These header views are assigned only in getProfileLayout and stay null until row 0 is first
	 * drawn; the user-info callback and the pull listeners write to or read them.
	 */
	private TextView mNameText, mDescriptionText;
	private Button mAttentionBtn, mFansBtn, mDessertBtn;
	private RoundedImageView mAvatar;
	private ImageView mEditImg;
	private SwitchbarLayout mSwitchbar;

	/**
	 * Resets list, header and user-info flag, attaches a fresh adapter, starts the first
	 * published-tab load and registers pull handling in both directions.
	 */
	@Override
	protected void initiViews(View layout) {
		mProfileListView = (PullToRefreshListView) layout
				.findViewById(R.id.profile_detail_listview);

		// Cleared before the new adapter is attached so a recreated view does not show rows from
		// the previous one; the header is built anew for it too, and fetches the user info.
		mCookbookList.clear();
		mProfileLayout = null;
		isUserLoadFirstTime = true;
		mProfileAdapter = new ProfileAdapter();
		mProfileListView.setAdapter(mProfileAdapter);

		loadPublishedCookbooks(true);

		mProfileListView.setMode(PullToRefreshBase.Mode.BOTH);
		mProfileListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// mSwitchbar is only set once the header row exists, so this reads the tab
						// chosen there.
						if (mSwitchbar.isLeft())
							loadPublishedCookbooks(true);
						else
							loadPraisedCookbooks(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (mSwitchbar.isLeft())
							loadPublishedCookbooks(false);
						else
							loadPraisedCookbooks(false);
					}
				});
	}

	public PersonProfileFragment() {
		super(R.layout.fragment_profile);
	}

	/**
	 * Cancels whichever user-info and cookbook tasks are still pending when the fragment is
	 * destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.getUserInfoData != null
				&& !this.getUserInfoData.isCancelled()) {
			this.getUserInfoData.cancel(true);
		}
		// Only the most recent cookbook task is held; a new one cancels the one before.
		if (cookTask != null && !cookTask.isCancelled()) {
			cookTask.cancel(true);
		}
	}

	// 加载我发表的菜谱
	private void loadPublishedCookbooks(final boolean refresh) {

		// A refresh starts again from page 1 and allows load-more again.
		if (refresh) {
			page = 1;
			isLastPage = false;
		}
		// Load-more past the last page sends no request and only closes the spinner the pull
		// opened.
		if (!refresh && isLastPage) {
			mProfileListView.onRefreshComplete();
		} else {
			// A reply still pending for the other tab or an older page must not reach the list.
			if (cookTask != null && !cookTask.isCancelled()) {
				cookTask.cancel(true);
			}
			cookTask = new GetCookbookListTask(mActivity,
					AppConst.CurrUserInfo.UserId,
					new PostExecuting<BasePageResponse<CookbookData>>() {

						@Override
						public void executing(
								BasePageResponse<CookbookData> result) {
							// Only status 1 with a data block counts as success.
							if (result != null && result.status == 1
									&& result.data != null) {
								// Clearing here, inside the success branch, keeps the old rows on
								// screen until the new first page has arrived.
								if (refresh) {
									mCookbookList.clear();
								}

								if (result.data.items != null
										&& result.data.items.size() > 0) {
									mCookbookList.addAll(result.data.items);
									mProfileAdapter.notifyDataSetChanged();

									page++;
								} else {

									// An empty or missing item list marks the end, so later
									// pull-ups stop at the check above.
									isLastPage = true;
									Toast.makeText(mActivity,
											R.string.pull_to_refresh_no_more_load,
											Toast.LENGTH_SHORT).show();
									mProfileAdapter.notifyDataSetChanged();
								}
							} else if (refresh) {
								// A failed or malformed refresh empties the list; a failed load-more
								// keeps the pages already shown.
								mCookbookList.clear();
								mProfileAdapter.notifyDataSetChanged();
							}

							mProfileListView.onRefreshComplete();
						}
					}, GetCookbookListTask.TYPE_MY_PUBLISHED);
			// The page value is read here at launch; it changes only in the callback, after a
			// non-empty reply.
			cookTask.execute(pageSize, page);
		}
	}

	// 加载我点的菜谱
	private void loadPraisedCookbooks(final boolean refresh) {
		// Same flow as loadPublishedCookbooks, with the praised type; since page and isLastPage
		// are shared, this reset also discards the other tab's paging.
		if (refresh) {
			page = 1;
			isLastPage = false;
		}
		if (!refresh && isLastPage) {
			mProfileListView.onRefreshComplete();
		} else {
			if (cookTask != null && !cookTask.isCancelled()) {
				cookTask.cancel(true);
			}

			cookTask = new GetCookbookListTask(mActivity,
					AppConst.CurrUserInfo.UserId,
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
									mProfileAdapter.notifyDataSetChanged();

									page++;
								} else {

									isLastPage = true;
									mProfileAdapter.notifyDataSetChanged();
									Toast.makeText(mActivity,
											R.string.pull_to_refresh_no_more_load,
											Toast.LENGTH_SHORT).show();
								}
							} else if (refresh) {
								mCookbookList.clear();
								mProfileAdapter.notifyDataSetChanged();
							}

							mProfileListView.onRefreshComplete();
						}
					}, GetCookbookListTask.TYPE_ZAN);
			cookTask.execute(pageSize, page);
		}
	}

	/**
	 * Serves the header as row 0 and a cookbook at every later position.
	 */
	class ProfileAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count is always one more than the cookbooks, so an empty list still shows the
			// header; with 3 cookbooks there are 4 rows.
			return mCookbookList != null ? mCookbookList.size() + 1 : 1;
		}

		@Override
		public Object getItem(int position) {
			// Row 0 returns the cached header, which is still null if it has not been drawn yet.
			return position == 0 ? mProfileLayout : mCookbookList
					.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused: each cookbook row is inflated and filled again on every
			// call, while row 0 always returns the same header instance.
			View layout = null;
			if (position == 0) {
				layout = getProfileLayout();
			} else {
				layout = mActivity.getLayoutInflater().inflate(
						R.layout.cookbook_list_item, null);

				// The header offsets the data by one, so position 1 shows the list's first
				// cookbook.
				final CookbookData data = mCookbookList.get(position - 1);

				Button mOfficalBtn = (Button) layout
						.findViewById(R.id.cookbook_list_item_offical_btn);
				TextView mFollowText = (TextView) layout
						.findViewById(R.id.cookbook_list_item_follow), mTimeText = (TextView) layout
						.findViewById(R.id.cookbook_list_item_time), mTitle = (TextView) layout
						.findViewById(R.id.cookbook_list_item_title), mDescription = (TextView) layout
						.findViewById(R.id.cookbook_list_item_description);

				RoundedImageView mChefAvatar = (RoundedImageView) layout
						.findViewById(R.id.cookbook_list_item_avatar);

				RoundedImageView mVip = (RoundedImageView) layout
						.findViewById(R.id.image_vip);

				TextView mChefName = (TextView) layout
						.findViewById(R.id.cookbook_list_item_uname);

				ImageView cookListbg = (ImageView) layout
						.findViewById(R.id.cookListbg);

				mTitle.setText(data.cookbookName == null ? "" : data.cookbookName);
				mDescription
						.setText(data.cookbookDesc == null ? "" : data.cookbookDesc);

				mTimeText.setText(TimeFormatUtil
						.displayTimerecently(data.modifiedTime));
				mFollowText.setText(String.valueOf(data.praiseCount));

				// Missing creator or user name both show an empty name.
				mChefName.setText(data.creator == null ? "" : data.creator.userName == null ? ""
						: data.creator.userName);
				
				// The avatar is only requested when a creator is present; the cover photo is
				// requested for every row.
				if (data.creator != null) {
					ImageUtils.asyncLoadImage(mChefAvatar,"http://203.0.113.10/" + data.creator.userAvatar);
				}
				
				ImageUtils.asyncLoadImage(cookListbg,
						"http://203.0.113.10/" + data.cookbookCoverPhoto);

				// Both badges start hidden. Level 1 then shows the VIP badge and the official
				// button, level 2 only the badge, and any other or missing level neither.
				mVip.setVisibility(View.GONE);
				mOfficalBtn.setVisibility(View.GONE);

				if (data.creator != null && data.creator.userLevel != null
						&& (data.creator.userLevel == 1 || data.creator.userLevel == 2)) {
					mVip.setVisibility(View.VISIBLE);
					if (data.creator.userLevel == 1) {
						mOfficalBtn.setVisibility(View.VISIBLE);
					}
				}

				layout.setOnClickListener(new View.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {

						Intent detailIntent = new Intent(mActivity,
								CookbookDetailActivity.class);
						Bundle bundle = new Bundle();
						// The whole cookbook goes to the detail screen as a Parcelable under the
						// key "cookbook_detail".
						bundle.putParcelable("cookbook_detail", data);
						detailIntent.putExtras(bundle);
						Log.e("auh", String.valueOf(data.foods.size()));
						detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mActivity.startActivity(detailIntent);
					}
				});
			}
			return layout;
		}

		/**
		 * Builds the header on the first call and returns the cached one after that; initiViews
		 * sets it back to null so a new view gets a new header.
		 */
		private LinearLayout getProfileLayout() {
			if (mProfileLayout == null) {
				mProfileLayout = (LinearLayout) mActivity.getLayoutInflater()
						.inflate(R.layout.fragment_profile_user, null);
				mAvatar = (RoundedImageView) mProfileLayout
						.findViewById(R.id.profile_person_avatar);
				mNameText = (TextView) mProfileLayout
						.findViewById(R.id.profile_person_name);
				mDescriptionText = (TextView) mProfileLayout
						.findViewById(R.id.profile_description);
				mDessertBtn = (Button) mProfileLayout
						.findViewById(R.id.profile_my_dessert);

				mEditImg = (ImageView) mProfileLayout
						.findViewById(R.id.profile_edit);

				mAttentionBtn = (Button) mProfileLayout
						.findViewById(R.id.profile_attention_btn);
				mFansBtn = (Button) mProfileLayout
						.findViewById(R.id.profile_fans_btn);

				mSwitchbar = (SwitchbarLayout) mProfileLayout
						.findViewById(R.id.profile_switchbar);
				// Either side of the switch reloads its tab from page one.
				mSwitchbar.initialize(
						getString(R.string.profile_published),
						getString(R.string.profile_praised),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								loadPublishedCookbooks(true);
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								loadPraisedCookbooks(true);
							}
						}, true, false);

				mFansBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						Intent itIntent = new Intent(getActivity(),
								FollowerListActivity.class);
						// The follower list gets flag true from the fans button and false from the
						// attention button.
						itIntent.putExtra("flag", true);
						startActivity(itIntent);
					}
				});
				mAttentionBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						Intent itIntent = new Intent(getActivity(),
								FollowerListActivity.class);
						itIntent.putExtra("flag", false);
						startActivity(itIntent);
					}
				});

				mEditImg.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						Intent itIntent = new Intent(getActivity(),
								ProfileSettingActivity.class);
						itIntent.putExtra("flag", false);
						startActivity(itIntent);
					}
				});

				// Only the first build fetches the user info; clearing the flag afterwards hands
				// later fetches to onResume.
				if (isUserLoadFirstTime)
					getUserInfo();
				isUserLoadFirstTime = false;
				return mProfileLayout;
			} else
				return mProfileLayout;

		}

	}

	/**
	 * True until the header is first built, and set back to true by initiViews.
	 */
	boolean isUserLoadFirstTime = true;

	@Override
	public void onResume() {
		super.onResume();
		// Refetches only once the header exists, because the callback writes into header views;
		// before that, building the header does the fetch.
		if (!isUserLoadFirstTime) {
			getUserInfo();
		}
	}

	/**
	 * Each call starts a new task and keeps only the newest in getUserInfoData for onDestroy to
	 * cancel.
	 */
	public void getUserInfo() {
		this.getUserInfoData = new GetUserInfoData(getActivity(),
				new PostExecuting<UserInfoData>() {

					public void executing(UserInfoData result) {
						if (result != null && result.userProfile != null) {
							ImageUtils.loadImageByUri(mAvatar,
									"http://203.0.113.10/" + result.userProfile.userAvatar);
							mNameText.setText(result.userProfile.nickName);
							Drawable leftDrawable = null;
							// A sex value of 1 picks the female icon; any other value, null
							// included, picks the male one.
							if ((result.userProfile.sex != null)
									&& (result.userProfile.sex.equals(new Integer(
											1)))) {
								leftDrawable = getResources().getDrawable(
										R.drawable.profile_sexy_female);
							} else {
								leftDrawable = getResources().getDrawable(
										R.drawable.profile_sexy_male);
							}
							// setCompoundDrawables draws with the bounds the drawable already has,
							// so they are set to its minimum size first.
							leftDrawable.setBounds(
									0,
									0,
									leftDrawable.getMinimumWidth(),
									leftDrawable.getMinimumHeight());
							mNameText.setCompoundDrawables(leftDrawable, null,
									null, null);

							mDescriptionText.setText(result.userProfile.note);
							// Each count is shown right after its label.
							mAttentionBtn.setText("关注"
									+ result.userProfile.focusCount);
							mFansBtn.setText("粉丝"
									+ result.userProfile.followCount);
							mDessertBtn.setText("我的积分\n"
									+ result.userProfile.points);
							// The points button only becomes clickable after a successful fetch.
							mDessertBtn.setOnClickListener(new View.OnClickListener() {
								public void onClick(View arg0) {
									startActivity(new Intent(getActivity(),
											JifenActivity.class));
								}
							});
						} else {
							// A null result or profile shows a failure toast and leaves the header
							// unchanged.
							MyUtil.setToast(getActivity(), "获取用户信息失败");
						}
					}
				});
		getUserInfoData.execute();

	}
}
