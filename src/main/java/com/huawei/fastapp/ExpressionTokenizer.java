/*
 * Turns source lines into a token stream for an expression language. parse resets the list,
 * tokenizes each line with a 1-based line number and appends Token.EOF. tokenizeLine sets the
 * shared cursor state (source, length, position, tokenStart, lineNo) and calls nextToken until the
 * line is used up. nextToken skips whitespace, tries the configured prefixes, then reads comments,
 * numbers, quoted strings, identifiers and keywords, and one- or two-character operators. The
 * cursor fields are shorts, so positions must stay within Short.MAX_VALUE, and an instance can
 * tokenize only one input at a time.
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.ParseException;

public class ExpressionTokenizer implements TokenParser {
    /**
     * Index of the next unread character; it can pass length by one after nextChar reads past the
     * end.
     */
    public short position;

    /**
     * Index of the first character of the token being read, used as the start of each
     * SourcePosition.
     */
    public short tokenStart;
    public short length;
    public String source;
    public int lineNo;
    /**
     * Checked before every other rule, in array order, and any match becomes an identifier token.
     */
    public final String[] prefixes;
    public TokenStream tokens = new TokenList();

    public ExpressionTokenizer() {
        this.prefixes = new String[0];
    }

    public ExpressionTokenizer(String[] prefixes) {
        this.prefixes = prefixes;
    }

    public static ParseException unterminatedString(char quote, int line) {
        return new ParseException("expect <" + quote + "> as end of string literal, lineNo: " + line);
    }

    /**
     * The '\n' sentinel makes each scanning loop stop at the end of the line. Callers step
     * position back by one after reading the character that ends a token.
     */
    public final char nextChar() {
        short pos = this.position;
        if (pos < this.length) {
            String str = this.source;
            this.position = (short) (pos + 1);
            return str.charAt(pos);
        }
        // past the end of the line a newline is reported
        this.position = (short) (pos + 1);
        return '\n';
    }

    public static boolean isDigit(char ch) {
        return '0' <= ch && ch <= '9';
    }

    public static boolean isLetter(char ch) {
        return ('a' <= ch && ch <= 'z') || ('A' <= ch && ch <= 'Z');
    }

    public final Token matchPrefix() {
        for (String prefix : this.prefixes) {
            if (this.source.startsWith(prefix, this.position - 1)) {
                this.position = (short) (this.position + (prefix.length() - 1));
                return new IdentifierToken(prefix, new SourcePosition(this.lineNo, this.tokenStart, this.position));
            }
        }
        return null;
    }

    /**
     * Resets only the per-line cursor; tokens go into the current list. A null result, from a
     * comment or trailing whitespace, adds nothing.
     */
    public final void tokenizeLine(String str, int line) throws ParseException {
        this.source = str;
        this.lineNo = line;
        this.length = (short) str.length();
        this.position = (short) 0;
        this.tokenStart = (short) 0;
        while (true) {
            short pos = this.position;
            if (pos < this.length) {
                Token token = nextToken();
                if (token != null) {
                    this.tokens.add(token);
                }
            } else {
                return;
            }
        }
    }

    /**
     * Returns null when only whitespace is left or a line comment was read; otherwise returns one
     * token, with position just past it.
     */
    public final Token nextToken() throws ParseException {
        char charAt;
        while (true) {
            short pos = this.position;
            if (pos == this.length) {
                return null;
            }
            charAt = this.source.charAt(pos);
            if (!Character.isWhitespace(charAt)) {
                break;
            }
            this.position = (short) (this.position + 1);
        }
        // Consumes the token's first character and records its index as tokenStart.
        this.position = (short) (this.position + 1);
        this.tokenStart = (short) (this.position - 1);
        if (this.prefixes.length > 0) {
            Token prefixToken = matchPrefix();
            if (prefixToken != null) {
                return prefixToken;
            }
        }
        if (charAt == '/') {
            // A lone '/' is the division operator. The lookahead character is given back so that
            // it can start the next token.
            if (nextChar() != '/') {
                short end = (short) (this.position - 1);
                this.position = end;
                return new OperatorToken(charAt, new SourcePosition(this.lineNo, this.tokenStart, end));
            }
            // a line comment skips the rest of the line
            this.position = this.length;
            return null;
        } else if (isDigit(charAt)) {
            // Builds the integer one digit at a time in a long, so "42" gives 4 and then 4*10 + 2
            // = 42. Signs are not part of numbers, and a very long digit run wraps around in the
            // long.
            long value = (long) (charAt - '0');
            while (true) {
                char next = nextChar();
                charAt = next;
                if (!isDigit(next)) {
                    break;
                }
                value = ((value * 10) + ((long) next)) - '0';
            }
            // The dot is consumed even with no digits after it, so "3." becomes decimal 3.0, and
            // "12.5" gives the double nearest 12.5.
            if (charAt == '.') {
                double result = (double) value;
                double scale = 0.1d;
                while (true) {
                    char next = nextChar();
                    if (!isDigit(next)) {
                        break;
                    }
                    result += ((double) (next - '0')) * scale;
                    scale /= 10.0d;
                }
                // The value comes from parsing the token's text, from tokenStart up to the
                // character that ended the fraction. On "12.5+" that text is "12.5".
                result = Double.parseDouble(this.source.substring(this.tokenStart, this.position - 1));
                short end = (short) (this.position - 1);
                this.position = end;
                return new DecimalToken(new DecimalValue(result), new SourcePosition(this.lineNo, this.tokenStart, end));
            }
            // Steps back over the character that ended the number, so "12+" yields 12 and leaves
            // position on '+'.
            short end = (short) (this.position - 1);
            this.position = end;
            return new IntegerToken(new IntegerValue(value), new SourcePosition(this.lineNo, this.tokenStart, end));
        } else if (charAt == '\"' || charAt == '\'') {
            StringBuilder sb = new StringBuilder();
            while (true) {
                char next = nextChar();
                // The token's end position is just past the closing quote.
                if (next == charAt) {
                    return new StringToken(new StringValue(sb.toString()), new SourcePosition(this.lineNo, this.tokenStart, this.position));
                } else if (next == '\n') {
                    throw unterminatedString(charAt, this.lineNo);
                } else if (next == '\\') {
                    char escaped = nextChar();
                    // A backslash at the end of the line is kept, and the step back makes the next
                    // read hit the line end, so the string then fails as unterminated.
                    if (escaped == '\n') {
                        sb.append('\\');
                        this.position = (short) (this.position - 1);
                    } else if (escaped == charAt) {
                        sb.append(charAt);
                    } else if (escaped == '\\') {
                        sb.append('\\');
                    } else if (escaped == 'n') {
                        sb.append('\n');
                    } else if (escaped != 't') {
                        sb.append('\\');
                        sb.append(escaped);
                    } else {
                        sb.append('\t');
                    }
                } else {
                    sb.append(next);
                }
            }
        } else if (isLetter(charAt) || charAt == '_' || charAt == '$') {
            StringBuilder name = new StringBuilder();
            name.append(charAt);
            while (true) {
                char next = nextChar();
                if (isLetter(next) || isDigit(next) || next == '_' || next == '$') {
                    name.append(next);
                } else {
                    // Gives back the character that ended the word, so it starts the next token.
                    this.position = (short) (this.position - 1);
                    String word = name.toString();
                    char keyword = 65535;
                    // Each hash case is confirmed with equals. keyword is 0, 1 or 2 for true,
                    // false and null, and 65535 means an ordinary identifier.
                    switch (word.hashCode()) {
                        case 3569038:
                            if (word.equals("true")) {
                                keyword = 0;
                                break;
                            }
                            break;
                        case 97196323:
                            if (word.equals("false")) {
                                keyword = 1;
                                break;
                            }
                            break;
                        case 3392903:
                            if (word.equals("null")) {
                                keyword = 2;
                                break;
                            }
                            break;
                    }
                    if (keyword == 0) {
                        return new BooleanToken(new BooleanValue(true), new SourcePosition(this.lineNo, this.tokenStart, this.position));
                    }
                    if (keyword == 1) {
                        return new BooleanToken(new BooleanValue(false), new SourcePosition(this.lineNo, this.tokenStart, this.position));
                    }
                    if (keyword != 2) {
                        return new IdentifierToken(word, new SourcePosition(this.lineNo, this.tokenStart, this.position));
                    }
                    return new NullToken(new SourcePosition(this.lineNo, this.tokenStart, this.position));
                }
            }
        } else if (OperatorChars.isOperator(charAt)) {
            if (charAt != '!') {
                if (charAt != '&') {
                    if (charAt != '|') {
                        if (charAt != '<') {
                            if (charAt != '=') {
                                if (charAt == '>') {
                                    if (nextChar() == '=') {
                                        return new OperatorToken('>', '=', new SourcePosition(this.lineNo, this.tokenStart, this.position));
                                    }
                                    this.position = (short) (this.position - 1);
                                }
                            } else {
                                if (nextChar() == '=') {
                                    return new OperatorToken('=', '=', new SourcePosition(this.lineNo, this.tokenStart, this.position));
                                }
                                this.position = (short) (this.position - 1);
                            }
                        } else {
                            if (nextChar() == '=') {
                                return new OperatorToken('<', '=', new SourcePosition(this.lineNo, this.tokenStart, this.position));
                            }
                            this.position = (short) (this.position - 1);
                        }
                    } else {
                        if (nextChar() == '|') {
                            return new OperatorToken('|', '|', new SourcePosition(this.lineNo, this.tokenStart, this.position));
                        }
                        this.position = (short) (this.position - 1);
                    }
                } else {
                    if (nextChar() == '&') {
                        return new OperatorToken('&', '&', new SourcePosition(this.lineNo, this.tokenStart, this.position));
                    }
                    this.position = (short) (this.position - 1);
                }
            } else {
                if (nextChar() == '=') {
                    return new OperatorToken('!', '=', new SourcePosition(this.lineNo, this.tokenStart, this.position));
                }
                this.position = (short) (this.position - 1);
            }
            return new OperatorToken(charAt, new SourcePosition(this.lineNo, this.tokenStart, this.position));
        } else {
            // Any character that no rule above accepts ends tokenizing with this exception; the
            // message gives only the line number.
            throw new ParseException("invalid token at line = " + this.lineNo);
        }
    }

    @Override
    public TokenStream parse(String[] lines) throws ParseException {
        this.tokens = new TokenList();
        int i = 0;
        // i is increased before the call, so the first line is numbered 1.
        while (i < lines.length) {
            String line = lines[i];
            i++;
            tokenizeLine(line, i);
        }
        this.tokens.add(Token.EOF);
        return this.tokens;
    }

    @Override
    public TokenStream parse(String str, int line) throws ParseException {
        this.tokens = new TokenList();
        tokenizeLine(str, line);
        this.tokens.add(Token.EOF);
        return this.tokens;
    }
}
