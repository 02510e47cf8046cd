/*
 * Hosts one full-screen WebView inside Compose and routes back presses and file picker results to
 * it. onCreate turns on edge-to-edge drawing and hands the activity to
 * MainActivityOnCreateContent. WebViewScreen builds the WebView, attaches its clients and a
 * JavaScript bridge, loads the given URL once, and stores the view in the webView field.
 * onBackPressed reads that field to walk page history, then falls back to a two-step exit through
 * showExitPrompt. File uploads pass through filePathCallback, which must hold the page's pending
 * callback before fileChooserLauncher is launched; the launcher's result answers that callback and
 * clears it.
 */
package com.ralvalin.matka555_new

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView
import com.ralvalin.matka555_new.ui.theme.Lotus_matkaTheme

/**
 * The activity is the shared hub: its public members (showExitPrompt, filePathCallback,
 * fileChooserLauncher, WebViewScreen) are reachable by whatever receives `this`, which here is
 * MainActivityOnCreateContent and MainActivityWebChromeClient.
 */
class MainActivity : ComponentActivity() {

    /**
     * Null until the WebViewScreen factory runs. Until then onBackPressed sees `canGoBack() ==
     * true` as false and goes straight to the exit-prompt branch.
     */
    private var webView: WebView? = null
    /**
     * Backed by Compose snapshot state, so any composable that reads it recomposes when
     * onBackPressed flips it from false to true.
     */
    var showExitPrompt by mutableStateOf(false)
    /**
     * Holds the WebView's pending file-chooser callback between launching the picker and getting
     * its result. It must be set before fileChooserLauncher is launched, or the launcher's early
     * return drops the picked files.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null

    // Register the file picker launcher
    val fileChooserLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result: ActivityResult ->
            filePathCallback ?: return@registerForActivityResult
            // parseResult turns the activity result into a Uri array, or null when the picker was
            // cancelled or returned nothing usable. Either value is passed on, so a cancel still
            // answers the page's request instead of leaving it waiting.
            val results =
                WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data)
            // The safe call is redundant after the early return above, but it keeps the callback
            // from being invoked if the field is null.
            filePathCallback?.onReceiveValue(results)
            // Clearing it means each callback is answered exactly once. A later result that
            // arrives without a newly stored callback hits the early return instead of reusing
            // this one.
            filePathCallback = null
        }

    /**
     * Runs once per activity instance. The whole UI, including the WebView, is rebuilt from
     * scratch when the activity is recreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run first so ComponentActivity can restore its state and register its result
        // machinery before any content is set.
        super.onCreate(savedInstanceState)
        // Called before setContent so the content draws behind the status and navigation bars.
        // That is why WebViewScreen pads the main WebView with the status-bar and navigation-bar
        // insets.
        enableEdgeToEdge()
        // Installs the Compose hierarchy as the activity's content. Everything shown, including
        // the WebView, lives under this root.
        setContent {
            // Lotus_matkaTheme wraps the content, so the content runs inside whatever theme values
            // that composable supplies.
            Lotus_matkaTheme {
                // The activity itself is passed in, giving the content access to the public
                // members here, such as showExitPrompt and WebViewScreen.
                MainActivityOnCreateContent(this)
            }
        }
    }

    /**
     * Three-stage back handling. With history A→B, the first back returns to A. At A, with no
     * history left, the next back only sets showExitPrompt. One more back while the prompt flag is
     * true finishes the activity.
     */
    override fun onBackPressed() {
        // Intercept back button press
        if (webView?.canGoBack() == true) {
            // Navigates the WebView's own history, so the activity stays open while there are
            // earlier pages to return to.
            webView?.goBack() // Go back in the WebView
        } else if (!showExitPrompt) {
            // A single back press on the last page never exits immediately; it only raises the
            // flag for the UI to react to.
            showExitPrompt = true // Show exit prompt
        } else {
            // Reached only when there is no page history and the prompt flag is already true, so
            // the default handling finishes the activity.
            super.onBackPressed() // Exit the activity
        }
    }

    /**
     * The lint suppression covers enabling JavaScript in both WebViews below. The function is a
     * member composable, so its factory can write this activity's webView field and pass the
     * activity to the chrome client.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Composable
    fun WebViewScreen(
        url: String,
        onExitRequest: () -> Unit,
    ) {
        // remember keeps these values across recompositions, but not across activity recreation,
        // because it is not rememberSaveable. After a rotation, all four start again at their
        // initial values.
        val isLoading = remember { mutableStateOf(true) }
        // Within this function, hasError is only handed to MainActivityWebViewClient; the
        // composable itself never reads it.
        val hasError = remember { mutableStateOf(false) }
        // The overlay below needs this and isLoading to both be true, so a load in progress alone
        // is not enough to bring the overlay back.
        val isFirstLoad = remember { mutableStateOf(true) } // To track the first load

        // Mutable state for the current URL
        val currentUrl = remember { mutableStateOf("") }

        // Children of a Box are drawn in order, so the loading overlay, composed after the main
        // WebView, sits on top of it and hides it while its condition holds. The overlay appears
        // only while loading is in progress, the first-load flag is set, and currentUrl contains
        // the portal address but not the payment-status marker. When any of these fails, the
        // overlay leaves composition and its WebView is dropped.
        Box(modifier = Modifier.fillMaxSize()) {
            // Main content area for the WebView
            AndroidView(
                factory = { context ->
                    // Initialize the WebView
                    WebView(context).apply {
                        // JavaScript must be on for the page to run its scripts and to call the
                        // object registered below through addJavascriptInterface.
                        settings.javaScriptEnabled = true
                        // Turns on the localStorage and sessionStorage APIs for loaded pages.
                        // Without it, scripts that keep data there find no storage.
                        settings.domStorageEnabled = true
                        settings.allowFileAccess = true
                        settings.allowContentAccess = true
                        // Always fetches from the network and ignores the HTTP cache, so every
                        // navigation and reload hits the server.
                        settings.cacheMode = WebSettings.LOAD_NO_CACHE
                        // Enable zoom
                        settings.useWideViewPort = true
                        // Together with useWideViewPort, this zooms a wide page out to fit the
                        // screen width on first display instead of showing its top-left corner at
                        // full scale.
                        settings.loadWithOverviewMode = true
                        // setSupportZoom must be true for the built-in controls to work; the next
                        // two settings then enable pinch gestures and hide the on-screen zoom
                        // buttons.
                        settings.setSupportZoom(true) // Enable zoom
                        settings.builtInZoomControls = true // Built-in zoom gives pinch zoom
                        // Pinch zoom still works with this false, because it only removes the
                        // on-screen button overlay.
                        settings.displayZoomControls = false // Hide zoom control buttons

                        // Pass the context to WebAppInterface
                        addJavascriptInterface(WebAppInterface(context), "AndroidInterface")

                        // The four state holders are passed by reference. This composable changes
                        // them only through this client, so the client's writes are what drive the
                        // overlay condition.
                        webViewClient = MainActivityWebViewClient(
                            isLoading,
                            hasError,
                            isFirstLoad,
                            currentUrl
                        )

                        // The factory runs once, when the AndroidView node is created, so the
                        // field points at the live view from then on. Back-press handling depends
                        // on this assignment.
                        this@MainActivity.webView = this

                        // The activity is passed so the chrome client can reach the activity's
                        // public members, including filePathCallback and fileChooserLauncher.
                        webChromeClient = MainActivityWebChromeClient(this@MainActivity)

                        // Called only inside the factory, so the URL is loaded once. Recomposing
                        // WebViewScreen with a different url does not reload, because this
                        // AndroidView has no update block.
                        loadUrl(url)
                    }
                },
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        top = WindowInsets.statusBars
                            .asPaddingValues()
                            .calculateTopPadding(), // Adjust for status bar
                        bottom = WindowInsets.navigationBars
                            .asPaddingValues()
                            .calculateBottomPadding() // Adjust for navigation bar
                    )
            )

            // Check if currentUrl contains the desired URL and the loading state
            if (isLoading.value && isFirstLoad.value && currentUrl.value.contains("https://app-portal.example") && !currentUrl.value.contains(
                    "payment-status"
                )
            ) {
                // Show an inline loading page over the WebView on first page load
                AndroidView(
                    factory = { context ->
                        WebView(context).apply {
                            // This overlay WebView is independent of the main one. It has its own
                            // settings, no JavaScript bridge and no custom clients, and it is
                            // never stored in the webView field, so back presses never act on it.
                            settings.javaScriptEnabled = true
                            // Enables DOM storage for the overlay's own page only; the main
                            // WebView's storage setting is separate.
                            settings.domStorageEnabled = true
                            // Renders the inline markup directly, with no network request for the
                            // document itself. It passes a null base URL and a null history URL,
                            // with text/html and UTF-8 encoding. The markup contains a fixed,
                            // full-screen white layer with a spinner and loading text. Together
                            // with the opaque white modifier background, this hides the main
                            // WebView until the overlay condition turns false.
                            loadDataWithBaseURL(
                                null,
                                """
                                <html lang="en"><head>
                                    <meta charset="utf-8">
                                    <link rel="icon" href="/home/images/dp.webp">
                                    <link href="https://static-assets.example/assets/css/first_page.css"  rel="stylesheet" type="text/css" />
                                    <meta name="viewport" content="width=device-width, initial-scale=1">
                                    <meta name="theme-color" content="#000000">
                                    <meta name="description" content="🌟 Sample Site – India's Most Trusted Satta Matka Betting Site 🌟 – 💸 Fast Deposits &amp; Withdrawals 💰! Don't miss out, 🎉 join now and start playing! 🏆🔥">
                                    <link rel="apple-touch-icon" href="/home/images/dp.webp">
                                    <style>body {
                                    margin: 0;
                                    font-family: -apple-system, BlinkMacSystemFont, 'Segoe UI', 'Roboto', 'Oxygen',
                                    'Ubuntu', 'Cantarell', 'Fira Sans', 'Droid Sans', 'Helvetica Neue',
                                    sans-serif;
                                    -webkit-font-smoothing: antialiased;
                                    -moz-osx-font-smoothing: grayscale;
                                    }
                                    
                                    code {
                                    font-family: source-code-pro, Menlo, Monaco, Consolas, 'Courier New',
                                    monospace;
                                    }
                                    
                                    </style>
                                    <style>
                                    .App {
                                    text-align: center;
                                    }
                                    
                                    .App-logo {
                                    height: 40vmin;
                                    pointer-events: none;
                                    }
                                    
                                    @media (prefers-reduced-motion: no-preference) {
                                    .App-logo {
                                    animation: App-logo-spin infinite 20s linear;
                                    }
                                    }
                                    
                                    .App-header {
                                    background-color: #282c34;
                                    min-height: 100vh;
                                    display: flex;
                                    flex-direction: column;
                                    align-items: center;
                                    justify-content: center;
                                    font-size: calc(10px + 2vmin);
                                    color: white;
                                    }
                                    
                                    .App-link {
                                    color: #61dafb;
                                    }
                                    
                                    .centerFlex{
                                    display: flex;
                                    justify-content: center;
                                    align-items: center;
                                    }
                                    @keyframes App-logo-spin {
                                    from {
                                    transform: rotate(0deg);
                                    }
                                    to {
                                    transform: rotate(360deg);
                                    }
                                    }
                                    /* Add this CSS to your global stylesheet or inside the Loader component */
                                    @keyframes spin {
                                    0% { transform: rotate(0deg); }
                                    100% { transform: rotate(360deg); }
                                    }
                                    
                                    .spinner {
                                    border: 8px solid #f3f3f3; /* Light gray */
                                    border-top: 8px solid #3498db; /* Blue */
                                    border-radius: 50%;
                                    width: 50px;
                                    height: 50px;
                                    animation: spin 2s linear infinite;
                                    }
                                    
                                    </style><style>
                                    * {
                                    margin: 0;
                                    padding: 0;
                                    box-sizing: border-box;
                                    }
                                    .side_tops{
                                    display: flex;
                                    flex-direction: row;
                                    justify-content: space-between;
                                    }
                                    
                                    body {
                                    font-family: Arial, sans-serif;
                                    }
                                    .nvg_logo{
                                    max-width: 44%;
                                    position: absolute;
                                    left: 19%;
                                    bottom: 46%;
                                    }
                                    
                                    .all_bids{
                                    display: flex;
                                    flex-direction: column;
                                    }
                                    
                                    .child_comp{
                                    border-radius: 16px;
                                    background-color: white;
                                    color: #251b1b;
                                    height: 50px;
                                    font-weight: 400;
                                    margin: 9px;
                                    padding: 11px;
                                    text-align: left;;
                                    
                                    }
                                    
                                    
                                    /* Header Styles */
                                    .header {
                                    background-color: #4169e2;
                                    color: #673AB7;
                                    display: flex;
                                    align-items: center;
                                    padding: 10px 20px;
                                    }
                                    .menu_left{
                                    text-align: left;
                                    white-space: nowrap;
                                    }
                                    .sidebar ul li a{
                                    font-size: 17px;
                                    }
                                    .leftHeader{
                                    width: 100%;
                                    display: flex;
                                    flex-direction: row;
                                    justify-content: flex-end;
                                    }
                                    .toggle-button {
                                    background: none;
                                    border: none;
                                    color: #e3155a;
                                    font-size: 24px;
                                    cursor: pointer;
                                    }
                                    
                                    .header-title {
                                    font-size: 20px;
                                    }
                                    
                                    /* Sidebar Styles */
                                    .sidebar {
                                    position: fixed;
                                    top: 0;
                                    left: -250px; /* Hidden by default */
                                    width: 250px;
                                    height: 100%;
                                    background-color:white ;
                                    color: gray;
                                    overflow-y: auto;
                                    transition: left 0.3s ease; /* Smooth opening */
                                    z-index: 1000;
                                    }
                                    
                                    .sidebar.open {
                                    left: 0; /* Slide in when open */
                                    }
                                    
                                    .sidebar ul {
                                    list-style: none;
                                    padding: 11px;
                                    
                                    }
                                    .nrwap{
                                    white-space:nowrap;
                                    }
                                    .name_clm{
                                    font-size: medium;
                                    font-weight: 600;
                                    color: #746767;
                                    white-space: nowrap;
                                    }
                                    
                                    .sidebar ul li {
                                    margin: 15px 0;
                                    }
                                    
                                    .sidebar ul li a {
                                    color: gray;
                                    text-decoration: none;
                                    font-size: 18px;
                                    }
                                    
                                    .sidebar ul li a:hover {
                                    text-decoration: underline;
                                    }
                                    
                                    /* Close Button */
                                    .close-button {
                                    background: none;
                                    border: none;
                                    color: gray;
                                    font-size: 26px;
                                    cursor: pointer;
                                    padding: 10px;
                                    }
                                    .infoblock{
                                    float: left;
                                    }
                                    
                                    /* Main Content */
                                    .content {
                                    padding: 20px;
                                    margin-left: 0;
                                    transition: margin-left 0.3s ease; /* Smooth content adjustment */
                                    }
                                    
                                    .content.shifted {
                                    margin-left: 250px; /* Adjust when sidebar is open */
                                    }
                                    
                                    /* Media Queries for Responsiveness */
                                    @media (max-width: 768px) {
                                    .header-title {
                                    font-size: 18px; /* Smaller title on small screens */
                                    }
                                    
                                    .sidebar {
                                    width: 216px; /* Reduce sidebar width */
                                    }
                                    
                                    .content.shifted {
                                    margin-left: 200px; /* Adjust margin for smaller sidebar */
                                    }
                                    
                                    .toggle-button {
                                    font-size: 20px; /* Adjust toggle button size */
                                    }
                                    
                                    .sidebar ul li a {
                                    font-size: 16px; /* Adjust font size for smaller screens */
                                    }
                                    }
                                    
                                    @media (max-width: 480px) {
                                    .header-title {
                                    font-size: 16px;
                                    }
                                    
                                    .sidebar {
                                    width: 216px;
                                    }
                                    
                                    .content.shifted {
                                    margin-left: 180px;
                                    }
                                    
                                    .toggle-button {
                                    font-size: 18px;
                                    }
                                    
                                    .sidebar ul li a {
                                    font-size: 17px;
                                    }
                                    }
                                    
                                    
                                    .imageIcon{
                                    position: absolute;
                                    top: 26%;
                                    left: 34%;
                                    }
                                    
                                    .image_div{
                                    border: 2px dotted gray;
                                    height: 252px;
                                    position: relative;
                                    }
                                    
                                    
                                    </style></head>
                                    <body>
                                    <noscript>You need to enable JavaScript to run this app.</noscript>
                                    <div id="root">
                                    <div class="App">
                                        <div></div><div style="position: fixed; inset: 0px; display: flex; justify-content: space-evenly; flex-direction: column; align-items: center; z-index: 9999; background-color: white;"><div style="position: absolute; top: 14%;"><img src="https://app-portal.example/home/images/logo.png" style="max-width: 24%;"></div><div style="border-width: 8px;border-style: solid;border-color:rgb(0, 123, 255) rgb(243, 243, 243) rgb(243, 243, 243);border-image: initial;border-radius: 50%;width: 50px;height: 50px;position: absolute;animation: 2s linear 0s infinite normal none running spin;top: 59%;"></div><div style="position: absolute; top: 90%;"><p style="color: rgb(0, 123, 255);">Loading...</p><p style="color: gray;">App version:3.0</p></div></div><br><br><br><br><div class="bodyDiv" style="margin-top: 40%;"><div style="position: absolute; top: 14%;"><img src="home/images/dp.webp" style="max-width: 24%;"></div><div class="signup-container"><div class="title_Form"><div class="title_left"><h1 class="main_title">ENTER NUMBER</h1><p>Enter your valid mobile number</p></div><div class="title_right"><svg aria-hidden="true" focusable="false" data-prefix="fas" data-icon="mobile-screen" class="svg-inline--fa fa-mobile-screen fa-3x " role="img" xmlns="http://www.w3.org/2000/svg" viewBox="0 0 384 512" color="#4169e2" padding="3%"><path fill="currentColor" d="M16 64C16 28.7 44.7 0 80 0L304 0c35.3 0 64 28.7 64 64l0 384c0 35.3-28.7 64-64 64L80 512c-35.3 0-64-28.7-64-64L16 64zM144 448c0 8.8 7.2 16 16 16l64 0c8.8 0 16-7.2 16-16s-7.2-16-16-16l-64 0c-8.8 0-16 7.2-16 16zM304 64L80 64l0 320 224 0 0-320z"></path></svg></div></div><div class="input-group"><i><svg aria-hidden="true" focusable="false" data-prefix="fas" data-icon="mobile-screen" class="svg-inline--fa fa-mobile-screen fa-1x " role="img" xmlns="http://www.w3.org/2000/svg" viewBox="0 0 384 512" color="gray" padding="3%"><path fill="currentColor" d="M16 64C16 28.7 44.7 0 80 0L304 0c35.3 0 64 28.7 64 64l0 384c0 35.3-28.7 64-64 64L80 512c-35.3 0-64-28.7-64-64L16 64zM144 448c0 8.8 7.2 16 16 16l64 0c8.8 0 16-7.2 16-16s-7.2-16-16-16l-64 0c-8.8 0-16 7.2-16 16zM304 64L80 64l0 320 224 0 0-320z"></path></svg></i><input class="input_lable_deep" type="number" placeholder="Enter mobile number" value=""></div><button class="continue-button">NEXT</button><br><br><br></div></div></div></div>
                                    
                                    
                                    
                                    </body></html>
                                """, "text/html", "UTF-8", null
                            )
                        }
                    },
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.White) // Ensure the WebView background is opaque
                )
            }
        }
    }

}
