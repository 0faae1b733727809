/*
 * Draws the logo on a Canvas that fills the modifier's bounds: a filled rounded rectangle, an
 * overlapping cream one, a triangular tail under each, and a zigzag stroke on top. Later draws
 * cover earlier ones, so the cream rectangle hides its overlap with the first and the wave sits
 * above both. Positions are fractions of width and height, so a non-square canvas stretches the
 * shape, while corner radius and stroke width follow the shorter side.
 */
package com.ixvotix.app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import com.ixvotix.app.ui.theme.AvatarIcon
import com.ixvotix.app.ui.theme.AvatarWave
import com.ixvotix.app.ui.theme.BrandCream

/**
 * MAKEME 로고/아바타 아이콘.
 *
 * 좌측 채운 rect, 우측 cream rect, 각 꼬리 sliver, 가운데 웨이브 stroke.
 * 좌표는 캔버스 너비/높이 대비 비율로 환산해 어떤 크기든 동일 비율로 그려짐.
 */
@Composable
fun BrandMark(
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    iconColor: Color = AvatarIcon,
    creamColor: Color = BrandCream,
    waveColor: Color = AvatarWave,
) {
    // Semantics are added only when a description is given.
    val baseModifier = if (contentDescription != null) {
        modifier.semantics(mergeDescendants = false) {
            this.contentDescription = contentDescription
        }
    } else modifier

    Canvas(modifier = baseModifier) {
        val w = size.width
        val h = size.height
        // For a 24px canvas the corner radius is 0.109 × 24 ≈ 2.6px.
        val cr = size.minDimension * 0.109f

        // 좌측 fill rect
        drawRoundRect(
            color = iconColor,
            topLeft = Offset(w * 0.145f, h * 0.117f),
            size = Size(w * 0.469f, h * 0.512f),
            cornerRadius = CornerRadius(cr, cr),
        )
        // 좌측 꼬리 sliver
        val sliver = Path().apply {
            // The tail's top edge lies on the rectangle's bottom edge at 0.117 + 0.512 = 0.629 of
            // the height, so the tail hangs from the rectangle.
            moveTo(w * 0.377f, h * 0.629f)
            lineTo(w * 0.234f, h * 0.73f)
            lineTo(w * 0.266f, h * 0.629f)
            close()
        }
        drawPath(sliver, iconColor)

        // 우측 cream fill rect
        drawRoundRect(
            color = creamColor,
            topLeft = Offset(w * 0.387f, h * 0.262f),
            size = Size(w * 0.469f, h * 0.512f),
            cornerRadius = CornerRadius(cr, cr),
        )
        // cream 꼬리 sliver
        val cSliver = Path().apply {
            // The cream rectangle ends at 0.262 + 0.512 = 0.774, so this tail starts just inside
            // it and points down-right.
            moveTo(w * 0.623f, h * 0.773f)
            lineTo(w * 0.766f, h * 0.875f)
            lineTo(w * 0.734f, h * 0.773f)
            close()
        }
        drawPath(cSliver, creamColor)

        // 웨이브 stroke
        val wave = Path().apply {
            // The path is left open so the stroke is not joined back to its start.
            moveTo(w * 0.342f, h * 0.504f)
            lineTo(w * 0.424f, h * 0.504f)
            lineTo(w * 0.482f, h * 0.406f)
            lineTo(w * 0.561f, h * 0.551f)
            lineTo(w * 0.609f, h * 0.469f)
            lineTo(w * 0.66f, h * 0.547f)
            lineTo(w * 0.688f, h * 0.521f)
            lineTo(w * 0.75f, h * 0.521f)
        }
        drawPath(
            path = wave,
            color = waveColor,
            style = Stroke(
                width = size.minDimension * 0.055f,
                cap = StrokeCap.Round,
                join = StrokeJoin.Round,
            ),
        )
    }
}
