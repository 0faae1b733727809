/*
 * Keeps a per-install ID, an unsent create-form draft and a blocked-bot list in one private
 * SharedPreferences file. getDeviceId makes a random UUID on first call and returns the stored one
 * afterwards. saveCreateDraft writes all draft fields plus a save time. loadCreateDraft returns
 * them only while CreateDraftPolicy finds that time fresh and the conversation has at least 300
 * characters; otherwise it deletes every draft key.
 */
package com.ixvotix.app.data

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

/**
 * 稳定 device_id（本地生成的 UUID），持久化于 SharedPreferences。
 *
 * 同时持久化一份未提交的"创建草稿"（聊天记录、说话人和两个同意勾选），
 * 进程被杀后恢复回来还能看到之前填的内容，不用再手动重新粘一遍。
 */
class DeviceIdStore(context: Context) {
    private val prefs = context.getSharedPreferences("makeme_prefs", Context.MODE_PRIVATE)

    fun getDeviceId(): String {
        val existing = prefs.getString("device_id", null)
        // An empty or blank stored value is treated as missing and replaced.
        if (!existing.isNullOrBlank()) return existing
        val generated = UUID.randomUUID().toString()
        prefs.edit().putString("device_id", generated).apply()
        return generated
    }

    /**
     * 持久化当前的"创建"状态（conv/speaker/consent）——用 `.commit()`（同步写盘）
     * 而不是 `.apply()`（异步，杀进程时可能来不及写）。
     */
    fun saveCreateDraft(conversation: String, speaker: String, consent: Boolean, thirdPartyConsent: Boolean) {
        prefs.edit()
            .putString("draft_conv", conversation)
            .putString("draft_speaker", speaker)
            .putBoolean("draft_consent", consent)
            .putBoolean("draft_third_party", thirdPartyConsent)
            .putLong("draft_saved_at", System.currentTimeMillis())
            .commit()
    }

    fun loadCreateDraft(): CreateDraft? {
        val savedAt = prefs.getLong("draft_saved_at", 0L)
        if (!CreateDraftPolicy.isFresh(savedAt, System.currentTimeMillis())) {
            // A stale draft is deleted here, so later loads return null without checking it again.
            clearCreateDraft()
            return null
        }
        // A missing conversation returns null but leaves the other draft keys in place.
        val conversation = prefs.getString("draft_conv", null) ?: return null
        // 太短的草稿不值得恢复，直接丢弃
        if (conversation.length < 300) {
            clearCreateDraft()
            return null
        }
        // A missing speaker becomes an empty string, and missing consent flags become false.
        return CreateDraft(
            conversation = conversation,
            speaker = prefs.getString("draft_speaker", "") ?: "",
            consent = prefs.getBoolean("draft_consent", false),
            thirdPartyConsent = prefs.getBoolean("draft_third_party", false),
        )
    }

    fun clearCreateDraft() {
        prefs.edit()
            .remove("draft_conv")
            .remove("draft_speaker")
            .remove("draft_consent")
            .remove("draft_third_party")
            .remove("draft_saved_at")
            .apply()
    }


    /** 「不再看这个分身」—— 纯本地黑名单。 */
    fun isBotBlocked(botId: String): Boolean =
        BlockedBotIds.contains(prefs.getString("blocked_bots", null), botId)

    fun blockBot(botId: String) {
        // Reads the whole stored list string, passes it to BlockedBotIds.add, and writes the
        // returned string back under the same key.
        prefs.edit().putString("blocked_bots", BlockedBotIds.add(prefs.getString("blocked_bots", null), botId)).apply()
    }

    /** 一份"还没提交的创建状态"的最小快照。 */
    data class CreateDraft(
        val conversation: String,
        val speaker: String,
        val consent: Boolean,
        val thirdPartyConsent: Boolean = false,
    )

}
