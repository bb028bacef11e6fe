#!/usr/bin/env bash
# Android "pre-compile" step for a Maven build (no Android SDK, no Gradle).
# Called by exec-maven-plugin in generate-sources. Inputs are written by
# maven-dependency-plugin:build-classpath (':'-separated .aar paths, in Maven's
# resolution order = resource priority order):
#   target/aars-main.txt  compile+runtime AARs  -> classes into target/classes, res merged, R generated
#   target/aars-all.txt   + test-only AARs      -> classes into target/test-classes
# Outputs:
#   target/aars/<groupId>/<artifactId>/          unpacked AARs
#   target/generated-sources/r/                  R.java for the app + every library with an R.txt
#   target/android/resources.ap_                 binary resources (resources.arsc + compiled xml + assets)
#   target/android/AndroidManifest.xml           the manifest Robolectric reads
set -euo pipefail
BASE=$1 TARGET=$2 REPO=$3 FWRES=$4
AARS=$TARGET/aars
mkdir -p "$AARS" "$TARGET/classes" "$TARGET/test-classes" "$TARGET/android"

[ -f "$FWRES" ] || { echo "missing $FWRES: apt-get install aapt android-framework-res" >&2; exit 1; }
command -v aapt >/dev/null || { echo "missing aapt: apt-get install aapt android-framework-res" >&2; exit 1; }

read_list() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }
mapfile -t MAIN < <(read_list "$TARGET/aars-main.txt")
mapfile -t ALL  < <(read_list "$TARGET/aars-all.txt")

xzip() { # xzip ZIP DESTDIR [unzip args...]
  local z=$1 d=$2; shift 2
  if command -v unzip >/dev/null; then unzip -q -o "$z" "$@" -d "$d" || [ $? -eq 11 ]   # 11 = no matching entries
  else (cd "$d" && jar xf "$z"); fi
}

aar_dir() { # .aar path in the local repo -> target/aars/<groupId>/<artifactId>
  local rel=${1#"$REPO"/}; local a=$(dirname "$(dirname "$rel")")
  echo "$AARS/$(dirname "$a" | tr / .)/$(basename "$a")"
}

unpack() { # unpack AAR $1 once; explode its jars into class dir $2
  local f=$1 out=$2 d; d=$(aar_dir "$f")
  if [ "$(cat "$d/.unpacked" 2>/dev/null)" != "$f" ]; then     # new, or another version
    rm -rf "$d"; mkdir -p "$d"; xzip "$f" "$d"; echo "$f" > "$d/.unpacked"
  fi
  if [ ! -f "$d/.exploded" ]; then
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && xzip "$j" "$out"
    done
    touch "$d/.exploded"
  fi
}

# target/classes may have been wiped by 'clean' while target/aars survived (or vice versa): keep a marker
[ -f "$TARGET/classes/.aars-exploded" ] || rm -f "$AARS"/*/*/.exploded
declare -A IS_MAIN=()
for f in "${MAIN[@]}"; do IS_MAIN[$f]=1; unpack "$f" "$TARGET/classes"; done
touch "$TARGET/classes/.aars-exploded"
for f in "${ALL[@]}"; do [ -n "${IS_MAIN[$f]:-}" ] || unpack "$f" "$TARGET/test-classes"; done

# --- resources: app res first (highest priority), then libraries in Maven order ---
RES=(-S "$BASE/src/main/res")
PKGS=()
for f in "${MAIN[@]}"; do
  d=$(aar_dir "$f")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
EXTRA=(); [ ${#PKGS[@]} -gt 0 ] && EXTRA=(--extra-packages "$(IFS=:; echo "${PKGS[*]}")")

rm -rf "$TARGET/generated-sources/r"; mkdir -p "$TARGET/generated-sources/r"
cp "$BASE/src/main/AndroidManifest.xml" "$TARGET/android/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FWRES" \
  "${RES[@]}" "${ASSETS[@]}" "${EXTRA[@]}" \
  -J "$TARGET/generated-sources/r" -F "$TARGET/android/resources.ap_"
echo "android-prep: ${#MAIN[@]} AARs (+$(( ${#ALL[@]} - ${#MAIN[@]} )) test-only), R for app + ${#PKGS[@]} library packages"
