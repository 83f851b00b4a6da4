#!/usr/bin/env bash
# Lays out what the compilers see: every .java/.kt file under src/main/java and src/test/java except
# those that left-out.txt names (the first commit's files that stay out of the build, each with its
# reason), as symbolic links under <build-dir>/src-main and <build-dir>/src-test. Both kotlinc (which
# also reads the .java files of its source roots) and javac compile from there, so the one list is
# honoured by both. The stand-ins under stubs/src (outside code that no registry serves, see the
# README) join the main sources.  Usage: sources.sh <basedir> <build-dir>
set -euo pipefail
export LC_ALL=C
BASE=$1 OUT=$2
grep -v '^[[:space:]]*\(#\|$\)' "$BASE/left-out.txt" | cut -f1 | sort -u > "$OUT/left-out.paths"
link() { # <source file> <dest root> <relative path>
  mkdir -p "$2/$(dirname "$3")"; ln -s "$1" "$2/$3"
}
for set in main test; do
  dst=$OUT/src-$set
  rm -rf "$dst"; mkdir -p "$dst"
  [ -d "$BASE/src/$set/java" ] || continue
  (cd "$BASE" && find "src/$set/java" -type f \( -name '*.java' -o -name '*.kt' \) | sort) \
    | comm -23 - "$OUT/left-out.paths" | while read -r p; do link "$BASE/$p" "$dst" "${p#src/$set/java/}"; done
done
if [ -d "$BASE/stubs/src" ]; then
  (cd "$BASE/stubs/src" && find . -type f \( -name '*.java' -o -name '*.kt' \)) \
    | while read -r rel; do link "$BASE/stubs/src/$rel" "$OUT/src-main" "${rel#./}"; done
fi
