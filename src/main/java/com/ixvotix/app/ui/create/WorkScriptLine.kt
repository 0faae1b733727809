package com.ixvotix.app.ui.create

/**
 * 작업 화면에 보여주는 스크립트 한 줄.
 * atMs: 이 시점(ms)부터 노출.
 */
data class WorkScriptLine(val atMs: Long, val text: String)
