/*
 * Recursive-descent helpers for an expression grammar that read from the shared tokens stream.
 * Subclasses supply parseExpression, and these methods call back into it for nested expressions.
 * parseOperand reads a parenthesised expression, a token wrapped by its type code, or an
 * identifier. It then folds member, call and subscript suffixes into TripleNodes one at a time, so
 * chains nest to the left. isNextChar, isNextKeyword and matchKeywords only peek; the expect and
 * parse methods consume with next() and throw ParseException on a mismatch.
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.ParseException;
import com.huawei.bohr.api.exception.SystemException;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpressionParser2 implements ExpressionCompiler {

    public TokenStream tokens;

    /**
     * Parses a complete expression.
     *
     * @return node
     */
    public abstract BohrNode parseExpression() throws ParseException;

    @Override
    public BohrNode parse(TokenStream tokenStream) throws ParseException {
        // Always throws SystemException.notSupported, so parsing runs through the other methods
        // with tokens assigned beforehand.
        throw SystemException.notSupported();
    }

    public BohrNode parseArguments() throws ParseException {
        expectChar('(');
        List<BohrNode> argList = new ArrayList<BohrNode>();
        // A comma is required before each argument after the first: "(a, b)" reads a, then ',' and
        // b, then ')'; "()" yields an empty argument array.
        while (!isNextChar(')')) {
            if (!argList.isEmpty()) {
                expectChar(',');
            }
            argList.add(parseExpression());
        }
        expectChar(')');
        return new FunctionCallNode(argList
            .toArray(new BohrNode[0]));
    }

    public boolean isNextChar(char ch) {
        Token2 token = tokens.peek(0);
        // Matches only a token of type code 8 whose int value equals the character's code. Nothing
        // is consumed.
        return token.getType() == 8 && token
            .intValue() == ch;
    }

    public boolean isNextKeyword(String keyword) {
        Token2 token = tokens.peek(0);
        return (token.getType() == 5)
            && keyword.equals(token.getText());
    }

    /**
     * Peeks at positions 0 to n-1 without consuming; i is incremented before indexing, hence
     * keywords[i - 1]. An empty argument list returns true.
     */
    public boolean matchKeywords(String... keywords) {
        int i = 0;
        while (i < keywords.length) {
            Token2 token = tokens.peek(i++);
            if (token.getType() != 5
                || !keywords[i - 1].equals(token.getText())) {
                return false;
            }
        }
        return true;
    }

    public BohrNode parseSubscript() throws ParseException {
        List<BohrNode> argList = new ArrayList<BohrNode>();
        expectChar('[');
        // Shapes stored in order: "[:e]" gives [':', e]; "[e]" gives [e]; "[e:]" gives [e, ':'];
        // "[e:f]" gives [e, ':', f]. The colon token itself is kept as a node.
        if (isNextChar(':')) {
            argList.add(parseSymbol());
            argList.add(parseExpression());
        } else {
            argList.add(parseExpression());
            if (isNextChar(':')) {
                argList.add(parseSymbol());
                if (!isNextChar(']')) {
                    argList.add(parseExpression());
                }
            }
        }
        expectChar(']');
        return new SliceNode(argList
            .toArray(new BohrNode[0]));
    }

    public void expectChar(char ch) throws ParseException {
        Token2 token = tokens.next();
        if (token.getType() != 8
            || token.intValue() != ch) {
            throw ParseException.expected(String.valueOf(ch),
                token.getLocation());
        }
    }

    public void expectKeyword(String keyword) throws ParseException {
        Token2 token = tokens.next();
        // Unlike isNextKeyword, this compares only the token text and does not check the type
        // code.
        if (!keyword.equals(token.getText())) {
            throw ParseException.expected(keyword, token
                .getLocation());
        }
    }

    public BohrNodeHolder parseIdentifier() throws ParseException {
        Token2 token = tokens.next();
        if (token.getType() != 5) {
            throw ParseException.unexpected(token.getLocation());
        }
        return new BohrNodeHolder(token);
    }

    public BohrNode parseOperand() throws ParseException {
        BohrNode resultNode;
        if (isNextChar('(')) {
            expectChar('(');
            resultNode = parseExpression();
            expectChar(')');
        } else {
            byte type = tokens.peek(0).getType();
            // Codes 2, 3, 4, 6 and 7 are wrapped as the matching node classes. Any other code goes
            // to parseIdentifier, which throws unless the code is 5.
            switch (type) {
                case 2:
                    resultNode = new NumberLiteralNode(
                        tokens.next());
                    break;
                case 3:
                    resultNode = new ResultExecutor(tokens.next());
                    break;
                case 4:
                    resultNode = new BooleanLiteralNode(
                        tokens.next());
                    break;
                case 6:
                    resultNode = new NullLiteralNode(
                        tokens.next());
                    break;
                case 7:
                        resultNode = new BohrCallTask(tokens.next());
                        break;
                default:
                    resultNode = parseIdentifier();
                    break;
            }
        }
        BohrNode[] suffixNodes;
        // Each suffix wraps the node built so far: "a.b(c)" becomes Triple(Triple(a, '.', b), '(',
        // args(c)). A null result ends the loop.
        while ((suffixNodes = parseSuffix()) != null) {
            resultNode = new TripleNode(new BohrNode[]{resultNode,
                suffixNodes[0], suffixNodes[1]});
        }
        return resultNode;
    }

    public BohrRemoteProxy parseSymbol() throws ParseException {
        Token2 token = tokens.next();
        if (token.getType() != 8) {
            throw ParseException.unexpected(token.getLocation());
        }
        return new BohrRemoteProxy(token);
    }

    public final BohrNode[] parseSuffix() throws ParseException {
        if (isNextChar('.')) {
            // The '.' token is consumed by parseSymbol, and the name after it must be an
            // identifier.
            return new BohrNode[]{parseSymbol(), parseIdentifier()};
        }
        if (isNextChar('(')) {
            // For '(' and '[' the opening token is only peeked and wrapped; parseArguments or
            // parseSubscript then consumes it through expectChar.
            return new BohrNode[]{new BohrRemoteProxy(tokens.peek(0)), parseArguments()};
        }
        if (isNextChar('[')) {
            return new BohrNode[]{new BohrRemoteProxy(tokens.peek(0)), parseSubscript()};
        }
        return null;
    }
}
