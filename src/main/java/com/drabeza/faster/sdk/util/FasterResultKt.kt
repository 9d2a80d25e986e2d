/*
 * Top-level builders and combinators for FasterResult. flatMap drives the filters by passing a
 * Value on and returning an SDKException untouched. The getters extract the value, and
 * handleErrorWith recovers on the failure side.
 */
package com.drabeza.faster.sdk.util

fun <R> Value(value: R): FasterResult<Nothing, R> = FasterResult.value(value)

fun <L> Exception(exception: L): FasterResult<L, Nothing> = FasterResult.exception(exception)

fun <L, R, C> FasterResult<L, R>.flatMap(
    f: (R) -> FasterResult<L, C>
): FasterResult<L, C> =
    when (this) {
        is FasterResult.Value -> b.let(f)
        is FasterResult.SDKException -> this
    }

inline fun <R> FasterResult<*, R>.getOrElse(default: () -> R): R =
    when (this) {
        is FasterResult.Value -> b
        is FasterResult.SDKException -> default()
    }

/**
 * On failure the held Throwable is rethrown rather than returned.
 */
fun <R> FasterResult<Throwable, R>.getOrThrow(): R? =
    when (this) {
        is FasterResult.Value -> b
        is FasterResult.SDKException -> throw a
    }

/**
 * Any SDKException becomes null and its content is dropped.
 */
fun <R> FasterResult<*, R>.orNull(): R? = getOrElse { null }

fun <L, R> FasterResult<L, R>.getOrHandle(default: (L) -> R): R =
    when (this) {
        is FasterResult.Value -> b
        is FasterResult.SDKException -> default(a)
    }

/**
 * Example: Value(5) with predicate it > 10 becomes Exception(default()), while an SDKException
 * skips both lambdas.
 */
fun <L, R> FasterResult<L, R>.filterOrElse(
    predicate: (R) -> Boolean,
    default: () -> L
): FasterResult<L, R> = flatMap { if (predicate(it)) Value(it) else Exception(default()) }

fun <L, R> FasterResult<L, R>.filterOrOther(
    predicate: (R) -> Boolean,
    default: (R) -> L
): FasterResult<L, R> =
    flatMap { if (predicate(it)) FasterResult.Value(it) else FasterResult.SDKException(default(it)) }

/**
 * Constructs a [FasterResult] which contains an exception
 *
 */
fun <A> A.exception(): FasterResult<A, Nothing> = FasterResult.SDKException(this)

/**
 * Constructs a [FasterResult] which contains a value.
 *
 */
fun <A> A.value(): FasterResult<Nothing, A> = FasterResult.Value(this)

/**
 * Mirror of flatMap for failures: f may turn the failure into a Value or a new SDKException.
 */
inline fun <L, R> FasterResult<L, R>.handleErrorWith(
    f: (L) -> FasterResult<L, R>
): FasterResult<L, R> =
    when (this) {
        is FasterResult.SDKException -> a.let(f)
        is FasterResult.Value -> this
    }
