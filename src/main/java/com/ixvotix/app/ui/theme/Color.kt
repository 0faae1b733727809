package com.ixvotix.app.ui.theme

import androidx.compose.ui.graphics.Color

// makeme brand colors
val BrandNavy = Color(0xFF171B3A)   // brand dark
val BrandMint = Color(0xFF57E3C3)   // accent, used as the avatar icon fill
val BrandCream = Color(0xFFFFF6E7)  // light bg / light text

// Light mode main colors
val BgChat = BrandCream             // screen background
val BgChatDark = Color(0xFFF4EAD8)  // darker shade of the background, used as loading bg
val HeaderBg = BrandNavy            // top bar bg
/**
 * Aliases BgChat, so changing the screen background also recolors header text, OnBrand and
 * DatePillText.
 */
val HeaderText = BgChat             // text-on-HeaderBg

// header secondary text — cream at 80% alpha
val HeaderSecondary = Color(0xCCFFF6E7)

/**
 * Alias chain: HeaderBg feeds Brand, TextPrimary, AvatarBg and AvatarWave, so retinting the header
 * recolors all of them.
 */
val Brand = HeaderBg                // brand/primary fill
val BrandPressed = Color(0xFF0F1230) // pressed state of the brand fill
val OnBrand = HeaderText            // text-on-brand
val MakemeWhite = Color(0xFFFFFFFF)  // true white

// text accents
val TextPrimary = Brand             // default text color on cream bg
val TextSecondary = Color(0xFF45506B)  // secondary text
val TimestampColor = Color(0xFF52607A)  // timestamps
val ErrorRed = Color(0xFFE53E3E)      // error/warning
val DatePillBg = Color(0xFF40506D)      // date separator bg
val DatePillText = OnBrand             // date separator text

// loading container bg
val LoadingBg = BgChatDark

// card shadow — black at ~6% alpha
val CardShadow = Color(0x0F000000)

// disabled state
val DisabledBg = Color(0xFFEEE7DB)            // disabled button bg
val DisabledText = Color(0xFF6B7280)          // disabled text

// home avatar circle
val AvatarBg = TextPrimary
val AvatarIcon = BrandMint
val AvatarWave = AvatarBg                    // same as AvatarBg

// bubble border (hairline) — TextSecondary at ~18% alpha
val BorderSubtle = Color(0x2E45506B)

// error/warning container
val ErrorContainerBg = Color(0xFFFFF0F0)
val ErrorContainerBorder = Color(0xFFFFD0D0)

// empty state decorations
val EmptyCircleBg = Color(0x66F4EAD8)          // BgChatDark at 40% alpha
/**
 * Alpha 0x80 is 128/255, about 50%; the RGB is copied from BrandNavy, so it won't follow a
 * BrandNavy change.
 */
val FadedBrand = Color(0x80171B3A)             // navy at 50% alpha
/**
 * RGB copied from TextSecondary; 0xCC is 204/255, 80%.
 */
val FadedSecondary = Color(0xCC45506B)         // TextSecondary at 80% alpha
