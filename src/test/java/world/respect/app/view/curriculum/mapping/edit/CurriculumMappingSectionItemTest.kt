/*
 * Renders one section item inside a reorderable lazy column and drives it through the UI. The test
 * checks that text edits, removals, an addition and a drag reach their callbacks in order, each
 * tagged with the section index.
 */
package world.respect.app.view.curriculum.mapping.edit

import androidx.compose.foundation.lazy.*
import androidx.compose.ui.hapticfeedback.*
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createComposeRule

import org.junit.*

import sh.calvin.reorderable.*

import world.respect.datalayer.DataLoadState
import world.respect.shared.viewmodel.curriculum.mapping.edit.CurriculumMappingSectionUiState
import world.respect.shared.viewmodel.curriculum.mapping.model.*

import kotlinx.coroutines.flow.flowOf

class CurriculumMappingSectionItemTest {

    @get:Rule
    val rule = createComposeRule()

    @Test
    fun reportsEachJob() = with(rule) {
        // Every callback appends a tagged string (or the haptic type) here, so one equality check
        // covers both order and arguments.
        val told = mutableListOf<Any>()
        // The index 2 is echoed as the first value of every report, and the loader's text "Loaded
        // l/1" is what the drag below targets.
        val item = CurriculumMappingSectionItem(
            CurriculumMappingSection("Unit", listOf(CurriculumMappingSectionLink("l/1", "Intro"))),
            { flowOf(DataLoadState(CurriculumMappingSectionUiState("Loaded ${it.href}"))) },
            2,
            { i, t -> told += "title $i $t" },
            { told += "-section $it" },
            { told += "+lesson $it" },
            { i, l -> told += "-lesson $i $l" },
            { i, l, t -> told += "lesson $i $l $t" },
            object : HapticFeedback { override fun performHapticFeedback(type: HapticFeedbackType) { told += type } },
        )
        setContent {
            val listState = rememberLazyListState()
            // The move handler does nothing because the drag only needs to start and end, not
            // reorder.
            val state = rememberReorderableLazyListState(listState) { _, _ -> }
            LazyColumn(state = listState) { item(0) { ReorderableItem(state, 0) { item(this, it) } } }
        }
        // Input lands before the existing text, so "A" gives "AUnit", and the expected list shows
        // "Unit" reported right after.
        onNodeWithText("Unit").performTextInput("A")
        onNodeWithText("Intro").performTextInput("B")
        onNodeWithText("Remove lesson").performClick()
        onNodeWithText("Add lesson").performClick()
        onNodeWithText("Remove section").performClick()
        // The drag is expected to fire haptic GestureThresholdActivate then GestureEnd, the last
        // two entries.
        onNodeWithText("Loaded l/1").performTouchInput { swipeDown(endY = 300f) }
        Assert.assertEquals(
            "[title 2 AUnit, title 2 Unit, lesson 2 0 BIntro, lesson 2 0 Intro, -lesson 2 0, +lesson 2, -section 2, " +
                "GestureThresholdActivate, GestureEnd]",
            "$told",
        )
    }
}
