/*
 * Robolectric tests for the rows of the book, exam and exam stage adapters. show() mounts an
 * adapter with its items in PagerDownLoadActivity's list. Each test checks row texts and
 * visibility, clicks, and then the started intent's class and extras or the GetRead ids it
 * collects. Further tests check that the title-bar screens show their title extra and close on
 * back, and that the home tabs fall back to a built-in list until one is saved.
 */
package com.example.open_main

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.common.util.Event
import com.example.main.R
import com.example.open_main.activity.ExamListActivity
import com.example.open_main.activity.ManMachineActivity
import com.example.open_main.activity.NewBookUnitListActivity
import com.example.open_main.activity.NewBookUnitListForManMachineActivity
import com.example.open_main.adapter.BookListAdapter
import com.example.open_main.adapter.ExamAdapter
import com.example.open_main.adapter.ExamStageAdapter
import com.example.open_main.bean.BookListBean.Book
import com.example.open_main.bean.ExamItemInfo
import com.example.open_main.bean.ExamStageItemInfo
import com.example.open_main.bean.HomeTabBean
import com.example.open_main.helper.SharePreferencesHelper
import com.example.open_main.modules.exam.ExamPagingActivity
import com.example.open_main.modules.pagerdownload.PagerDownLoadActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ListRowsTest {
    /**
     * Set by show(), so started() reads from the screen that last hosted a list.
     */
    private lateinit var activity: Activity
    /**
     * Ids of the GetRead events received while this test object is registered.
     */
    private val reads = mutableListOf<Int>()

    @Subscribe
    fun onRead(event: Event.GetRead) {
        reads += event.id
    }

    /** Shows the adapter's items in a list of one of the app's screens. */
    private fun <T> show(adapter: com.chad.library.adapter.base.BaseQuickAdapter<T, *>, vararg items: T): RecyclerView {
        // The paper_list of a freshly set-up PagerDownLoadActivity hosts the rows; that screen's
        // own adapter is replaced below.
        activity = Robolectric.buildActivity(PagerDownLoadActivity::class.java).setup().get()
        return activity.findViewById<RecyclerView>(R.id.paper_list).also {
            it.adapter = adapter
            // The varargs array becomes a MutableList, the type setNewInstance takes.
            adapter.setNewInstance(items.toMutableList())
        }
    }

    private fun View.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Robolectric pops the next started intent, so each call sees a new one, or null if nothing
     * was started.
     */
    private fun started(): Intent = shadowOf(activity).nextStartedActivity

    @Test
    fun bookRowShowsBookAndOpensUnitList() {
        // The positional fields are itemType 0, category 1, id 11, the name, isVip 1, an empty
        // picture, the apply text, type 1, 20 learners and a rate of 0.
        val list = show(BookListAdapter { "u1" }, Book(0, 1, 11, "Book A", 1, "", "三年级", 1, 20, 0))
        val row = list.row(0)
        assertEquals(listOf("Book A", "适用于：三年级", "VIP专享", "20人已学习"), listOf(R.id.title, R.id.class_name, R.id.is_vip, R.id.study_num).map { row.text(it) })
        // With a learnRate of 0 the rate view is hidden.
        assertFalse(row.visible(R.id.study_rate))
        row.performClick()
        val intent = started()
        assertEquals(NewBookUnitListActivity::class.java.name, intent.component!!.className)
        // The unit id comes from the lambda given to BookListAdapter, and the book id goes out as
        // the string "11".
        assertEquals(listOf("u1", "Book A", "11"), listOf("unitId", "name", "classificationTwoId").map { intent.getStringExtra(it) })
        assertEquals(1, intent.getIntExtra("isvip", 0))
    }

    @Test
    fun bookRowsRouteAndShowByCategory() {
        // Registered so that GetRead events from the rows are collected into reads.
        EventBus.getDefault().register(this)
        // Categories 5, 7 and 2 with itemType 0 or 1 select the different routes checked below.
        val list = show(BookListAdapter { "u1" }, Book(0, 5, 12, "B", learnRate = 40), Book(0, 7, 13, "Daily", learnNum = 8),
            Book(1, 7, 14, "Read", showDate = "2026-01-01"), Book(1, 2, 15, "Other"))
        val manMachine = list.row(0)
        assertEquals("免费", manMachine.text(R.id.is_vip))
        // A non-zero learnRate shows the rate view with its percentage, here 40.
        assertEquals("已学习40%", manMachine.text(R.id.study_rate))
        assertTrue(manMachine.visible(R.id.study_rate))
        manMachine.performClick()
        assertEquals(NewBookUnitListForManMachineActivity::class.java.name, started().component!!.className)

        val daily = list.row(1)
        assertEquals("8人已学习", daily.text(R.id.class_name))
        assertFalse(daily.visible(R.id.study_num))
        // Clicking this category 7 row posts GetRead with its id 13 instead of starting a screen.
        daily.performClick()
        val reading = list.row(2)
        assertEquals(listOf("Read", "2026-01-01"), listOf(reading.text(R.id.title), reading.text(R.id.read_count)))
        assertFalse(reading.visible(R.id.vip_lock))
        reading.performClick()
        // Both clicks posted GetRead, in click order.
        assertEquals(listOf(13, 14), reads)
        list.row(3).performClick()
        val intent = started()
        assertEquals(NewBookUnitListActivity::class.java.name, intent.component!!.className)
        assertFalse(intent.hasExtra("unitId"))
        // The default EventBus outlives the test, so the subscriber is removed here.
        EventBus.getDefault().unregister(this)
    }

    @Test
    fun examRowShowsExamAndOpensExamList() {
        // The positional fields are id 3, the name, the organizer, the start, the end and the
        // stage name; the background image stays empty.
        val row = show(ExamAdapter(R.layout.item_exam), ExamItemInfo(3, "Spring Cup", "School", "5-1", "5-9", "高一")).row(0)
        assertEquals(listOf("Spring Cup", "主办单位：School", "竞赛日期: 5-1~5-9", "参赛年段：高一"),
            listOf(R.id.tv_item_title, R.id.tv_item_unit, R.id.tv_item_time, R.id.tv_item_condition).map { row.text(it) })
        row.performClick()
        val intent = started()
        assertEquals(ExamListActivity::class.java.name, intent.component!!.className)
        assertEquals(listOf("3", "Spring Cup"), listOf("examinationId", "examinationTitle").map { intent.getStringExtra(it) })
    }

    @Test
    fun examStageRowsShowStateAndSignUp() {
        // A locked, gray stage with circleStatus 3, next to an open stage with a null exam name
        // and defaults elsewhere.
        val list = show(ExamStageAdapter(), ExamStageItemInfo(7, 2, "Cup", "初赛", "三年级", "1", "2", "报名", isLocked = true, backgroundIsGray = true, circleStatus = 3),
            ExamStageItemInfo(8, 2, null, circleStatus = 0))
        val locked = list.row(0)
        assertEquals(listOf("Cup", "参赛阶段：初赛", "参赛年级：三年级", "开始时间：1~截止时间：2", ""),
            listOf(R.id.exam_title, R.id.exam_qualifications, R.id.exam_grade, R.id.exam_start_end_time, R.id.exam_condition).map { locked.text(it) })
        // A locked row shows the group and the status icon and hides sign-up; the open row below
        // shows the reverse.
        assertEquals(listOf(true, false, true), listOf(R.id.exam_group, R.id.sign_up_btn, R.id.exam_status).map { locked.visible(it) })
        assertEquals(R.mipmap.match_watiing, shadowOf(locked.findViewById<ImageView>(R.id.exam_status).drawable).createdFromResId)
        assertEquals(0xFFCCCCCC.toInt(), (locked.findViewById<View>(R.id.sign_up_btn).background as GradientDrawable).color!!.defaultColor)

        val open = list.row(1)
        assertEquals(listOf(false, true, false), listOf(R.id.exam_group, R.id.sign_up_btn, R.id.exam_status).map { open.visible(it) })
        assertEquals(0xFF2D8CF0.toInt(), (open.findViewById<View>(R.id.sign_up_btn).background as GradientDrawable).color!!.defaultColor)
        open.findViewById<View>(R.id.sign_up_btn).performClick()
        val intent = started()
        assertEquals(ExamPagingActivity::class.java.name, intent.component!!.className)
        // The null exam name is sent as an empty string, and both ids are sent as strings.
        assertEquals(listOf("", "2", "8"), listOf("examName", "examId", "stageId").map { intent.getStringExtra(it) })
    }

    @Test
    fun destinationScreensShowTheirTitleAndGoBack() {
        // Each screen gets the same text under its own extra key. ManMachineActivity ignores the
        // extra; its fixed title equals that text.
        listOf(NewBookUnitListActivity::class.java to "name", NewBookUnitListForManMachineActivity::class.java to "name",
            ExamListActivity::class.java to "examinationTitle", ExamPagingActivity::class.java to "examName", ManMachineActivity::class.java to "")
            .forEach { (screen, key) ->
                val opened = Robolectric.buildActivity(screen, Intent().putExtra(key, "人机对话")).setup().get()
                assertEquals("人机对话", opened.findViewById<TextView>(R.id.titile).text)
                opened.findViewById<View>(R.id.back_btn).performClick()
                assertTrue(opened.isFinishing)
            }
    }

    @Test
    fun homeTabsDefaultUntilSaved() {
        val app = RuntimeEnvironment.getApplication()
        // With nothing saved, the helper returns its built-in tabs: code 200 and 10 entries.
        val builtIn = SharePreferencesHelper.getHomeTabListInfo(app)
        assertEquals(200, builtIn.code)
        assertEquals(10, builtIn.data.size)
        val saved = HomeTabBean(200, builtIn.data.take(2).toMutableList(), "ok")
        SharePreferencesHelper.saveHomeTabListInfo(app, saved)
        // After saving, the two-tab bean reads back equal under data-class equality.
        assertEquals(saved, SharePreferencesHelper.getHomeTabListInfo(app))
    }
}
