// Stand-in for the payment SDK's activity result launcher (the SDK core is not in the sources): wraps an androidx ActivityResultLauncher.
package launcher;

import androidx.activity.result.ActivityResultLauncher;

public final class ResultLauncher<I> {
    private final ActivityResultLauncher<I> launcher;

    public ResultLauncher(ActivityResultLauncher<I> launcher) {
        this.launcher = launcher;
    }

    public void launch(I input) {
        launcher.launch(input);
    }
}
