/*
 * One chat message: its text, whether the user sent it, its time and its date.
 */
package com.ixvotix.app.ui.chat

data class Msg(
    val text: String,
    val isUser: Boolean,
    val time: String = "",
    val date: String = ""
)
