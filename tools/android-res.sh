#!/usr/bin/env bash
# Android resource + AAR step for a Maven build (run by exec-maven-plugin in generate-sources).
#   $1 = ${project.basedir}   $2 = ${project.build.directory}   $3 = the android-all jar (for its android.R)
# Inputs : target/aar/main/<artifact>/  (AARs on the compile/runtime class path, unpacked by maven-dependency-plugin)
#          target/aar/test/<artifact>/  (test-only AARs, e.g. androidx.test:monitor)
# Outputs: target/classes/...            classes.jar (+ libs/*.jar) of main AARs, extracted
#          target/test-classes/...       classes.jar of test-only AARs, extracted
#          target/generated-sources/aapt R.java for the app package and every AAR package that has resources
#          target/aapt/resources.ap_     compiled resources (resources.arsc + binary XML + assets)
#          target/test-classes/com/android/tools/test_config.properties  (read by Robolectric)
set -euo pipefail
BASE=$(cd "$1" && pwd); TARGET=$2; ANDROID_ALL=$3
mkdir -p "$TARGET"; TARGET=$(cd "$TARGET" && pwd)
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml

# 0. tools: Debian's aapt (v1) and android-framework-res (API 29 framework resources)
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK_RES" ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then
    echo "[android-res] installing aapt android-framework-res"
    apt-get install -y -q aapt android-framework-res >/dev/null 2>&1 \
      || { apt-get update -q >/dev/null && apt-get install -y -q aapt android-framework-res >/dev/null; }
  else
    echo "[android-res] need: apt-get install aapt android-framework-res" >&2; exit 1
  fi
fi

# 1. unpack each .aar (copied by maven-dependency-plugin: it has no 'aar' unarchiver) into a same-named dir
for a in "$TARGET"/aar/*/*.aar; do
  [ -f "$a" ] || continue
  d=${a%.aar}
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"; fi
done
# AAR classes -> output dirs (Maven never puts an .aar on a class path)
extract_classes() { # $1 = aar dir root, $2 = destination
  [ -d "$1" ] || return 0
  mkdir -p "$2"
  for d in "$1"/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
    done
  done
  return 0
}
extract_classes "$TARGET/aar/main" "$TARGET/classes"
extract_classes "$TARGET/aar/test" "$TARGET/test-classes"

# 2a. framework stub: public framework resources newer than Debian's API 29 framework-res.apk,
#     with their real IDs taken from android-all's android.R (lStar, system_* colors, ...)
STUB=$TARGET/framework-stub
if [ ! -f "$STUB/android-stub.apk" ]; then
  rm -rf "$STUB"; mkdir -p "$STUB"
  aapt dump resources "$FRAMEWORK_RES" 2>/dev/null | awk '$1=="spec" && $2=="resource" {sub(/:$/,"",$4); print $4}' | sort -u > "$STUB/framework-res.names"
  java "$BASE/tools/FrameworkStub.java" "$ANDROID_ALL" "$STUB/framework-res.names" "$STUB"
  aapt package -f -x -M "$STUB/AndroidManifest.xml" -S "$STUB/res" -F "$STUB/android-stub.apk"
fi

# 2. aapt: app res first (highest priority), then the AARs' res as overlays.
#    The AARs' res are written for aapt2; AarResFix rewrites a copy that aapt v1 accepts.
RES_ARGS=(-S "$BASE/src/main/res")
PKGS=(); FIX_ARGS=()
rm -rf "$TARGET/aar-res"
# material first so that its overrides win over appcompat etc.; the rest in name order
for d in $(ls -d "$TARGET"/aar/main/material-*/ 2>/dev/null) $(ls -d "$TARGET"/aar/main/*/ | grep -v '/material-'); do
  d=${d%/}
  # the pre-AndroidX support libraries (28.0.0, for Stripe 8.7.0) declare the same attrs as androidx with
  # other formats: their classes read them through their own R (RGen below), so their res stays out
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && [[ "$d" != *-28.0.0 ]]; then
    FIX_ARGS+=("$d/res" "$TARGET/aar-res/$(basename "$d")/res")
    RES_ARGS+=(-S "$TARGET/aar-res/$(basename "$d")/res")
  fi
  # an AAR whose R.txt is non-empty has classes that read <its package>.R
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)" "$d/R.txt")
  fi
done
java "$BASE/tools/AarResFix.java" "${FIX_ARGS[@]}"
ASSET_ARGS=(); [ -d "$BASE/src/main/assets" ] && ASSET_ARGS=(-A "$BASE/src/main/assets")

rm -rf "$TARGET/generated-sources/aapt" "$TARGET/aapt"
mkdir -p "$TARGET/generated-sources/aapt" "$TARGET/aapt"
echo "[android-res] aapt package (${#RES_ARGS[@]} -S args)"
# aapt prints thousands of "ResourceType W" lines when a lookup walks the stub include: drop that noise
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK_RES" -I "$TARGET/framework-stub/android-stub.apk" \
  -J "$TARGET/generated-sources/aapt" \
  --output-text-symbols "$TARGET/aapt" \
  -F "$TARGET/aapt/resources.ap_" \
  2> >(grep -v -E "ResourceType W|Package not found for resource #0101|^$" >&2)
# library R classes: only each AAR's own symbols (its R.txt), with the app's IDs
java "$BASE/tools/RGen.java" "$TARGET/aapt/R.txt" "$TARGET/generated-sources/aapt" "${PKGS[@]}"

# 3. Robolectric (binary resources mode) reads this from the test class path
mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$TARGET/aapt/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
PROPS
echo "[android-res] ok"
