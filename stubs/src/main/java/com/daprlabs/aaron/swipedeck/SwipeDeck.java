// Stand-in for SwipeDeck (com.daprlabs.aaron.swipedeck), a UI library which is not served here: a small card
// stack over an Adapter. It shows the card of the current adapter position (its only child).
// swipeTopCardLeft/Right, or a horizontal drag past a third of its width while the callback's
// isDragEnabled allows it, sends that card away, tells the callback its adapter position and shows the next.
// The card's views with the setLeftImage/setRightImage ids show while it is dragged or swiped that way.
package com.daprlabs.aaron.swipedeck;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class SwipeDeck extends FrameLayout {

    public interface SwipeDeckCallback {
        void cardSwipedLeft(long position);

        void cardSwipedRight(long position);

        boolean isDragEnabled(long position);
    }

    private static final int DRAG_SWIPE_DURATION = 200;

    private final int touchSlop;
    private Adapter adapter;
    private SwipeDeckCallback callback;
    private int position;
    private View topCard;
    private int leftImageId;
    private int rightImageId;
    private float downX;
    private boolean dragging;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            showTopCard();
        }

        @Override
        public void onInvalidated() {
            showTopCard();
        }
    };

    public SwipeDeck(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        position = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        showTopCard();
    }

    public void setCallback(SwipeDeckCallback callback) {
        this.callback = callback;
    }

    public void setLeftImage(int imageId) {
        leftImageId = imageId;
        showDragImages(0f);
    }

    public void setRightImage(int imageId) {
        rightImageId = imageId;
        showDragImages(0f);
    }

    public void swipeTopCardLeft(int duration, String label) {
        swipe(false, duration);
    }

    public void swipeTopCardRight(int duration, String label) {
        swipe(true, duration);
    }

    /**
     * Only the card at position is put in the view tree in this stub, whereas the SwipeDeck
     * library lays out a stack of the following cards behind the top one.
     */
    private void showTopCard() {
        removeAllViews();
        topCard = null;
        if (adapter != null && position < adapter.getCount()) {
            topCard = adapter.getView(position, null, this);
            addView(topCard);
            showDragImages(0f);
        }
    }

    private void swipe(boolean right, int duration) {
        final View card = topCard;
        if (card == null) {
            return;
        }
        int swiped = position;
        position++;
        setImageAlpha(card, leftImageId, right ? 0f : 1f);
        setImageAlpha(card, rightImageId, right ? 1f : 0f);
        // the card leaves over the deck's overlay, out of the deck's view tree
        getOverlay().add(card);
        float distance = getWidth() + card.getWidth();
        card.animate().translationX(right ? distance : -distance).rotation(right ? 30f : -30f)
                .setDuration(duration).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        getOverlay().remove(card);
                    }
                }).start();
        showTopCard();
        if (callback != null) {
            if (right) {
                callback.cardSwipedRight(swiped);
            } else {
                callback.cardSwipedLeft(swiped);
            }
        }
    }

    private boolean canDrag() {
        return topCard != null && (callback == null || callback.isDragEnabled(position));
    }

    private float threshold() {
        return Math.max(getWidth() / 3f, touchSlop);
    }

    private void showDragImages(float dx) {
        setImageAlpha(topCard, leftImageId, dx < 0 ? Math.min(1f, -dx / threshold()) : 0f);
        setImageAlpha(topCard, rightImageId, dx > 0 ? Math.min(1f, dx / threshold()) : 0f);
    }

    private static void setImageAlpha(View card, int imageId, float alpha) {
        View image = card == null || imageId == 0 ? null : card.findViewById(imageId);
        if (image != null) {
            image.setAlpha(alpha);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging
                && Math.abs(event.getX() - downX) > touchSlop && canDrag()) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (topCard == null) {
            return false;
        }
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return canDrag();
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                topCard.setTranslationX(dx);
                topCard.setRotation(20f * dx / Math.max(getWidth(), 1));
                showDragImages(dx);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > threshold()) {
                    swipe(dx > 0, DRAG_SWIPE_DURATION);
                } else {
                    topCard.animate().translationX(0f).rotation(0f).setDuration(DRAG_SWIPE_DURATION).start();
                    showDragImages(0f);
                }
                return true;
            default:
                return true;
        }
    }
}
