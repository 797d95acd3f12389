/*
 * The Builder fills in a new view with target, text, options and listener, and show attaches it to
 * the activity's decor view at once or after the delay. While it is attached, onLayout sets the
 * text box above or below the hole and onDraw paints the mask with the hole cut out. Both take the
 * hole from the target's current window position. hide detaches the view or cancels a pending
 * attach. A single-use id, stored in this showcase's own prefs file, stops later attaches.
 */
package in.bralenex.app.view.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import in.bralenex.app.databinding.ShowcaseContentBinding;
import in.bralenex.app.util.Log;

/**
 * The app's hint overlay: a mask over the activity with a round hole over the target view, a text
 * and a dismiss button. A single-use showcase is shown once per install.
 */
public class MaterialShowcaseView extends FrameLayout {
    private static final String TAG = "MaterialShowcaseView";
    private static final String PREFS_NAME = "material_showcaseview_prefs";
    private static final int DEFAULT_RADIUS_DP = 64;
    private static final int AUTO_RADIUS_PADDING_DP = 10;

    private final Activity activity;
    private final ShowcaseContentBinding content;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holding one Runnable instance lets hide cancel exactly the delayed attach that show posted.
     */
    private final Runnable attachTask = this::attach;
    private View target;
    private boolean dismissOnTouch;
    private boolean useAutoRadius;
    private int delay;
    private String singleUseId;
    private IShowcaseListener listener;

    private MaterialShowcaseView(Activity activity) {
        super(activity);
        this.activity = activity;
        // FrameLayout skips onDraw by default; without this call the mask is never painted.
        setWillNotDraw(false);
        // The default mask is black at alpha 221 of 255, about 87% opaque; setMaskColour replaces
        // it.
        maskPaint.setColor(Color.argb(221, 0, 0, 0));
        // With even-odd fill, the circle added inside the full-size rectangle is left unpainted,
        // which makes the hole.
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        content = ShowcaseContentBinding.inflate(LayoutInflater.from(activity), this, true);
        content.tvDismiss.setOnClickListener(v -> hide());
        // A click listener makes the whole overlay clickable, so taps on it, including over the
        // hole, do not reach the views beneath, even when dismissOnTouch is false.
        setOnClickListener(v -> {
            if (dismissOnTouch) {
                hide();
            }
        });
    }

    /**
     * Removes the showcase (or cancels one still waiting for its delay); the listener hears a
     * dismissal only when it was on screen.
     */
    public void hide() {
        // Cancels a delayed attach that is still pending, so hiding during the delay keeps the
        // showcase from appearing later.
        handler.removeCallbacks(attachTask);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
            if (listener != null) {
                listener.onShowcaseDismissed(this);
            }
        }
    }

    private MaterialShowcaseView show() {
        if (delay > 0) {
            handler.postDelayed(attachTask, delay);
        } else {
            attach();
        }
        return this;
    }

    private void attach() {
        // Keeps a second attach from adding the view twice.
        if (getParent() != null) {
            return;
        }
        if (singleUseId != null) {
            SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (prefs.getBoolean(singleUseId, false)) {
                Log.d(TAG, "already shown: " + singleUseId);
                return;
            }
            // The id is marked as shown when the view is attached, before any dismissal. A later
            // showcase with the same id then returns above, without showing and without telling
            // its listener.
            prefs.edit().putBoolean(singleUseId, true).apply();
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onShowcaseDisplayed(this);
        }
    }

    /**
     * The hole's centre x, y and radius in this view's coordinates.
     */
    private float[] hole() {
        // Without a target the radius is 0, so onDraw cuts no hole and onLayout puts the text at
        // the top.
        if (target == null) {
            return new float[]{0, 0, 0};
        }
        float density = getResources().getDisplayMetrics().density;
        int[] at = new int[2];
        int[] me = new int[2];
        target.getLocationInWindow(at);
        getLocationInWindow(me);
        // The auto radius is half the target's larger side plus 10dp: a 96 x 48 px target at
        // density 2 gives 48 + 20 = 68 px. Otherwise the radius is 64dp, which is 128 px at
        // density 2.
        float radius = useAutoRadius
                ? Math.max(target.getWidth(), target.getHeight()) / 2f + AUTO_RADIUS_PADDING_DP * density
                : DEFAULT_RADIUS_DP * density;
        // Subtracting this view's window position turns the target's window coordinates into this
        // view's own.
        return new float[]{at[0] - me[0] + target.getWidth() / 2f, at[1] - me[1] + target.getHeight() / 2f, radius};
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The text goes below the hole when the target is in the upper half, else above it, and
        // always stays on screen.
        float[] hole = hole();
        View box = content.getRoot();
        // With a height of 1000 and a box height of 200, a hole at y 300 with radius 100 puts the
        // box at 400. A hole at y 800 puts it at 800 - 100 - 200 = 500. The clamp then keeps it
        // within 0..800.
        float y = hole[1] < getHeight() / 2f ? hole[1] + hole[2] : hole[1] - hole[2] - box.getHeight();
        box.setY(Math.max(0, Math.min(y, getHeight() - box.getHeight())));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float[] hole = hole();
        // The path is rebuilt on every draw, so the hole follows the target's position at draw
        // time.
        maskPath.reset();
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (hole[2] > 0) {
            maskPath.addCircle(hole[0], hole[1], hole[2], Path.Direction.CW);
        }
        canvas.drawPath(maskPath, maskPaint);
    }

    public static class Builder {
        private final MaterialShowcaseView showcase;

        public Builder(Activity activity) {
            // Each Builder wraps one new view, and its setters write straight into that view's
            // fields.
            showcase = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            showcase.target = target;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            showcase.content.tvContent.setText(text);
            return this;
        }

        public Builder setContentText(int resId) {
            // The resource is resolved to text at once, through the activity.
            return setContentText(showcase.activity.getString(resId));
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            showcase.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setMaskColour(int colour) {
            showcase.maskPaint.setColor(colour);
            return this;
        }

        public Builder setUseAutoRadius(boolean useAutoRadius) {
            showcase.useAutoRadius = useAutoRadius;
            return this;
        }

        public Builder setListener(IShowcaseListener listener) {
            showcase.listener = listener;
            return this;
        }

        public Builder setDelay(int delayMillis) {
            showcase.delay = delayMillis;
            return this;
        }

        public Builder singleUse(String showcaseId) {
            showcase.singleUseId = showcaseId;
            return this;
        }

        public MaterialShowcaseView show() {
            // Returns the view so the caller can hide it later.
            return showcase.show();
        }
    }
}
