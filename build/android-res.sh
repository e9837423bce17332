#!/usr/bin/env bash
# Turns the unpacked AARs into class path entries and compiles Android resources with Debian's aapt (v1).
# Called by Maven (maven-antrun-plugin <exec>, phase generate-sources) as: android-res.sh <basedir> <build dir> <app package> <excluded R packages, colon separated>
set -euo pipefail
BASE=$1; OUT=$2; APP_PKG=$3; EXCLUDE=${4:-}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

# 0. unpack each AAR (copied by maven-dependency-plugin to aar-files/{main,test}) into aar/{main,test}/<name>/
for kind in main test; do
  rm -rf "$OUT/aar/$kind"; mkdir -p "$OUT/aar/$kind"
  for f in "$OUT"/aar-files/$kind/*.aar; do
    [ -f "$f" ] || continue
    # aar-files/test holds every AAR of the test class path; keep only those not already in main
    [ "$kind" = test ] && [ -f "$OUT/aar-files/main/$(basename "$f")" ] && continue
    n=$(basename "$f" .aar); unzip -qo "$f" -d "$OUT/aar/$kind/$n"
  done
done

# 1. classes.jar (and libs/*.jar) of every AAR -> output dirs, which are on the compile/test class path.
mkdir -p "$OUT/classes" "$OUT/test-classes"
for kind in main test; do
  dest=$OUT/classes; [ "$kind" = test ] && dest=$OUT/test-classes
  for jar in "$OUT"/aar/$kind/*/classes.jar "$OUT"/aar/$kind/*/libs/*.jar; do
    [ -f "$jar" ] || continue
    # *.kotlin_module files of newer Kotlin (androidx.test:monitor: 1.9 with a flags field) crash kotlinc 1.7's reader
    unzip -qo "$jar" -x 'META-INF/*.kotlin_module' -d "$dest" || [ $? -eq 11 ]   # 11: nothing matched the -x pattern
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
done

# 2. resources: app res first (wins), then every AAR's res as an auto-added overlay.
RES_ARGS=(-S "$BASE/src/main/res")
PKGS=()
for d in "$OUT"/aar/main/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES_ARGS+=(-S "$d/res")
  # an R class is needed for each library package that has resources (non-empty R.txt)
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && [[ ":$EXCLUDE:" != *":$p:"* ]] && PKGS+=("$p")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
GEN=$OUT/generated-sources/r
rm -rf "$GEN"; mkdir -p "$GEN"
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" -J "$GEN" --extra-packages "$EXTRA" \
  -F "$OUT/resources.ap_"
