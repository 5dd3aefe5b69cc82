/*
 * Abstract base for lexer tokens that carry a source position and report a byte type code and
 * text, with toString giving the text. The as-conversions and intValue throw an
 * unsupported-operation exception unless a subclass overrides them, so callers check getType
 * before converting. A single shared EOF token of type -1 marks the end of input.
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.SystemException;

/**
 * 符号
 *
 */
public abstract class Token2 {
    public static final byte TYPE_EOF = -1;
    public static final byte KIND_1 = 1;
    public static final byte KIND_2 = 2;
    public static final byte KIND_3 = 3;
    public static final byte KIND_4 = 4;
    public static final byte KIND_5 = 5;
    public static final byte KIND_6 = 6;
    public static final byte KIND_7 = 7;
    public static final byte KIND_8 = 8;
    public static final String TOKEN_EOF_TEXT = "EOF";
    /**
     * Shared instance whose position fields are all -1 and whose text is EOF; none of its
     * conversions are overridden, so they all throw.
     */
    public static final Token2 EOF = new Token2(new SourcePosition(-1, (short) -1, (short) -1)) {
        @Override
        public String getText() {
            return TOKEN_EOF_TEXT;
        }
        @Override
        public byte getType() {
            return TYPE_EOF;
        }
    };
    /**
     * Public and final, so it can be read directly as well as through getLocation.
     */
    public final SourcePosition location;

    public Token2(SourcePosition location) {
        this.location = location;
    }
    public abstract byte getType();

    public abstract String getText();

    public BooleanHolder asStatement() {
        throw SystemException.unsupportedOperation();
    }

    public DoubleValue asExpression() {
        throw SystemException.unsupportedOperation();
    }

    public LongValue asTypeRef() {
        throw SystemException.unsupportedOperation();
    }

    public SourcePosition getLocation() {
        return location;
    }

    public int intValue() {
        throw SystemException.unsupportedOperation();
    }

    public StringToken asLiteral() {
        throw SystemException.unsupportedOperation();
    }

    @Override
    public String toString() {
        return getText();
    }

}
