/*
 * Header view for a pull-to-refresh frame from the in.srain cube library. It inflates an arrow, a
 * progress indicator and a title, then reacts to the frame's callbacks as the header is reset,
 * pulled, refreshed and finished. During a touch pull, onUIPositionChange watches the indicator
 * cross the frame's refresh offset, flips the arrow one way or back and updates the title.
 * onUIRefreshBegin swaps the arrow for the progress indicator and asks the SyncManager given to
 * the constructor to schedule a content update. The views are looked up once in initViews, so
 * every callback assumes construction has finished.
 */
package de.velleren.connected.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.velleren.common.library.managers.SyncManager;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.R;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PullToRefreshHeader extends FrameLayout implements PtrUIHandler
{

    private View mProgressBar;

    private View mRotateView;

    private TextView mTitleTextView;

    private RotateAnimation mFlipAnimation;

    private RotateAnimation mReverseFlipAnimation;

    /**
     * Duration in milliseconds for both arrow rotations. It stays 150 unless the theme supplies
     * ptr_rotate_ani_time, and it must be settled before buildAnimation reads it.
     */
    private int mRotateAniTime = 150;

    /**
     * Set by the constructor and used only when a refresh begins.
     */
    private SyncManager mSyncManager;


    public PullToRefreshHeader( final Context context, final SyncManager syncManager )
    {
        super( context );
        mSyncManager = syncManager;
        initViews( null );

    }

    protected void initViews( final AttributeSet attrs )
    {
        // With attrs null, as the constructor passes, only values the current theme gives for
        // PtrClassicHeader can replace the 150 ms default.
        final TypedArray arr =
                getContext().obtainStyledAttributes( attrs, R.styleable.PtrClassicHeader, 0, 0 );
        if ( arr != null )
        {
            mRotateAniTime = arr.getInt( R.styleable.PtrClassicHeader_ptr_rotate_ani_time,
                    mRotateAniTime );
            arr.recycle();
        }
        // Built after the duration is read because each animation keeps the duration passed to
        // setDuration; building earlier would leave both at the old value.
        buildAnimation();
        // Passing this as root attaches the layout to this header and returns this view, so the
        // lookups below search the header itself.
        final View header = LayoutInflater.from( getContext() ).inflate(
                de.velleren.connected.R.layout.pull_to_refresh_header, this );
        mRotateView = header.findViewById( de.velleren.connected.R.id.ptr_classic_header_rotate_view_header_arrow );
        mTitleTextView = (TextView) header.findViewById( de.velleren.connected.R.id.pull_to_refresh_header_title );
        mProgressBar = header.findViewById( de.velleren.connected.R.id.ptr_classic_header_rotate_view_header_progressbar );
        // Must come after the lookups, since it touches the arrow and progress views.
        resetView();
    }

    private void buildAnimation()
    {
        // Turns the arrow from upright to upside down around its own centre. Fill-after keeps it
        // at -180 once finished instead of snapping back.
        mFlipAnimation = new RotateAnimation( 0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f );
        mFlipAnimation.setInterpolator( new LinearInterpolator() );
        mFlipAnimation.setDuration( mRotateAniTime );
        mFlipAnimation.setFillAfter( true );

        // Mirror of the flip, from -180 back to upright, with the same linear timing.
        mReverseFlipAnimation = new RotateAnimation( -180, 0, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f );
        mReverseFlipAnimation.setInterpolator( new LinearInterpolator() );
        mReverseFlipAnimation.setDuration( mRotateAniTime );
        mReverseFlipAnimation.setFillAfter( true );
    }

    private void resetView()
    {
        hideRotateView();
        mProgressBar.setVisibility( View.INVISIBLE );
    }

    private void hideRotateView()
    {
        // Clearing the animation also drops any rotation held by fill-after, so the arrow is
        // upright when it is next shown.
        mRotateView.clearAnimation();
        mRotateView.setVisibility( View.INVISIBLE );
    }

    @Override
    public void onUIReset( final PtrFrameLayout frame )
    {
        resetView();
    }

    /**
     * Shows the arrow and title and hides the progress indicator, so each new pull starts from the
     * arrow state.
     */
    @Override
    public void onUIRefreshPrepare( final PtrFrameLayout frame )
    {
        // pull to refresh
        mProgressBar.setVisibility( View.INVISIBLE );
        mRotateView.setVisibility( View.VISIBLE );
        mTitleTextView.setVisibility( View.VISIBLE );
        // The title text is chosen from frame.isPullToRefresh() every time a pull is prepared.
        if ( frame.isPullToRefresh() )
        {
            ( (TextView) frame.findViewById( de.velleren.connected.R.id.pull_to_refresh_header_title ) )
                    .setText( de.velleren.connected.R.string.sync_release_to_refresh );
        }
        else
        {
            ( (TextView) frame.findViewById( de.velleren.connected.R.id.pull_to_refresh_header_title ) )
                    .setText( de.velleren.connected.R.string.sync_pull_to_refresh );
        }
    }

    /**
     * Hides the arrow, shows progress and switches the title to the in-progress text, then
     * schedules a content update, passing true and the no-internet string resource.
     */
    @Override
    public void onUIRefreshBegin( final PtrFrameLayout frame )
    {
        hideRotateView();
        mProgressBar.setVisibility( View.VISIBLE );
        mTitleTextView.setVisibility( View.VISIBLE );
        ( (TextView) frame.findViewById( de.velleren.connected.R.id.pull_to_refresh_header_title ) )
                .setText( de.velleren.connected.R.string.sync_in_progress );
        // refresh content
        mSyncManager.scheduleContentUpdate( true, de.velleren.connected.R.string.no_intenet_available );
    }

    @Override
    public void onUIRefreshComplete( final PtrFrameLayout frame )
    {
        // Leaves the title visible but sets it to empty text, so the header shows no words until
        // the next pull prepares it.
        hideRotateView();
        mProgressBar.setVisibility( View.INVISIBLE );
        mTitleTextView.setVisibility( View.VISIBLE );
        ( (TextView) frame.findViewById( de.velleren.connected.R.id.pull_to_refresh_header_title ) ).setText( "" );
    }

    @Override
    public void onUIPositionChange( final PtrFrameLayout frame, final boolean isUnderTouch,
                                    final byte status, final PtrIndicator ptrIndicator )
    {
        // A crossing is found by comparing the previous and the current indicator position with
        // the frame's refresh offset.
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        // A position equal to the offset counts as the near side. With offset 100, last 100 and
        // current 120 take the second branch, while a current position of exactly 100 triggers
        // neither branch.
        final int lastPos = ptrIndicator.getLastPosY();

        // status 2 means the pull is being prepared
        if ( currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh )
        {
            // Example: offset 100, last 105, current 95 means the pull has moved back inside the
            // offset. Only while the finger is down and the status is 2 does the arrow turn back
            // upright.
            if ( isUnderTouch && status == 2 )
            {
                crossRotateLineFromBottomUnderTouch( frame );
                if ( mRotateView != null )
                {
                    mRotateView.clearAnimation();
                    mRotateView.startAnimation( mReverseFlipAnimation );
                }
            }
        }
        else if ( currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh )
        {
            // Example: offset 100, last 95, current 110 means the pull has just passed the offset,
            // so the arrow flips upside down.
            if ( isUnderTouch && status == 2 )
            {
                crossRotateLineFromTopUnderTouch( frame );
                if ( mRotateView != null )
                {
                    mRotateView.clearAnimation();
                    mRotateView.startAnimation( mFlipAnimation );
                }
            }
        }
    }

    /**
     * Runs when a touch pull moves past the refresh offset and sets the release-to-refresh prompt.
     */
    private void crossRotateLineFromTopUnderTouch( final PtrFrameLayout frame )
    {
        // When frame.isPullToRefresh() is set, the title is left unchanged.
        if ( !frame.isPullToRefresh() )
        {
            mTitleTextView.setVisibility( View.VISIBLE );
            ( (TextView) frame.findViewById( de.velleren.connected.R.id.pull_to_refresh_header_title ) )
                    .setText( de.velleren.connected.R.string.sync_release_to_refresh );
        }
    }

    /**
     * Runs when a touch pull moves back inside the refresh offset. It picks the same text for each
     * mode as onUIRefreshPrepare does.
     */
    private void crossRotateLineFromBottomUnderTouch( final PtrFrameLayout frame )
    {
        mTitleTextView.setVisibility( View.VISIBLE );
        if ( frame.isPullToRefresh() )
        {
            ( (TextView) frame.findViewById( de.velleren.connected.R.id.pull_to_refresh_header_title ) )
                    .setText( de.velleren.connected.R.string.sync_release_to_refresh );
        }
        else
        {
            ( (TextView) frame.findViewById( de.velleren.connected.R.id.pull_to_refresh_header_title ) )
                    .setText( de.velleren.connected.R.string.sync_pull_to_refresh );
        }
    }
}
