#!/usr/bin/env bash
# Unpacks the aar libraries (classes into the build's classes folder, res for aapt) and has
# Debian's aapt make R and the resource table (resources.ap_) that Robolectric reads.
set -euo pipefail
build="$1"
top="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$build/aar-x" "$build/classes" "$build/generated-sources/r" "$build/test-classes/com/android/tools"
res_args=()
packages=()
for aar in "$build"/aar/*.aar; do
  name="$(basename "$aar" .aar)"
  dir="$build/aar-x/$name"
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$build/classes"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay \
  -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -J "$build/generated-sources/r" -F "$build/resources.ap_"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$build/resources.ap_
android_custom_package=in.welnevia.global.gym.software
PROPS
