/*
 * The three states of the bot list screen: loading, a loaded list that may be empty, and an error
 * message.
 */
package com.ixvotix.app.ui.mybots

import com.ixvotix.app.data.BotInfo

sealed class MyBotsState {
    data object Loading : MyBotsState()
    data class Loaded(val bots: List<BotInfo>) : MyBotsState()
    data class Error(val message: String) : MyBotsState()
}
