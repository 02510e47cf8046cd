/*
 * Parks the page's callback on the activity before launching the picker intent built from the
 * page's parameters, so the launcher's result can find it. Returning true tells WebView that the
 * app will answer the callback.
 */
package com.ralvalin.matka555_new

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/** Opens the system file picker for a file input on the page; MainActivity's launcher sends the result back. */
class MainActivityWebChromeClient(private val activity: MainActivity) : WebChromeClient() {

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams,
    ): Boolean {
        activity.filePathCallback = filePathCallback
        activity.fileChooserLauncher.launch(fileChooserParams.createIntent())
        return true
    }
}
