/*
 * Builds the activity's Compose content: the portal WebView screen, plus a centred card asking
 * whether to leave, shown while the activity's showExitPrompt flag is true. Exit in the card and
 * the screen's own exit request both finish the activity. Stay only clears the flag, and because
 * the card is read from that flag, it disappears on the next recomposition.
 */
package com.ralvalin.matka555_new

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

const val PORTAL_URL = "https://app-portal.example/"

@Composable
fun MainActivityOnCreateContent(activity: MainActivity) {
    // One lambda serves both WebViewScreen and the Exit button, so both exit paths end in the same
    // finish().
    val onExitRequest = { activity.finish() }
    activity.WebViewScreen(url = PORTAL_URL, onExitRequest = onExitRequest)
    if (activity.showExitPrompt) {
        // Drawn in the activity's own window, so the next back press still reaches onBackPressed.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Surface(shape = MaterialTheme.shapes.large, tonalElevation = 6.dp, shadowElevation = 6.dp) {
                Column(modifier = Modifier.padding(24.dp)) {
                    Text("Do you want to exit the app?")
                    Row(modifier = Modifier.align(Alignment.End)) {
                        // Stay leaves the activity running; only the flag changes.
                        TextButton(onClick = { activity.showExitPrompt = false }) { Text("Stay") }
                        TextButton(onClick = onExitRequest) { Text("Exit") }
                    }
                }
            }
        }
    }
}
