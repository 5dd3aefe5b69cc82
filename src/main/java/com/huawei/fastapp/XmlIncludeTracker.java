package com.huawei.fastapp;

import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Deque;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Tracks the parsers of inflated attribute sets to detect nested include tags.
 */
public class XmlIncludeTracker {

    /**
     * The top entry is the innermost include level being inflated. Weak references keep finished
     * parsers from staying reachable; a cleared reference reads as null and is popped on the next
     * peek.
     */
    @NonNull
    public final Deque<WeakReference<XmlPullParser>> parserStack = new ArrayDeque<>();

    /**
     * Helper method to check if a parser has reached the end of a tag or not.
     */
    public static boolean isEndOfParser(@Nullable XmlPullParser parser) {
        // A null parser, including one from a cleared reference, counts as finished.
        if (parser == null) {
            return true;
        }

        try {
            return parser.getEventType() == XmlPullParser.END_TAG
                    || parser.getEventType() == XmlPullParser.END_DOCUMENT;
        } catch (XmlPullParserException e) {
            // A parser that cannot report its event type is treated as finished, so it gets
            // popped.
            return true;
        }
    }

    /**
     * This method will pop any parsers that are at the end of their tag from the top of the stack,
     * it will then return the top parser on the stack if one is found or {@code null} if all
     * the parsers were popped. Note that every {@link WeakReference} in the stack represents a
     * different level of <include> tag nesting so the topmost parser is the current level of
     * include we are inflating.
     */
    @Nullable
    public static XmlPullParser peekActiveParser(
            @NonNull Deque<WeakReference<XmlPullParser>> parserStack) {
        // Finished entries are removed lazily, only when the stack is peeked.
        while (!parserStack.isEmpty()) {
            XmlPullParser parser = parserStack.peek().get();
            if (isEndOfParser(parser)) {
                // We're reached the end of the active parser, we must pop it off the
                // active stack.
                parserStack.pop();
            } else {
                return parser;
            }
        }
        return null;
    }

    /**
     * Compares the XML parser from the provided AttributeSet and checks if it is the same as the
     * currently active parser or not. If it's the same, then we are in a top level include tag.
     * If this is not same as the top active parser then we are inflating a nested include tag.
     */
    public static boolean isNestedInclude(@NonNull XmlPullParser parser, @Nullable
            XmlPullParser activeParser) {
        try {
            // The same parser instance means a top-level include. It counts as nested only when a
            // different active parser sits on an <include> start tag.
            return activeParser != null && parser != activeParser
                    && activeParser.getEventType() == XmlPullParser.START_TAG
                    && "include".equals(activeParser.getName());
        } catch (XmlPullParserException e) {
            return false;
        }
    }

    /**
     * Tracks an inflation of an <include> tag.
     *
     * @param set that holds the layout param values.
     * @return whether or not this is a nested included tag.
     */
    public boolean trackInclude(@NonNull AttributeSet set) {
        if (!(set instanceof XmlPullParser)) {
            return false;
        }

        XmlPullParser parser = (XmlPullParser) set;
        // Depth 1 is the root element of a layout.
        if (parser.getDepth() != 1) {
            // Only parsers at depth 1 are tracked.
            return false;
        }

        // Peek before push, so the new parser is compared with the previous level and not with
        // itself.
        XmlPullParser activeParser = peekActiveParser(parserStack);
        parserStack.push(new WeakReference<XmlPullParser>(parser));
        return isNestedInclude(parser, activeParser);
    }
}
