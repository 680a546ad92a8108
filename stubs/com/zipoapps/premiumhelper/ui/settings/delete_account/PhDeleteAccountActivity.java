/*
 * Stand-in for the premium-helper library's delete-account screen (not served): a WebView that
 * hands Back to DeleteAccountBackHandler.
 */
package com.zipoapps.premiumhelper.ui.settings.delete_account;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.deleteaccount.backpress.DeleteAccountBackHandler;

public class PhDeleteAccountActivity extends AppCompatActivity {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        getOnBackPressedDispatcher().addCallback(this, new DeleteAccountBackHandler(this));
    }
}
