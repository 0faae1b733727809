package com.ixvotix.app

import android.graphics.Color
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 엣지 투 엣지 — 시스템 바를 투명화해 화면 전체를 차지하게 한다.
        //   · statusBarStyle  — 어두운 스타일(밝은 전경), 배경 투명.
        //   · navigationBarStyle — 밝은 스타일, 배경·스크림 모두 투명.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT),
        )
        // Edge-to-edge is enabled before the content is set, so the UI draws behind the
        // transparent system bars.
        setContent {
            MakeMeAppScreen()
        }
    }
}
