/*
 * Shows whether one user id follows another and toggles that state on click. checkFollowed or
 * setFollowed must first store both ids, because each click runs a follow or unfollow task with
 * those ids. Each task reports back through a callback that updates isFollowed and calls
 * updateStatus to redraw the text, icon and background. cancel stops any running tasks and is
 * meant for when the hosting screen goes away.
 */
package com.galdarix.oven.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.galdarix.oven.business.task.FollowUserTask;
import com.galdarix.oven.business.task.HasFollowedTask;
import com.galdarix.oven.business.task.PostExecuting;
import com.galdarix.uhome.oven.R;

public class FollowButton extends Button {
    private int fromUID;
    private int toUID;

    public FollowButton(Context context) {
        super(context);
        init();
    }

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FollowButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private boolean isFollowed = false;

    private HasFollowedTask mHasFollowTask = null;
    private FollowUserTask mFollowTask = null;

    private boolean isChefStyle = false;

    public void cancel() {
        // Only the most recently created task of each kind is held, so an earlier task replaced by
        // a later one is not cancelled here.
        if (mHasFollowTask != null && !mHasFollowTask.isCancelled()) {
            mHasFollowTask.cancel(true);
        }
        if (mFollowTask != null && !mFollowTask.isCancelled()){
            mFollowTask.cancel(true);
        }
    }

    private void init() {

        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tracking listener runs before the toggle, on every click, whatever the
                // follow state.
                if (mTrackingClick != null) {
                    mTrackingClick.onClick(v);
                }

                // The button asks for the opposite of the current state. isFollowed changes only
                // once the task reports success.
                if (isFollowed) {
                    follow(false);
                } else {
                    follow(true);
                }

            }
        });
    }

    public void setChefStyle() {
        isChefStyle = true;
    }

    /**
     * Sets the state directly, with no network check, and redraws at once.
     */
    public void setFollowed(int fromUID, int toUID, boolean followed) {
        this.fromUID = fromUID;
        this.toUID = toUID;
        isFollowed = followed;
        updateStatus();
    }

    /**
     * The state stays unchanged until the task's callback delivers the result.
     */
    public void checkFollowed(int fromUID, int toUID) {
        this.fromUID = fromUID;
        this.toUID = toUID;
        mHasFollowTask = new HasFollowedTask(getContext(), new PostExecuting<Boolean>() {

            @Override
            public void executing(Boolean result) {
                isFollowed = result;
                updateStatus();
            }
        });

        mHasFollowTask.execute(fromUID, toUID);
    }

    private View.OnClickListener mTrackingClick;

    public void setOnClickTracking(View.OnClickListener click) {
        mTrackingClick = click;
    }

    private void follow(final boolean follow) {
        mFollowTask = new FollowUserTask(getContext(), follow,
                new PostExecuting<Boolean>() {

                    @Override
                    public void executing(Boolean result) {
                        // On success the new state is stored and drawn, then a success toast
                        // shows. On failure the state is kept and a failure toast shows.
                        if (result) {
                            isFollowed = follow;
                            updateStatus();
                            Toast.makeText(getContext(),
                                    follow ? "成功关注了这个菜谱创建人！" : "取消关注成功！",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(),
                                    follow ? "关注没有成功！" : "取消关注没有成功！",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        mFollowTask.execute(fromUID, toUID);
    }

    private void updateStatus() {
        // If both ids are equal, it is the user's own profile and the button is hidden but still
        // takes its layout space.
        if (fromUID == toUID) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
            if (isFollowed) {
                setText("已关注");
                Drawable rightDrawable = getContext().getResources()
                        .getDrawable(R.drawable.attendance_checked);
                // Bounds must be set before setCompoundDrawables, which uses the drawable's bounds
                // as given.
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
                        rightDrawable.getMinimumHeight());
                setCompoundDrawables(null, null, rightDrawable, null);
                setBackgroundResource(R.drawable.button_follow_grey_style);
            } else {
                setText("+ 关注");
                setCompoundDrawables(null, null, null, null);
                setBackgroundResource(R.drawable.button_follow_green_style);
            }

        }
    }

}
