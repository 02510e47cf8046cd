/*
 * Methods marked @JavascriptInterface can be called from the page's JavaScript; showToast shows
 * the page's text as a short native toast.
 */
package com.ralvalin.matka555_new

import android.content.Context
import android.webkit.JavascriptInterface
import android.widget.Toast

/** The page-to-app bridge, handed to the page as `AndroidInterface`. */
class WebAppInterface(private val context: Context) {

    @JavascriptInterface
    fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
