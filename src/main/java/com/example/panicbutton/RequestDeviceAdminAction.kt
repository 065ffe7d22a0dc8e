package com.example.panicbutton

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent

/**
 * Asks the system to make the intruder receiver a device admin, with an explanation for the user.
 */
class RequestDeviceAdminAction(private val context: Context, private val adminComponent: ComponentName) : () -> Unit { override fun invoke() { context.startActivity(Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN).putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent).putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "Права адміністратора потрібні, щоб помічати невдалі спроби розблокування телефону.")) } }
