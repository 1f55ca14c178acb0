package com.melrevex.flutter_file_manager_android

/** Why a writeFile call failed; its name is the code of the error sent back to Dart. */
enum class ErrorCode {
    CANCELLED,
    SAVE_FILE_ERROR,
}
