/*
 * Parses a token stream into a LineSequence of top-level nodes by peeking at the next token's
 * text: "function" and "export" become function nodes, "EOF" ends the sequence, and anything else
 * goes to parseStatement. Functions take a name, parenthesised typed parameters, a colon and
 * return type, and a brace-delimited body.
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.ParseException;

import java.util.ArrayList;
import java.util.List;

public class ScriptParser extends BaseParser {

    @Override
    public BohrNode parse(TokenStream tokens) throws ParseException {
        this.tokens = tokens;
        List<BohrNode> nodes = new ArrayList<>();
        while (true) {
            switch (tokens.peek(0).getText()) {
                case "function":
                    nodes.add(parseFunction());
                    continue;
                case "EOF":
                    return new LineSequence(nodes.toArray(new BohrNode[0]));
                case "export":
                    nodes.add(parseExport ());
                    continue;
                default:
                   // The default case leaves the switch and the loop peeks again; only an "EOF"
                   // token returns.
                   nodes.add(parseStatement());
            }
        }
    }

    public final BohrNode parseExport () throws ParseException {
        List<BohrNode> nodes = new ArrayList<>();
        // The export token is taken as the first identifier, so this node has one more child than
        // one from parseFunction.
        nodes.add(parseIdentifier());
        expectWord("function");
        nodes.add(parseIdentifier());
        nodes.add(parseParameters());
        expectChar(':');
        nodes.add(parseType());
        expectChar('{');
        nodes.add(parseStatementsUntil('}'));
        return new BohrFunctionNode(nodes.toArray(new BohrNode[0]));
    }

    public final BohrNode parseFunction() throws ParseException {
        List<BohrNode> nodes = new ArrayList<>();
        expectWord("function");
        nodes.add(parseIdentifier());
        nodes.add(parseParameters());
        expectChar(':');
        nodes.add(parseType());
        expectChar('{');
        nodes.add(parseStatementsUntil('}'));
        return new BohrFunctionNode(nodes.toArray(new BohrNode[0]));
    }
    public final BohrNode parseParameters() throws ParseException {
        List<BohrNode> nodes = new ArrayList<>();
        expectChar('(');
        int length = 0;
        // A comma is required before every parameter but the first: "()" gives an empty
        // KeyValueArray, and "(a: T, b: U)" gives name, type, name, type.
        while (!isNextChar(')')) {
            if(length != 0) {
                expectChar(',');
            }
            nodes.add(parseIdentifier());
            expectChar(':');
            nodes.add(parseType());
            length++;
        }
        expectChar(')');
        return new KeyValueArray (nodes.toArray(new BohrNode[0]));
    }
}
