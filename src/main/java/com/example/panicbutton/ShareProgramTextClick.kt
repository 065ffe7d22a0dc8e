/*
 * Shares the given program text as plain text through sharePlainText, with a fixed title.
 */
package com.example.panicbutton

import android.content.Context

class ShareProgramTextClick(
    private val context: Context,
    private val shareProgramText: String
) : () -> Unit {
    override fun invoke() {
        sharePlainText(context, "Поділитися Panic Button", shareProgramText)
    }
}
