/*
 * Drives the real MainActivity under Robolectric and checks it from outside. WebViews are found by
 * walking the window's view tree, and Compose nodes by asking each Compose root for its merged
 * semantics. Tests call the registered WebView clients by hand, as WebView itself would, and then
 * call idle so that Compose applies the state changes and recomposes before the asserts run. JUnit
 * builds a new instance for each test method, so every test gets its own freshly set-up activity.
 */
package com.ralvalin.matka555_new

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val webView: WebView get() = webViews().first()
    /**
     * Starts as an empty array, not null, so the cancel test's assertNull proves that the callback
     * really delivered null.
     */
    private var received: Array<Uri>? = arrayOf()

    init {
        idle()
    }

    private fun idle() {
        // Compose starts its global apply loop once per JVM; Robolectric's reset of the main looper
        // between tests can drop it, so state written outside composition is applied here.
        Snapshot.sendApplyNotifications()
        // Advances the main looper 100 ms and runs what it posted, including the recomposition
        // frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * Depth-first walk; while the first-load overlay shows, the tree holds a second WebView, so
     * tests use this count to see the overlay.
     */
    private fun webViews(view: View = activity.window.decorView): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * mergingEnabled = true folds a button's child Text into the button's node, so a node found by
     * its label also carries the OnClick action.
     */
    private fun composeNodes(view: View = activity.window.decorView): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
        is ViewGroup -> (0 until view.childCount).flatMap { composeNodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Gives null when no node shows the text, which tests use to prove the prompt is gone.
     */
    private fun node(text: String) = composeNodes().firstOrNull { node ->
        node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true
    }

    private fun click(text: String) {
        // The !! makes a missing label or action fail the test at once.
        node(text)!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    private fun pageStarts(url: String) {
        shadowOf(webView).webViewClient.onPageStarted(webView, url, null)
        idle()
    }

    @Test
    fun startOpensThePortalInAConfiguredWebView() {
        assertEquals(PORTAL_URL, shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        assertTrue(shadowOf(webView).webViewClient is MainActivityWebViewClient)
        assertTrue(shadowOf(webView).webChromeClient is MainActivityWebChromeClient)
    }

    @Test
    fun firstLoadOverlayShowsUntilThePortalHasLoaded() {
        pageStarts(PORTAL_URL)
        // The overlay adds its own WebView during the first load. After the finish, only one
        // WebView remains, and later page starts do not bring the overlay back, because
        // isFirstLoad stays false.
        assertEquals(2, webViews().size)
        shadowOf(webView).webViewClient.onPageFinished(webView, PORTAL_URL)
        idle()
        assertEquals(1, webViews().size)
        pageStarts(PORTAL_URL + "next")
        assertEquals(1, webViews().size)
    }

    @Test
    fun firstLoadOfAPaymentStatusPageShowsNoOverlay() {
        // Even as the first load, a payment-status page gets no overlay.
        pageStarts(PORTAL_URL + "payment-status")
        assertEquals(1, webViews().size)
    }

    @Test
    fun backGoesBackThenPromptsThenExits() {
        // Two history entries let the first back press go back inside the WebView instead of
        // prompting.
        shadowOf(webView).pushEntryToHistory(PORTAL_URL)
        shadowOf(webView).pushEntryToHistory(PORTAL_URL + "page")
        activity.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertNull(node("Stay"))
        // After that goBack there is nothing earlier to return to, so this press shows the prompt;
        // with the prompt up, the next press finishes.
        activity.onBackPressed()
        idle()
        assertTrue(node("Stay") != null && node("Exit") != null)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun promptStayHidesItAndExitFinishes() {
        // With no history, the first back press shows the prompt.
        activity.onBackPressed()
        idle()
        click("Stay")
        assertFalse(activity.showExitPrompt)
        assertNull(node("Exit"))
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        idle()
        click("Exit")
        assertTrue(activity.isFinishing)
    }

    private fun chooseFile() {
        // Built by hand because the test must supply the intent that the client launches.
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        }
        val handled = shadowOf(webView).webChromeClient
            .onShowFileChooser(webView, ValueCallback { received = it }, params)
        assertTrue(handled)
    }

    @Test
    fun fileInputOpensThePickerAndSendsThePickedFile() {
        chooseFile()
        // The launch goes through the activity's result launcher, so Robolectric records it as
        // started for result.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        val picked = Uri.parse("content://files/photo.jpg")
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picked))
        assertArrayEquals(arrayOf(picked), received)
        // The activity must drop the parked callback once it has answered, so a later pick cannot
        // reuse it.
        assertNull(activity.filePathCallback)
    }

    @Test
    fun cancelledPickSendsNullAndClearsTheCallback() {
        chooseFile()
        val picker = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null)
        // A cancelled pick still answers the page, with null.
        assertNull(received)
        assertNull(activity.filePathCallback)
    }

    @Test
    fun pageBridgeShowsAToast() {
        // The bridge is registered under the name AndroidInterface, the name page scripts call.
        val bridge = shadowOf(webView).getJavascriptInterface("AndroidInterface") as WebAppInterface
        bridge.showToast("Saved")
        idle()
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
    }
}
