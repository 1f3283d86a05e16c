package io.zaltalia.rdr2map

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import io.zaltalia.temtemmap.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (see README): the backend replacement serves its data file, the launcher
 * activity starts and the program goes its own way to the map screen; what the screen then shows
 * is printed, and drawn to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {

    @Test
    fun start() {
        val activity = TestBackend.openMapScreen()
        val root = activity.window.decorView
        // A fixed 1080×1920 measure and layout gives the views a size to draw into the bitmap
        // below.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)

        println("On top: ${activity.javaClass.name}")
        val map = TestBackend.map(activity)
        println("Tile overlays: ${map.tileOverlays.size}, camera: ${map.cameraPosition?.target}")
        map.markers.forEach { println("Marker: ${it.title} at ${it.position} visible=${it.isVisible} alpha=${it.alpha}") }
        println("Polygons: ${map.polygons.size}, circles: ${map.circles.size}")
        val list = activity.navigationView.recyclerView
        for (i in 0 until list.childCount) {
            // Rows without a title view are printed as the filter row.
            val title = list.getChildAt(i).findViewById<TextView>(R.id.list_item_title)
            println("Drawer: ${title?.text ?: "(filter row)"}")
        }

        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory. Opening the stream throws if target/ does
        // not exist.
        val file = File("target/start-screen.png")
        // PNG is lossless, so the quality of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen drawn to ${file.absolutePath}")
    }
}
