/*
 * Drawable container that shows one child chosen by the current view state. Each child is paired
 * with a state-set array in StateListState, the constant state that drawables built from it share.
 * onStateChange picks the first child whose set matches, falling back to the wildcard entry.
 * mutate copies the state-set arrays so later edits stay with this drawable.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.StateSet;

@SuppressLint("RestrictedAPI")
public class StateListDrawable2 extends DrawableContainerBase {
    public StateListDrawable2.StateListState state;
    public boolean mutated;

    public StateListDrawable2(StateListDrawable2.StateListState stateListState){
        // A null state leaves the container state unset.
        if (stateListState != null){
            this.setConstantState(stateListState);
        }
    }
    public StateListDrawable2(StateListDrawable2.StateListState state, Resources res) {
        // Wraps the given state in a new one owned by this drawable, then selects the child for
        // the current state right away.
        this.setConstantState(new StateListState(state, this, res));
        this.onStateChange(this.getState());
    }
    @Override
    public void applyTheme(Resources.Theme t) {
        super.applyTheme(t);
        this.onStateChange(this.getState());
    }
    @Override
    public void setConstantState(DrawableContainerBase.ContainerState state) {
        super.setConstantState(state);
        // The typed state field is set only for a StateListState; other container states leave it
        // unchanged.
        if (state instanceof StateListState) {
            this.state = (StateListDrawable2.StateListState)state;
        }
    }

    @Override
    public StateListState cloneConstantState() {
        return new StateListDrawable2.StateListState(this.state, this, null);
    }

    /**
     * Each attribute except id and drawable becomes its resource id when its boolean value is
     * true, and the negated id when it is false. For example, drawable, state_pressed="true" and
     * state_enabled="false" give [state_pressed, -state_enabled], trimmed to length 2.
     */
    public int[] extractStateSet(AttributeSet attrs) {
        int j = attrs.getAttributeCount();
        int[] states = new int[j];
        int i = 0;

        for (int j2 = 0; j2 < j; ++j2) {
            int attrResId = attrs.getAttributeNameResource(j2);
            if (attrResId != 0 && attrResId != android.R.attr.id && attrResId != android.R.attr.drawable) {
                states[i++] = attrs.getAttributeBooleanValue(j2, false) ? attrResId : -attrResId;
            }
        }

        return StateSet.trimStateSet(states, i);
    }

    @Override
    public Drawable mutate() {
        // Runs once: the state-set arrays are copied only if the base class mutated this very
        // object.
        if (!this.mutated && super.mutate() == this) {
            this.state.cloneStateSets();
            this.mutated = true;
        }

        return this;
    }

    @Override
    public boolean onStateChange(int[] stateSet) {
        boolean changed = super.onStateChange(stateSet);
        // Children are checked in the order they were added, so the first matching set wins; an
        // empty set matches any state.
        int idx = this.state.indexOfStateSet(stateSet);
        if (idx < 0) {
            idx = this.state.indexOfStateSet(StateSet.WILD_CARD);
        }
        return this.selectDrawable(idx) || changed;
    }

    @Override
    public boolean isStateful() {
        // Always true, so the framework keeps sending state changes to onStateChange.
        return true;
    }

    public static class StateListState extends DrawableContainerBase.ContainerState {
        public int[][] stateSets;

        public StateListState(StateListDrawable2.StateListState orig, StateListDrawable2 owner, Resources res) {
            super(orig, owner, res);
            if (orig != null) {
                // Shares the original's array until cloneStateSets replaces it with a copy.
                this.stateSets = orig.stateSets;
            } else {
                this.stateSets = new int[this.getCapacity()][];
            }

        }
        public int indexOfStateSet(int[] stateSet) {
            int[][] stateSets = this.stateSets;
            // Only the first getChildCount entries are scanned; the array can be longer after
            // growStateSets.
            int N = this.getChildCount();

            for(int i = 0; i < N; ++i) {
                if (StateSet.stateSetMatches(stateSets[i], stateSet)) {
                    return i;
                }
            }

            return -1;
        }

        @Override
        public Drawable newDrawable() {
            return new StateListDrawable2(this, null);
        }

        @Override
        public void growStateSets(int oldSize, int newSize) {
            super.growStateSets(oldSize, newSize);
            // Keeps the first oldSize entries; the added slots stay null until addStateSet fills
            // them.
            int[][] newArray = new int[newSize][];
            System.arraycopy(this.stateSets, 0, newArray, 0, oldSize);
            this.stateSets = newArray;
        }

        @Override
        public void cloneStateSets() {
            // Copies each inner array as well as the outer one; null entries stay null.
            int[][] newArray = new int[this.stateSets.length][];

            for(int i = this.stateSets.length - 1; i >= 0; --i) {
                newArray[i] = this.stateSets[i] != null ? (int[])this.stateSets[i].clone() : null;
            }

            this.stateSets = newArray;
        }

        public int addStateSet(int[] stateSet, Drawable drawable) {
            // The index returned by addChild becomes the index of the state set, keeping both
            // arrays aligned; the caller's array is stored as given.
            int pos = this.addChild(drawable);
            this.stateSets[pos] = stateSet;
            return pos;
        }

        @Override
        public Drawable newDrawable(Resources res) {
            return new StateListDrawable2(this, res);
        }
    }
}
