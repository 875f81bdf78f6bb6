package world.respect.shared.viewmodel.curriculum.mapping.edit

/** What is loaded for a section link. */
data class CurriculumMappingSectionUiState(val title: String)
