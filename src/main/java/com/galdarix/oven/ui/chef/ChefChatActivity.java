/*
 * Private chat with one chef, whose data arrives as JSON under the "chef_json" extra. Messages are
 * fetched page by page: page 1 holds the newest, and each pull-down inserts the next older page
 * above the rows already shown. Sending is limited to one attempt every 3 seconds. After each
 * send, whether it succeeded or failed, page and isLastPage are reset and page 1 is reloaded. The
 * page counter and mChatMessageList are shared by the load and send callbacks.
 */
package com.galdarix.oven.ui.chef;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.adapter.ChefChatListAdapter;
import com.galdarix.oven.business.task.GetChatMessagesTask;
import com.galdarix.oven.business.task.PostExecuting;
import com.galdarix.oven.business.task.SendChatMessageTask;
import com.galdarix.oven.domain.http.BasePageResponse;
import com.galdarix.oven.domain.http.ChatMessageData;
import com.galdarix.oven.domain.http.ChefData;
import com.galdarix.oven.domain.http.UserProfileData;
import com.galdarix.oven.ui.BaseActivity;
import com.galdarix.oven.utils.SoftInputHelper;
import com.galdarix.oven.widget.ActionbarLayout;
import com.galdarix.oven.widget.PullToRefreshListView;
import com.galdarix.uhome.oven.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChefChatActivity extends BaseActivity {

	private ChefData mChefData;
	private PullToRefreshListView mChatListView;
	private TextView mChatSend;
	private EditText mChatInput;
	private ChefChatListAdapter mChatAdapter;
	private List<ChatMessageData> mChatMessageList = new ArrayList<ChatMessageData>();
	private GetChatMessagesTask mChatTask = null;

	/**
	 * Time in milliseconds of the last send attempt; starting at 0 lets the first send through.
	 */
	long latestChatSendTime = 0;
	/**
	 * Minimum gap in milliseconds between two send attempts.
	 */
	final int Chat_Interval_Time = 3000;
	/**
	 * page is the next page to fetch; pull-down refresh never resets it, so each pull reaches
	 * further back.
	 */
	int page = 1, pageSize= AppConst.GlobalConfig.PageSize;
	boolean isLastPage = false;
	private RelativeLayout mReplyLayout;

	@Override
	public void initViews() {

		setContentView(R.layout.chef_chat);

		// 判断Bundle中是否有数据
		Bundle bundle = getIntent().getExtras();
		// Without the extra, mChefData stays null, the title falls back to a generic label and 0
		// is used as the peer id for loading and sending.
		if (bundle != null && bundle.containsKey("chef_json")) {
			String chefJson = bundle.getString("chef_json");
			this.mChefData = new ChefData(chefJson);
		}

		mActionbar = (ActionbarLayout) findViewById(R.id.actionbar);
		mChatListView = (PullToRefreshListView) findViewById(R.id.chef_chat_listview);
		mChatInput = (EditText) findViewById(R.id.chef_chat_reply_input);
		mChatSend = (TextView) findViewById(R.id.chef_chat_reply_send);
		mReplyLayout = (RelativeLayout) findViewById(R.id.chef_chat_reply_layout);

		mActionbar.initiWithTitle(mChefData == null ? "私聊" : ("与" + this.mChefData.userName),
				R.drawable.goback_white, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		mChatAdapter = new ChefChatListAdapter(ChefChatActivity.this, mChatMessageList);
		mChatListView.setAdapter(mChatAdapter);

		mChatListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadMessageList(true);
			}
		});

		mChatListView.refreshManually();

		mChatSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String message = mChatInput.getText().toString();
				if (message == null || message.isEmpty()) {
					Toast.makeText(mContext, "消息为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				// Peer id 0 is sent when no chef data was passed in.
				sendMessage(mChefData != null ? mChefData.userBaseID : 0, message);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked on every resume, so the reply bar appears once the user has logged in and
		// returns to this screen.
		if (!AppConst.CurrUserInfo.IsLogin) {
			mReplyLayout.setVisibility(View.GONE);
		} else {
			mReplyLayout.setVisibility(View.VISIBLE);
		}
	}

	public void loadMessageList(final boolean refresh) {
		mChatTask = new GetChatMessagesTask(mContext, mChefData == null ? 0
				: mChefData.userBaseID,
				new PostExecuting<BasePageResponse<ChatMessageData>>() {

					@Override
					public void executing(BasePageResponse<ChatMessageData> result) {
						if (result != null && result.status == 1 && result.data != null) {
							if (result.data.items != null && result.data.items.size() > 0) {
								List<ChatMessageData> messageList = result.data.items;
								// Sorts the page oldest first, so once it is inserted above the
								// existing rows the whole list reads oldest to newest from top to
								// bottom. Example: times 30, 10, 20 become 10, 20, 30.
								Collections.sort(messageList, new Comparator<ChatMessageData>() {

									@Override
									public int compare(ChatMessageData lhs, ChatMessageData rhs) {
										// Compares explicitly rather than subtracting, because
										// createdTime holds millisecond timestamps and their
										// difference would not fit the int return value.
										return lhs.createdTime < rhs.createdTime ? -1
												: (lhs.createdTime == rhs.createdTime ? 0 : 1);
									}
								});
								// Inserted at index 0, so the fetched page goes above the rows
								// already in the list. Page 1, the newest, starts the list over.
								if (page == 1) {
									mChatMessageList.clear();
								}
								mChatMessageList.addAll(0, messageList);
								mChatAdapter.notifyDataSetChanged();
								// The server can mark the final page even when it still has items.
								if (result.data.lastPage) {
									isLastPage = true;
								}
								page++;
							} else {
								isLastPage = true;
								Toast.makeText(mContext, R.string.pull_to_refresh_no_more_load,
										Toast.LENGTH_SHORT).show();
							}
						}
						// The refresh flag only decides whether the pull indicator is closed; the
						// paging logic does not depend on it.
						if (refresh) {
							mChatListView.onRefreshComplete();
						}
					}
				});

		mChatTask.execute(new Integer[] { pageSize, page });
		// Called right after the request starts, before any reply, so it only redraws the current
		// rows.
		mChatAdapter.notifyDataSetChanged();

	}

	private void sendMessage(int toUserId, final String message) {

		// Attempts within 3000 ms inclusive of the previous one are refused. Example: previous
		// attempt at 10000, a new one at 12500 gives a gap of 2500 and is refused; one at 13001
		// goes through.
		if ((System.currentTimeMillis()) - latestChatSendTime <= Chat_Interval_Time) {
			Toast.makeText(mContext, "发送时间小于3秒", Toast.LENGTH_SHORT).show();
			return;
		}

		SendChatMessageTask send = new SendChatMessageTask(this, toUserId, message,
				new PostExecuting<Boolean>() {

					@Override
					public void executing(Boolean result) {

						if (result) {
							// Builds a local copy of the sent message from the current user's id
							// and avatar, stamped with the current time, and appends it at the
							// bottom as the newest row. The reload of page 1 that follows replaces
							// it with the server's copy.
							ChatMessageData chat = new ChatMessageData();
							chat.messageFrom = new UserProfileData();
							chat.messageFrom.userBaseID = AppConst.CurrUserInfo.UserId;
							chat.messageFrom.userAvatar = AppConst.CurrUserInfo.Avatar;
							chat.messageContent = message;
							chat.createdTime = System.currentTimeMillis();
							// 发送成功后,添加一条聊天记录
							mChatMessageList.add(chat);
							mChatAdapter.notifyDataSetChanged();
							mChatInput.setText("");
							SoftInputHelper.hideTemporarily(ChefChatActivity.this);
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
								}
							}, 500);

						} else {
							Toast.makeText(mContext, "发送私信失败，请重新尝试！", Toast.LENGTH_SHORT).show();
						}
						// Runs after both success and failure: the dialog is loaded again from its
						// newest page, since a sent message moves the older pages on the server.
						page = 1;
						isLastPage = false;
						loadMessageList(true);
					}
				});
		send.execute();

		// Stamped as soon as the request is sent, so failed attempts count toward the 3-second
		// limit too.
		latestChatSendTime = System.currentTimeMillis();
	}

}
