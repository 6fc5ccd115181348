package com.evvito.lianlian

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import java.io.File
import org.junit.Test

/**
 * Not a test: starts the app (MainActivity against the backend replacement), prints what its first
 * screen shows and saves target/screenshots/start.png. See the README's start command.
 */
class RunApp : AppTestBase() {
    @Test fun run() {
        start()
        waitFor("还没有账号？去注册")
        println(rule.onRoot().printToString(maxDepth = 30))
        scenario!!.onActivity { activity ->
            val v = activity.window.decorView
            val bmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }
            val out = File("target/screenshots/start.png").apply { parentFile!!.mkdirs() }
            out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot ${bmp.width}x${bmp.height} -> ${out.absolutePath}")
        }
    }
}
