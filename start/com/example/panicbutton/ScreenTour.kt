package com.example.panicbutton

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.UpdateServer
import java.io.File

/**
 * The start (not a test): launches MainActivity under Robolectric, opens every drawer screen
 * through the drawer, writes target/screens/<screen>.png and prints the texts on each screen.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class ScreenTour {
    @Test
    fun tour() {
        // A local update server with an empty download URL, so the Updates screen has something to
        // check.
        val server = UpdateServer(newestVersion = "1.0", downloadUrl = "").start()
        // The property is set before the activity starts and cleared in finally, so later runs in
        // the same JVM do not see it.
        System.setProperty("panicbutton.server", server.baseUrl)
        try {
            val driver = AppDriver(Robolectric.buildActivity(MainActivity::class.java).setup().get())
            for (item in listOf("Home", "Settings", "About", "Instructions", "Share", "Support", "Updates")) {
                driver.openScreen(item)
                // Extra frames let the screen finish its work before the snapshot.
                driver.settle(10)
                val png = driver.host.renderPng(File("target/screens/${item.lowercase()}.png"))
                println("== $item ($png)")
                driver.host.texts().forEach { println("  $it") }
            }
        } finally {
            System.clearProperty("panicbutton.server")
            server.stop()
        }
    }
}
