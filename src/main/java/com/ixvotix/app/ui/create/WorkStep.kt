package com.ixvotix.app.ui.create

/**
 * 작업 단계 한 줄. 진행 중(`running`)인지, 끝났는지(`done`)를 함께 담는다.
 */
data class WorkStep(val text: String, val running: Boolean, val done: Boolean)
