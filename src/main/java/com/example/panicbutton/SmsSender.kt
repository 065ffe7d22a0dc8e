/*
 * Sends a text message through SmsManager, then suspends until the radio reports a result for
 * every part or 30 seconds pass. A receiver registered on a per-call action feeds part results
 * into a channel. The send call attaches one PendingIntent per part, and a timed loop collects the
 * results into an array indexed by part. The receiver is unregistered in finally, and every
 * failure except coroutine cancellation becomes a Result instead of an exception.
 */
package com.example.panicbutton

import android.app.Activity
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.telephony.SmsManager
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Sends one SMS (split into parts when long) and waits for the radio's sent-result of every part.
 */
class SmsSender(private val context: Context) {

    /** details: "sent", "error_<code>" (first failing part), "timeout" or "exception:<message>". */
    data class Result(val success: Boolean, val details: String)

    suspend fun sendAndAwait(phone: String, text: String): Result {
        // A fresh action per send, so results of an earlier send cannot be mistaken for this one.
        val action = "$ACTION_SMS_SENT.${UUID.randomUUID()}"
        /**
         * Unlimited capacity means trySend from the main-thread receiver never drops a result,
         * even before the collector starts receiving.
         */
        val results = Channel<Pair<Int, Int>>(Channel.UNLIMITED)
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context, intent: Intent) {
                results.trySend(intent.getIntExtra(EXTRA_PART, 0) to resultCode)
            }
        }
        /**
         * The receiver is registered before anything is sent, so an early result cannot arrive
         * unheard. From Android 13, RECEIVER_NOT_EXPORTED stops other apps from delivering to it.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, IntentFilter(action), Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(receiver, IntentFilter(action))
        }
        return try {
            val smsManager = context.getSystemService(SmsManager::class.java) ?: @Suppress("DEPRECATION") SmsManager.getDefault()
            val parts = smsManager.divideMessage(text)
            // The request code is the part index, and the intent carries that index too.
            // FLAG_ONE_SHOT lets each PendingIntent fire once, and Android 12 and later require a
            // mutability flag such as IMMUTABLE.
            val sentIntents = ArrayList(parts.indices.map { index ->
                PendingIntent.getBroadcast(
                    context,
                    index,
                    Intent(action).setPackage(context.packageName).putExtra(EXTRA_PART, index),
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                )
            })
            if (parts.size == 1) {
                smsManager.sendTextMessage(phone, null, parts[0], sentIntents[0], null)
            } else {
                smsManager.sendMultipartTextMessage(phone, null, parts, sentIntents, null)
            }
            // One deadline covers all parts together, so a three-part message must get all three
            // results within 30 s. Results may arrive in any order, so each one lands in its own
            // part's slot.
            val codes = withTimeoutOrNull(SEND_TIMEOUT_MS) {
                val byPart = IntArray(parts.size)
                repeat(parts.size) {
                    val (part, code) = results.receive()
                    byPart[part] = code
                }
                byPart
            }
            when {
                codes == null -> Result(false, "timeout")
                // Example: with results by part of OK, failure A, failure B, the next branch
                // reports error_A. The first failing part is chosen by index, not by arrival.
                codes.all { it == Activity.RESULT_OK } -> Result(true, "sent")
                else -> Result(false, "error_${codes.first { it != Activity.RESULT_OK }}")
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the caller is not turned into an exception: Result by
            // the catch below.
            throw e
        } catch (e: Exception) {
            Result(false, "exception:${e.message}")
        } finally {
            // runCatching stops an unregister error from replacing the result computed above.
            runCatching { context.unregisterReceiver(receiver) }
        }
    }

    companion object {
        private const val ACTION_SMS_SENT = "com.example.panicbutton.SMS_SENT"
        private const val EXTRA_PART = "part"
        private const val SEND_TIMEOUT_MS = 30_000L
    }
}
