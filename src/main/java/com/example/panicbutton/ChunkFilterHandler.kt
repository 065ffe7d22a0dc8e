/*
 * Callable text handler that keeps only digit characters, so "1a2 3" reaches updateChunk as "123".
 */
package com.example.panicbutton

import androidx.compose.runtime.MutableState

class ChunkFilterHandler(
    private val chunkDelegate: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) = updateChunk(chunkDelegate, value.filter(Char::isDigit))
}
