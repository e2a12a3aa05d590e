/*
 * Robolectric tests that drive the paper-type and paper-download screens against a local HTTP
 * server from serve, which answers each path with its mapped bytes or a 404. Each test may start a
 * server, builds an activity, then uses idleUntil to run the main looper until background loads
 * post their results. It also uses row to lay the list out so rows are bound before their views
 * are read. The server field holds the current test's server and is stopped after each test.
 * Download tests put files in FileUtils.getDownloadDir so the screens find them.
 */
package com.example.open_main

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.example.common.util.FileUtils
import com.example.main.R
import com.example.open_main.activity.PaperTypeActivity
import com.example.open_main.adapter.PaperTypeAdapter
import com.example.open_main.modules.pagerdownload.PagerDownLoadActivity
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PaperZoneTest {
    /**
     * Null when no server runs, so stopServer skips it; the test that stops its server early sets
     * this back to null.
     */
    private var server: HttpServer? = null
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stopServer() {
        // A delay of 0 stops at once, freeing the fixed port 8765 for the next test's serve call.
        server?.stop(0)
    }

    /**
     * Maps paper_type.json, the path served for the type list, to the given JSON body.
     */
    private fun types(json: String) = mapOf("paper_type.json" to json.toByteArray())

    @Test
    fun paperZoneListsTypesAndOpensDownloads() {
        server = serve(types("""{"code":200,"data":[{"id":1,"name":"期中试卷"},{"id":2,"name":"期末试卷"}]}"""))
        val activity = Robolectric.buildActivity(PaperTypeActivity::class.java).setup().get()
        assertEquals("试卷专区", activity.findViewById<TextView>(R.id.titile).text)
        val list = activity.findViewById<RecyclerView>(R.id.type_list)
        // Polls until both rows from the background request have reached the adapter and no empty
        // view shows.
        idleUntil { list.adapter!!.itemCount == 2 && !(list.adapter as PaperTypeAdapter).hasEmptyView() }
        assertEquals("期末试卷", list.row(1).findViewById<TextView>(R.id.type_name).text)

        activity.findViewById<View>(R.id.cons_down_load_pager).performClick()
        assertEquals(PagerDownLoadActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.back_btn).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun emptyListShowsNoDataAndServerDownKeepsScreen() {
        server = serve(types("""{"code":200,"data":[]}"""))
        var adapter = Robolectric.buildActivity(PaperTypeActivity::class.java).setup().get()
            .findViewById<RecyclerView>(R.id.type_list).adapter as PaperTypeAdapter
        idleUntil { adapter.hasEmptyView() }
        assertEquals(0, adapter.data.size)
        // With the server stopped, the second activity's request for the types fails instead of
        // loading.
        server!!.stop(0)
        server = null

        val activity = Robolectric.buildActivity(PaperTypeActivity::class.java).setup().get()
        adapter = activity.findViewById<RecyclerView>(R.id.type_list).adapter as PaperTypeAdapter
        // The pause lets the failed request finish; the screen must then neither close nor show
        // the empty view.
        Thread.sleep(500)
        idleUntil { true }
        assertFalse(activity.isFinishing)
        assertFalse(adapter.hasEmptyView())
    }

    @Test
    fun badgeCountsDownloadedFiles() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val dir = FileUtils.getDownloadDir()
        // Writes paper0.pdf to paper2.pdf, so the badge should read 3.
        repeat(3) { File(dir + "paper$it.pdf").writeText("pdf") }
        val controller = Robolectric.buildActivity(PaperTypeActivity::class.java).setup()
        val badge = controller.get().findViewById<TextView>(R.id.tv_file_number)
        idleUntil { badge.text == "3" }
        assertEquals(View.VISIBLE, badge.visibility)

        File(dir + "paper3.pdf").writeText("pdf")
        // Pausing and resuming makes the screen count the files again, taking the badge from 3 to
        // 4 once paper3.pdf exists.
        controller.pause().resume()
        idleUntil { badge.text == "4" }

        File(dir).listFiles()!!.forEach { it.delete() }
        controller.pause().resume()
        // With the folder emptied the count is 0, and the badge hides.
        idleUntil { badge.text == "0" }
        assertEquals(View.GONE, badge.visibility)

        File(dir + "paper0.pdf").writeText("pdf")
        controller.pause().resume()
        idleUntil { badge.visibility == View.VISIBLE }
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        controller.pause().resume()
        val request = shadowOf(controller.get()).lastRequestedPermission
        // Replays the denial through the activity's result callback, which is expected to hide the
        // badge.
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idleUntil { badge.visibility == View.GONE }
        controller.pause().resume()
        // The same request object shows that resuming after a denial asked for no new permission.
        assertSame(request, shadowOf(controller.get()).lastRequestedPermission)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        controller.pause().resume()
        idleUntil { badge.visibility == View.VISIBLE }
    }

    /**
     * Builds the paper_list.json entry from raw JSON rows joined by commas; two rows give
     * data:[r1,r2].
     */
    private fun papers(vararg rows: String) = ("paper_list.json" to """{"code":200,"data":[${rows.joinToString(",")}]}""".toByteArray())

    private fun paperRows(): RecyclerView {
        val activity = Robolectric.buildActivity(PagerDownLoadActivity::class.java).setup().get()
        assertEquals("试卷下载", activity.findViewById<TextView>(R.id.titile).text)
        val list = activity.findViewById<RecyclerView>(R.id.paper_list)
        idleUntil { list.adapter!!.itemCount > 0 }
        return list
    }


    @Test
    fun paidPaperDownloadsIntoDownloadFolder() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val pdf = "%PDF-1.1 served".toByteArray()
        // An existing 旧卷.pdf makes row 0 show 已下载 instead of a download button.
        File(FileUtils.getDownloadDir() + "旧卷.pdf").writeText("pdf")
        server = serve(mapOf("a.pdf" to pdf, papers(
            """{"paperName":"旧卷","isPaid":1,"url":"http://127.0.0.1:8765/a.pdf"}""",
            """{"paperName":"新卷","isPaid":1,"url":"http://127.0.0.1:8765/a.pdf"}""")))
        val list = paperRows()
        assertEquals("已下载", list.row(0).text(R.id.price))
        assertEquals(View.VISIBLE, list.row(1).findViewById<View>(R.id.down_btn).visibility)

        // Clicking row 1 fetches a.pdf; once its price view is visible the saved 新卷.pdf must hold
        // exactly the served bytes.
        list.row(1).performClick()
        idleUntil { list.row(1).findViewById<View>(R.id.price).visibility == View.VISIBLE }
        assertEquals("已下载", list.row(1).text(R.id.price))
        assertTrue(pdf.contentEquals(File(FileUtils.getDownloadDir() + "新卷.pdf").readBytes()))
    }

    @Test
    fun selectingUnpaidPapersSumsTheirPrices() {
        server = serve(mapOf(papers(
            """{"paperName":"A","isPaid":0,"price":9.5}""",
            """{"paperName":"B","isPaid":0,"price":5.0}""")))
        val list = paperRows()
        assertEquals(View.VISIBLE, list.row(0).findViewById<View>(R.id.lock_btn).visibility)
        list.row(0).performClick()
        // Selecting A leaves B's own price, ￥5.0, on its row.
        assertEquals("￥5.0", list.row(1).text(R.id.price))
        list.row(1).performClick()
        val total = (list.context as PagerDownLoadActivity).findViewById<TextView>(R.id.total_money)
        // With both selected the total is 9.5 + 5.0 = 14.5; clicking A again deselects it, leaving
        // 5.0.
        assertEquals("合计：￥14.5", total.text.toString())
        list.row(0).performClick()
        assertEquals("合计：￥5.0", total.text.toString())
    }
}
