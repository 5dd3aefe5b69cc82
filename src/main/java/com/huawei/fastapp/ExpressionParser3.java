package com.huawei.fastapp;

import com.huawei.bohr.api.exception.ParseException;

/**
 * BOHR expression parser
 */
public class ExpressionParser3 implements ExpressionParser {

    /**
     * BOHR input expression
     */
    public String input;

    /**
     * input expression length
     */
    public short inputLength;

    /**
     * current scanner position
     */
    public short position;

    /**
     * start of current token
     */
    public short tokenStart;

    /**
     * current BOHR expression line number
     */
    public int lineNo = 0;

    /**
     * output token stream
     */
    public TokenStream output = new TokenStreamImpl();

    /**
     * keywords list
     */
    public final String[] keywords;

    /**
     * Creates a parser without keywords.
     */
    public ExpressionParser3() {
        // With no keywords, nextToken skips keyword matching entirely.
        keywords = new String [] {};
    }

    /**
     * ExpressionParser3
     *
     * @param keywords BOHR keywords
     */
    public ExpressionParser3(final String[] keywords) {
        this.keywords = keywords;
    }

    /**
     * Parse BOHR expression.
     *
     * @param expression BOHR expression
     * @param startLine BOHR expression start line in binding expression
     * @return TokenStream after lexical parser
     * @throws ParseException parser error.
     */
    @Override
    public TokenStream parse(final String expression, int startLine) throws ParseException {
        // Each parse starts a fresh stream, so a stream returned earlier is never appended to.
        output = new TokenStreamImpl();
        tokenize(expression, startLine);

        output.add(Token2.EOF);
        return output;
    }

    /**
     * Parse multiple segments of BOHR expressions.
     *
     * @param segment BOHR expression segments
     * @return BOHR TokenStream
     * @throws ParseException parse BOHR expression error
     */
    @Override
    public TokenStream parse(final String[] segment) throws ParseException {
        output = new TokenStreamImpl();
        for (int i = 0; i < segment.length; i++) {
            // Segments are numbered from 1 and all land in one stream, with a single EOF at the
            // very end.
            tokenize(segment[i], i + 1);
        }

        output.add(Token2.EOF);
        return output;
    }

    /**
     * Advance position in the input expression.
     *
     * @return next char, or '\n' past the end of the input.
     */
    public final char nextChar() {
        // Reading past the end still advances position and yields '\n', which callers treat as end
        // of input. The step back they then make returns position to inputLength. This is also why
        // a string literal that reaches the end reports itself as unterminated.
        if (this.position >= this.inputLength) {
            this.position++;
            return '\n';
        } else {
            return this.input.charAt(this.position++);
        }
    }

    /**
     * Get next keyword from input expression.
     *
     * @return identifier token of the matched keyword, or null if none matches
     */
    public final Token2 nextKeyword() {
        // Keywords are tried in array order, and the first one that prefixes the input at the
        // token start wins. A keyword listed after a shorter keyword it begins with is therefore
        // never matched.
        String slice = this.input;
        for (String keyword : this.keywords) {
            // nextToken has already moved past the first character, hence position - 1.
            if (slice.startsWith(keyword, this.position - 1)) {
                // Leaves position just past the keyword: a two-letter keyword at tokenStart 3
                // moves position from 4 to 5.
                this.position += (short) (keyword.length() - 1);
                return new IdentifierToken(keyword,
                    new SourcePosition(this.lineNo, this.tokenStart, this.position));
            }
        }
        return null;
    }

    /**
     * Start lexical parse.
     *
     * @param expression BOHR expression
     * @param startLine BOHR expression start line in binding expression
     * @throws ParseException parse BOHR expression error
     */
    public final void tokenize(final String expression, int startLine) throws ParseException {
        this.input = expression;
        this.lineNo = startLine;
        this.inputLength = (short) expression.length();
        this.position = 0;
        this.tokenStart = 0;
        // nextToken returns null for trailing whitespace and comments, and those produce no token.
        while (this.position < this.inputLength) {
            Token2 t = this.nextToken();
            if (t != null) {
                this.output.add(t);
            }
        }
    }

    /**
     * Parse next token of input expression.
     *
     * @return Parsed next token
     * @throws ParseException parse BOHR expression error
     */
    public final Token2 nextToken() throws ParseException {

        int ch;
        while (true) {
            if (this.position == this.inputLength) {
                return null;
            }
            ch = this.input.charAt(this.position);
            if (!Character.isWhitespace((char) ch)) {
                break;
            }
            this.position++;
        }

        // position now sits one past the token's first character. Every branch below works from
        // there, and token end positions are exclusive.
        this.tokenStart = this.position++;

        // Keywords are checked before every other rule, so a keyword overrides numbers,
        // identifiers and operators that begin with the same text.
        if (this.keywords.length > 0) {
            Token2 t = this.nextKeyword();
            if (t != null) {
                return t;
            }
        }

        if (ch == '/') {
            ch = this.nextChar();
            if (ch == '/') {
                // Skip comments to the end of line
                this.position = this.inputLength;
                return null;
            } else {
                // Step back so the character after '/' starts the next token. If '/' was last,
                // this undoes the step past the end.
                this.position--;
                return new OperatorToken('/', new SourcePosition(this.lineNo, this.tokenStart, this.position));
            }
        } else if (isDigit((char) ch)) {
            // Digits only, since a sign is never part of the number: "42" builds 4, then 42.
            long longToken = 0;
            do {
                longToken = 10 * longToken + (ch - 0x30);
                ch = this.nextChar();
            } while (isDigit((char) ch));
            // "3.25" gives the double nearest 3.25. A dot with no digits after it, as in "3.", still
            // yields the double 3.0.
            if (ch == '.') {
                int c;
                double d = longToken;
                double e = 0.1;
                while (isDigit((char) (c = this.nextChar()))) {
                    d += e * (c - 0x30);
                    e /= 10;
                }
                d = Double.parseDouble(this.input.substring(this.tokenStart, this.position - 1));
                // Step back over the character that ended the number so it is scanned again.
                return new ElementWrapper(new DoubleValue(d),
                    new SourcePosition(this.lineNo, this.tokenStart, --this.position));
            } else {
                return new ValueResult(new LongValue(longToken),
                    new SourcePosition(this.lineNo, this.tokenStart, --this.position));
            }
        } else if (ch == 0x22) {
            // Double quoted string
            StringBuilder sb = new StringBuilder();
            // A closing quote ends the literal, while end of input or a raw newline throws. Only
            // backslash followed by ", backslash, t or n is an escape. Any other escape, including
            // backslash-quote ', keeps its backslash.
            while (true) {
                ch = this.nextChar();
                if (ch == 0x22) {
                    break;
                }
                if (ch == '\n') {
                    throw unterminatedStringError('\"', this.lineNo);
                }
                if (ch == '\\') {
                    ch = this.nextChar();
                    switch (ch) {
                        case '"':
                            sb.append('"');
                            break;
                        case '\\':
                            sb.append('\\');
                            break;
                        case 't':
                            sb.append('\t');
                            break;
                        case 'n':
                            sb.append('\n');
                            break;
                        // A backslash at the end of input is kept, and position steps back so the
                        // next read sees the end again and throws.
                        case '\n':
                            sb.append('\\');
                            this.position--;
                            break;
                        default:
                            sb.append('\\');
                            sb.append((char) ch);
                            break;
                    }
                } else {
                    sb.append((char) ch);
                }
            }
            // The closing quote has been consumed, so the end position is just past it.
            return new BohrErrorResult(new StringToken(sb.toString()),
                new SourcePosition(this.lineNo, this.tokenStart, this.position));
        } else if (ch == '\'') {
            // Same rules as the double-quoted branch, with the roles of the two quote characters
            // swapped.
            StringBuilder sb = new StringBuilder();
            while (true) {
                ch = this.nextChar();
                if (ch == '\'') {
                    break;
                }
                if (ch == '\n') {
                    throw unterminatedStringError('\'', this.lineNo);
                }
                if (ch == '\\') {
                    ch = this.nextChar();
                    switch (ch) {
                        case '\'':
                            sb.append('\'');
                            break;
                        case '\\':
                            sb.append('\\');
                            break;
                        case 't':
                            sb.append('\t');
                            break;
                        case 'n':
                            sb.append('\n');
                            break;
                        case '\n':
                            sb.append('\\');
                            this.position--;
                            break;
                        default:
                            sb.append('\\');
                            sb.append((char) ch);
                            break;
                    }
                } else {
                    sb.append((char) ch);
                }
            }
            return new BohrErrorResult(new StringToken(sb.toString()),
                new SourcePosition(this.lineNo, this.tokenStart, this.position));
        } else if (isLetter((char) ch) || ch == '_' || ch == '$') {
            // An identifier may begin with or contain '$'; letters are ASCII only.
            StringBuilder sb = new StringBuilder();
            sb.append((char) ch);
            while (true) {
                ch = (int) this.nextChar();
                if (!isLetter((char) ch) && !isDigit((char) ch) && (ch != '_') && (ch != '$')) {
                    break;
                } else {
                    sb.append((char) ch);
                }
            }
            // Step back over the character that ended the identifier.
            this.position--;
            String resultString = sb.toString();
            // Convert special token such as NULL, TRUE, FALSE to its value
            switch (resultString) {
                // Matching is case-sensitive: only lowercase null, true and false become values,
                // and "TRUE" stays an identifier.
                case "null":
                    return new NullType(new SourcePosition(this.lineNo, this.tokenStart, this.position));
                case "true":
                    return new BooleanToken(new BooleanHolder(true),
                        new SourcePosition(this.lineNo, this.tokenStart, this.position));
                case "false":
                    return new BooleanToken(new BooleanHolder(false),
                        new SourcePosition(this.lineNo, this.tokenStart, this.position));
                default:
                    return new IdentifierToken(resultString,
                        new SourcePosition(this.lineNo, this.tokenStart, this.position));
            }
        } else if (TokenCharTable.isSymbol((char) ch)) {
            // The two-character operators are <=, >=, !=, ||, && and ==. Otherwise the lookahead
            // is undone and the single character is returned, so a lone '=' or '&' is its own
            // operator.
            switch (ch) {
                case '<':
                    if (this.nextChar() == '=') {
                        return new OperatorToken('<', '=',
                            new SourcePosition(this.lineNo, this.tokenStart, this.position));
                    } else {
                        this.position--;
                    }
                    break;

                case '>':
                    if (this.nextChar() == '=') {
                        return new OperatorToken('>', '=',
                            new SourcePosition(this.lineNo, this.tokenStart, this.position));
                    } else {
                        this.position--;
                    }
                    break;

                case '!':
                    if (this.nextChar() == '=') {
                        return new OperatorToken('!', '=',
                            new SourcePosition(this.lineNo, this.tokenStart, this.position));
                    } else {
                        this.position--;
                    }
                    break;

                case '|':
                    if (this.nextChar() == '|') {
                        return new OperatorToken('|', '|',
                            new SourcePosition(this.lineNo, this.tokenStart, this.position));
                    } else {
                        this.position--;
                    }
                    break;

                case '&':
                    if (this.nextChar() == '&') {
                        return new OperatorToken('&', '&',
                            new SourcePosition(this.lineNo, this.tokenStart, this.position));
                    } else {
                        this.position--;
                    }
                    break;
                case '=':
                    if (this.nextChar() == '=') {
                        return new OperatorToken('=', '=',
                            new SourcePosition(this.lineNo, this.tokenStart, this.position));
                    } else {
                        this.position--;
                    }
                    break;
                default:
                    break;
            }
            return new OperatorToken((char) ch, new SourcePosition(this.lineNo, this.tokenStart, this.position));
        }
        // Any character not matched above is rejected, and the message gives only the line.
        throw new ParseException("invalid token at line = " + this.lineNo);
    }

    /**
     * Check a character is digit or not.
     *
     * @param ch char
     * @return true if char is a digit
     */
    public static boolean isDigit(final char ch) {
        // ASCII '0' to '9' only; other Unicode digits are rejected.
        return (ch >= 0x30) && (ch <= 0x39);
    }

    /**
     * Check a character is letter or not.
     *
     * @param ch char
     * @return true if char is a letter
     */
    public static boolean isLetter(final char ch) {
        // ASCII A-Z and a-z only.
        return ((ch >= 0x61) && (ch <= 0x7a)) || ((ch >= 0x41) && (ch <= 0x5a));
    }

    /**
     * Creates the error for a string literal that lacks its closing quote.
     *
     * @param quoteChar the expected closing quote.
     * @param lineNo the expression line number which has no closing quote.
     *
     * @return ParseException
     */
    public static ParseException unterminatedStringError(final char quoteChar, int lineNo) {
        String errorCodeInfo = "expect <" + quoteChar + "> as end of string literal, lineNo: " + lineNo;
        return new ParseException(errorCodeInfo);
    }
}
