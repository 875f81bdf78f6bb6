package world.respect.datalayer

/** [data] is null until it has loaded. */
data class DataLoadState<T>(val data: T? = null)
