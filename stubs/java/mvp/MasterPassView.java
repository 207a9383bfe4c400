// Stand-in for the payment SDK's MasterPass screen contract (the SDK core is not in the sources): what MasterPassPresenter asks of MasterPassActivity.
package mvp;

import android.content.Intent;

public interface MasterPassView {
    void loadHtml(String html);

    void finishWithResult(int resultCode, Intent resultIntent);

    void showUnavailableToast();

    void onInterrupted();

    void showExitDialog();
}
