#!/bin/bash
# Android build steps Maven can't do by itself. Run by maven-antrun-plugin in
# generate-sources, after maven-dependency-plugin copied the AARs to
# target/aar/main (compile scope) and target/aar/test (test scope).
#  1. unpack every AAR into target/aar/<scope>/<name>/
#  2. unzip each AAR's classes.jar (+ libs/*.jar) into target/classes (main)
#     or target/test-classes (test), so javac and surefire see them
#  3. aapt: R.java for the app and every library that has resources
#     (target/generated-sources/r) + resource apk (target/resources.ap_)
#  4. com/android/tools/test_config.properties for Robolectric
# Usage: android-prep.sh <basedir> <absolute builddir>
# Needs (apt): aapt android-framework-res unzip
set -euo pipefail
cd "$1"
T=$2
FW=/usr/share/android-framework-res/framework-res.apk
MANIFEST=src/main/AndroidManifest.xml

manifest_package() { tr -s '[:space:]' ' ' < "$1" | grep -o ' package="[^"]*"' | head -n 1 | cut -d'"' -f2; }

for scope in main test; do
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  mkdir -p "$out"
  for aar in "$T/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$out"; fi
    done
  done
done

res=() pkgs=()
for d in "$T"/aar/main/*/; do
  [ -n "$(find "${d}res" -type f 2>/dev/null | head -n 1)" ] || continue   # skip AARs without resources
  res+=(-S "${d}res")
  pkgs+=("$(manifest_package "$d/AndroidManifest.xml")")
done
# the project's own files also import the R of these two library parts, whose resources are in src/main/res
pkgs+=(com.adobe.creativesdk.aviary.image.library com.adobe.creativesdk.foundation.auth)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)

rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$FW" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$(manifest_package "$MANIFEST")
EOF

