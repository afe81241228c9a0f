#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into the output folder, resources for aapt), compiles the
# app's resources with Debian's aapt into R classes, and writes Robolectric's test_config.properties.
# Usage: build-res.sh <build directory> <framework-res.apk>
set -e
base=$(cd "$(dirname "$0")" && pwd)
cd "$1"
mkdir -p aar classes generated-sources/r test-classes/com/android/tools
for f in aar-files/*.aar; do
  n=$(basename "$f" .aar)
  if [ ! -d "aar/$n" ] || [ "$f" -nt "aar/$n" ]; then
    rm -rf "aar/$n"; mkdir -p "aar/$n"
    (cd "aar/$n" && unzip -q -o "../../$f")
  fi
  for j in "aar/$n"/classes.jar "aar/$n"/libs/*.jar; do
    # exit code 11: an empty jar (support-v4 is only an umbrella)
    [ -f "$j" ] && { (cd classes && unzip -q -o -u "../$j") || [ $? -eq 11 ]; }
  done
done
S=''; P='com.gy.jaltenia:com.jaltenia.library:com.jaltenia.network:com.lorsalia.sdk:com.valmeza.etas'
for d in aar/*; do
  [ -d "$d/res" ] && S="$S -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && P="$P:$p"
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $S \
  $([ -d "$base/src/main/assets" ] && echo "-A $base/src/main/assets") -I "$2" -J generated-sources/r --extra-packages "$P" -F resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.cynelin.jaltenia\n' \
  "$PWD/resources.ap_" "$base/src/main/AndroidManifest.xml" > test-classes/com/android/tools/test_config.properties
