/*
 * ConstraintHelper that stores a progress value and two boolean flags read from XML attributes.
 * setProgress maps the referenced ids (mIds and mCount, inherited from ConstraintHelper) to views
 * in the parent ConstraintLayout and caches them in mViews, which is then exposed as views. When
 * there are no references, it walks the parent's children instead.
 */
package ui.layer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;

import ru.meldator.vipnetandroidclient.R;

public final class ProgressLayer extends ConstraintHelper implements LayerLayout.UpdateListener {
    public float progress;
    public boolean visibleFlagA;
    public boolean visibleFlagB;
    public View[] views;
    private View[] mViews;

    protected ProgressLayer() {
        super(null);
    }

    public ProgressLayer(Context context) {
        super(context);
    }

    public ProgressLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void init(AttributeSet attrs) {
        super.init(attrs);
        // attrs is null when the view is built in code, so both flags keep their default of false.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressLayer);
            int c = a.getIndexCount();
            for(int i = 0; i < c; ++i) {
                int attr = a.getIndex(i);
                // attr is an index into R.styleable.ProgressLayer: index 1 sets visibleFlagA and
                // index 0 sets visibleFlagB.
                if (attr == 1) {
                    visibleFlagA = a.getBoolean(attr, visibleFlagA);
                } else if (attr == 0) {
                    visibleFlagB = a.getBoolean(attr, visibleFlagB);
                }
            }
            // Returns the TypedArray to the framework; it must not be read after this.
            a.recycle();
        }
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // mCount is the number of referenced ids, so this branch runs only when the helper
        // references views.
        if (mCount > 0) {
            // The cast throws ClassCastException if the helper sits in a parent that is not a
            // ConstraintLayout.
            final ConstraintLayout parent = (ConstraintLayout) getParent();
            // The array is replaced only when the count changes, for example from 3 references to
            // 4. Otherwise it is reused and overwritten.
            if (mViews == null || mViews.length != mCount) {
                mViews = new View[mCount];
            }
            for(int j = 0; j < mCount; ++j) {
                int tag = mIds[j];
                // getViewById can give null for an id that is not in the parent.
                mViews[j] = parent.getViewById(tag);
            }
            // views and mViews then point to the same array, so a later call overwrites what views
            // holds.
            views = mViews;
            for(int j = 0; j < mCount; ++j) {
                View view = views[j];
            }
        } else {
            final ViewGroup parent = (ViewGroup) this.getParent();
            int c = parent.getChildCount();
            for(int i = 0; i < c; ++i) {
                boolean isLayer = parent.getChildAt(i) instanceof ProgressLayer;
            }
        }
    }
    
    public float getProgress() {
        return progress;
    }

    @Override
    public final void updatePreLayout() {
    }

    @Override
    public final void updatePostLayout() {
    }
}
