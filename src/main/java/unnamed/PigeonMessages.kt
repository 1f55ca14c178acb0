package unnamed

/** A Pigeon message holding a success flag; PigeonCodec writes it as type 129. */
data class Toggle(val isSuccess: Boolean?)

/** A Pigeon message holding a success flag; PigeonCodec writes it as type 130. */
data class Flag(val isSuccess: Boolean?)
