package com.ixvotix.app.data

/** 回复文本按 \n 拆成气泡，去掉首尾空白并丢弃空行。 */
fun parseReplyToBubbles(reply: String): List<String> =
    reply.split("\n").map { it.trim() }.filter { it.isNotEmpty() }
