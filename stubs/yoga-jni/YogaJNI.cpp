// Stand-in: the JNI glue of Yoga's Java binding (com.facebook.yoga.YogaNative, the yoga 1.19.0 aar), whose native
// library ships for Android ABIs only and so can't load on the JVM host. Written from the aar's Java caller
// YogaNodeJNIBase (the nodes that YogaNodeFactory.create() builds; the engine makes no YogaConfig) over the C API of
// Yoga's layout core, which build/yoga-jni.sh takes from the npm package yoga-layout 1.9.3 and links with this file
// into target/native/libyoga.so. Only the natives that the nodes' Java side calls are registered.
#include <jni.h>

#include <cstdarg>
#include <cstdint>
#include <cstdio>
#include <cstring>
#include <stdexcept>

#include "YGNode.h"
#include "Yoga.h"

namespace {

jmethodID gMeasure = nullptr;       // YogaNodeJNIBase.measure(float, int, float, int) -> long
jfieldID gLayoutArray = nullptr;    // YogaNodeJNIBase.arr: the layout outputs that the getters read

// The layout arr's first slot holds these flags; the edges follow the five values, four floats each.
const int kMargin = 1;
const int kPadding = 2;
const int kBorder = 4;
const int kDoesLegacyStretch = 8;
const int kHasNewLayout = 16;
const int kLayoutSize = 18;

// The Java nodes of the running layout pass: a node's context is its index in the pass's array, plus one.
thread_local JNIEnv *tEnv = nullptr;
thread_local jobjectArray tJavaNodes = nullptr;

inline YGNodeRef node(jlong pointer) {
    return reinterpret_cast<YGNodeRef>(static_cast<intptr_t>(pointer));
}

inline jlong pointer(void *reference) {
    return static_cast<jlong>(reinterpret_cast<intptr_t>(reference));
}

// Java's value as a long: the float's bits low, the unit above them.
inline jlong packValue(YGValue value) {
    uint32_t bits;
    memcpy(&bits, &value.value, sizeof bits);
    return (static_cast<jlong>(value.unit) << 32) | static_cast<jlong>(bits);
}

// Java's position types are static (0), relative (1) and absolute (2); this core knows relative (0) and absolute (1).
inline YGPositionType toPositionType(jint type) {
    return type == 2 ? YGPositionTypeAbsolute : YGPositionTypeRelative;
}

jobject javaNodeOf(YGNodeRef yogaNode) {
    intptr_t index = reinterpret_cast<intptr_t>(YGNodeGetContext(yogaNode));
    if (index <= 0 || tEnv == nullptr || tJavaNodes == nullptr || tEnv->ExceptionCheck()) {
        return nullptr;
    }
    return tEnv->GetObjectArrayElement(tJavaNodes, static_cast<jsize>(index - 1));
}

YGSize measure(YGNodeRef yogaNode, float width, YGMeasureMode widthMode, float height, YGMeasureMode heightMode) {
    jobject javaNode = javaNodeOf(yogaNode);
    if (javaNode == nullptr) {
        return YGSize{0, 0};
    }
    jlong measured = tEnv->CallLongMethod(javaNode, gMeasure, width, static_cast<jint>(widthMode), height,
        static_cast<jint>(heightMode));
    tEnv->DeleteLocalRef(javaNode);
    if (tEnv->ExceptionCheck()) {
        return YGSize{0, 0};
    }
    uint32_t widthBits = static_cast<uint32_t>(static_cast<uint64_t>(measured) >> 32);
    uint32_t heightBits = static_cast<uint32_t>(measured);
    YGSize size;
    memcpy(&size.width, &widthBits, sizeof widthBits);
    memcpy(&size.height, &heightBits, sizeof heightBits);
    return size;
}

// Messages go to the console; a fatal one (a broken rule of the core, after which it would abort the process) is
// raised as a C++ error that the native method turns into a Java one.
int log(YGConfigRef, YGNodeRef, YGLogLevel level, const char *format, va_list args) {
    char message[1024];
    int length = vsnprintf(message, sizeof message, format, args);
    if (level == YGLogLevelFatal) {
        throw std::logic_error(message);
    }
    fputs(message, level == YGLogLevelError ? stderr : stdout);
    return length;
}

void throwJava(JNIEnv *jni, const std::logic_error &error) {
    if (!jni->ExceptionCheck()) {
        jni->ThrowNew(jni->FindClass("java/lang/IllegalStateException"), error.what());
    }
}

#define GUARDED(statement)           \
    try {                            \
        statement;                   \
    } catch (const std::logic_error &error) { \
        throwJava(jni, error);       \
    }

// Writes a node's layout into its Java node's arr when the pass gave it a new one, and marks it seen here.
void writeLayout(JNIEnv *jni, jobject javaNode, YGNodeRef yogaNode) {
    if (!YGNodeGetHasNewLayout(yogaNode)) {
        return;
    }
    int flags = kMargin | kPadding | kBorder | kHasNewLayout;
    if (YGNodeLayoutGetDidUseLegacyFlag(yogaNode)) {
        flags |= kDoesLegacyStretch;
    }
    const YGEdge edges[] = {YGEdgeLeft, YGEdgeTop, YGEdgeRight, YGEdgeBottom};
    jfloat values[kLayoutSize] = {static_cast<jfloat>(flags), YGNodeLayoutGetWidth(yogaNode),
        YGNodeLayoutGetHeight(yogaNode), YGNodeLayoutGetLeft(yogaNode), YGNodeLayoutGetTop(yogaNode),
        static_cast<jfloat>(YGNodeLayoutGetDirection(yogaNode))};
    for (int i = 0; i < 4; i++) {
        values[6 + i] = YGNodeLayoutGetMargin(yogaNode, edges[i]);
        values[10 + i] = YGNodeLayoutGetPadding(yogaNode, edges[i]);
        values[14 + i] = YGNodeLayoutGetBorder(yogaNode, edges[i]);
    }
    jfloatArray array = static_cast<jfloatArray>(jni->GetObjectField(javaNode, gLayoutArray));
    if (array == nullptr || jni->GetArrayLength(array) != kLayoutSize) {
        if (array != nullptr) {
            jni->DeleteLocalRef(array);
        }
        array = jni->NewFloatArray(kLayoutSize);
        jni->SetObjectField(javaNode, gLayoutArray, array);
    }
    jni->SetFloatArrayRegion(array, 0, kLayoutSize, values);
    jni->DeleteLocalRef(array);
    YGNodeSetHasNewLayout(yogaNode, false);
}

// Nodes and the tree

jlong nodeNew(JNIEnv *, jclass) {
    return pointer(YGNodeNew());
}

void nodeFree(JNIEnv *, jclass, jlong native) {
    YGNodeFree(node(native));
}

void nodeReset(JNIEnv *, jclass, jlong native) {
    YGNodeReset(node(native));
}

void nodeInsertChild(JNIEnv *jni, jclass, jlong native, jlong child, jint index) {
    GUARDED(YGNodeInsertChild(node(native), node(child), static_cast<uint32_t>(index)))
}

void nodeSwapChild(JNIEnv *, jclass, jlong native, jlong child, jint index) {
    node(native)->replaceChild(node(child), static_cast<uint32_t>(index));
    node(child)->setParent(node(native));
}

void nodeClearChildren(JNIEnv *, jclass, jlong native) {
    YGNodeRemoveAllChildren(node(native));
}

void nodeRemoveChild(JNIEnv *, jclass, jlong native, jlong child) {
    YGNodeRemoveChild(node(native), node(child));
}

void nodeCalculateLayout(JNIEnv *jni, jclass, jlong native, jfloat width, jfloat height, jlongArray pointers,
    jobjectArray javaNodes) {
    jsize count = jni->GetArrayLength(pointers);
    jlong *natives = jni->GetLongArrayElements(pointers, nullptr);
    for (jsize i = 0; i < count; i++) {
        YGNodeSetContext(node(natives[i]), reinterpret_cast<void *>(static_cast<intptr_t>(i + 1)));
    }
    JNIEnv *outerEnv = tEnv;
    jobjectArray outerNodes = tJavaNodes;
    tEnv = jni;
    tJavaNodes = javaNodes;
    GUARDED(YGNodeCalculateLayout(node(native), width, height, YGNodeStyleGetDirection(node(native))))
    tEnv = outerEnv;
    tJavaNodes = outerNodes;
    for (jsize i = 0; i < count && !jni->ExceptionCheck(); i++) {
        jobject javaNode = jni->GetObjectArrayElement(javaNodes, i);
        writeLayout(jni, javaNode, node(natives[i]));
        jni->DeleteLocalRef(javaNode);
    }
    jni->ReleaseLongArrayElements(pointers, natives, JNI_ABORT);
}

void nodeMarkDirty(JNIEnv *jni, jclass, jlong native) {
    GUARDED(YGNodeMarkDirty(node(native)))
}

void nodeMarkDirtyAndPropogateToDescendants(JNIEnv *, jclass, jlong native) {
    YGNodeMarkDirtyAndPropogateToDescendants(node(native));
}

jboolean nodeIsDirty(JNIEnv *, jclass, jlong native) {
    return YGNodeIsDirty(node(native));
}

void nodeCopyStyle(JNIEnv *, jclass, jlong destination, jlong source) {
    YGNodeCopyStyle(node(destination), node(source));
}

void nodeSetHasMeasureFunc(JNIEnv *jni, jclass, jlong native, jboolean has) {
    GUARDED(YGNodeSetMeasureFunc(node(native), has ? measure : nullptr))
}

// Style: enums, floats, values with units, per edge

#define ENUM_STYLE(name, type)                                                    \
    jint nodeStyleGet##name(JNIEnv *, jclass, jlong native) {                     \
        return static_cast<jint>(YGNodeStyleGet##name(node(native)));             \
    }                                                                             \
    void nodeStyleSet##name(JNIEnv *, jclass, jlong native, jint value) {         \
        YGNodeStyleSet##name(node(native), static_cast<type>(value));             \
    }

ENUM_STYLE(Direction, YGDirection)
ENUM_STYLE(FlexDirection, YGFlexDirection)
ENUM_STYLE(JustifyContent, YGJustify)
ENUM_STYLE(AlignItems, YGAlign)
ENUM_STYLE(AlignSelf, YGAlign)
ENUM_STYLE(AlignContent, YGAlign)
ENUM_STYLE(FlexWrap, YGWrap)
ENUM_STYLE(Overflow, YGOverflow)
ENUM_STYLE(Display, YGDisplay)

jint nodeStyleGetPositionType(JNIEnv *, jclass, jlong native) {
    return YGNodeStyleGetPositionType(node(native)) == YGPositionTypeAbsolute ? 2 : 1;
}

void nodeStyleSetPositionType(JNIEnv *, jclass, jlong native, jint value) {
    YGNodeStyleSetPositionType(node(native), toPositionType(value));
}

#define FLOAT_STYLE(name)                                                         \
    jfloat nodeStyleGet##name(JNIEnv *, jclass, jlong native) {                   \
        return YGNodeStyleGet##name(node(native));                                \
    }                                                                             \
    void nodeStyleSet##name(JNIEnv *, jclass, jlong native, jfloat value) {       \
        YGNodeStyleSet##name(node(native), value);                                \
    }

FLOAT_STYLE(Flex)
FLOAT_STYLE(FlexGrow)
FLOAT_STYLE(FlexShrink)
FLOAT_STYLE(AspectRatio)

#define VALUE_STYLE(name)                                                         \
    jlong nodeStyleGet##name(JNIEnv *, jclass, jlong native) {                    \
        return packValue(YGNodeStyleGet##name(node(native)));                     \
    }                                                                             \
    void nodeStyleSet##name(JNIEnv *, jclass, jlong native, jfloat value) {       \
        YGNodeStyleSet##name(node(native), value);                                \
    }                                                                             \
    void nodeStyleSet##name##Percent(JNIEnv *, jclass, jlong native, jfloat value) { \
        YGNodeStyleSet##name##Percent(node(native), value);                       \
    }

#define AUTO_STYLE(name)                                                          \
    void nodeStyleSet##name##Auto(JNIEnv *, jclass, jlong native) {               \
        YGNodeStyleSet##name##Auto(node(native));                                 \
    }

VALUE_STYLE(FlexBasis)
AUTO_STYLE(FlexBasis)
VALUE_STYLE(Width)
AUTO_STYLE(Width)
VALUE_STYLE(Height)
AUTO_STYLE(Height)
VALUE_STYLE(MinWidth)
VALUE_STYLE(MinHeight)
VALUE_STYLE(MaxWidth)
VALUE_STYLE(MaxHeight)

#define EDGE_STYLE(name)                                                                  \
    jlong nodeStyleGet##name(JNIEnv *, jclass, jlong native, jint edge) {                 \
        return packValue(YGNodeStyleGet##name(node(native), static_cast<YGEdge>(edge)));  \
    }                                                                                     \
    void nodeStyleSet##name(JNIEnv *, jclass, jlong native, jint edge, jfloat value) {    \
        YGNodeStyleSet##name(node(native), static_cast<YGEdge>(edge), value);             \
    }                                                                                     \
    void nodeStyleSet##name##Percent(JNIEnv *, jclass, jlong native, jint edge, jfloat value) { \
        YGNodeStyleSet##name##Percent(node(native), static_cast<YGEdge>(edge), value);    \
    }

EDGE_STYLE(Margin)
EDGE_STYLE(Padding)
EDGE_STYLE(Position)

void nodeStyleSetMarginAuto(JNIEnv *, jclass, jlong native, jint edge) {
    YGNodeStyleSetMarginAuto(node(native), static_cast<YGEdge>(edge));
}

jfloat nodeStyleGetBorder(JNIEnv *, jclass, jlong native, jint edge) {
    return YGNodeStyleGetBorder(node(native), static_cast<YGEdge>(edge));
}

void nodeStyleSetBorder(JNIEnv *, jclass, jlong native, jint edge, jfloat value) {
    YGNodeStyleSetBorder(node(native), static_cast<YGEdge>(edge), value);
}

#define NATIVE(name, signature, function) {const_cast<char *>("jni_" name "JNI"), const_cast<char *>(signature), \
    reinterpret_cast<void *>(function)}
#define STYLE(name, getter, setter) NATIVE("YGNodeStyleGet" #name, "(J)" getter, nodeStyleGet##name), \
    NATIVE("YGNodeStyleSet" #name, "(J" setter ")V", nodeStyleSet##name)
#define VALUE(name) STYLE(name, "J", "F"), NATIVE("YGNodeStyleSet" #name "Percent", "(JF)V", \
    nodeStyleSet##name##Percent)
#define EDGE(name) NATIVE("YGNodeStyleGet" #name, "(JI)J", nodeStyleGet##name), \
    NATIVE("YGNodeStyleSet" #name, "(JIF)V", nodeStyleSet##name), \
    NATIVE("YGNodeStyleSet" #name "Percent", "(JIF)V", nodeStyleSet##name##Percent)

const JNINativeMethod kNatives[] = {
    NATIVE("YGNodeNew", "()J", nodeNew),
    NATIVE("YGNodeFree", "(J)V", nodeFree),
    NATIVE("YGNodeReset", "(J)V", nodeReset),
    NATIVE("YGNodeInsertChild", "(JJI)V", nodeInsertChild),
    NATIVE("YGNodeSwapChild", "(JJI)V", nodeSwapChild),
    NATIVE("YGNodeClearChildren", "(J)V", nodeClearChildren),
    NATIVE("YGNodeRemoveChild", "(JJ)V", nodeRemoveChild),
    NATIVE("YGNodeCalculateLayout", "(JFF[J[Lcom/facebook/yoga/YogaNodeJNIBase;)V", nodeCalculateLayout),
    NATIVE("YGNodeMarkDirty", "(J)V", nodeMarkDirty),
    NATIVE("YGNodeMarkDirtyAndPropogateToDescendants", "(J)V", nodeMarkDirtyAndPropogateToDescendants),
    NATIVE("YGNodeIsDirty", "(J)Z", nodeIsDirty),
    NATIVE("YGNodeCopyStyle", "(JJ)V", nodeCopyStyle),
    STYLE(Direction, "I", "I"),
    STYLE(FlexDirection, "I", "I"),
    STYLE(JustifyContent, "I", "I"),
    STYLE(AlignItems, "I", "I"),
    STYLE(AlignSelf, "I", "I"),
    STYLE(AlignContent, "I", "I"),
    STYLE(PositionType, "I", "I"),
    STYLE(FlexWrap, "I", "I"),
    STYLE(Overflow, "I", "I"),
    STYLE(Display, "I", "I"),
    STYLE(Flex, "F", "F"),
    STYLE(FlexGrow, "F", "F"),
    STYLE(FlexShrink, "F", "F"),
    VALUE(FlexBasis),
    NATIVE("YGNodeStyleSetFlexBasisAuto", "(J)V", nodeStyleSetFlexBasisAuto),
    EDGE(Margin),
    NATIVE("YGNodeStyleSetMarginAuto", "(JI)V", nodeStyleSetMarginAuto),
    EDGE(Padding),
    NATIVE("YGNodeStyleGetBorder", "(JI)F", nodeStyleGetBorder),
    NATIVE("YGNodeStyleSetBorder", "(JIF)V", nodeStyleSetBorder),
    EDGE(Position),
    VALUE(Width),
    NATIVE("YGNodeStyleSetWidthAuto", "(J)V", nodeStyleSetWidthAuto),
    VALUE(Height),
    NATIVE("YGNodeStyleSetHeightAuto", "(J)V", nodeStyleSetHeightAuto),
    VALUE(MinWidth),
    VALUE(MinHeight),
    VALUE(MaxWidth),
    VALUE(MaxHeight),
    STYLE(AspectRatio, "F", "F"),
    NATIVE("YGNodeSetHasMeasureFunc", "(JZ)V", nodeSetHasMeasureFunc),
};

}  // namespace

extern "C" JNIEXPORT jint JNI_OnLoad(JavaVM *vm, void *) {
    JNIEnv *jni = nullptr;
    if (vm->GetEnv(reinterpret_cast<void **>(&jni), JNI_VERSION_1_6) != JNI_OK) {
        return JNI_ERR;
    }
    jclass nodeClass = jni->FindClass("com/facebook/yoga/YogaNodeJNIBase");
    jclass nativeClass = jni->FindClass("com/facebook/yoga/YogaNative");
    if (nodeClass == nullptr || nativeClass == nullptr) {
        return JNI_ERR;
    }
    gMeasure = jni->GetMethodID(nodeClass, "measure", "(FIFI)J");
    gLayoutArray = jni->GetFieldID(nodeClass, "arr", "[F");
    YGConfigSetLogger(YGConfigGetDefault(), log);
    if (jni->RegisterNatives(nativeClass, kNatives, sizeof kNatives / sizeof kNatives[0]) != JNI_OK) {
        return JNI_ERR;
    }
    return JNI_VERSION_1_6;
}
