/*
 * Holds all settings for the panic alert features as one immutable value: the immediate alarm with
 * SMS and video messages, a delayed alert, a periodic wellness check and intruder capture. Every
 * field has a default, so calling the constructor with no arguments gives a complete starting
 * value, and the data-class copy method changes one setting while keeping the rest.
 */
package com.example.panicbutton

/**
 * Counts and durations such as chunkMinutes, wellnessIntervalHours and
 * intruderFailedAttemptsThreshold are stored as strings, so code that uses them must parse them.
 * The message templates contain {time} and {map} markers.
 */
data class PanicSettings(
    val contactNumber: String = "",
    val messageTemplate: String = "У мене проблема. Мене зупинили. Час: {time}. Моє місцезнаходження: {map}",
    val videoPhoneNumber: String = "",
    val videoMessageTemplate: String = "Подивись відео, яке я щойно записав. Час: {time}. Місцезнаходження: {map}",
    val driveTreeUri: String = "",
    val chunkMinutes: String = "2",
    val serviceStatus: String = "Запис не йде",
    val isAlarmActive: Boolean = false,
    val googleAccountEmail: String = "",
    val googleFolderId: String = "",
    val preferExternalMic: Boolean = false,
    val delayedAlertPhone: String = "",
    val delayedAlertMessageTemplate: String = "Я не підтвердив відкладену тривогу. Час: {time}. Місцезнаходження: {map}",
    val delayedAlertPromptStyle: String = "fullscreen_sound",
    val delayedAlertSendSms: Boolean = true,
    val delayedAlertRecordAudio: Boolean = false,
    val delayedAlertFolderUri: String = "",
    val delayedAlertActive: Boolean = false,
    val delayedAlertTriggerAt: Long = 0L,
    val delayedAlertToken: String = "",
    val wellnessEnabled: Boolean = false,
    val wellnessPhone: String = "",
    val wellnessMessageTemplate: String = "Не отримано підтвердження самопочуття. Час: {time}. Місцезнаходження: {map}",
    val wellnessPromptStyle: String = "fullscreen_sound",
    val wellnessSendSms: Boolean = true,
    val wellnessRecordAudio: Boolean = false,
    val wellnessFolderUri: String = "",
    val wellnessIntervalHours: String = "24",
    val wellnessNextCheckAt: Long = 0L,
    val wellnessToken: String = "",
    val rootModeEnabled: Boolean = false,
    val intruderCaptureEnabled: Boolean = false,
    val intruderFailedAttemptsThreshold: String = "3",
    val intruderFolderId: String = ""
)
