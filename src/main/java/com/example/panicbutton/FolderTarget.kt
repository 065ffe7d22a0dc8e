package com.example.panicbutton

/**
 * Which folder a folder action is for: the main one chosen in the picker, or one of the
 * sub-folders made inside it.
 */
enum class FolderTarget { MAIN, DELAYED, WELLNESS }
