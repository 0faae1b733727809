package com.ixvotix.app

/**
 * 가져오기 2단계 사이의 임시 전달 상태 (메모리에만 보관).
 *
 * 1단계에서 입력한 값을 2단계가 이어받을 수 있도록 process-static 싱글톤으로 둔다.
 */
object CreateTransfer {
    /** 1단계에서 사용자가 입력한 원본 대화 텍스트. */
    var conversation: String = ""

    /** 1단계에서 사용자가 지정한 화자(봇으로 만들 사람). */
    var speaker: String = ""

    /** 1단계 동의 체크 여부. */
    var consent: Boolean = false

    /** 1단계 제3자 관련 동의 체크 여부. */
    var thirdPartyConsent: Boolean = false

    /** 2단계 입력창에 샘플을 한 번 채워 넣을지 여부. */
    var pendingFillSample: Boolean = false
}
