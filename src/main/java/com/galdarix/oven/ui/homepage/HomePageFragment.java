/*
 * Shows the home screen as one pull-to-refresh list whose first row is a header and whose other
 * rows are cookbooks fetched page by page. initiViews builds the list and adapter and starts the
 * first load; the header is inflated the first time the adapter draws row 0, and that starts the
 * tag and chef requests. The chef reply fills the header's banner pager, and onResume and onPause
 * then start and stop its auto-scroll. loadCookbookList and the adapter share mCookbookList, page
 * and isLastPage, and onDestroy cancels any request still held.
 */
package com.galdarix.oven.ui.homepage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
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
import com.galdarix.oven.OwenApplication;
import com.galdarix.oven.adapter.HomeBannerPagerAdapter;
import com.galdarix.oven.business.task.GetChefListTask;
import com.galdarix.oven.business.task.GetCookbookListTask;
import com.galdarix.oven.business.task.GetTagsTask;
import com.galdarix.oven.business.task.PostExecuting;
import com.galdarix.oven.domain.BannerModel;
import com.galdarix.oven.domain.http.BaseListResponse;
import com.galdarix.oven.domain.http.BasePageResponse;
import com.galdarix.oven.domain.http.ChefData;
import com.galdarix.oven.domain.http.CookbookData;
import com.galdarix.oven.domain.http.TagData;
import com.galdarix.oven.ui.BaseHomeFragment;
import com.galdarix.oven.utils.ImageUtils;
import com.galdarix.oven.utils.TimeFormatUtil;
import com.galdarix.oven.widget.CirclePageIndicator;
import com.galdarix.oven.widget.RoundedImageView;
import com.galdarix.oven.widget.viewpaper.AutoScrollViewPager;
import com.galdarix.uhome.oven.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

/**
 * mActivity, used throughout, is not declared here and so comes from BaseHomeFragment.
 */
public class HomePageFragment extends BaseHomeFragment {

    private Thread thread;
    /**
     * Hosts both the header row and the cookbook rows through homePageListAdapter.
     */
    private PullToRefreshListView mCookbookListView;

    /**
     * Stays null until getUponView builds the header, which is why onResume and onPause check it
     * before use.
     */
    public AutoScrollViewPager mBannerPager;

    /**
     * Created only inside the chef-list callback, and only when at least one chef came back.
     */
    public HomeBannerPagerAdapter mBannerAdapter;


    /**
     * Next page number to request: reset to 1 on refresh and incremented only after a page that
     * returned items.
     */
    int page = 1;
    int pageSize = AppConst.GlobalConfig.PageSize;
    /**
     * Set once a page comes back empty; it blocks further pull-up loads until a pull-down refresh
     * clears it.
     */
    boolean isLastPage = false;

    // Cookbooks shown below the banner header
    private List<CookbookData> mCookbookList = new ArrayList<CookbookData>();

    private HomePageListAdapter homePageListAdapter;

    /**
     * Passes the fragment's layout resource to the base class.
     */
    public HomePageFragment() {
        super(R.layout.fragment_home_page);
    }

    private ScheduledFuture bannerFuture;
    /**
     * Treats message 0 as a step of the banner by one page.
     */
    private Handler mHandler;
    /**
     * Task references are kept so that onDestroy can cancel whichever requests are still running.
     */
    private GetChefListTask getChefListTask;
    private GetTagsTask tagTask;
    private GetCookbookListTask cookTask;

    @Override
    protected void initiViews(View layout) {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // Wraps to the first page without animation at the end. With 4 pages, item
                        // 3 goes to 0 and item 1 goes to 2 with a smooth scroll.
                        if (mBannerPager.getCurrentItem() == mBannerAdapter.getCount() - 1) {
                            mBannerPager.setCurrentItem(0, false);
                        } else {
                            mBannerPager.setCurrentItem(mBannerPager.getCurrentItem() + 1, true);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        mCookbookListView = (PullToRefreshListView) layout.findViewById(R.id.sv);
        homePageListAdapter = new HomePageListAdapter();
        mCookbookListView.setAdapter(homePageListAdapter);
        // BOTH enables pulling down, which reloads from page 1, and pulling up, which appends the
        // next page.
        mCookbookListView.setMode(PullToRefreshBase.Mode.BOTH);
        mCookbookListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadCookbookList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadCookbookList(false);
            }
        });

        // The first load counts as a refresh, so paging starts from page 1.
        loadCookbookList(true);

    }

    @Override
    public void onResume() {
        super.onResume();

        // The pager exists only after the header row has been drawn, so it can still be null on an
        // early resume.
        if (mBannerPager != null)
            mBannerPager.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mBannerPager != null)
            mBannerPager.stopAutoScroll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the callbacks from adding rows or banner pages to views of a destroyed
        // fragment.
        if (getChefListTask != null && !getChefListTask.isCancelled()) {
            getChefListTask.cancel(true);
        }
        if (tagTask != null && !tagTask.isCancelled()) {
            tagTask.cancel(true);
        }
        if (cookTask != null && !cookTask.isCancelled()) {
            cookTask.cancel(true);
        }
    }

    /**
     * With refresh true, paging resets and the list is replaced when the reply arrives. With
     * false, the next page is appended. For example, after pages 1 and 2 have loaded, page is 3
     * and a pull-up requests page 3; if that reply is empty, isLastPage turns true and a toast
     * shows, and the next pull-up only ends the indicator.
     */
    private void loadCookbookList(final boolean refresh) {

        if (refresh) {
            page = 1;
            isLastPage = false;
        }

        if (refresh || !isLastPage) {

            cookTask = new GetCookbookListTask(mActivity, AppConst.CurrUserInfo.UserId, new PostExecuting<BasePageResponse<CookbookData>>() {

                @Override
                public void executing(BasePageResponse<CookbookData> result) {

                    // Only status 1 changes the list; any other reply, or null, leaves the current
                    // rows as they are.
                    if (result != null && result.status == 1) {
                        if (result.data != null) {

                            // Clearing waits for a successful reply, so a failed refresh keeps the
                            // old rows on screen even though page has already been reset to 1.
                            if (refresh)
                                mCookbookList.clear();

                            if (result.data.items != null && result.data.items.size() > 0) {
                                mCookbookList.addAll(result.data.items);
                                homePageListAdapter.notifyDataSetChanged();
                                // Advancing only on a non-empty page means an empty reply does not
                                // skip a page number.
                                page++;
                            } else {
                                isLastPage = true;
                                Toast.makeText(mActivity, R.string.pull_to_refresh_no_more_load, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Runs on every reply, success or not, so the pull indicator never stays
                    // spinning.
                    mCookbookListView.onRefreshComplete();
                }
            }, GetCookbookListTask.TYPE_ALL);
            // page is read at this moment, so the value in the request is the one set by the reset
            // or the last successful load.
            cookTask.execute(pageSize, page);

        } else {
            // The last page was already reached, so no request is made and the indicator is just
            // dismissed.
            mCookbookListView.onRefreshComplete();
        }
    }


    /**
     * Row 0 is the header and row n is cookbook n-1. With 3 cookbooks, getCount is 4 and position
     * 2 shows mCookbookList index 1.
     */
    class HomePageListAdapter extends BaseAdapter {

        private LinearLayout mUponLayout;
        private LinearLayout mTagLayout;
        private CirclePageIndicator mIndicator;

        /**
         * Holds one banner entry per chef returned, followed by the extra entry described below.
         */
        private List<BannerModel> datas = new ArrayList<BannerModel>();

        @Override
        public int getCount() {
            // The header row is always counted, so the count is at least 1 even with no cookbooks.
            return mCookbookList == null ? 1 : mCookbookList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The header row has no data item, so it returns null for position 0.
            return position == 0 ? null : mCookbookList.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused: each cookbook row is inflated anew, while the header is
            // the same cached layout every time.
            View layout;
            if (position == 0) {
                layout = getUponView();
            } else {
                layout = mActivity.getLayoutInflater().inflate(R.layout.cookbook_list_item, null);

                final CookbookData data = mCookbookList.get(position - 1);

                Button mOfficalBtn = (Button) layout.findViewById(R.id.cookbook_list_item_offical_btn);
                TextView mFollowText = (TextView) layout.findViewById(R.id.cookbook_list_item_follow);
                TextView mTimeText = (TextView) layout.findViewById(R.id.cookbook_list_item_time);

                TextView mTitle = (TextView) layout.findViewById(R.id.cookbook_list_item_title);
                TextView mDescription = (TextView) layout.findViewById(R.id.cookbook_list_item_description);

                RoundedImageView mChefAvatar = (RoundedImageView) layout.findViewById(R.id.cookbook_list_item_avatar);
                RoundedImageView mVip = (RoundedImageView) layout.findViewById(R.id.image_vip);
                TextView mChefName = (TextView) layout.findViewById(R.id.cookbook_list_item_uname);
                ImageView cookListbg = (ImageView) layout.findViewById(R.id.cookListbg);

                mTitle.setText(data.cookbookName == null ? "" : data.cookbookName);
                mDescription.setText(data.cookbookDesc == null ? "" : data.cookbookDesc);
                mTimeText.setText(TimeFormatUtil.displayTimerecently(data.modifiedTime));
                mFollowText.setText(String.valueOf(data.praiseCount));
                // Shows an empty name when either the creator or its name is null.
                mChefName.setText(data.creator == null ? "" : data.creator.userName == null ? "" : data.creator.userName);

                // The avatar loads only when a creator exists, but the cover photo always loads;
                // both paths are appended to the same fixed base address.
                if (data.creator != null) {
                    ImageUtils.asyncLoadImage(mChefAvatar, "http://203.0.113.10/" + data.creator.userAvatar);
                }
                ImageUtils.asyncLoadImage(cookListbg, "http://203.0.113.10/" + data.cookbookCoverPhoto);

                // Both badges are hidden first so each row starts clean. Level 1 shows the VIP
                // badge and the official button, level 2 shows only the VIP badge, and any other
                // level shows neither.
                mVip.setVisibility(View.GONE);
                mOfficalBtn.setVisibility(View.GONE);
                if (data.creator != null && data.creator.userLevel != null) {
                    if (data.creator.userLevel == 1 || data.creator.userLevel == 2) {
                        mVip.setVisibility(View.VISIBLE);

                        if (data.creator.userLevel == 1) {
                            mOfficalBtn.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // A tap logs a tracking event with the cookbook name, then opens
                // CookbookDetailActivity with the cookbook attached as a Parcelable under
                // "cookbook_detail".
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SuppressLint("NewApi")
                    public void onClick(View v) {
                        OwenApplication.getInstance().sendTrackEvent("Homepage", "Go-to-cookbook", data.cookbookName);

                        Intent detailIntent = new Intent(mActivity, CookbookDetailActivity.class);
                        Bundle bundle = new Bundle();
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
         * Its fields match the views that getView looks up for each cookbook row.
         */
        class ViewHolder {
            TextView mTitle;
            TextView mDescription;
            RoundedImageView mChefAvatar;
            TextView mFollowText;
            TextView mTimeText;
            TextView mChefName;
            RoundedImageView mVip;
            ImageView cookListbg;
            Button mOfficalBtn;
        }


        /**
         * Inflates the header only once and caches it, so the tag and chef requests also start
         * only on the first call.
         */
        private LinearLayout getUponView() {

            if (mUponLayout == null) {
                mUponLayout = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.fragment_home_page_upon, null);

                mBannerPager = (AutoScrollViewPager) mUponLayout.findViewById(R.id.home_banner_viewpager);
                mIndicator = (CirclePageIndicator) mUponLayout.findViewById(R.id.home_banner_indicator);

                mTagLayout = (LinearLayout) mUponLayout.findViewById(R.id.home_tags_layout);

                // The indicator stays hidden until chef data arrives and the banner has pages.
                mIndicator.setVisibility(View.GONE);
                initTagView();
                initChefPagerView();
            }
            return mUponLayout;
        }

        private void initTagView() {
            // Each tag gets a wrapper layout with width 0 and weight 1, so the tags share the
            // row's width equally; with 4 tags, each takes a quarter. The text padding is read
            // once from a dimension resource, which returns pixels.
            tagTask = new GetTagsTask(mActivity, GetTagsTask.ALL_TAGs, new PostExecuting<BaseListResponse<TagData>>() {
                @Override
                public void executing(BaseListResponse<TagData> result) {
                    if (result != null) {
                        if (result.status == 1) {
                            if (result.data != null) {
                                int textPadding = (int) mActivity.getResources().getDimension(R.dimen.home_tag_padding);
                                for (final TagData tag : result.data) {

                                    LinearLayout tagLayout = new LinearLayout(mActivity);
                                    LinearLayout.LayoutParams tagLinearParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);

                                    tagLinearParam.weight = 1;

                                    tagLayout.setGravity(Gravity.CENTER);

                                    mTagLayout.addView(tagLayout, tagLinearParam);

                                    TextView tagView = new TextView(mActivity);
                                    tagView.setText(tag.tagName);
                                    tagView.setPadding(textPadding, 0, textPadding, 0);
                                    // A tap logs the tag name, then opens
                                    // CookbookSearchResultActivity with the tag passed as the
                                    // "search_tag" extra.
                                    tagView.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            OwenApplication.getInstance().sendTrackEvent("Homepage", "Tab", tag.tagName);

                                            Intent intent = new Intent(mActivity, CookbookSearchResultActivity.class);
                                            intent.putExtra("search_tag", tag);
                                            startActivity(intent);
                                        }
                                    });

                                    LinearLayout.LayoutParams tagParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                                    Drawable drawable = getResources().getDrawable(R.drawable.home_tag_index);
                                    // 这一步必须要做,否则不会显示.
                                    tagView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                                    // Puts 5 pixels between the leading icon and the tag text.
                                    tagView.setCompoundDrawablePadding(5);

                                    tagLayout.addView(tagView, tagParam);
                                }
                            }
                        }
                    }
                }
            });
            tagTask.execute();
        }

        private void initChefPagerView() {
            // Sets the indicator's two colors before any banner data exists.
            mIndicator.setColor(getResources().getColor(R.color.white), getResources().getColor(R.color.app_them_yellow));

            // Requests chefs of TYPE_TODAY; the reply rebuilds the banner only when it contains at
            // least one chef.
            getChefListTask = new GetChefListTask(getActivity(), GetChefListTask.TYPE_TODAY, new PostExecuting<BasePageResponse<ChefData>>() {
                @Override
                public void executing(BasePageResponse<ChefData> result) {
                    if (result != null) {
                        if (result.data != null) {
                            if (result.data.items != null && result.data.items.size() > 0) {

                                // Clearing first stops a second reply from piling duplicate pages
                                // onto the earlier ones.
                                datas.clear();

                                for (ChefData chef : result.data.items) {
                                    BannerModel banner = new BannerModel(BannerModel.Banner_Type_Chef, chef);
                                    datas.add(banner);
                                }
                                // One Banner_Type_Fresh entry with no chef is appended after the chefs, so
                                // the banner has one more page than chefs returned.
                                BannerModel more = new BannerModel(BannerModel.Banner_Type_Fresh, null);
                                datas.add(more);

                                // The adapter is built with infinite looping on.
                                mBannerAdapter = new HomeBannerPagerAdapter(mActivity, datas, getActivity()).setInfiniteLoop(true);

                                mBannerPager.setAdapter(mBannerAdapter);
                                mBannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                                    @Override
                                    public void onPageSelected(int position) {
                                        // Positions are reduced modulo the number of entries. With
                                        // 3 chefs there are 4 entries, so position 9 lights dot 1.
                                        mIndicator.setIndicator(position % datas.size(), datas.size());
                                    }

                                    @Override
                                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int arg0) {

                                    }
                                });
                                // The indicator is shown only after the adapter is set, with the
                                // first dot selected to match the starting page.
                                mIndicator.setVisibility(View.VISIBLE);
                                mIndicator.setIndicator(0, datas.size());

                                mBannerPager.setInterval(4000);

                                // Scrolling starts here because an earlier onResume may have found
                                // no pager, or a pager with no adapter yet.
                                mBannerPager.startAutoScroll();
                            }
                        }
                    }
                }
            });
            getChefListTask.execute(1,1);
        }


    }

}
