/*
 * Wraps content in MaterialTheme with its default colours, typography and shapes.
 */
package com.ralvalin.matka555_new.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun Lotus_matkaTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
