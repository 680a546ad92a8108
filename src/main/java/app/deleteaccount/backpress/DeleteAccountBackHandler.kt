package app.deleteaccount.backpress

import androidx.activity.OnBackPressedCallback
import com.zipoapps.premiumhelper.ui.settings.delete_account.PhDeleteAccountActivity

// Steps back through the WebView history before letting the activity handle back.
class DeleteAccountBackHandler(val activity: PhDeleteAccountActivity)
    : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        with(activity) {
            if (webView.canGoBack())
                webView.goBack()
            else {
                // Disable first, or the dispatcher sends this back press here again and loops;
                // nothing here re-enables it.
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
            }
        }
    }
}
