/*
 * Static helpers that build a message from their arguments and throw at once, so none returns
 * normally. Where a String is given the message starts with it and the other arguments follow in
 * order with no separator; StringBuilder appends a null Object as "null", but a null leading
 * String throws NullPointerException. The names describe argument layout loosely, so read the body
 * for the real message order.
 */
package util.errors;

import com.alipay.android.phone.mrpc.core.HttpException;
import com.google.gson.h;
import com.google.gson.m_2;

import errors.CustomException;

public final class ErrorThrower {
    public final int code;

    public ErrorThrower(int i) {
        this.code = i;
    }

    /**
     * (3, "Bad index: ") gives "Bad index: 3".
     */
    public static void throwIllegalStateIndexed(int i, String str) {
        throw new IllegalStateException(new StringBuilder(str).append(i).toString());
    }

    /**
     * A null obj throws NullPointerException here instead.
     */
    public static void throwIllegalState(Object obj) {
        throw new IllegalStateException(obj.toString());
    }

    /**
     * The explicit toString makes a null obj fail with NullPointerException before String.valueOf
     * could turn it into "null"; otherwise the HttpException carries num and the text.
     */
    public static void throwHttp(Object obj, Integer num) throws HttpException {
        obj.toString();
        throw new HttpException(num, String.valueOf(obj));
    }

    /**
     * ("a", 1) gives "a1".
     */
    public static void throwIllegalArgument(Object obj, Object obj2) {
        throw new IllegalArgumentException(new StringBuilder().append(obj).append(obj2).toString());
    }

    /**
     * th is kept as the cause of the IllegalStateException.
     */
    public static void throwIllegalStateCause(Object obj, Object obj2, Object obj3, Throwable th) {
        throw new IllegalStateException(new StringBuilder().append(obj).append(obj2).append(obj3).toString(), th);
    }

    public static void throwIllegalArgumentPrefixed(Object obj, Object obj2, String str) {
        throw new IllegalArgumentException(new StringBuilder(str).append(obj).append(obj2).toString());
    }

    /**
     * Only a closing quote is added, so str ends with the opening one: ("abc", "Unknown \"") gives
     * Unknown "abc".
     */
    public static void throwIllegalArgumentQuoted(Object obj, String str) {
        throw new IllegalArgumentException(new StringBuilder(str).append(obj).append('\"').toString());
    }

    public static void throwCustom(String str) {
        throw new CustomException(str);
    }

    /**
     * Message is str, i, obj and obj2 joined with no separators.
     */
    public static void throwJsonException(String str, int i, Object obj, Object obj2) {
        throw new m_2(new StringBuilder(str).append(i).append(obj).append(obj2).toString());
    }

    public static void throwIllegalArgumentJoined(String str, Object obj, Object obj2, Object obj3) {
        throw new IllegalArgumentException(new StringBuilder(str).append(obj).append(obj2).append(obj3).toString());
    }

    public static void throwIllegalArgumentWithFour(String str, Object obj, Object obj2, Object obj3, Object obj4) {
        throw new IllegalArgumentException(new StringBuilder(str).append(obj).append(obj2).append(obj3).append(obj4).toString());
    }

    public static void throwIllegalArgumentWithFive(String str, Object obj, Object obj2, Object obj3, Object obj4, Object obj5) {
        throw new IllegalArgumentException(new StringBuilder(str).append(obj).append(obj2).append(obj3).append(obj4).append(obj5).toString());
    }

    /**
     * A bad format or argument list makes String.format throw IllegalFormatException, itself an
     * IllegalArgumentException, so callers see the same type either way.
     */
    public static void throwFormatted(String str, Object[] objArr) {
        throw new IllegalArgumentException(String.format(str, objArr));
    }

    /**
     * str comes first whatever the name says: (1, 2, "x") gives "x12", the same message as
     * throwIllegalArgumentPrefixed.
     */
    public static void throwIllegalArgumentSuffixed(Object obj, Object obj2, String str) {
        throw new IllegalArgumentException(new StringBuilder(str).append(obj).append(obj2).toString());
    }

    /**
     * As in the other Suffixed and Prefixed variants, str leads the message.
     */
    public static void throwIllegalStateSuffixed(Object obj, String str) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).toString());
    }

    public static void throwRuntime(String str) {
        throw new RuntimeException(str);
    }

    public static void throwIllegalStateWithThree(String str, Object obj, Object obj2, Object obj3) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).append(obj2).append(obj3).toString());
    }

    /**
     * Same message layout as throwIllegalArgumentWithFour.
     */
    public static void throwIllegalArgumentWithFourTail(String str, Object obj, Object obj2, Object obj3, Object obj4) {
        throw new IllegalArgumentException(new StringBuilder(str).append(obj).append(obj2).append(obj3).append(obj4).toString());
    }

    public static void throwIllegalStateSuffixedPair(Object obj, Object obj2, String str) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).append(obj2).toString());
    }

    /**
     * obj.toString() is called directly, so a null obj throws NullPointerException rather than
     * appending "null".
     */
    public static void throwGsonError(Object obj, String str) {
        throw new h(new StringBuilder(str).append((Object) obj.toString()).toString());
    }

    public static void throwIllegalArgumentWithThree(String str, Object obj, Object obj2, Object obj3) {
        throw new IllegalArgumentException(new StringBuilder(str).append(obj).append(obj2).append(obj3).toString());
    }

    public static void throwIllegalStateWithFour(String str, Object obj, Object obj2, Object obj3, Object obj4) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).append(obj2).append(obj3).append(obj4).toString());
    }

    public static void throwIllegalStatePrefixed(Object obj, Object obj2, String str) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).append(obj2).toString());
    }
}
