/*
 * Opens the terms and privacy pages in an external viewer, shares plain text through the system
 * chooser, and provides a composable row of two text buttons that call the page openers with the
 * current Context. Each launcher catches ActivityNotFoundException, so when no app can handle the
 * intent nothing happens instead of a crash.
 */
package com.ixvotix.app.ui.components

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.sp
import com.ixvotix.app.ui.theme.TextSecondary

fun openPrivacyPolicy(context: Context) {
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/privacy")))
    } catch (_: ActivityNotFoundException) {}
}

fun openTermsOfUse(context: Context) {
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/terms")))
    } catch (_: ActivityNotFoundException) {}
}

/**
 * Returns true once the chooser has been started and false only when no activity is found; true
 * does not mean the user actually finished sharing.
 */
fun sharePlainText(context: Context, text: String, chooserTitle: String = "공유하기"): Boolean {
    return try {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, text)
        // Wrapping in createChooser shows the picker titled chooserTitle rather than going
        // straight to a default app.
        context.startActivity(Intent.createChooser(intent, chooserTitle))
        true
    } catch (_: ActivityNotFoundException) {
        false
    }
}

/**
 * Renders two buttons, terms of use first and then the privacy policy, left-aligned in one row.
 */
@Composable
fun PrivacyPolicyLink(
    modifier: Modifier = Modifier,
    contentColor: Color = TextSecondary,
) {
    val context = LocalContext.current
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        TextButton(onClick = { openTermsOfUse(context) }) {
            Text("이용약관", color = contentColor, fontSize = 13.sp)
        }
        TextButton(onClick = { openPrivacyPolicy(context) }) {
            Text("개인정보처리방침", color = contentColor, fontSize = 13.sp)
        }
    }
}
