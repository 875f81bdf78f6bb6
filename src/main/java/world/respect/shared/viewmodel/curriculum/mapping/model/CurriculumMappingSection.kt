/*
 * Plain data for a curriculum section: its title and ordered lesson links.
 */
package world.respect.shared.viewmodel.curriculum.mapping.model

data class CurriculumMappingSection(val title: String, val lessons: List<CurriculumMappingSectionLink>)

data class CurriculumMappingSectionLink(val href: String, val title: String)
