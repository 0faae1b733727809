package com.ixvotix.app.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvotix.app.ui.theme.Brand
import com.ixvotix.app.ui.theme.DisabledBg
import com.ixvotix.app.ui.theme.DisabledText
import com.ixvotix.app.ui.theme.OnBrand
import com.ixvotix.app.ui.theme.PillShape

/** 화면 폭 브랜드 버튼. 비활성일 때는 회색 바탕·회색 글자. */
@Composable
fun PrimaryButton(label: String, onClick: () -> Unit, enabled: Boolean = true) {
    Button(
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier.fillMaxWidth().heightIn(min = 52.dp),
        shape = PillShape,
        colors = ButtonDefaults.buttonColors(containerColor = Brand, disabledContainerColor = DisabledBg),
    ) {
        // The text colour is set here: the theme's labelLarge style would paint it navy on navy.
        Text(label, color = if (enabled) OnBrand else DisabledText, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
    }
}
