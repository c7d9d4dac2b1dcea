/*
 * Shows two kinds of notifications in one pull-to-refresh list, switched by a two-sided bar. The
 * left side holds device notifications read from DeviceBLL for the current user, and the right
 * side holds paged server notifications fetched by GetAllNoticfication. Server items are sorted by
 * type into cookbook, chef and follow groups, each led by a header entry, and the groups are
 * joined into the list the comment adapter shows. Pulling to refresh reloads whichever side is
 * active. On stop a background task calls NoticficationAPI.read(), and on destroy the pending
 * fetch and the delayed refresh-complete callback are cancelled.
 */
package com.galdarix.oven.ui.user;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.adapter.DeviceNotifitionAdapter;
import com.galdarix.oven.adapter.NotifitionAdapterComment;
import com.galdarix.oven.business.DeviceBLL;
import com.galdarix.oven.business.api.NoticficationAPI;
import com.galdarix.oven.business.task.GetAllNoticfication;
import com.galdarix.oven.business.task.PostExecuting;
import com.galdarix.oven.domain.http.BasePageResponse;
import com.galdarix.oven.domain.http.Noticfication;
import com.galdarix.oven.domain.view.DeviceNotification;
import com.galdarix.oven.ui.BaseHomeFragment;
import com.galdarix.oven.widget.SwitchbarLayout;
import com.galdarix.uhome.oven.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NotificationHomeFragment extends BaseHomeFragment {

	private PullToRefreshListView mNotificationListView;
	private SwitchbarLayout mSwitchbar;
	private DeviceBLL deviceBLL;
	private DeviceNotifitionAdapter deviceNotifitionAdapter;
	private List<Noticfication> noticfications;
	private List<Noticfication> cookbookNoticfications;
	private List<Noticfication> chefNoticfications;
	private List<Noticfication> followNoticfications;
	private NotifitionAdapterComment notifitionAdapterComment;
	private List<DeviceNotification> deviceNotifications;
	/**
	 * Passed to the switchbar's initialize; the no-argument constructor leaves it false.
	 */
	private boolean isLocalNotification = false;
	private GetAllNoticfication getAllNoticfication;
	/**
	 * Next server page to fetch; page and isLastPage apply only to the remote side.
	 */
	int page = 1;
	int pageSize = AppConst.GlobalConfig.PageSize;
	boolean isLastPage = false;

	public NotificationHomeFragment(boolean isLocalNotification) {
		super(R.layout.fragment_notification);
		this.isLocalNotification = isLocalNotification;
	}

	public NotificationHomeFragment() {
		super(R.layout.fragment_notification);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A cancelled AsyncTask skips onPostExecute, so a late reply will not touch the list of a
		// destroyed fragment.
		if (getAllNoticfication != null && !getAllNoticfication.isCancelled()) {
			getAllNoticfication.cancel(true);
		}
		// The handler exists only after a local load, hence the null check; removing
		// RefreshComplete keeps the posted callback from running after destroy.
		if (LoadNotifyHandler != null) {
			LoadNotifyHandler.removeCallbacks(RefreshComplete);
		}
	}

	@Override
	public void onStop() {

		super.onStop();

		// A new task is created on each stop because an AsyncTask instance can execute only once.
		Read read = new Read();
		read.execute();
	}

	@Override
	protected void initiViews(View layout) {

		View.inflate(getActivity(), R.layout.fragment_notification,
				null);

		deviceBLL = new DeviceBLL(getActivity());

		cookbookNoticfications = new ArrayList<Noticfication>();
		chefNoticfications = new ArrayList<Noticfication>();
		followNoticfications = new ArrayList<Noticfication>();

		
		// Each group list starts with a header entry carrying a title and a negative id, so each
		// header appears ahead of its group's items in the combined list.
		Noticfication cookbookHeader = new Noticfication();
		cookbookHeader.title = "菜谱";
		cookbookHeader.noticficationID=-1;
		cookbookNoticfications.add(cookbookHeader);

		Noticfication chefHeader = new Noticfication();
		chefHeader.title = "厨神";
		chefHeader.noticficationID=-2;
		chefNoticfications.add(chefHeader);

		Noticfication followHeader = new Noticfication();
		followHeader.title = "关注";
		followHeader.noticficationID=-3;
		followNoticfications.add(followHeader);

		mNotificationListView = (PullToRefreshListView) layout.findViewById(R.id.l1);
		mSwitchbar = (SwitchbarLayout) layout
				.findViewById(R.id.profile_switchbar);

		noticfications = new ArrayList<Noticfication>();

		notifitionAdapterComment = new NotifitionAdapterComment(getActivity(),
				R.layout.notificationitem, noticfications);
		mNotificationListView.setAdapter(notifitionAdapterComment);

		// The left button swaps in a fresh device adapter; the right button clears the combined
		// list and fetches page 1 from the server.
		mSwitchbar.initialize("设备信息", "系统通知", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				noticfications.clear();
				deviceNotifications = deviceBLL.getNotificationList(AppConst.CurrUserInfo.UserId);
				deviceNotifitionAdapter = new DeviceNotifitionAdapter(
						getActivity(), R.layout.notificationitem, deviceNotifications);
				mNotificationListView.setAdapter(deviceNotifitionAdapter);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				noticfications.clear();
				loadRemoteNotifications(true);
			}
		}, isLocalNotification, true);

		initCookbookList();
	}

	private void initCookbookList() {
		mNotificationListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The active side decides the source, so a pull on the device side never calls the
				// server.
				if (!mSwitchbar.isLeft()) {
					loadRemoteNotifications(true);
				} else {
					loadLocalNotifications();
				}
			}
		});

		if (!mSwitchbar.isLeft()) {
			loadRemoteNotifications(true);
		} else {
			loadLocalNotifications();
		}
	}

	/**
	 * Posted with a one-second delay from local loads, which finish at once, so the refresh
	 * indicator ends a second after the list is set.
	 */
	Runnable RefreshComplete = new Runnable() {
		@Override
		public void run() {
			mNotificationListView.onRefreshComplete();
		}
	};

	Handler LoadNotifyHandler = null;

	private void loadLocalNotifications() {
		deviceNotifications = deviceBLL.getNotificationList(AppConst.CurrUserInfo.UserId);
		deviceNotifitionAdapter = new DeviceNotifitionAdapter(getActivity(),
				R.layout.notificationitem, deviceNotifications);
		mNotificationListView.setAdapter(deviceNotifitionAdapter);

		// Created on the first local load and reused, so onDestroy can remove the pending callback
		// from it.
		if (LoadNotifyHandler == null) {
			LoadNotifyHandler = new Handler();
		}
		LoadNotifyHandler.postDelayed(RefreshComplete, 1000);
	}

	private void loadRemoteNotifications(final boolean refresh) {
		if (refresh) {
			page = 1;
			isLastPage = false;
		}
		// A refresh always fetches; a load-more fetches only while the end has not been reached.
		if (refresh || !isLastPage) {
			getAllNoticfication = new GetAllNoticfication(
					getActivity(),
					new PostExecuting<BasePageResponse<Noticfication>>() {
						@Override
						public void executing(
								BasePageResponse<Noticfication> result) {
							if (result != null && result.status == 1
									&& result.data != null) {
								// On refresh the groups are rebuilt from their headers alone, so
								// earlier pages are dropped; without refresh, new items append to
								// the existing groups.
								if (refresh) {
									noticfications.clear();

									cookbookNoticfications.clear();
									chefNoticfications.clear();
									followNoticfications.clear();
									
									
									
									Noticfication cookbookHeader = new Noticfication();
									cookbookHeader.title = "菜谱";
									cookbookHeader.noticficationID=-2;
									cookbookNoticfications.add(cookbookHeader);

									Noticfication chefHeader = new Noticfication();
									chefHeader.title = "厨神";
									chefHeader.noticficationID=-2;
									chefNoticfications.add(chefHeader);

									Noticfication followHeader = new Noticfication();
									followHeader.title = "关注";
									followHeader.noticficationID=-2;
									followNoticfications.add(followHeader);

								}
								if (result.data.items != null
										&& result.data.items.size() > 0) {
									// sort each notification into its group by type
									for (Noticfication no : result.data.items) {

										
										// Types 1 and 2 go to cookbooks, 3 to chefs, and 4 to 6 to
										// follows; any other type joins no group and is not shown.
										if (no.noticficationType == 3) {
											chefNoticfications.add(no);
										}
										else if ((no.noticficationType == 2
												|| no.noticficationType == 1)) {
											cookbookNoticfications.add(no);
										}
										else if (no.noticficationType == 4
												|| no.noticficationType == 5
												|| no.noticficationType == 6) {
											followNoticfications.add(no);
										}
										

									}

								}

								// The combined list is rebuilt each time. Example: items of types
								// 2, 3 and 5 give the cookbook header, the type 2 item, the chef
								// header, the type 3 item, the follow header and the type 5 item,
								// six rows in all; an empty page on refresh still yields the three
								// headers.
								noticfications.clear();
								noticfications.addAll(cookbookNoticfications);
								noticfications.addAll(chefNoticfications);
								noticfications.addAll(followNoticfications);

								notifitionAdapterComment = new NotifitionAdapterComment(
										getActivity(), R.layout.notificationitem,
										noticfications);
								mNotificationListView.setAdapter(notifitionAdapterComment);

								// The server's lastPage flag ends paging, yet page still advances
								// below.
								if (result.data.lastPage) {
									isLastPage = true;
									Toast.makeText(
											mActivity,
											R.string.pull_to_refresh_no_more_load,
											Toast.LENGTH_SHORT).show();
								}

								page++;

							} else {
								// A null reply or a status other than 1 also counts as the end, so
								// only a refresh fetches again; the rows shown stay as they were.
								isLastPage = true;

								Toast.makeText(
										mActivity,
										R.string.pull_to_refresh_no_more_load,
										Toast.LENGTH_SHORT).show();
							}
							// Reached on success and failure alike, so the pull indicator always
							// stops.
							mNotificationListView.onRefreshComplete();
						}
					});
			getAllNoticfication.execute(pageSize, page, 0);
		}
	}

	class Read extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... arg0) {
			NoticficationAPI noticficationAPI = new NoticficationAPI();
			return noticficationAPI.read();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
		}
	}
}
