#!/usr/bin/env bash
# Builds target/native/libyoga.so, the host (Linux x86_64/aarch64) JNI library of Yoga's Java binding: the stand-in
# glue stubs/yoga-jni/YogaJNI.cpp over Yoga's C layout core from the npm package yoga-layout 1.9.3 (unpacked into
# target/yoga, reused when present). Run from the project root; tests load it with -Djava.library.path=target/native.
set -euo pipefail
cd "$(dirname "$0")/.."
CORE=target/yoga/package/sources/yoga
if [ ! -f "$CORE/Yoga.cpp" ]; then
  mkdir -p target/yoga
  (cd target/yoga && { ls yoga-layout-1.9.3.tgz >/dev/null 2>&1 || npm pack --silent yoga-layout@1.9.3 >/dev/null; } \
    && tar xzf yoga-layout-1.9.3.tgz)
fi
if [ -z "${JAVA_HOME:-}" ]; then
  JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
OUT=target/native/libyoga.so
if [ -f "$OUT" ] && [ "$OUT" -nt stubs/yoga-jni/YogaJNI.cpp ] && [ "$OUT" -nt "$0" ]; then
  exit 0
fi
mkdir -p target/native
g++ -O2 -shared -fPIC -std=c++14 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -I"$CORE" \
  -o "$OUT" stubs/yoga-jni/YogaJNI.cpp "$CORE"/*.cpp
