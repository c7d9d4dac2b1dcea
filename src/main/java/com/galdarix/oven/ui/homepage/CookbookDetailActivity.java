/*
 * Shows one cookbook's detail screen: a header with cover photo, creator, title, tags and
 * description, above a three-tab area (food, steps, comments) that swaps fragments in one
 * container. initViews binds the views and wires the actionbar, scroll, tab and button listeners,
 * then hands the intent's parcel to loadCookbookData. That method fills the header at once and,
 * unless previewing, starts GetCookbookDetailTask, whose result replaces mCookbookData and
 * re-renders without another fetch. Header and actionbar heights measured after the first layout
 * set the scroll offset used on tab taps, and praise toggles the shared praises value through
 * PraiseCookbookTask.
 */
package com.galdarix.oven.ui.homepage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.OwenApplication;
import com.galdarix.oven.business.task.GetCookbookDetailTask;
import com.galdarix.oven.business.task.PostExecuting;
import com.galdarix.oven.business.task.PraiseCookbookTask;
import com.galdarix.oven.domain.http.CookbookData;
import com.galdarix.oven.domain.http.TagData;
import com.galdarix.oven.ui.BaseActivity;
import com.galdarix.oven.ui.user.PersonProfileActivity;
import com.galdarix.oven.utils.ImageUtils;
import com.galdarix.oven.utils.SoftInputHelper;
import com.galdarix.oven.widget.ActionbarLayout;
import com.galdarix.oven.widget.DetectedScrollView;
import com.galdarix.oven.widget.FollowButton;
import com.galdarix.oven.widget.RoundedImageView;
import com.galdarix.oven.widget.SwitchbarThreeLayout;
import com.galdarix.uhome.oven.R;

public class CookbookDetailActivity extends BaseActivity implements
		View.OnClickListener {

	DetectedScrollView mScrollView;

	RelativeLayout mLayout;

	LinearLayout mCookbookInfoLayout;
	ImageView mGobackImg;

	ImageView mCookbookBGImg;

	RoundedImageView mAvatar;

	TextView mUserNameText;

	FollowButton mFollowBtn;

	TextView mTitleText;
	Button mOfficalBtn;

	LinearLayout mTagLayout;

	ImageButton mShareBtn;
	ImageButton mPraiseBtn;

	TextView mDescText;

	private LinearLayout mSwitchLayout;
	private SwitchbarThreeLayout mSwitchbar;
	private CookbookDetailFoodFragment mFoodFragment;
	private CookbookDetailStepFragment mStepsFragment;
	private CookbookDetailCommentFragment mCommentFragment;

	private RelativeLayout mCommentReplyLayout;
	public EditText mInputEdit;
	public TextView mSendText;

	/**
	 * Starts as the intent parcel and is replaced by the network result. It may be null, which the
	 * avatar click, comment tab, loadCookbookData and praise each check for.
	 */
	private CookbookData mCookbookData;
	/**
	 * Both heights stay 0 until the global layout listener runs, so a tab tap before then scrolls
	 * to 0 - 0 = 0, the very top.
	 */
	private int cookbookInfoHeight = 0;
	private int actionbarHeight = 0;
	/**
	 * Read from the "islocal" extra. When true there is no network fetch, the header shows the
	 * signed-in user and the comment reply bar stays hidden.
	 */
	private boolean isPreview = false;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_cookbook_detail);

		// A parcel missing under "cookbook_detail" leaves mCookbookData null, and loadCookbookData
		// then returns without filling anything.
		mCookbookData = getIntent().getExtras().getParcelable(
				"cookbook_detail");
		isPreview = getIntent().getBooleanExtra("islocal", false);
		
		
		mActionbar = (ActionbarLayout) findViewById(R.id.actionbar);
		mScrollView = (DetectedScrollView) findViewById(R.id.cookbook_detail_scrollview);
		mLayout = (RelativeLayout) findViewById(R.id.cookbook_detail_all_layout);
		mCookbookInfoLayout = (LinearLayout) findViewById(R.id.cookbook_detail_cookbook_layout);
		mGobackImg = (ImageView) findViewById(R.id.cookbook_detail_goback);
		mCookbookBGImg = (ImageView) findViewById(R.id.cookbook_detail_bg_img);

		mAvatar = (RoundedImageView) findViewById(R.id.cookbook_detail_creator_avatar);
		mAvatar.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Without a creator there is no profile to open.
				if (mCookbookData == null || mCookbookData.creator == null) {
					return;
				}
				Intent intent = new Intent(mContext, PersonProfileActivity.class);
				intent.putExtra("userid", mCookbookData.creator.userBaseID);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
			
		});
		mUserNameText = (TextView) findViewById(R.id.cookbook_detail_creator_name);

		mFollowBtn = (FollowButton) findViewById(R.id.cookbook_detail_follow_btn);

		mTitleText = (TextView) findViewById(R.id.cookbook_detail_title);
		mOfficalBtn = (Button) findViewById(R.id.cookbook_detail_offical_btn);

		mTagLayout = (LinearLayout) findViewById(R.id.cookbook_detail_tag_layout);

		mShareBtn = (ImageButton) findViewById(R.id.cookbook_detail_share_btn);
		mPraiseBtn = (ImageButton) findViewById(R.id.cookbook_detail_praise_btn);

		mDescText = (TextView) findViewById(R.id.cookbook_detail_desc);

		mSwitchLayout = (LinearLayout) findViewById(R.id.cookbook_detail_switcher_layout);
		mSwitchbar = (SwitchbarThreeLayout) findViewById(R.id.cookbook_detail_switchbar);

		mCommentReplyLayout = (RelativeLayout) findViewById(R.id.cookbook_detail_comment_reply_layout);
		mSendText = (TextView) findViewById(R.id.cookbook_detail_comment_reply_send);
		mInputEdit = (EditText) findViewById(R.id.cookbook_detail_comment_reply_input);

		mActionbar.initiWithTitle("", R.drawable.goback_white,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// The actionbar praise and share actions call praise() and share() directly, without the
		// tracking events that the in-page buttons send from onClick.
		mActionbar.addRightAction(R.drawable.actionbar_praise,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						praise();
					}
				});
		mActionbar.addRightAction(R.drawable.actionbar_share,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						share();
					}
				});

		mScrollView.enableChildFocus(false);
		// Measure once after layout so the switcher area fills the screen below the actionbar
		mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						cookbookInfoHeight = mCookbookInfoLayout.getHeight();
						actionbarHeight = mActionbar.getHeight();
						// For example, a 1800 px layout with a 150 px actionbar gives the switcher
						// 1650 px.
						mSwitchLayout.getLayoutParams().height = mLayout
								.getHeight() - actionbarHeight;

						// Removing the listener after the first pass means the heights are
						// measured once. removeOnGlobalLayoutListener only exists from API 16, so
						// older devices use the older method name.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							mScrollView.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						} else {
							mScrollView.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						}
					}

				});
		mScrollView
				.setOnTopDetectListener(new DetectedScrollView.IOnTopDetectListener() {

					@Override
					public void onDetect(ScrollView scroll) {
						hideActionbar();
					}

				});
		mScrollView
				.setOnTopLeaveListener(new DetectedScrollView.IOnTopLeaveListener() {

					@Override
					public void onLeave(ScrollView scroll) {
						showActionbar();
					}

				});
		// Each tab builds a new fragment from the current mCookbookData, so a tab opened after the
		// network result shows the fetched data rather than the parcel.
		mSwitchbar.initialize(
				getString(R.string.cookbook_detail_food),
				getString(R.string.cookbook_detail_step),
				getString(R.string.cookbook_detail_comment),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						OwenApplication.getInstance().sendTrackEvent(
								"Cookbook detail", "tab_food", "");
						SoftInputHelper.hideTemporarily(CookbookDetailActivity.this);
						mFoodFragment = new CookbookDetailFoodFragment(
								mCookbookData);
						showFragment(R.id.coookbook_detail_fragment,
								mFoodFragment);
						scrollToSwitcher();

						mCommentReplyLayout.setVisibility(View.GONE);
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						OwenApplication.getInstance().sendTrackEvent(
								"Cookbook detail", "tab_method", "");
						SoftInputHelper.hideTemporarily(CookbookDetailActivity.this);
						mStepsFragment = new CookbookDetailStepFragment(
								mCookbookData);
						showFragment(R.id.coookbook_detail_fragment,
								mStepsFragment);
						scrollToSwitcher();

						mCommentReplyLayout.setVisibility(View.GONE);
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						OwenApplication.getInstance().sendTrackEvent(
								"Cookbook detail", "tab_comment", "");
						// With no cookbook the comment fragment is given id 0. It also receives
						// this activity, whose public input and send fields it can reach.
						mCommentFragment = new CookbookDetailCommentFragment(
								mCookbookData == null ? 0 : mCookbookData.cookbookID, CookbookDetailActivity.this);
						showFragment(R.id.coookbook_detail_fragment,
								mCommentFragment);
						scrollToSwitcher();
						// The reply bar appears only for a signed-in user viewing a non-preview
						// cookbook. The food and step tabs always hide it.
						if (!isPreview && AppConst.CurrUserInfo.IsLogin) {
							mCommentReplyLayout.setVisibility(View.VISIBLE);
						}else{
							mCommentReplyLayout.setVisibility(View.GONE);
						}
					}
				}, 0, false);

		mGobackImg.setOnClickListener(this);

		mOfficalBtn.setOnClickListener(this);
		mShareBtn.setOnClickListener(this);
		mPraiseBtn.setOnClickListener(this);
		
		// The follow button starts hidden. mOfficalBtn starts INVISIBLE and only this class's
		// network callback makes it visible, so in a preview it stays invisible.
		this.mFollowBtn.setVisibility(View.GONE);
		this.mOfficalBtn.setVisibility(View.INVISIBLE);
		// Previews render only the parcel. Otherwise the full detail is fetched after the first
		// render.
		loadCookbookData(!isPreview);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the follow button's work and cancels a detail fetch still in flight when the
		// screen goes away.
		if (mFollowBtn != null) {
			mFollowBtn.cancel();
		}

		if (task != null && !task.isCancelled()) {
			task.cancel(true);
		}
	}

	@Override
	public void onClick(View v) {
		// The back image and the share and praise buttons share this listener, so the tapped view
		// is matched by id.
		if (v.getId() == mGobackImg.getId()) {
			finish();
		} else if (v.getId() == this.mShareBtn.getId()) {
			OwenApplication.getInstance().sendTrackEvent("Cookbook detail",
					"share", "share");
			share();
		} else if (v.getId() == this.mPraiseBtn.getId()) {
			OwenApplication.getInstance().sendTrackEvent("Cookbook detail",
					"like", "");
			praise();
		}
	}

	@SuppressLint("ResourceAsColor")
	private void loadCookbookData(boolean loadFromNetwork) {
		// With no data nothing is rendered and no fetch starts.
		if (mCookbookData == null) {
			return;
		}

		// The heart icon depends only on praises being above zero. praise() keeps the value at 0
		// or 1 after each successful toggle.
		if(mCookbookData.praises > 0){
			mPraiseBtn.setImageResource(R.drawable.cookbook_heart_enable_2);
		}else{
			mPraiseBtn.setImageResource(R.drawable.cookbook_heart_disable);
		}
		
		// In preview the header uses the signed-in user's avatar and name. Otherwise it uses the
		// creator's, if present, with a null name shown as empty text.
		if (isPreview) {
			ImageUtils.loadImageByUri(mAvatar, "http://203.0.113.10/"
					+ AppConst.CurrUserInfo.Avatar);
			mUserNameText.setText(AppConst.CurrUserInfo.UserName);
		} else if (mCookbookData.creator != null) {
			ImageUtils.loadImageByUri(mAvatar, "http://203.0.113.10/"
					+ mCookbookData.creator.userAvatar);
			mUserNameText
					.setText(mCookbookData.creator.userName == null ? ""
							: mCookbookData.creator.userName);
			
		}
		ImageUtils.loadImageByUri(mCookbookBGImg, "http://203.0.113.10/"
				+ mCookbookData.cookbookCoverPhoto);

		mTitleText.setText(mCookbookData.cookbookName == null ? ""
				: mCookbookData.cookbookName);
		mDescText.setText(mCookbookData.cookbookDesc == null ? ""
				: mCookbookData.cookbookDesc);

		// This method runs twice (parcel, then network result), so old tag views are cleared first
		// or every tag would appear twice.
		mTagLayout.removeAllViews();
		if (mCookbookData.tags != null && mCookbookData.tags.size() > 0) {
			for (int i = 0; i < mCookbookData.tags.size(); i++) {
				TagData tag = mCookbookData.tags.get(i);

				TextView textView = new TextView(CookbookDetailActivity.this);
				textView.setText(tag.tagName);
				textView.setTextColor(Color.WHITE);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				// The first tag gets no left margin and later tags get 10. The margins and the
				// 20/5 padding are raw pixels, not dp.
				if (i == 0) {
					lp.setMargins(0, 0, 0, 0);
				} else {
					lp.setMargins(10, 0, 0, 0);
				}
				textView.setLayoutParams(lp);

				textView.setPadding(20, 5, 20, 5);

				textView.setBackgroundResource(R.drawable.button_tag_purple_bg);

				mTagLayout.addView(textView);
			}
		}

		// Each call puts the food fragment back in the container, including the second call made
		// with the network result.
		mFoodFragment = new CookbookDetailFoodFragment(mCookbookData);
		showFragment(R.id.coookbook_detail_fragment, mFoodFragment);

		// The callback re-enters with false, so the fetched data is drawn once and no second
		// request follows.
		if(loadFromNetwork){
			task = new GetCookbookDetailTask(this,
					new PostExecuting<CookbookData>() {

						@Override
						public void executing(CookbookData result) {
							// A null result keeps the parcel data on screen and only shows a
							// failure toast.
							if (result == null) {
								Toast.makeText(CookbookDetailActivity.this,
										R.string.fail_to_get_result,
										Toast.LENGTH_SHORT).show();
							} else {
								mCookbookData = result;
								loadCookbookData(false);
								if (mCookbookData.creator != null) {
									mFollowBtn.checkFollowed(AppConst.CurrUserInfo.UserId, mCookbookData.creator.userBaseID);
								}
								// Integer.valueOf(...).equals is used so a null userLevel simply
								// fails the check. Levels 1 and 2 make mOfficalBtn visible.
								if(mCookbookData != null && mCookbookData.creator != null && (Integer.valueOf(1).equals(mCookbookData.creator.userLevel) || Integer.valueOf(2).equals(mCookbookData.creator.userLevel))){
									mOfficalBtn.setVisibility(View.VISIBLE);
								}
							}
						}
						
					});
			task.execute(mCookbookData.cookbookID);
		}
	}

	/**
	 * Kept as a field so onDestroy can cancel it. It stays null for previews and when there is no
	 * data.
	 */
	GetCookbookDetailTask task = null;

	private void share() {
		new CookbookSharePopupWindow(this, mCookbookData).open();
	}

	private void praise() {
		if(mCookbookData != null){
			// A positive praises value sends mode 1 and sets praises to 0 on success. Otherwise
			// mode 0 is sent and praises becomes 1, so repeated taps alternate.
			if (mCookbookData.praises > 0) {
				new PraiseCookbookTask(this, new PostExecuting<Boolean>() {

					@Override
					public void executing(Boolean result) {
						if (result) {
							mCookbookData.praises = 0;
							mPraiseBtn.setImageResource(R.drawable.cookbook_heart_disable);
						}
						// A toast is shown on both outcomes. The icon and praises change only on
						// success.
						Toast.makeText(
								mContext,
								result ? "菜谱取消点赞成功！" : "取消赞菜点赞谱没有成功！",
								Toast.LENGTH_SHORT).show();
					}
				}, 1).execute(mCookbookData.cookbookID);
			} else {
				new PraiseCookbookTask(this, new PostExecuting<Boolean>() {

					@Override
					public void executing(Boolean result) {
						if (result) {
							mCookbookData.praises = 1;
							mPraiseBtn.setImageResource(R.drawable.cookbook_heart_enable_2);
						}
						Toast.makeText(
								mContext,
								result ? "菜谱点赞成功！" : "赞菜谱没有成功！",
								Toast.LENGTH_SHORT).show();
					}
				}, 0).execute(mCookbookData.cookbookID);
			}
		}
	}

	private void scrollToSwitcher() {
		// Scrolls so the switcher sits just under the actionbar. For example, a 900 px header and
		// a 150 px actionbar scroll to y = 750.
		mScrollView.scrollTo(0, cookbookInfoHeight - actionbarHeight);
	}

	private void showActionbar() {
		Animation showAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.in_from_top);
		showAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The bar's visibility is set only once the slide-in animation ends.
				mActionbar.setVisibility(View.VISIBLE);
			}

		});
		mActionbar.startAnimation(showAnim);
	}

	private void hideActionbar() {
		Animation hideAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.out_to_top);
		hideAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// INVISIBLE rather than GONE keeps the bar's layout space, so content below does
				// not shift when it hides.
				mActionbar.setVisibility(View.INVISIBLE);
			}

		});
		mActionbar.startAnimation(hideAnim);
	}

}
