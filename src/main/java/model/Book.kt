package model

data class Book @JvmOverloads constructor(
    val id: Long,
    val title: String? = null,
    var status: Int = 0,
    val count: Int = 0
) {
    /** A book is chosen (shown in the lists) while its status is 0. */
    var isSelected: Boolean
        get() = status == 0
        set(value) {
            status = if (value) 0 else 1
        }
}
