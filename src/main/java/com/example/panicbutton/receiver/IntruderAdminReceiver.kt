package com.example.panicbutton.receiver

import android.app.admin.DeviceAdminReceiver

/** Device-admin component (policies in res/xml/device_admin.xml); it needs no callbacks. */
class IntruderAdminReceiver : DeviceAdminReceiver()
