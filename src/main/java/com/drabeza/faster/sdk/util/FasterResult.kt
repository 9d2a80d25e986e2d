package com.drabeza.faster.sdk.util

/**
 * A value that represents either a failure ([SDKException]) or a success ([Value]).
 */
sealed class FasterResult<out A, out B> {

    /**
     * These properties read the abstract checks, so each subclass alone decides which side it is.
     */
    val isValue: Boolean
        get() = isValue()

    val isException: Boolean
        get() = isException()

    /**
     * Applies [ifException] if this is a [SDKException] or [ifValue] if this is a [Value].
     *
     * @param ifException Transforms the exception to a [C].
     * @param ifValue Transforms the value to a [C].
     */
    inline fun <C> onCompleted(ifException: (a: A) -> C, ifValue: (b: B) -> C): C =
        when (this) {
            is Value -> ifValue(b)
            is SDKException -> ifException(a)
        }

    /**
     * Applies [f] to the value if this is a [Value], otherwise returns the exception.
     */
    inline fun <C> map(crossinline f: (B) -> C): FasterResult<A, C> =
        flatMap { Value(f(it)) }

    fun <A> identity(a: A): A = a

    internal abstract fun isException(): Boolean

    internal abstract fun isValue(): Boolean

    /**
     * Represents the success side of [FasterResult].
     */
    data class Value<out B>(val b: B) : FasterResult<Nothing, B>() {
        override fun isException(): Boolean = false

        override fun isValue(): Boolean = true

        companion object {
            operator fun <B> invoke(b: B): FasterResult<Nothing, B> = Value(b)
        }
    }

    /**
     * Represents the failure side of [FasterResult].
     */
    data class SDKException<out A>(val a: A) : FasterResult<A, Nothing>() {
        override fun isException(): Boolean = true

        override fun isValue(): Boolean = false

        companion object {
            operator fun <A> invoke(a: A): FasterResult<A, Nothing> = SDKException(a)
        }
    }

    companion object {
        /**
         * Constructs a [FasterResult] from attempting to evaluate body. If body throws
         * a failure is returned, otherwise a value.
         *
         * Example:
         * ```
         * FasterResult { 2 + 2 }
         *   .map { "$it" } // Value("4")
         * ```
         *
         * @return [FasterResult] composing a [Throwable] into a failure or [R] value.
         */
        inline operator fun <R> invoke(f: () -> R): FasterResult<Throwable, R> =
            try {
                // Every Throwable is caught, not only Exception, so Errors also become a failure.
                value(f())
            } catch (t: Throwable) {
                exception(t)
            }

        /**
         * Constructs an [FasterResult] which contains an exception
         *
         */
        fun <L> exception(exception: L): FasterResult<L, Nothing> = SDKException(exception)

        /**
         * Constructs an [FasterResult] which contains a value.
         *
         */
        fun <R> value(value: R): FasterResult<Nothing, R> = Value(value)
    }
}
