/*
 * Holds the lowercase spellings of script-language keywords, modifiers, control-flow words,
 * reserved words, literals, TypeScript-style type names and Java primitive type names as string
 * constants. Code can then compare tokens against one shared set of values instead of repeating
 * literals. The class has only static final fields and no methods.
 */
package com.huawei.fastapp;

/**
 * These are compile-time constants, so their values are inlined into callers, and changing one
 * means recompiling every class that uses it.
 */
public class JsKeywords {

    /**
     * Each value matches the source token exactly, case included.
     */
    public static final String KEYWORD_IMPORT = "import";
    public static final String KEYWORD_EXPORT = "export";
    public static final String KEYWORD_CLASS = "class";
    public static final String KEYWORD_EXTENDS = "extends";
    public static final String KEYWORD_NEW = "new";
    public static final String KEYWORD_CONSTRUCTOR = "constructor";

    public static final String KEYWORD_THIS = "this";
    public static final String KEYWORD_SUPER = "super";
    public static final String KEYWORD_INTERFACE = "interface";
    public static final String KEYWORD_IMPLEMENTS = "implements";
    public static final String KEYWORD_ENUM = "enum";


    /**
     * 以下为修饰符关键字
     */

    public static final String KEYWORD_PUBLIC = "public";
    /**
     * The constant name is shortened, but its value is the full token "protected", so matches need
     * the complete word.
     */
    public static final String KEYWORD_PROTECT = "protected";
    public static final String KEYWORD_PRIVATE = "private";
    public static final String KEYWORD_STATIC = "static";
    public static final String KEYWORD_ABSTRACT = "abstract";


    /**
     * native, synchronized, transient, volatile and strictfp are Java modifiers, while const and
     * readonly mark declarations in JavaScript and TypeScript.
     */
    public static final String KEYWORD_NATIVE = "native";
    public static final String KEYWORD_FINAL = "final";
    public static final String KEYWORD_CONST = "const";
    public static final String KEYWORD_SYNCHRONIZED = "synchronized";
    public static final String KEYWORD_TRANSIENT = "transient";
    public static final String KEYWORD_VOLATILE = "volatile";

    public static final String KEYWORD_STRICTFP = "strictfp";
    public static final String KEYWORD_READONLY = "readonly";

    /**
     * 以下为条件控制语句
     */
    public static final String KEYWORD_IF = "if";
    public static final String KEYWORD_ELSE = "else";
    public static final String KEYWORD_FOR = "for";
    public static final String KEYWORD_WHILE  = "while";
    public static final String KEYWORD_DO  = "do";

    public static final String KEYWORD_BREAK = "break";
    public static final String KEYWORD_CONTINUE = "continue";
    public static final String KEYWORD_RETURN = "return";
    public static final String KEYWORD_SWITCH = "switch";

    public static final String KEYWORD_CASE = "case";
    public static final String KEYWORD_DEFAULT = "default";
    public static final String KEYWORD_TRY = "try";
    public static final String KEYWORD_CATCH = "catch";

    public static final String KEYWORD_FINALLY = "finally";
    public static final String KEYWORD_THROW = "throw";
    public static final String KEYWORD_THROWS = "throws";

    /**
     * 以下为预留字
     */
    public static final String KEYWORD_GOTO = "goto";

    public static final String KEYWORD_ASSERT = "assert";


    /**
     * 以下为字面量
     */

    public static final String LITERAL_NULL = "null";
    /**
     * Literals are lowercase words, so "True" or "NULL" would not equal these constants under
     * String.equals.
     */
    public static final String LITERAL_TRUE = "true";
    public static final String LITERAL_FALSE = "false";


    /**
     * var and let declare variables, typeof and instanceof test types, is and as are TypeScript
     * type-guard and cast forms, and declare introduces ambient declarations.
     */
    public static final String KEYWORD_VAR = "var";
    public static final String KEYWORD_LET = "let";
    public static final String KEYWORD_TYPEOF = "typeof";
    public static final String KEYWORD_INSTANCEOF = "instanceof";
    public static final String KEYWORD_IS = "is";
    public static final String KEYWORD_AS = "as";
    public static final String KEYWORD_FUNCTION = "function";
    public static final String KEYWORD_DECLARE = "declare";

    /**
     * 以下为基本类型
     */
    public static final String TYPE_STRING = "string";
    /**
     * These are type names in TypeScript spelling, where lowercase "object" is distinct from the
     * class name Object.
     */
    public static final String TYPE_NUMBER = "number";
    public static final String TYPE_BOOLEAN = "boolean";
    public static final String TYPE_VOID = "void";
    public static final String TYPE_OBJECT = "object";
    public static final String TYPE_ANY = "any";
    public static final String TYPE_UNDEFINED = "undefined";
    public static final String TYPE_NEVER = "never";

    /**
     * 以下为java基本类型
     */
    public static final String TYPE_FLOAT = "float";
    /**
     * These cover the Java primitives except boolean, which TYPE_BOOLEAN above already holds with
     * the same string.
     */
    public static final String TYPE_DOUBLE = "double";
    public static final String TYPE_CHAR = "char";
    public static final String TYPE_BYTE = "byte";
    public static final String TYPE_SHORT = "short";
    public static final String TYPE_INT = "int";
    public static final String TYPE_LONG = "long";



}
