// Stand-in for the system WebView's part of WebChromeClient.FileChooserParams.parseResult, which
// Robolectric (the Android host here) lacks: it asks the WebView provider and throws. Registered in
// robolectric.properties, it hands back the picked file's Uri as the system WebView would.
package stubs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebChromeClient
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(WebChromeClient.FileChooserParams::class)
class ShadowFileChooserParams {
    companion object {
        /**
         * Reads only the data Uri; the system WebView also reads ClipData picks.
         */
        @JvmStatic
        @Implementation
        fun parseResult(resultCode: Int, data: Intent?): Array<Uri>? =
            if (resultCode == Activity.RESULT_OK) data?.data?.let { arrayOf(it) } else null
    }
}
