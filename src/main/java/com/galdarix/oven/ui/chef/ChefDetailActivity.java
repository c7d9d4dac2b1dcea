/*
 * Shows one chef's profile, passed in as a JSON extra, and below it a list of that chef's
 * cookbooks that can be filtered by tag and paged. initViews parses the chef, binds the views and
 * calls loadData. loadData fills the header and starts two background tasks: one builds the tag
 * rows, the other loads the cookbook pages. Tag clicks and pull gestures both go through
 * loadCookbookList, which keeps the page counter, the end-of-list flag and the shared list in
 * step. The drag button only toggles the hidden tag rows that loadTags created when the tags
 * overflowed one screen width.
 */
package com.galdarix.oven.ui.chef;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.OwenApplication;
import com.galdarix.oven.adapter.CookbookListAdapter;
import com.galdarix.oven.business.task.GetCookbookListTask;
import com.galdarix.oven.business.task.GetTagsTask;
import com.galdarix.oven.business.task.PostExecuting;
import com.galdarix.oven.domain.http.BaseListResponse;
import com.galdarix.oven.domain.http.BasePageResponse;
import com.galdarix.oven.domain.http.ChefData;
import com.galdarix.oven.domain.http.CookbookData;
import com.galdarix.oven.domain.http.TagData;
import com.galdarix.oven.ui.BaseActivity;
import com.galdarix.oven.ui.homepage.FreshActivity;
import com.galdarix.oven.utils.ImageUtils;
import com.galdarix.oven.utils.MyUtil;
import com.galdarix.oven.widget.ActionbarLayout;
import com.galdarix.oven.widget.FollowButton;
import com.galdarix.oven.widget.NoScrollListView;
import com.galdarix.oven.widget.RoundedImageView;
import com.galdarix.uhome.oven.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class ChefDetailActivity extends BaseActivity implements
        View.OnClickListener {

    private PullToRefreshScrollView mScrollView;
    /**
     * Parsed from the "chef_json" extra; stays null when the extra is absent, and every click and
     * the whole load then stop at a toast.
     */
    private ChefData mChefData;

    private RoundedImageView mAvatarImg;
    private TextView mNameText;
    private TextView mTitleText;
    private FollowButton mFollowBtn;
    private Button mChatBtn;

    private TextView mIntroduceText;
    private RelativeLayout mVideoIntroduceLayout;
    private ImageView mVideoIntroduceImg;
    private Button mFreshBtn;

    private TextView mCookbookIntroText;
    private LinearLayout mTagsLayout;
    private TextView mDragInfoText;
    private ImageView mDragBtn;
    private NoScrollListView mCookbookListView;

    /**
     * Next page to request on pull-up; it is reset to 1 and then incremented to 2 after a
     * successful refresh.
     */
    int page = 1;
    int pageSize = AppConst.GlobalConfig.PageSize;
    /**
     * Set when a page comes back empty; while it is true, pull-up completes the gesture without a
     * request.
     */
    boolean isLastPage = false;
    private List<CookbookData> mCookbookList = new ArrayList<CookbookData>();
    private CookbookListAdapter mCookbookAdapter;
    /**
     * Tags the user has toggled on; their IDs are sent as the cookbook filter on every request.
     */
    List<TagData> tagSelectList = new ArrayList<TagData>();

    /**
     * True once the tags needed more than the first row, which means mHideTagsLayout exists.
     */
    boolean isTagOverFlow = false;
    boolean isTagExpaned = false;
    /**
     * Created lazily by loadTags to hold every row after the first; hidden until expanded.
     */
    private LinearLayout mHideTagsLayout;
    /**
     * Sentinels of -1 mean "not measured yet"; createTagText fills them on its first call and
     * reuses them after that.
     */
    int tagFontWidth = -1;
    int tagPadding = -1; // tag's padding
    int tagHeight = -1;
    int tagMargin = -1;
    int tagLayoutHeight = -1;

    @Override
    public void initViews() {
        setContentView(R.layout.fragment_chef_detail);

        // A missing or null JSON leaves mChefData null; views are still bound so the toasts can
        // show.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("chef_json")) {
            String json = bundle.getString("chef_json");
            if (json != null)
                mChefData = new ChefData(json);
        }

        mActionbar = (ActionbarLayout) this.findViewById(R.id.actionbar);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.chef_detail_scrollview);
        mAvatarImg = (RoundedImageView) findViewById(R.id.chef_detail_avatar);
        mNameText = (TextView) findViewById(R.id.chef_detail_name);
        mTitleText = (TextView) findViewById(R.id.chef_detail_title);
        mFollowBtn = (FollowButton) findViewById(R.id.chef_detail_follow);
        mChatBtn = (Button) findViewById(R.id.chef_detail_chat);

        mIntroduceText = (TextView) findViewById(R.id.chef_detail_introduce);
        mVideoIntroduceLayout = (RelativeLayout) findViewById(R.id.chef_detail_video_layout);
        mVideoIntroduceImg = (ImageView) findViewById(R.id.chef_detail_video_img);
        mFreshBtn = (Button) findViewById(R.id.chef_detail_fresh_btn);

        mCookbookIntroText = (TextView) findViewById(R.id.chef_detail_tag_title);
        mTagsLayout = (LinearLayout) findViewById(R.id.chef_detail_tags_layout);
        mDragInfoText = (TextView) findViewById(R.id.chef_detail_tag_drag_info);
        mDragBtn = (ImageView) findViewById(R.id.chef_detail_tag_drag_btn);
        mCookbookListView = (NoScrollListView) findViewById(R.id.chef_detail_cookbook_listview);

        mFollowBtn.setChefStyle();

        mActionbar.initiWithTitle(getString(R.string.slide_drawer_item_chef),
                R.drawable.goback_white, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        mVideoIntroduceLayout.setOnClickListener(this);
        mChatBtn.setOnClickListener(this);
        mFreshBtn.setOnClickListener(this);
        mDragBtn.setOnClickListener(this);

        // Must run after every view is bound, because it writes to them and starts the tasks that
        // do.
        loadData();
    }

    @Override
    public void onClick(View v) {
        // Guards every button, since each branch below dereferences mChefData.
        if (mChefData == null) {
            Toast.makeText(this, "加载厨神详情异常！", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == mChatBtn.getId())// message button
        {
            OwenApplication.getInstance().sendTrackEvent(
                    "Masterchef "
                            + (mChefData != null ? mChefData.userName : " Detail"),
                    "leave a message", "");

            // Guests are sent to the login check instead of the chat; the chat screen gets the
            // same JSON this screen received.
            if (!AppConst.CurrUserInfo.IsLogin)
                MyUtil.checkLogin(this);
            else {
                Intent it = new Intent(this, ChefChatActivity.class);
                it.putExtra("chef_json", mChefData.toJson());
                startActivity(it);
            }

        } else if (v.getId() == mVideoIntroduceLayout.getId()) // play Video
        {
            OwenApplication.getInstance().sendTrackEvent(
                    "Masterchef "
                            + (mChefData != null ? mChefData.userName : " Detail"),
                    "video", "");

            openVideo(mChefData.videoPath);
        } else if (v.getId() == mFreshBtn.getId())// go to the baking class
        {
            OwenApplication.getInstance().sendTrackEvent(
                    "Masterchef "
                            + (mChefData != null ? mChefData.userName : " Detail"),
                    "study baking", "");

            Intent intent = new Intent(mContext, FreshActivity.class);
            startActivity(intent);
        } else if (v.getId() == mDragBtn.getId()) {
            // Passes the opposite of the current state, so a collapse can only follow a successful
            // expand.
            expandTagLayout(!isTagExpaned);
        }
    }

    private void openVideo(String videoPath) {
        // Both null and empty paths are refused with a toast, so no intent is built for them.
        if (videoPath == null || videoPath.isEmpty())
            Toast.makeText(mContext, "视频地址不存在！", Toast.LENGTH_SHORT).show();
        else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(videoPath);
            intent.setDataAndType(uri, "video/*");
            startActivity(intent);
        }
    }

    // /////////////////////////////////
    // load functions
    private void loadData() {

        // With no chef data nothing is filled, and no tasks or refresh listener are set up.
        if (mChefData == null)
            Toast.makeText(this, "加载厨神详情异常！", Toast.LENGTH_SHORT).show();
        else {
            // The image paths in the chef data are relative, so the host prefix is added in front
            // of them.
            ImageUtils.loadImageByUri(mAvatarImg,
                    "http://203.0.113.10/" + mChefData.userAvatar);

            mNameText
                    .setText(mChefData.userName == null ? "" : mChefData.userName);
            mTitleText
                    .setText(mChefData.signature == null ? "" : mChefData.signature);

            mIntroduceText
                    .setText(mChefData.introduction == null ? ""
                            : mChefData.introduction);

            mCookbookIntroText.setText(mChefData.userName
                    + getResources().getString(R.string.chef_detail_tag_title));
            // The follow button checks its own state for the pair of current user and chef; the
            // listener below only adds tracking.
            mFollowBtn.checkFollowed(AppConst.CurrUserInfo.UserId,
                    mChefData.userBaseID);
            mFollowBtn.setOnClickTracking(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OwenApplication.getInstance().sendTrackEvent(
                            "Masterchef "
                                    + (mChefData != null ? mChefData.userName
                                    : " Detail"), "follow", "");
                }
            });

            ImageUtils.asyncLoadImage(mVideoIntroduceImg,
                    "http://203.0.113.10/" + mChefData.videoCover);
            // A chef without a video path loses the whole video block, so the play click cannot be
            // reached for an empty path.
            if (mChefData.videoPath == null || mChefData.videoPath.isEmpty())
                mVideoIntroduceLayout.setVisibility(View.GONE);

            // 加载标签
            loadTags();

            // 菜谱列表加载
            mCookbookAdapter = new CookbookListAdapter(this, mCookbookList);
            // The adapter wraps mCookbookList itself, so loadCookbookList changes that list in
            // place and then notifies.
            mCookbookListView.setAdapter(mCookbookAdapter);

            // BOTH mode lets pull-down reload page 1 and pull-up request the next page.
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

            if (mChefData != null) {
                loadCookbookList(true);
            } else
                Toast.makeText(mContext, "厨神信息获取失败！", Toast.LENGTH_SHORT)
                        .show();
        }
    }

    /**
     * Fetches the chef's own tags and lays them out in rows by an estimated pixel width instead of
     * a measured one.
     */
    private void loadTags() {

        // 加载可用的标签
        GetTagsTask task = new GetTagsTask(this, GetTagsTask.MY_TAGS, mChefData.userBaseID,
                new PostExecuting<BaseListResponse<TagData>>() {
                    @Override
                    public void executing(BaseListResponse<TagData> result) {
                        // A failed response leaves the tag area empty; nothing is retried.
                        if (result == null || result.status != 1
                                || result.data == null)
                            Toast.makeText(mContext,
                                            R.string.fail_to_get_result,
                                            Toast.LENGTH_SHORT)
                                    .show();
                        else {
                            // The first row sits directly in mTagsLayout and is always visible;
                            // later rows are nested in the hidden container.
                            LinearLayout lineLayout = new LinearLayout(
                                    mContext);

                            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            mTagsLayout.addView(lineLayout, layoutParam);

                            tagLayoutHeight = tagHeight;
                            int curTagsLayoutWidth = 0;

                            // Rows are filled greedily in response order: a tag that pushes the
                            // running width past the screen width less one tag's padding and
                            // margin pair starts a new row.
                            for (int i = 0; i < result.data.size(); i++) {
                                final TagData tagData = result.data.get(i);
                                // Created before the width is computed, because createTagText is
                                // what sets tagFontWidth, tagPadding and tagMargin on the first
                                // pass.
                                final TextView tagView = createTagText(tagData);
                                LinearLayout.LayoutParams tagLayout = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        tagHeight);
                                tagLayout.setMargins(tagMargin, 0, tagMargin, 0);

                                // Estimate per tag: padding and margin on both sides plus one "a"
                                // width per character; e.g. padding 10, margin 5, font width 20
                                // and a 4-character name give 30 + 80 = 110.
                                int tagWidth = (tagPadding + tagMargin) * 2
                                        + tagFontWidth
                                        * tagData.tagName.length();
                                curTagsLayoutWidth += tagWidth;

                                if (curTagsLayoutWidth > (getWindowManager()
                                        .getDefaultDisplay().getWidth() - (tagPadding + tagMargin) * 2)) {
                                    // The hidden container is made only once, on the first
                                    // overflow; every later overflow adds another row inside it.
                                    if (mHideTagsLayout == null) {
                                        mHideTagsLayout = new LinearLayout(
                                                mContext);
                                        mHideTagsLayout.setOrientation(LinearLayout.VERTICAL);
                                        mTagsLayout.addView(mHideTagsLayout,
                                                layoutParam);
                                    }
                                    isTagOverFlow = true;
                                    lineLayout = new LinearLayout(mContext);

                                    // Each hidden row gets its own params, so the margins leave
                                    // the first row and the hidden container as they are.
                                    LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                    lineParam.setMargins(0, 10, 0, 10);
                                    mHideTagsLayout.addView(lineLayout,
                                            lineParam);

                                    // The new row starts with the overflowing tag's own width,
                                    // because that tag is placed in it.
                                    curTagsLayoutWidth = tagWidth;
                                    tagLayoutHeight += (tagHeight + tagMargin);
                                }

                                tagView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Toggles membership and swaps the background to show the
                                        // selection; either way the list is reloaded from page 1
                                        // with the new filter.
                                        if (tagSelectList.contains(tagData)) {
                                            tagView.setBackgroundResource(R.drawable.button_grey_bg);
                                            tagSelectList.remove(tagData);
                                        } else {
                                            tagSelectList.add(tagData);
                                            tagView.setBackgroundResource(R.drawable.button_yellow_bg);
                                        }

                                        loadCookbookList(true);
                                    }
                                });

                                lineLayout.addView(tagView, tagLayout);
                            }

                            // Hidden rows start collapsed; expandTagLayout reveals them.
                            if (mHideTagsLayout != null)
                                mHideTagsLayout.setVisibility(View.GONE);

                        }
                    }
                });
        task.execute();
    }

    /**
     * Builds one grey, centered tag label and lazily caches the measurements that loadTags uses
     * for its width estimate.
     */
    private TextView createTagText(TagData tag) {
        TextView tagText = new TextView(this);
        tagText.setText(tag.tagName);

        tagText.setTextColor(this.getResources().getColor(R.color.white));

        // Measures only the character "a" at the TextView's text size, and uses that for every
        // character of a tag name.
        if (tagFontWidth <= 0) {
            Paint paint = new Paint();
            paint.setTextSize(tagText.getTextSize());
            tagFontWidth = (int) paint.measureText("a");
        }

        if (tagPadding <= 0)
            tagPadding = (int) getResources().getDimension(
                    R.dimen.home_tag_padding);

        if (tagHeight <= 0)
            tagHeight = (int) this.getResources().getDimension(
                    R.dimen.small_button_height);

        if (tagMargin <= 0)
            tagMargin = (int) this.getResources().getDimension(
                    R.dimen.tag_padding);

        tagText.setGravity(Gravity.CENTER);
        tagText.setPadding(tagPadding, 0, tagPadding, 0);
        tagText.setHeight(tagHeight);

        tagText.setBackgroundResource(R.drawable.button_grey_bg);

        return tagText;
    }

    /**
     * Handles both a refresh (pull-down, tag change, first load) and a next-page request
     * (pull-up).
     */
    private void loadCookbookList(boolean refresh) {
        // A refresh asks for page 1 and clears the end-of-list flag, so it always sends a request.
        // page itself is reset only when the refresh succeeds, as the old rows stay until then.
        if (refresh) {
            isLastPage = false;
        }

        if (refresh || !isLastPage) {

            // Requests only the cookbooks of this chef, of the published-by-tag type.
            GetCookbookListTask cookTask = new GetCookbookListTask(this,
                    mChefData.userBaseID,
                    new PostExecuting<BasePageResponse<CookbookData>>() {
                        @Override
                        public void executing(
                                BasePageResponse<CookbookData> result) {

                            // Runs before the status check, so the pull spinner stops on failure
                            // as well.
                            mScrollView.onRefreshComplete();

                            // On failure, page and the current list are left untouched. A refresh
                            // therefore keeps the old items, and the page after them, until a good
                            // response arrives.
                            if (result == null || result.status != 1 || result.data == null)
                                return;

                            // Clearing happens only after a good response, so the old rows stay
                            // visible while a refresh is in flight.
                            if (refresh) {
                                page = 1;
                                mCookbookList.clear();
                                mCookbookAdapter.notifyDataSetChanged();
                                MyUtil.setListViewHeightBasedOnChildren(mCookbookListView);
                            }

                            if (result.data.items != null
                                    && result.data.items.size() > 0) {
                                mCookbookList.addAll(result.data.items);
                                mCookbookAdapter.notifyDataSetChanged();
                                MyUtil.setListViewHeightBasedOnChildren(mCookbookListView);

                                // Counts pages received; e.g. a refresh that returns items leaves
                                // page at 2, so the next pull-up asks for page 2.
                                page++;

                            } else {
                                // An empty page, including an empty first page after a tag filter,
                                // ends paging until the next refresh.
                                isLastPage = true;
                                Toast.makeText(mContext, R.string.pull_to_refresh_no_more_load,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, GetCookbookListTask.TYPE_MY_PUBLISHED_TAG);

            // Rebuilt from the current selection on every call, so a pull-up keeps the filter of
            // the last tag click.
            List<Integer> tagIdList = new ArrayList<Integer>();
            for (int i = 0; i < tagSelectList.size(); i++)
                tagIdList.add(tagSelectList.get(i).tagID);

            cookTask.setTagList(tagIdList);
            // Arguments are page size, then page number; a refresh always asks for page 1 whatever
            // page holds.
            cookTask.execute(pageSize, refresh ? 1 : page);
        } else
            mScrollView.onRefreshComplete();
    }

    /**
     * Shows or hides the overflow rows and swaps the drag icon and hint text to match.
     */
    private void expandTagLayout(boolean isExpand) {
        // Expanding with no overflow only shows a toast, and the state stays collapsed.
        if (isExpand && !isTagOverFlow)
            Toast.makeText(this, "没有更多的标签！", Toast.LENGTH_SHORT).show();
        else {
            if (isExpand) {
                mHideTagsLayout.setVisibility(View.VISIBLE);
                mDragBtn.setImageResource(R.drawable.tag_upon_hide);
                mDragInfoText.setText(R.string.chef_detail_tag_pull_up);
            } else {
                // Reached only when isTagExpaned was true, which required an overflow, so
                // mHideTagsLayout is not null here.
                mHideTagsLayout.setVisibility(View.GONE);
                mDragBtn.setImageResource(R.drawable.tag_down_show);
                mDragInfoText.setText(R.string.chef_detail_tag_pull_down);
            }

            // Recorded only when the change was applied, so the next drag click flips from the
            // real state.
            isTagExpaned = isExpand;
        }
    }

}
