/*
 * Builds a tree of typed chunks from a media3 byte buffer. parseContainer walks the children of
 * one container, recursing into nested list chunks and handing every other type to createLeafAtom.
 * createLeafAtom dispatches to one of four parsers by type code. The result is an immutable
 * ContainerAtom whose children can then be looked up by class with getChild.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.ParsableByteArray;
import androidx.annotation.Nullable;

import com.google.common.collect.ImmutableList;

public final class ContainerAtom implements ContainerAtomNode {

    public final int type;

    public final ImmutableList<ContainerAtomNode> children;

    public ContainerAtom(int type, ImmutableList<ContainerAtomNode> children) {
        this.type = type;
        this.children = children;
    }

    @SuppressWarnings("unchecked")
    public <T extends ContainerAtomNode> @Nullable T getChild(Class<T> type) {
        for (int i = 0; i < children.size(); i++) {
            ContainerAtomNode child = children.get(i);
            // Compares exact runtime classes, so an instance of a subclass of the requested type
            // does not match; the first matching child wins, and null means none matched.
            if (child.getClass() == type) {
                return (T) child;
            }
        }
        return null;
    }

    @Override
    public int getType() {
        return type;
    }

    public static @Nullable com.huawei.fastapp.ContainerAtomNode createLeafAtom(int type, int trackType,
        ParsableByteArray atomData) {
        switch (type) {
            case 1718776947: // 'strf'
                return KeyAtomParser.readFrom(trackType, atomData);
            case 1751742049: // 'avih'
                return DataAtomParser.readFrom(atomData);
            case 1752331379: // 'strh'
                return TrackAtom.readFrom(atomData);
            case 1852994675: // 'strn'
                return TextPayload.readFrom(atomData);
            default:
                return null;
        }
    }

    public static com.huawei.fastapp.ContainerAtom parseContainer(int type, ParsableByteArray keysData) {
        final ImmutableList.Builder<com.huawei.fastapp.ContainerAtomNode> children = new ImmutableList.Builder<>();
        // Starts at -2 and is replaced by the value from each strh child, so later leaf atoms are
        // parsed with the most recent track type seen at this level; a nested container starts
        // again from -2.
        int currentTrackType = -2;

        int start = keysData.g();
        while (keysData.a() > 8) {
            int childType = keysData.w();
            int childSize = keysData.w();
            int endPosition = keysData.f() + childSize;
            keysData.X(endPosition);
            com.huawei.fastapp.ContainerAtomNode child;
            if (childType == 1414744396) { // 'LIST'
                child = parseContainer(keysData.w(), keysData);
            } else {
                child = createLeafAtom(childType, currentTrackType, keysData);
            }
            // Unknown child types come back null from createLeafAtom and are simply left out of
            // the children list.
            if (child != null) {
                if (child.getType() == 1752331379 /* strh */) {
                    currentTrackType = ((com.huawei.fastapp.TrackAtom) child).getTrackType();

                }
                children.add(child);
            }
            keysData.Y(endPosition);
            keysData.X(start);
        }

        return new com.huawei.fastapp.ContainerAtom(type, children.build());
    }
}
