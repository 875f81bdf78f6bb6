/*
 * Renders one editable curriculum-mapping section as an item of a reorderable list. The class
 * holds the section, its index and its callbacks; the list calls its invoke for each item, which
 * builds a drag-handle modifier with haptic feedback and hands everything to SectionItem.
 * SectionItem draws the card with title fields and buttons. No edit changes local state: each goes
 * back through a callback keyed by section index and lesson index, so text only updates when the
 * caller supplies a new section.
 */
package world.respect.app.view.curriculum.mapping.edit

import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.unit.dp

import sh.calvin.reorderable.ReorderableCollectionItemScope

import world.respect.datalayer.DataLoadState
import world.respect.shared.viewmodel.curriculum.mapping.edit.CurriculumMappingSectionUiState
import world.respect.shared.viewmodel.curriculum.mapping.model.CurriculumMappingSection
import world.respect.shared.viewmodel.curriculum.mapping.model.CurriculumMappingSectionLink

import kotlinx.coroutines.flow.Flow

/**
 * Content of a reorderable section: shows the section with a drag handle that
 * gives haptic feedback when dragging starts and stops.
 */
class CurriculumMappingSectionItem(
    private val section: CurriculumMappingSection,
    private val sectionLinkUiState: (CurriculumMappingSectionLink) -> Flow<DataLoadState<CurriculumMappingSectionUiState>>,
    private val sectionIndex: Int,
    private val onSectionTitleChanged: (index: Int, title: String) -> Unit,
    private val onClickRemoveSection: (Int) -> Unit,
    private val onClickAddLesson: (Int) -> Unit,
    private val onClickRemoveLesson: (sectionIndex: Int, lessonIndex: Int) -> Unit,
    private val onLessonTitleChanged: (sectionIndex: Int, lessonIndex: Int, title: String) -> Unit,
    private val haptic: HapticFeedback,
) {

    /**
     * The scope is needed because draggableHandle is an extension only reachable inside the
     * reorderable item's scope, hence the with(scope) below.
     */
    @Composable
    operator fun invoke(scope: ReorderableCollectionItemScope, isDragging: Boolean) {
        SectionItem(
            section = section,
            sectionLinkUiState = sectionLinkUiState,
            sectionIndex = sectionIndex,
            isDragging = isDragging,
            onTitleChanged = onSectionTitleChanged,
            onClickRemoveSection = onClickRemoveSection,
            onClickAddLesson = onClickAddLesson,
            onClickRemoveLesson = onClickRemoveLesson,
            onLessonTitleChanged = onLessonTitleChanged,
            modifier = with(scope) {
                // Because SectionItem applies this modifier to the Card, the whole card surface
                // acts as the handle.
                Modifier.draggableHandle(
                    onDragStarted = {
                        haptic.performHapticFeedback(HapticFeedbackType.GestureThresholdActivate)
                    },
                    onDragStopped = {
                        haptic.performHapticFeedback(HapticFeedbackType.GestureEnd)
                    },
                )
            },
        )
    }

}

/** A section in a card: its drag handle, raised while dragging. */
@Composable
fun SectionItem(
    section: CurriculumMappingSection,
    sectionLinkUiState: (CurriculumMappingSectionLink) -> Flow<DataLoadState<CurriculumMappingSectionUiState>>,
    sectionIndex: Int,
    isDragging: Boolean,
    onTitleChanged: (Int, String) -> Unit,
    onClickRemoveSection: (Int) -> Unit,
    onClickAddLesson: (Int) -> Unit,
    onClickRemoveLesson: (Int, Int) -> Unit,
    onLessonTitleChanged: (Int, Int, String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Elevation rises from 1dp to 8dp only while isDragging is true, lifting the card above its
    // neighbours during a reorder.
    Card(modifier, elevation = CardDefaults.cardElevation(if (isDragging) 8.dp else 1.dp)) {
        // The field shows section.title, so typed text appears only once the caller feeds a
        // changed section back in.
        TextField(section.title, { onTitleChanged(sectionIndex, it) })
        // remember keyed by link.href creates the flow once per href and again only when the href
        // changes; collectAsState starts from an empty DataLoadState, so the label reads "Loading"
        // until data has a title.
        section.lessons.forEachIndexed { lessonIndex, link ->
            val state = remember(link.href) { sectionLinkUiState(link) }.collectAsState(DataLoadState())
            // The field edits the link's own title, while the label shows the title loaded through
            // the flow.
            TextField(
                link.title,
                { onLessonTitleChanged(sectionIndex, lessonIndex, it) },
                label = { Text(state.value.data?.title ?: "Loading") },
            )
            // Both indices are positions in the current composition of section.lessons.
            Button({ onClickRemoveLesson(sectionIndex, lessonIndex) }) { Text("Remove lesson") }
        }
        // Adding and removing pass only the section index; the caller decides where a new lesson
        // goes.
        Button({ onClickAddLesson(sectionIndex) }) { Text("Add lesson") }
        Button({ onClickRemoveSection(sectionIndex) }) { Text("Remove section") }
    }
}
