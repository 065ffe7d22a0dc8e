package com.example.panicbutton

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Field labels and button contents of the alarm settings on the Home screen.
 */
object AlarmSettingsLabels {
    val phoneLabel: @Composable () -> Unit = { Text("Номер телефону для тривоги") }
    val messageLabel: @Composable () -> Unit = { Text("Шаблон SMS") }
    val chunkLabel: @Composable () -> Unit = { Text("Тривалість фрагмента запису, хв") }

    val micTestButtonContent: @Composable RowScope.() -> Unit = { Text("Перевірити мікрофон (5 с)") }
    val playMicTestButtonContent: @Composable RowScope.() -> Unit = { Text("Прослухати запис") }
    val saveButtonContent: @Composable RowScope.() -> Unit = { Text("Зберегти налаштування тривоги") }
}
