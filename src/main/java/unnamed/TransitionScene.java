package unnamed;

import android.view.ViewGroup;
import androidx.transition.R;

/**
 * Records the current scene of each root view in that view's tag under the
 * transition_current_scene id. exit runs the exit action only while this scene is still the one
 * recorded for its root.
 */
public class TransitionScene {

    public static TransitionScene getCurrentScene(ViewGroup sceneRoot) {
        return (TransitionScene)sceneRoot.getTag(R.id.transition_current_scene);
    }

    public static void setCurrentScene(ViewGroup sceneRoot, TransitionScene scene) {
        sceneRoot.setTag(R.id.transition_current_scene, scene);
    }

    public ViewGroup sceneRoot;
    public Runnable exitAction;

    public void exit() {
        // A scene that has been replaced on its root skips its exit action; sceneRoot must be set,
        // or getTag throws.
        if(getCurrentScene(this.sceneRoot) == this && this.exitAction != null) {
            this.exitAction.run();
        }

    }
}
