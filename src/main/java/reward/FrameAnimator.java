/*
 * A single runnable reposts itself every frameMs on the main looper. It advances index from -1
 * through the drawable ids and fires the listener's start, play-at, repeat and end callbacks along
 * the way. Detaching the view removes the pending runnable, and nothing restarts it on reattach.
 */
package reward;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

/**
 * Plays drawable frames on an ImageView from the main looper, starting right after construction.
 * A 0 id shows nothing new but still counts as a frame. A loop stops when the view leaves its
 * window.
 */
public class FrameAnimator {
    private final ImageView imageView;
    private final int[] drawableIds;
    private final int frameMs;
    private final boolean loop;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AnimationListener animationListener;
    /**
     * -1 means not started; the first run turns it into 0 and reports onAnimationStart.
     */
    private int index = -1;

    private final Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            if (index < 0) {
                index = 0;
                if (animationListener != null) animationListener.onAnimationStart();
            } else if (index >= drawableIds.length) {
                if (!loop) {
                    if (animationListener != null) animationListener.onAnimationEnd();
                    return;
                }
                index = 0;
                if (animationListener != null) animationListener.onAnimationRepeat();
            }
            if (index < drawableIds.length) {
                if (drawableIds[index] != 0) {
                    imageView.setImageResource(drawableIds[index]);
                }
                if (animationListener != null) animationListener.onAnimationPlayAt(index);
            }
            index++;
            handler.postDelayed(this, frameMs);
        }
    };

    public FrameAnimator(ImageView imageView, int[] drawableIds, int frameMs, boolean loop) {
        this.imageView = imageView;
        this.drawableIds = drawableIds;
        this.frameMs = frameMs;
        this.loop = loop;
        imageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(frameRunnable);
            }
        });
        // Posted rather than run inline, so a listener set on the main thread right after the
        // constructor still gets onAnimationStart.
        handler.post(frameRunnable);
    }

    public void setAnimationListener(AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationPlayAt(int index);

        void onAnimationEnd();

        void onAnimationRepeat();
    }
}
