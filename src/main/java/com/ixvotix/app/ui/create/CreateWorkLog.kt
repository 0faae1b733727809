/*
 * Builds the waiting-screen checklist from elapsed time alone: snapshot finds the last script line
 * whose start time has passed, marks it running and marks every earlier line done.
 */
package com.ixvotix.app.ui.create

object CreateWorkLog {
    /**
     * 실제 서버 진행률이 아니라, 경과 시간에 따라 보여 주는 예상 대기 문구다.
     */
    val SCRIPT: List<WorkScriptLine> = listOf(
        WorkScriptLine(0L, "발화 분리"),
        WorkScriptLine(5_000L, "ㅋ·ㅎ·ㅠ 빈도"),
        WorkScriptLine(12_000L, "문장 끝맺음"),
        WorkScriptLine(20_000L, "지정 화자 쪽 말"),
        WorkScriptLine(28_000L, "반복 표현·습관"),
        WorkScriptLine(38_000L, "말투 규칙 초안"),
        WorkScriptLine(48_000L, "프로필 문장"),
        WorkScriptLine(58_000L, "저장 준비"),
    )

    const val DISCLAIMER: String = "아래는 예상 대기 안내예요. 서버 진행률은 아니에요."

    /** 경과(ms) 기준으로 표시할 단계와 완료/활성 여부 */
    fun snapshot(elapsedMs: Long): List<WorkStep> {
        val e = elapsedMs.coerceAtLeast(0)
        val activeIndex = SCRIPT.indexOfLast { it.atMs <= e }.coerceAtLeast(0)
        return SCRIPT.mapIndexed { i, line ->
            WorkStep(
                text = line.text,
                running = i == activeIndex,
                done = i < activeIndex,
            )
        }
    }
}
