/*
 * Immutable holder of a line number and two short coordinates, exposed both as public final fields
 * and through getters; toString prints, for example, lineNo<12>, position<3, 7>.
 */
package com.huawei.fastapp;

/**
 * SourcePosition.
 */
public class SourcePosition {
    public final int lineNo;

    public final short positionX;

    public final short positionY;

    public SourcePosition(int lineNo, short positionX, short positionY) {
        this.lineNo = lineNo;
        this.positionX = positionX;
        this.positionY = positionY;
    }

    public short getPositionY() {
        return positionY;
    }

    public int getLineNo() {
        return lineNo;
    }

    public short getPositionX() {
        return positionX;
    }

    @Override
    public String toString() {
        return "lineNo<" + this.lineNo + ">, position<" + this.positionX + ", " + this.positionY + ">";
    }
}
