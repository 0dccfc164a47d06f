#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks each AAR that copy-dependencies put in target/aar
# (classes.jar into target/classes, res/ for aapt), runs aapt to make R.java and the resource table,
# and writes the test_config.properties that Robolectric reads to find the app's manifest and resources.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=${1:-$base/target}
mkdir -p "$t/classes" "$t/aar-x" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
# com.solvidex.commonview reads its own R, as a library module would.
res_args=() pkgs=(com.solvidex.commonview)
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d=$t/aar-x/$name
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # androidx.cardview's R is part of the app's own sources.
    [ -n "$pkg" ] && [ "$pkg" != androidx.cardview ] && pkgs+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  -F "$t/resources.ap_" --extra-packages "$extra"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.solvidex.yconion
P
