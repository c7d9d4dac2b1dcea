/*
 * Shows and posts comments for one cookbook. Comments are fetched page by page into mCommentList,
 * which the adapter renders. Pull-to-refresh restarts from page 1, while load-more appends the
 * next page. The send button and input box belong to the hosting CookbookDetailActivity, so
 * onCreateView must run inside that activity. A click passes the typed text to sendComment, which
 * throttles posts and, on success, inserts the new comment at the top of the same list.
 */
package com.galdarix.oven.ui.homepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.adapter.CookbookCommentListAdapter;
import com.galdarix.oven.business.task.AddCommentTask;
import com.galdarix.oven.business.task.GetCommentsTask;
import com.galdarix.oven.business.task.PostExecuting;
import com.galdarix.oven.domain.http.BasePageResponse;
import com.galdarix.oven.domain.http.CommentData;
import com.galdarix.oven.domain.http.UserProfileData;
import com.galdarix.oven.utils.SoftInputHelper;
import com.galdarix.oven.widget.PullAndLoadListView;
import com.galdarix.oven.widget.PullToRefreshListView;
import com.galdarix.uhome.oven.R;

import java.util.ArrayList;
import java.util.List;

public class CookbookDetailCommentFragment extends Fragment
{
	private View mLayout = null;
	private TextView mTotalText;
	private EditText mInputEdit;
	private TextView mSendText;
	private PullAndLoadListView mCommentListView;
	private CookbookCommentListAdapter mCommentAdapter;
	/**
	 * Backing list shared with the adapter; it is changed in place (cleared, appended, prepended)
	 * and followed by notifyDataSetChanged, so it must not be swapped for a new list object.
	 */
	private List<CommentData> mCommentList = new ArrayList<CommentData>();
	private int mCookbookID;
	GetCommentsTask commentsTask;
	/**
	 * Time of the last send attempt in epoch milliseconds; the initial 0 lets the first comment
	 * through.
	 */
	long latestCommentSendTime = 0L;
	/**
	 * Minimum gap between sends: 10*1000 = 10000 ms.
	 */
	final int Comment_Interval_Time = 10*1000;
	private CookbookDetailActivity activity;
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(commentsTask != null)
			commentsTask.cancel(true);
	}
	
	public CookbookDetailCommentFragment()
	{
	}
	/**
	 * onCreateView reads mSendText and mInputEdit from the hosting activity. The cookbook id is
	 * kept in the arguments too, so a fragment that the system recreates has it.
	 */
	public CookbookDetailCommentFragment(int cookbookID, CookbookDetailActivity hostActivity)
	{
		mCookbookID = cookbookID;
		activity = hostActivity;
		Bundle args = new Bundle();
		args.putInt("cookbookID", cookbookID);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mLayout = inflater.inflate(R.layout.cookbook_detail_comment_fragment, null);	
		mTotalText = (TextView) mLayout.findViewById(R.id.cookbook_detail_comment_total);
		mCommentListView = (PullAndLoadListView) mLayout.findViewById(R.id.cookbook_detail_comment_listview);
		// Re-read from getActivity() so a fragment rebuilt through the no-arg constructor still
		// gets its host; the cast requires the host to be a CookbookDetailActivity.
		activity = (CookbookDetailActivity) getActivity();
		if (getArguments() != null)
			mCookbookID = getArguments().getInt("cookbookID");
		// These views live in the activity, and this fragment installs the send click listener on
		// them.
		mSendText = activity.mSendText;
		mInputEdit = activity.mInputEdit;
		mSendText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String content = mInputEdit.getText().toString();
				// Only an empty string is rejected; whitespace-only text counts as content and is
				// sent.
				if(content != null && !content.isEmpty())
				{
					sendComment(mCookbookID, content);
				}
				else
                {
                    Toast.makeText(getActivity(), "评论为空！", Toast.LENGTH_SHORT).show();
                }
			}
		});
		// Paging state is reset whenever the view is created, so a rebuilt view starts again at
		// page 1.
		page = 1;
		pageSize = AppConst.GlobalConfig.PageSize;
		isLastPage = false;
		
		mCommentAdapter = new CookbookCommentListAdapter(getActivity(), mCommentList);
		mCommentListView.setAdapter(mCommentAdapter);
		mCommentListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener()
        {
			@Override
			public void onRefresh()
			{
				loadMoreComments(true);
			}
        });
		mCommentListView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener()
		{
			@Override
			public void onLoadMore()
			{
				loadMoreComments(false);
			}
		});
		// Nothing else here loads the first page, so this call is what starts the initial fetch.
		mCommentListView.refreshManually();
		/* 禁用ScrollView拦截触摸事件. */
		mCommentListView.setOnTouchListener(new View.OnTouchListener()
        {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// 请求Parent Layout 不要拦截Touch事件
				v.getParent().requestDisallowInterceptTouchEvent(true);
				// Returning false leaves the event to the list's own handling.
				return false;
			}
        });
        return mLayout;
	}
	
	int page = 1;
	int pageSize = AppConst.GlobalConfig.PageSize;
	boolean isLastPage = false;
	/**
	 * Fetches page number page of pageSize comments; refresh=true restarts at page 1 and replaces
	 * the list, while refresh=false appends the next page unless an empty page already marked the
	 * end.
	 */
	private void loadMoreComments(final boolean refresh)
	{
		if(refresh)
		{
			page = 1;
			isLastPage = false;
		}
		// Even at the end, the list must still be told the load finished.
		if(!refresh && isLastPage)
		{
			mCommentListView.onLoadMoreComplete();
			return;
		}
		
		commentsTask = new GetCommentsTask(getActivity(), mCookbookID, new PostExecuting<BasePageResponse<CommentData>>()
		{
			@Override
			public void executing(BasePageResponse<CommentData> result)
			{
				// A null result, a status other than 1 or null data changes neither the list nor
				// page, but the indicator below is still completed.
				if(result != null && result.status == 1 && result.data != null)
				{
					if(refresh)
					{
						mTotalText.setText("评论  :" + result.data.totalCount);
						// Cleared only when the response arrives, so the old comments stay visible
						// while refreshing.
						mCommentList.clear();
					}
					
					if(result.data.items != null && result.data.items.size() > 0)
					{
						mCommentList.addAll(result.data.items);
						mCommentAdapter.notifyDataSetChanged();
						// page advances only after a non-empty page; e.g. once the refresh loads
						// page 1 it becomes 2, so the next load-more asks for page 2.
						page++;
					}
					else
					{
						// An empty page marks the end, and only a refresh clears this flag.
						isLastPage = true;
						Toast.makeText(getActivity(), R.string.pull_to_refresh_no_more_load, Toast.LENGTH_SHORT).show();
					}
				}

				// Runs for every outcome, so the indicator matching the request type is closed.
				if(refresh)
					mCommentListView.onRefreshComplete();
				else
					mCommentListView.onLoadMoreComplete();
			}
		});
		// Arguments go in the order pageSize, then page.
		commentsTask.execute(pageSize, page);
	}
	
    private void sendComment(final int cookbookId, final String comment)
    {
        // E.g. a send at t=0 blocks the next until t=10000 ms; a click at 9000 ms only shows a
        // toast.
        if((System.currentTimeMillis() - latestCommentSendTime) < Comment_Interval_Time)
        {
            Toast.makeText(activity, "评论太频繁了，你可以休息一会！", Toast.LENGTH_SHORT).show();
        }
        else
        {
            AddCommentTask task = new AddCommentTask(getActivity(), cookbookId, 0, comment, new PostExecuting<Boolean>()
            {
                @Override
                public void executing(Boolean result)
                {
                    // The fragment may have left its activity while the comment was sent.
                    if (getActivity() == null)
                        return;
                    if (result)
                    {
                        // The comment is built locally from the current user's data, with the
                        // device clock as its time, instead of reloading the list.
                        CommentData commentData = new CommentData();
                        commentData.commentObjectID = cookbookId;
                        commentData.commentContent = comment;
                        commentData.commentTime = System.currentTimeMillis();
                        commentData.fromUser = new UserProfileData();
                        commentData.fromUser.userBaseID = AppConst.CurrUserInfo.UserId;
                        commentData.fromUser.userName = AppConst.CurrUserInfo.UserName;
                        commentData.fromUser.userAvatar = AppConst.CurrUserInfo.Avatar;
                        
                        // Index 0 puts it at the top, ahead of the loaded pages.
                        mCommentList.add(0, commentData);
                        mCommentAdapter.notifyDataSetChanged();
                        mInputEdit.setText("");
                        
                        SoftInputHelper.hideTemporarily(getActivity(), mInputEdit);
                    }
                    else
                        Toast.makeText(getActivity(), "评论失败，请重新尝试！", Toast.LENGTH_SHORT).show();
                }
            });
            task.execute();
            // Recorded as soon as the task starts, whatever its result, so the interval counts
            // from each attempt.
            latestCommentSendTime = System.currentTimeMillis();
        }
    }
}
