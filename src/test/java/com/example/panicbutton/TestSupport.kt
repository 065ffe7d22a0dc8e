package com.example.panicbutton

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.telephony.SmsManager
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import com.android.internal.telephony.ISms
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder
import org.robolectric.util.ReflectionHelpers
import standin.FileDocumentsProvider

/**
 * A getter, so every use gives the application of the test that is running.
 */
val app get() = RuntimeEnvironment.getApplication()

fun grant(vararg permissions: String) = shadowOf(app).grantPermissions(*permissions)

fun startApp() = AppDriver(Robolectric.buildActivity(MainActivity::class.java).setup().get())

/**
 * Blocks for the first value of settingsFlow, which is the currently stored settings.
 */
fun stored() = runBlocking { AppPrefs(app).settingsFlow.first() }

/**
 * Creates and attaches the file-backed documents provider. Tests that pick a folder call it first.
 */
fun documents(): FileDocumentsProvider =
    Robolectric.buildContentProvider(FileDocumentsProvider::class.java).create(FileDocumentsProvider.providerInfo()).get()

fun AppDriver.waitForToast(text: String) =
    waitUntil("toast '$text'") { ShadowToast.getTextOfLatestToast()?.contains(text) == true }

/** Taps [button] and answers the activity it starts for a result, as the system screen would. */
fun AppDriver.answer(button: String, data: Intent?, resultCode: Int = Activity.RESULT_OK): Intent {
    host.clickText(button)
    // Settles first, so a launch posted to the looper has already happened.
    settle()
    // This is null when the tap started no activity for a result, and the next line then throws.
    val request = shadowOf(activity).nextStartedActivityForResult
    // The result goes back to the activity under the request's own code.
    shadowOf(activity).receiveResult(request.intent, resultCode, data)
    settle()
    return request.intent
}

/** Picks the main folder for records on the Settings screen, as a user does. */
fun AppDriver.pickMainFolder(tree: Uri = FileDocumentsProvider.treeUri()) {
    answer("Вибрати папку для записів", Intent().setData(tree))
    waitUntil("folder stored") { stored().driveTreeUri == tree.toString() }
}

/** Lets SmsManager work on Robolectric's SDK 35, which has no SMS service of its own. */
fun enableSms() {
    // Registers a binder under "isms" whose calls do nothing, so SmsManager finds a service.
    ShadowServiceManager.addBinderService("isms", ISms::class.java, ReflectionHelpers.createNullProxy(ISms::class.java))
    // Stops TelephonyManager from caching service handles, so it finds the binder that was just
    // added.
    TelephonyManager.disableServiceHandleCaching()
}

/** Runs the main looper, [stepMs] of its clock at a time, until [condition] holds. */
fun awaitLooper(what: String, stepMs: Long = 0, condition: () -> Boolean) {
    // At most 3000 rounds with 5 ms of real sleep, about 15 s of wall time. With stepMs 500, the
    // looper clock can move up to 1500 s.
    repeat(3000) {
        if (condition()) return
        // With stepMs 0, only work that is already due runs, and the clock does not move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
        Thread.sleep(5)
    }
    error("timed out waiting for $what")
}

/** Waits for the next SMS sent through [context], reports every part sent as the radio would, returns (to, text). */
fun deliverNextSms(context: Context, stepMs: Long = 500): Pair<String, String> {
    val sms = shadowOf(context.getSystemService(SmsManager::class.java))
    awaitLooper("an SMS", stepMs) { sms.lastSentMultipartTextMessageParams != null || sms.lastSentTextMessageParams != null }
    val multi = sms.lastSentMultipartTextMessageParams
    val single = sms.lastSentTextMessageParams
    // Clearing both makes the next call wait for a new message instead of returning this one.
    sms.clearLastSentMultipartTextMessageParams()
    sms.clearLastSentTextMessageParams()
    // A single-part message has one sent intent. Firing each intent with RESULT_OK reports every
    // part as sent.
    val intents = multi?.sentIntents ?: listOf(single.sentIntent)
    intents.forEach { it.send(context, Activity.RESULT_OK, null) }
    // The parts are joined with no separator, which gives back the full text.
    return if (multi != null) multi.destinationAddress to multi.parts.joinToString("") else single.destinationAddress to single.text
}

fun noSmsSent(context: Context) = shadowOf(context.getSystemService(SmsManager::class.java))
    .let { it.lastSentMultipartTextMessageParams == null && it.lastSentTextMessageParams == null }

fun sim(id: Int, iccId: String): SubscriptionInfo =
    SubscriptionInfoBuilder.newBuilder().setId(id).setIccId(iccId).setSimSlotIndex(0).setCarrierName("Carrier $id").buildSubscriptionInfo()

fun insertSims(vararg sims: SubscriptionInfo) =
    shadowOf(app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfos(*sims)
