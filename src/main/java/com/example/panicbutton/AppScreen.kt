package com.example.panicbutton

/**
 * The screens the drawer switches between.
 */
enum class AppScreen { HOME, SETTINGS, ABOUT, INSTRUCTIONS, SHARE, SUPPORT, UPDATES }
