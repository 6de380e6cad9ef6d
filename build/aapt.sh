#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars (main ones onto target/classes, test-only ones
# onto target/test-classes), then makes R and the resource package with aapt, and tells Robolectric
# where they are. Called by maven-antrun-plugin with the build directory.
set -euo pipefail
target=$1
base=$(pwd)
res=(-S "$base/src/main/res")
packages=()
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
for kind in main test; do
  for aar in "$target/aars/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    out=$target/aars/unpacked/$name
    if [ "$kind" = test ] && [ -e "$out" ]; then continue; fi
    classes=$target/classes
    [ "$kind" = test ] && classes=$target/test-classes
    if [ ! -e "$out" ]; then
      mkdir -p "$out"
      unzip -q -o "$aar" -d "$out"
      if [ -f "$out/classes.jar" ]; then unzip -q -o "$out/classes.jar" -d "$classes" -x 'META-INF/*' || [ $? -eq 11 ]; fi
    fi
    if [ "$kind" = main ]; then
      if [ -d "$out/res" ]; then res+=(-S "$out/res"); fi
      packages+=("$(grep -o 'package="[^"]*"' "$out/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done
done
assets=()
[ -d src/main/assets ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" "${assets[@]}" \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.dalrazo.app.sales
PROPS
