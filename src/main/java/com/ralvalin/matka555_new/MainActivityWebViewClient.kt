/*
 * Mirrors WebView navigation into four Compose states. A page start marks loading, clears any
 * earlier error and records the URL. A finish ends loading and clears the first-load flag, which
 * nothing here sets back to true. Only main-frame failures raise the error flag, so a failed image
 * or script inside a working page leaves it untouched.
 */
package com.ralvalin.matka555_new

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState

/** Keeps the load states that WebViewScreen's first-load overlay reads. */
class MainActivityWebViewClient(
    private val isLoading: MutableState<Boolean>,
    private val hasError: MutableState<Boolean>,
    private val isFirstLoad: MutableState<Boolean>,
    private val currentUrl: MutableState<String>,
) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        isLoading.value = true
        hasError.value = false
        // A null URL is stored as an empty string, so the state never holds null.
        currentUrl.value = url.orEmpty()
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        isLoading.value = false
        isFirstLoad.value = false
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        if (request?.isForMainFrame == true) {
            hasError.value = true
        }
    }
}
