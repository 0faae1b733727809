/*
 * Holds the state of a device's bot list. load fetches the list on the IO dispatcher and publishes
 * Loading, Loaded or Error through state. delete removes a bot on the server and then drops it
 * from the loaded list. deleting holds the ids with a delete in progress, and deleteError carries
 * failures that happen while a list is already shown, including failed reloads. dismissError
 * clears that message.
 */
package com.ixvotix.app.ui.mybots

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixvotix.app.data.ApiClient
import com.ixvotix.app.data.ApiResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class MyBotsViewModel(
    private val api: ApiClient = ApiClient()
) : ViewModel() {

    private val _state = MutableStateFlow<MyBotsState>(MyBotsState.Loading)
    val state: StateFlow<MyBotsState> = _state

    private val _deleting = MutableStateFlow<Set<String>>(emptySet())
    val deleting: StateFlow<Set<String>> = _deleting

    private val _deleteError = MutableStateFlow<String?>(null)
    val deleteError: StateFlow<String?> = _deleteError

    fun load(deviceId: String) {
        // A blank id skips the network call and shows an empty list.
        if (deviceId.isBlank()) {
            _state.value = MyBotsState.Loaded(emptyList())
            return
        }
        // Preserve existing list during reload — only show spinner on first load
        val hadData = _state.value is MyBotsState.Loaded
        if (!hadData) _state.value = MyBotsState.Loading
        viewModelScope.launch {
            // If a list is already shown and the reload fails, the old list stays and the message
            // goes to deleteError instead of replacing the screen with Error.
            when (val r = withContext(Dispatchers.IO) { api.myBots(deviceId) }) {
                is ApiResult.Success -> _state.value = MyBotsState.Loaded(r.data)
                is ApiResult.Error   -> if (!hadData) _state.value = MyBotsState.Error(r.message)
                                        else _deleteError.value = r.message
            }
        }
    }

    fun dismissError() { _deleteError.value = null }

    // Returns the display name for a bot_id by looking into the currently loaded list.
    fun getBotName(botId: String): String {
        // Returns an empty string when no list is loaded or the id is not in it.
        val loaded = _state.value as? MyBotsState.Loaded ?: return ""
        return loaded.bots.find { it.id == botId }?.display_name ?: ""
    }

    fun delete(botId: String, deviceId: String) {
        // The id is added before the coroutine starts, so a second call for the same bot returns
        // here and sends no duplicate request.
        if (_deleting.value.contains(botId)) return
        _deleting.value = _deleting.value + botId
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { api.deleteBot(botId, deviceId) }
            // The id leaves deleting whether the call succeeded or failed.
            _deleting.value = _deleting.value - botId
            when (result) {
                is ApiResult.Success -> {
                    // The filter reads the state that exists after the call returns, so a reload
                    // that finished in the meantime is kept. If no list is loaded, nothing
                    // changes.
                    val loaded = _state.value
                    if (loaded is MyBotsState.Loaded) {
                        _state.value = MyBotsState.Loaded(loaded.bots.filter { it.id != botId })
                    }
                }
                is ApiResult.Error -> _deleteError.value = result.message
            }
        }
    }
}
