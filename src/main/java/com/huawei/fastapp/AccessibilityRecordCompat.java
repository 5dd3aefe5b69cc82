package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.os.Parcelable;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityRecord;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import java.util.List;

/**
 * Helper for accessing {@link android.view.accessibility.AccessibilityRecord}.
 */
public class AccessibilityRecordCompat {
    /**
     * The wrapped record. It is null only if the deprecated constructor was given null, and
     * hashCode and equals both allow for that.
     */
    public final AccessibilityRecord record;

    @Deprecated
    public AccessibilityRecordCompat(Object record) {
        // The cast throws ClassCastException for anything that is not an AccessibilityRecord. Null
        // passes the cast and is stored as is.
        this.record = (AccessibilityRecord) record;
    }

    /**
     * Gets the wrapped {@link AccessibilityRecord}.
     */
    @Deprecated
    public Object getRecord() {
        return record;
    }

    /**
     * Sets the {@link View} from which the event originated.
     *
     * @param record The {@link AccessibilityRecord}.
     * @param source The source view.
     * @param virtualDescendantId The ID of the virtual view within the source view host.
     */
    public static void setSourceWithId(@NonNull AccessibilityRecord record, @Nullable View source,
            int virtualDescendantId) {
        // Goes through Api16Impl so the two-argument setSource call stays in a class marked for
        // API 16.
        Api16Impl.setSource(record, source, virtualDescendantId);
    }

    /**
     * Indicates a scrollable {@link android.view.View}. If a {@link android.view.View} is
     * scrollable set a value indicating whether it can be further scrolled
     * horizontally to the left side.
     *
     * @param record The {@link AccessibilityRecord}.
     * @param maxScrollX The pixel amount which can be scrolled horizontally to the
     *                   left side. Use {@code Integer.MAX_VALUE} if the {@link android.view.View}
     *                   size currently not known.
     */
    public static void setMaxScrollX(@NonNull AccessibilityRecord record, int maxScrollX) {
        // Max-scroll access always goes through Api15Impl, so the API-15 methods are only
        // referenced from that class.
        Api15Impl.setMaxScrollX(record, maxScrollX);
    }

    /**
     * Gets the number of pixels a {@link android.view.View} can be scrolled horizontally.
     *
     * @param record The {@link AccessibilityRecord}.
     * @return The number of pixels or {@code Integer.MAX_VALUE} if the {@link android.view.View}
     * size is currently not known.
     */
    public static int getMaxScrollX(@NonNull AccessibilityRecord record) {
        return Api15Impl.getMaxScrollX(record);
    }

    /**
     * Indicates a scrollable {@link android.view.View}. If a {@link android.view.View} is
     * scrollable set a value indicating whether it can be further scrolled
     * vertically starting from the first visible item.
     *
     * @param record The {@link AccessibilityRecord}.
     * @param maxScrollY The pixel amount which can be scrolled vertically to the
     *                   top item. Use {@code Integer.MAX_VALUE} if the {@link android.view.View}
     *                   size currently not known.
     */
    public static void setMaxScrollY(@NonNull AccessibilityRecord record, int maxScrollY) {
        Api15Impl.setMaxScrollY(record, maxScrollY);
    }

    /**
     * Gets the value indicating the number of pixels a {@link android.view.View} can be
     * scrolled vertically starting from the first visible item.
     *
     * @param record The {@link AccessibilityRecord}.
     * @return The number of pixels or {@code Integer.MAX_VALUE} if the {@link android.view.View}
     * size is currently not known.
     */
    public static int getMaxScrollY(@NonNull AccessibilityRecord record) {
        return Api15Impl.getMaxScrollY(record);
    }

    /**
     * Obtains a pooled instance that is a clone of another instance.
     *
     * @param record The other record.
     * @return An instance.
     *
     * @deprecated Use {@link AccessibilityRecord#obtain(AccessibilityRecord)} instead.
     */
    @Deprecated
    public static AccessibilityRecordCompat copy(AccessibilityRecordCompat record) {
        // Clones the wrapped record through the platform pool, so the copy is a separate record. A
        // null wrapper argument throws NullPointerException here.
        return new AccessibilityRecordCompat(AccessibilityRecord.obtain(record.record));
    }

    /**
     * Sets the get the number of added accessibility events.
     *
     * @param addedCount The number of added events.
     * @deprecated Use {@link AccessibilityRecord#setAddedCount(int)} instead.
     */
    @Deprecated
    public void setAddedCount(int addedCount) {
        record.setAddedCount(addedCount);
    }

    /**
     * Sets the text before a change.
     *
     * @param text The text before the change.
     * @deprecated Use {@link AccessibilityRecord#setBeforeText(CharSequence)} instead.
     */
    @Deprecated
    public void setBeforeText(CharSequence text) {
        record.setBeforeText(text);
    }

    /**
     * Sets the checked state.
     *
     * @param isChecked True if the source is checked.
     *
     * @deprecated Use {@link AccessibilityRecord#setChecked(boolean)} instead.
     */
    @Deprecated
    public void setChecked(boolean isChecked) {
        record.setChecked(isChecked);
    }

    /**
     * Sets the class name of the source.
     *
     * @param className The lowercased fully qualified class name.
     *
     * @deprecated Use {@link AccessibilityRecord#setClassName(CharSequence)} instead.
     */
    @Deprecated
    public void setClassName(CharSequence className) {
        record.setClassName(className);
    }

    /**
     * Sets the future scroll X.
     *
     * @param scrollX The scroll x.
     *
     * @deprecated Use {@link AccessibilityRecord#setScrollX(int)} instead.
     */
    @Deprecated
    public void setScrollX(int scrollX) {
        record.setScrollX(scrollX);
    }

    /**
     * Sets the future scroll Y.
     *
     * @param scrollY The scroll Y.
     *
     * @deprecated Use {@link AccessibilityRecord#setScrollY(int)} instead.
     */
    @Deprecated
    public void setScrollY(int scrollY) {
        record.setScrollY(scrollY);
    }

    /**
     * Sets the value indicating the number of pixels a {@link android.view.View} can be
     * scrolled horizontally to left side.
     *
     * @param maxScrollX The current max scroll X.
     *
     * @deprecated Use {@link #setMaxScrollX(AccessibilityRecord, int)} instead.
     */
    @Deprecated
    public void setMaxScrollX(int maxScrollX) {
        // Routes through the static helper so instance and static callers share the Api15Impl
        // path.
        setMaxScrollX(record, maxScrollX);
    }

    /**
     * Sets the value indicating the number of pixels a {@link android.view.View} can be
     * scrolled vertically to the top item.
     *
     * @param maxScrollY The max scroll y.
     *
     * @deprecated Use {@link #setMaxScrollY(AccessibilityRecord, int)} instead.
     */
    @Deprecated
    public void setMaxScrollY(int maxScrollY) {
        // Same route as setMaxScrollX: through the static helper and Api15Impl.
        setMaxScrollY(record, maxScrollY);
    }

    /**
     * Sets the enable state.
     *
     * @param isEnabled True if the source is enabled.
     *
     * @deprecated Use {@link AccessibilityRecord#setEnabled(boolean)} instead.
     */
    @Deprecated
    public void setEnabled(boolean isEnabled) {
        record.setEnabled(isEnabled);
    }

    /**
     * Sets the index of the first visible item.
     *
     * @param fromIndex The index.
     *
     * @deprecated Use {@link AccessibilityRecord#setFromIndex(int)} instead.
     */
    @Deprecated
    public void setFromIndex(int fromIndex) {
        record.setFromIndex(fromIndex);
    }

    /**
     * Sets the currently scrollable state.
     *
     * @param scrollable True if the source is scrollable.
     *
     * @deprecated Use {@link AccessibilityRecord#setScrollable(boolean)} instead.
     */
    @Deprecated
    public void setScrollable(boolean scrollable) {
        record.setScrollable(scrollable);
    }

    /**
     * Sets the password state.
     *
     * @param isPassword True if the source is a password.
     *
     * @deprecated Use {@link AccessibilityRecord#setPassword(boolean)} instead.
     */
    @Deprecated
    public void setPassword(boolean isPassword) {
        record.setPassword(isPassword);
    }

    /**
     * Sets whether the source's container is showing full screen.
     *
     * @param fullScreen True if the source's container is full screen.
     *
     * @deprecated Use {@link AccessibilityRecord#setFullScreen(boolean)} instead.
     */
    @Deprecated
    public void setFullScreen(boolean fullScreen) {
        record.setFullScreen(fullScreen);
    }

    /**
     * Sets the description of the source.
     *
     * @param contentDescription The content description.
     * @deprecated Use {@link AccessibilityRecord#setContentDescription(CharSequence)} instead.
     */
    @Deprecated
    public void setContentDescription(CharSequence contentDescription) {
        record.setContentDescription(contentDescription);
    }

    /**
     * Sets the number of items that can be visited.
     *
     * @param itemCount The number of items.
     * @deprecated Use {@link AccessibilityRecord#setItemCount(int)} instead.
     */
    @Deprecated
    public void setItemCount(int itemCount) {
        record.setItemCount(itemCount);
    }

    /**
     * Sets the index of the source in the list of items the can be visited.
     *
     * @param currentItemIndex The current item index.
     * @deprecated Use {@link AccessibilityRecord#setCurrentItemIndex(int)} instead.
     */
    @Deprecated
    public void setCurrentItemIndex(int currentItemIndex) {
        record.setCurrentItemIndex(currentItemIndex);
    }

    /**
     * Sets the index of the last visible item.
     *
     * @param toIndex The index.
     * @deprecated Use {@link AccessibilityRecord#setToIndex(int)} instead.
     */
    @Deprecated
    public void setToIndex(int toIndex) {
        record.setToIndex(toIndex);
    }

    /**
     * Sets the opaque parcelable data.
     *
     * @param parcelableData The parcelable data.
     * @deprecated Use {@link AccessibilityRecord#setParcelableData(Parcelable)} instead.
     */
    @Deprecated
    public void setParcelableData(Parcelable parcelableData) {
        record.setParcelableData(parcelableData);
    }

    /**
     * Sets the number of removed characters.
     *
     * @param removedCount The number of removed characters.
     * @deprecated Use {@link AccessibilityRecord#setRemovedCount(int)} instead.
     */
    @Deprecated
    public void setRemovedCount(int removedCount) {
        record.setRemovedCount(removedCount);
    }

    /**
     * Gets the number of added accessibility events.
     *
     * @return The number of added accessibility events.
     * @deprecated Use {@link AccessibilityRecord#getAddedCount()} instead.
     */
    @Deprecated
    public int getAddedCount() {
        return record.getAddedCount();
    }

    /**
     * Gets the text of the event before the change.
     *
     * @return The text before the change.
     * @deprecated Use {@link AccessibilityRecord#getBeforeText()} instead.
     */
    @Deprecated
    public CharSequence getBeforeText() {
        return record.getBeforeText();
    }

    /**
     * Gets the checked state.
     *
     * @return True if the source is checked.
     *
     * @deprecated Use {@link AccessibilityRecord#isChecked()} instead.
     */
    @Deprecated
    public boolean isChecked() {
        return record.isChecked();
    }

    /**
     * Gets the class name of the source.
     *
     * @return The lowercased fully qualified class name.
     * @deprecated Use {@link AccessibilityRecord#getClassName()} instead.
     */
    @Deprecated
    public CharSequence getClassName() {
        return record.getClassName();
    }

    /**
     * Gets the curent scroll X.
     *
     * @return The scroll.
     * @deprecated Use {@link AccessibilityRecord#getScrollX()} instead.
     */
    @Deprecated
    public int getScrollX() {
        return record.getScrollX();
    }

    /**
     * Gets the current scroll Y.
     *
     * @return The scroll.
     * @deprecated Use {@link AccessibilityRecord#getScrollY()} instead.
     */
    @Deprecated
    public int getScrollY() {
        return record.getScrollY();
    }

    /**
     * Gets the value indicating the number of pixels a {@link android.view.View} can be
     * scrolled horizontally to the left side.
     * @return The max scroll x.
     *
     * @deprecated Use {@link #getMaxScrollX(AccessibilityRecord)} instead.
     */
    @Deprecated
    public int getMaxScrollX() {
        // Reads through the static helper, so the value matches what
        // getMaxScrollX(AccessibilityRecord) returns.
        return getMaxScrollX(record);
    }

    /**
     * Gets the value indicating the number of pixels a {@link android.view.View} can be
     * scrolled vertically to the top item.
     * @return The max scroll y.
     *
     * @deprecated Use {@link #getMaxScrollY(AccessibilityRecord)} instead.
     */
    @Deprecated
    public int getMaxScrollY() {
        // Reads through the static helper, so the value matches what
        // getMaxScrollY(AccessibilityRecord) returns.
        return getMaxScrollY(record);
    }

    /**
     * Gets the enable state.
     *
     * @return True if the source is enabled.
     *
     * @deprecated Use {@link AccessibilityRecord#isEnabled()} instead.
     */
    @Deprecated
    public boolean isEnabled() {
        return record.isEnabled();
    }

    /**
     * Gets total number of items for potential scroll.
     *
     * @return The number of items.
     * @deprecated Use {@link AccessibilityRecord#getItemCount()} instead.
     */
    @Deprecated
    public int getItemCount() {
        return record.getItemCount();
    }

    /**
     * Gets the index of the source in the list of items the can be visited.
     *
     * @return The current item index.
     * @deprecated Use {@link AccessibilityRecord#getCurrentItemIndex()} instead.
     */
    @Deprecated
    public int getCurrentItemIndex() {
        return record.getCurrentItemIndex();
    }

    /**
     * Gets the index of the first visible item.
     *
     * @return The index or -1 if not set.
     * @deprecated Use {@link AccessibilityRecord#getFromIndex()} instead.
     */
    @Deprecated
    public int getFromIndex() {
        return record.getFromIndex();
    }

    /**
     * Gets the currently scrollable state.
     *
     * @return True if the source is scrollable.
     *
     * @deprecated Use {@link AccessibilityRecord#isScrollable()} instead.
     */
    @Deprecated
    public boolean isScrollable() {
        return record.isScrollable();
    }

    /**
     * Gets the password state.
     *
     * @return True if the source is a password.
     *
     * @deprecated Use {@link AccessibilityRecord#isPassword()} instead.
     */
    @Deprecated
    public boolean isPassword() {
        return record.isPassword();
    }

    /**
     * Gets whether the source's container is showing full screen.
     *
     * @return True if the source container is showing full screen, false otherwise.
     *
     * @deprecated Use {@link AccessibilityRecord#isFullScreen()} instead.
     */
    @Deprecated
    public boolean isFullScreen() {
        return record.isFullScreen();
    }

    /**
     * Gets the index of the last visible item.
     *
     * @return The index of -1 if not set.
     * @deprecated Use {@link AccessibilityRecord#getToIndex()} instead.
     */
    @Deprecated
    public int getToIndex() {
        return record.getToIndex();
    }

    /**
     * Gets the number of removed characters.
     *
     * @return The number of removed characters.
     * @deprecated Use {@link AccessibilityRecord#getRemovedCount()} instead.
     */
    @Deprecated
    public int getRemovedCount() {
        return record.getRemovedCount();
    }

    /**
     * Gets the event source window id.
     *
     * @return The window id or -1 if no window is set.
     */
    @Deprecated
    public int getWindowId() {
        return record.getWindowId();
    }

    /**
     * Gets the text of the event.
     *
     * <p>
     * The index in the list represents the priority of the text. Specifically, the lower the index,
     * the higher the priority.
     * </p>
     *
     * @return The text.
     */
    @Deprecated
    public List<CharSequence> getText() {
        // The platform's own text list is returned. Callers add event text by adding to it, and
        // the lower index wins.
        return record.getText();
    }

    /**
     * Gets the description of the source.
     *
     * @return The content description.
     * @deprecated Use {@link AccessibilityRecord#getContentDescription()} instead.
     */
    @Deprecated
    public CharSequence getContentDescription() {
        return record.getContentDescription();
    }

    /**
     * Gets the opaque parcelable data.
     *
     * @return The parcelable data or null if not set.
     * @deprecated Use {@link AccessibilityRecord#getParcelableData()} instead.
     */
    @Deprecated
    public Parcelable getParcelableData() {
        return record.getParcelableData();
    }

    /**
     * Gets the event source.
     */
    @Deprecated
    @SuppressLint("KotlinPropertyAccess")
    public AccessibilityNodeInfoCompat getSource() {
        // A null source from the platform is returned as null; any other source is passed to
        // AccessibilityNodeInfoCompat.wrap.
        AccessibilityNodeInfo source = record.getSource();
        return source == null ? null : AccessibilityNodeInfoCompat.wrap(source);
    }

    /**
     * Sets the {@link View} from which the event originated.
     *
     * @param source The source view.
     * @param virtualDescendantId The ID of the virtual view within the source view host.
     *
     * @deprecated Use {@link #setSourceWithId(AccessibilityRecord, View, int)} instead.
     */
    @Deprecated
    public void setSourceWithId(View source, int virtualDescendantId) {
        // Delegates to the static form, so it also goes through Api16Impl.
        setSourceWithId(record, source, virtualDescendantId);
    }

    /**
     * Sets the event source.
     *
     * @param source The source view.
     *
     * @deprecated Use {@link AccessibilityRecord#setSource(View)} instead.
     */
    @Deprecated
    @SuppressLint("KotlinPropertyAccess")
    public void setSource(View source) {
        record.setSource(source);
    }

    /**
     * Recycles this instance.
     *
     * @deprecated Use {@link AccessibilityRecord#recycle()} instead.
     */
    @Deprecated
    public void recycle() {
        // Hands the wrapped record back to the platform pool. This wrapper still points at it
        // afterwards, and neither must be used again.
        record.recycle();
    }

    /**
     * Returns a cached instance if such is available or a new one is
     * created.
     *
     * @return An instance.
     *
     * @deprecated Use {@link AccessibilityRecord#obtain()} instead.
     */
    @Deprecated
    public static AccessibilityRecordCompat obtain() {
        // Wraps a record taken from the platform pool. Call recycle when done so it can be reused.
        return new AccessibilityRecordCompat(AccessibilityRecord.obtain());
    }

    @Deprecated
    @Override
    public int hashCode() {
        // Returns 0 for a null record, so two wrappers around null hash alike, matching equals.
        return record == null ? 0 : record.hashCode();
    }

    @Deprecated
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An instanceof check, so a subclass wrapping an equal record also compares equal.
        if (!(obj instanceof AccessibilityRecordCompat)) {
            return false;
        }
        AccessibilityRecordCompat other = (AccessibilityRecordCompat) obj;
        // Two wrappers are equal when both hold null or when the platform records are equal. The
        // wrapper's own identity beyond that is ignored.
        if (record == null) {
            if (other.record != null) {
                return false;
            }
        } else if (!record.equals(other.record)) {
            return false;
        }
        return true;
    }

    @RequiresApi(16)
    public static class Api16Impl {
        @DoNotInline
        public static void setSource(AccessibilityRecord record, View view, int virtualDescendantId) {
            record.setSource(view, virtualDescendantId);
        }
    }

    @RequiresApi(15)
    public static class Api15Impl {
        @DoNotInline
        public static int getMaxScrollX(AccessibilityRecord record) {
            return record.getMaxScrollX();
        }

        @DoNotInline
        public static int getMaxScrollY(AccessibilityRecord record) {
            return record.getMaxScrollY();
        }

        @DoNotInline
        public static void setMaxScrollX(AccessibilityRecord record, int value) {
            record.setMaxScrollX(value);
        }

        @DoNotInline
        public static void setMaxScrollY(AccessibilityRecord record, int value) {
            record.setMaxScrollY(value);
        }
    }
}
