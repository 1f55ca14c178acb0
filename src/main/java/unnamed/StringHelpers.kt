/*
 * Collects static helpers that join strings and numbers with + or StringBuilder, plus small
 * helpers for logging, reading from a list's end, and taking a Result's exception. Companion
 * functions marked @JvmStatic can be called from Java as static methods. Parameter order often
 * differs from output order, so check each signature before use.
 */
package unnamed

import ai.syrovio.app.security.common.helper.AppSecurityHelper

import android.util.Log

import io.flutter.plugin.common.BasicMessageChannel

import kotlin.jvm.internal.Intrinsics

/** Shared string-building, list and logging helpers. */
abstract class StringHelpers {
    companion object {
        /**
         * Logs reported, not error, through AppSecurityHelper; error only supplies the message
         * text, and a null message shows as "null" after prefix.
         */
        @JvmStatic
        fun logExceptionMessage(error: Exception, prefix: String, tag: String, reported: Exception) {
            AppSecurityHelper.logException(reported, tag, prefix + error.message)
        }

        @JvmStatic
        fun concatTwo(first: String, second: String): String {
            return first + second
        }

        @JvmStatic
        fun appendThree(first: String, second: String, third: String): String {
            return StringBuilder(first).append(second).append(third).toString()
        }

        /**
         * Int addition wraps on overflow: Int.MAX_VALUE plus 1 gives Int.MIN_VALUE.
         */
        @JvmStatic
        fun sumOfFour(first: Int, second: Int, third: Int, fourth: Int): Int {
            return first + second + third + fourth
        }

        /**
         * Advances the iterator by one and returns a new ClassCastException without throwing it. A
         * null element throws NullPointerException from !!, and an exhausted iterator throws
         * NoSuchElementException.
         */
        @JvmStatic
        fun nextClassCastException(iterator: Iterator<*>): ClassCastException {
            iterator.next()!!.javaClass
            return ClassCastException()
        }

        /**
         * Offset counts from the end: size 5 with offset 2 reads index 3, and offset 1 reads the
         * last element. Offset 0 throws IndexOutOfBoundsException.
         */
        @JvmStatic
        fun fromEnd(offset: Int, list: ArrayList<*>): Any? {
            return list[list.size - offset]
        }

        @JvmStatic
        fun appendInt(value: Int, prefix: String): String {
            return StringBuilder(prefix).append(value).toString()
        }

        /**
         * Output order is prefix, first, middle, second, suffix: (3, "x=", 4, ", y=", ")") gives
         * "x=3, y=4)".
         */
        @JvmStatic
        fun formatTwoInts(first: Int, prefix: String, second: Int, middle: String, suffix: String): String {
            return StringBuilder(prefix).append(first).append(middle).append(second).append(suffix).toString()
        }

        @JvmStatic
        fun wrapInt(value: Int, prefix: String, suffix: String): String {
            return StringBuilder(prefix).append(value).append(suffix).toString()
        }

        /**
         * Mutates the caller's builder, then returns its whole content, not only the appended
         * part.
         */
        @JvmStatic
        fun finishWithInt(value: Int, suffix: String, builder: StringBuilder): String {
            builder.append(value)
            builder.append(suffix)
            return builder.toString()
        }

        /**
         * The separator comes last, not between the two strings: ("a", '-', "b") gives "ab-".
         */
        @JvmStatic
        fun appendWithChar(prefix: String, separator: Char, text: String): String {
            return StringBuilder(prefix).append(text).append(separator).toString()
        }

        @JvmStatic
        fun appendTwo(first: String, second: String): String {
            return StringBuilder(first).append(second).toString()
        }

        @JvmStatic
        fun concatThree(first: String, second: String, third: String): String {
            return first + second + third
        }

        @JvmStatic
        fun appendFour(first: String, second: String, third: String, fourth: String): String {
            return StringBuilder(first).append(second).append(third).append(fourth).toString()
        }

        @JvmStatic
        fun appendFive(first: String, second: String, third: String, fourth: String, fifth: String): String {
            return StringBuilder(first).append(second).append(third).append(fourth).append(fifth).toString()
        }

        /**
         * Like finishWithInt, this mutates the given builder before returning its content.
         */
        @JvmStatic
        fun finishWithIntChar(builder: StringBuilder, value: Int, suffix: Char): String {
            builder.append(value)
            builder.append(suffix)
            return builder.toString()
        }

        @JvmStatic
        fun finishWithLong(builder: StringBuilder, value: Long, suffix: String): String {
            builder.append(value)
            builder.append(suffix)
            return builder.toString()
        }

        @JvmStatic
        fun finishWithTwo(builder: StringBuilder, first: String, second: String): String {
            builder.append(first)
            builder.append(second)
            return builder.toString()
        }

        @JvmStatic
        fun finishWithThree(builder: StringBuilder, first: String, second: String, third: String): String {
            builder.append(first)
            builder.append(second)
            builder.append(third)
            return builder.toString()
        }

        /**
         * Returns the builder instead of a String so the caller can keep appending.
         */
        @JvmStatic
        fun builderTwoInts(first: Int, prefix: String, second: Int, middle: String, suffix: String): StringBuilder {
            return StringBuilder(prefix).append(first).append(middle).append(second).append(suffix)
        }

        @JvmStatic
        fun builderWithInt(value: Int, prefix: String, suffix: String): StringBuilder {
            return StringBuilder(prefix).append(value).append(suffix)
        }

        @JvmStatic
        fun builderOf(text: String): StringBuilder {
            return StringBuilder().append(text)
        }

        @JvmStatic
        fun builderOfTwo(first: String, second: String): StringBuilder {
            return StringBuilder().append(first).append(second)
        }

        @JvmStatic
        fun builderWithLong(prefix: String, suffix: String, value: Long): StringBuilder {
            return StringBuilder(prefix).append(value).append(suffix)
        }

        @JvmStatic
        fun builderOfThree(first: String, second: String, third: String): StringBuilder {
            return StringBuilder(first).append(second).append(third)
        }

        @JvmStatic
        fun builderOfFive(first: String, second: String, third: String, fourth: String, fifth: String): StringBuilder {
            return StringBuilder(first).append(second).append(third).append(fourth).append(fifth)
        }

        /**
         * Throws NullPointerException naming paramName when reply is null; otherwise returns the
         * exception of a failed result, or null on success.
         */
        @JvmStatic
        fun exceptionOf(reply: BasicMessageChannel.Reply<*>?, paramName: String, result: Result<*>): Throwable? {
            Intrinsics.checkNotNullParameter(reply, paramName)
            return result.exceptionOrNull()
        }

        /**
         * The message is prefix followed directly by value, with no separator.
         */
        @JvmStatic
        fun logDebugInt(value: Int, prefix: String, tag: String) {
            Log.d(tag, StringBuilder(prefix).append(value).toString())
        }
    }
}
